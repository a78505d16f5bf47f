/*
 * Thread that calls OpenCard on the given AbsIssueCardOfCpu object; with null, run does nothing.
 */
package com.lantafen.vender;

/**
 * 功能描述：发卡线程类。
 *
 */
public class ThreadOfCardOpenCpu extends Thread {
	private AbsIssueCardOfCpu mCardObj = null;
	
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardOpenCpu(AbsIssueCardOfCpu Obj) {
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
