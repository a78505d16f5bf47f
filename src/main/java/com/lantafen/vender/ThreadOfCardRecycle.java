/*
 * Thread that runs AbsRecycleCardOfCpu.CardRecycle off the caller's thread; with null, run does
 * nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardRecycle extends Thread {
	private AbsRecycleCardOfCpu mCardObj = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardRecycle(AbsRecycleCardOfCpu Obj) {
		mCardObj = Obj;
	}
	/**
	 * 功能描述：回收卡线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mCardObj)
			mCardObj.CardRecycle();
	}
}
