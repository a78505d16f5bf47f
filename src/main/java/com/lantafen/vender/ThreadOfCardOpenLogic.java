/*
 * Thread that runs AbsIssueCardOfLogic.OpenCard off the caller's thread; with null, run does
 * nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardOpenLogic extends Thread {
	private AbsIssueCardOfLogic mCardObj = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardOpenLogic(AbsIssueCardOfLogic Obj) {
		mCardObj = Obj;
	}
	
	/**
	 * 功能描述：发卡线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mCardObj)
			mCardObj.OpenCard();
	}
}
