/*
 * Gathers the inputs of an open operation into fields. Most entries are read from the map by
 * literal key strings; only the environment and meter-sequence entries are read through IKEY_ZR_
 * constants. A caller must therefore fill the map with both kinds of key before constructing the
 * bean. Once built, the bean is only stored and read back through plain accessors.
 */
package com.lantafen.utils;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumMapKey;

import java.util.Map;

public class UtilsBeanOpenLogic
{
	private Handler 		mhWnd			;
	private IDevices 		mOpCard			;
	private String 			mServerIP		;
	protected String 		mTerminalType	;
	protected String 		mCustCode		;
	protected String 		mMeterSeq		;
	/**
	 * Holds a single card type plus a meter type, where the other open bean holds master and slave
	 * card types.
	 */
	protected String 		mCardType		;
	protected String	 	mMeterType		;
	protected String 		mGasCount		;
	protected String 		mPayMoney		;
	protected String 		mEnvir			;

	public UtilsBeanOpenLogic(final Map<String, Object> mapCardObject) 
	{
		// Keys such as "HANDLER" and "SERVERIP" are plain literals. A map built only with
		// EnumMapKey strings satisfies them only if those constants' toString() yields the same
		// text.
		this.mhWnd 			= (Handler)	mapCardObject.get("HANDLER");
		this.mOpCard 		= (IDevices) mapCardObject.get("OPERATION");
		// Any absent or null string entry makes toString() throw NullPointerException, and the
		// constructor aborts. Absent handler or operation entries are stored as null.
		this.mServerIP 		= mapCardObject.get("SERVERIP").toString();
		this.mTerminalType 	= mapCardObject.get("SYSTYPE").toString();
		this.mCustCode 		= mapCardObject.get("CUSTCODE").toString();
		this.mCardType 		= mapCardObject.get("CARDTYPE").toString();
		this.mMeterType 	= mapCardObject.get("METERTYPE").toString();
		this.mGasCount 		= mapCardObject.get("GASCOUNT").toString();
		this.mPayMoney 		= mapCardObject.get("PAYMONEY").toString();
		this.mEnvir 		= mapCardObject.get(EnumMapKey.IKEY_ZR_ENVIR.toString()).toString();
		this.mMeterSeq 		= mapCardObject.get(EnumMapKey.IKEY_ZR_METERSEQ.toString()).toString();
	}

	public Handler getMhWnd() {
		return mhWnd;
	}

	public void setMhWnd(Handler mhWnd) {
		this.mhWnd = mhWnd;
	}

	public IDevices getmOpCard() {
		return mOpCard;
	}

	public void setmOpCard(IDevices mOpCard) {
		this.mOpCard = mOpCard;
	}

	public String getmServerIP() {
		return mServerIP;
	}

	public void setmServerIP(String mServerIP) {
		this.mServerIP = mServerIP;
	}

	public String getmTerminalType() {
		return mTerminalType;
	}

	public void setmTerminalType(String mTerminalType) {
		this.mTerminalType = mTerminalType;
	}

	public String getmCustCode() {
		return mCustCode;
	}

	public void setmCustCode(String mCustCode) {
		this.mCustCode = mCustCode;
	}

	public String getmMeterSeq() {
		return mMeterSeq;
	}

	public void setmMeterSeq(String mMeterSeq) {
		this.mMeterSeq = mMeterSeq;
	}

	public String getmCardType() {
		return mCardType;
	}

	public void setmCardType(String mCardType) {
		this.mCardType = mCardType;
	}

	public String getmMeterType() {
		return mMeterType;
	}

	public void setmMeterType(String mMeterType) {
		this.mMeterType = mMeterType;
	}

	public String getmGasCount() {
		return mGasCount;
	}

	public void setmGasCount(String mGasCount) {
		this.mGasCount = mGasCount;
	}

	public String getmPayMoney() {
		return mPayMoney;
	}

	public void setmPayMoney(String mPayMoney) {
		this.mPayMoney = mPayMoney;
	}

	public String getmEnvir() {
		return mEnvir;
	}

	public void setmEnvir(String mEnvir) {
		this.mEnvir = mEnvir;
	}
}
