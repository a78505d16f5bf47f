/*
 * Thread that calls StartCharge on the given AbsChargeCardOfCpuZR object; a null object makes run
 * do nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardChargeCpu extends Thread {
	private AbsChargeCardOfCpuZR mCpuCardObjectZR = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardChargeCpu(AbsChargeCardOfCpuZR objCharge) {
		mCpuCardObjectZR = objCharge;
	}
	/**
	 * 功能描述：充值线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mCpuCardObjectZR)
			mCpuCardObjectZR.StartCharge();
	}
}
