/*
 * Thread that runs AbsRestoreCardOfCpu.CardRestore off the caller's thread; with null, run does
 * nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardRestore extends Thread{
	private AbsRestoreCardOfCpu mCardObj = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardRestore(AbsRestoreCardOfCpu Obj) {
		mCardObj = Obj;
	}
	/**
	 * 功能描述：补卡线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mCardObj)
			mCardObj.CardRestore();
	}
}
