/*
 * Thread that calls StartCharge on the given AbsChargeCardOfLogic object; a null object makes run
 * do nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardChargeLogic extends Thread {
	private AbsChargeCardOfLogic mLogicCardObject = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardChargeLogic(AbsChargeCardOfLogic objCharge) {
		mLogicCardObject = objCharge;
	}
	/**
	 * 功能描述：充值线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mLogicCardObject)
			mLogicCardObject.StartCharge();
	}
}
