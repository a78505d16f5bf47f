/*
 * Thread that calls StartCharge on the given AbsChargeCardOfCpuTX object; a null object makes run
 * do nothing.
 */
package com.lantafen.vender;

public class ThreadOfCardChargeCpuTX extends Thread {
	private AbsChargeCardOfCpuTX mCpuCardObjectTX = null;
	/**
	 * 功能描述：构造函数。
	 */
	public ThreadOfCardChargeCpuTX(AbsChargeCardOfCpuTX objCharge) {
		mCpuCardObjectTX = objCharge;
	}
	/**
	 * 功能描述：充值线程启动函数。
	 * @return：无
	 */
	public void run(){
		if(null != mCpuCardObjectTX)
			mCpuCardObjectTX.StartCharge();
	}
}
