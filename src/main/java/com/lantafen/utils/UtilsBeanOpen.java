/*
 * Captures the inputs of an open operation from a map keyed by the IKEY_ZR_ constants. It works
 * the same way as the charge bean but has fewer fields: no company code, card number or old
 * organisation code. The constructor is the only place values are read from the map. After that
 * the fields change only through the setters, and the getters return whatever was stored last.
 */
package com.lantafen.utils;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumMapKey;

import java.util.Map;

public class UtilsBeanOpen
{
	private Handler 		mhWnd			;
	private IDevices 		mOpCard			;
	private String 			mServerIP		;
	private String 			mTerminalType	;
	private String 			mCustCode		;
	private String 			mGasCount		;
	private String 			mPayMoney		;
	/**
	 * Master and slave card types are read from two separate keys and kept independently. Nothing
	 * here checks that they agree.
	 */
	private String 			mCardTypeMaster	;
	private String 			mCardTypeSlave	;
	private String 			mEnvir		    ;
	private String 			mMeterSeq		;

	/**
	 * Construction fails with NullPointerException if any of the nine string keys is absent or
	 * maps to null, because toString() is called on the result of Map.get. The handler and
	 * operation entries may be missing, and they are then stored as null.
	 */
	public UtilsBeanOpen(final Map<String, Object> mapCardObject) 
	{
		this.mhWnd 			= (Handler)	mapCardObject.get(EnumMapKey.IKEY_ZR_HANDLER.toString());
		this.mOpCard 		= (IDevices) mapCardObject.get(EnumMapKey.IKEY_ZR_OPERATION.toString());
		// Values are converted with toString() rather than cast, so numbers or other objects in
		// the map are stored in their string form; for example, Integer 100 becomes "100".
		this.mServerIP 		= mapCardObject.get(EnumMapKey.IKEY_ZR_SERVERIP.toString()).toString();
		this.mTerminalType 	= mapCardObject.get(EnumMapKey.IKEY_ZR_SYSTYPE.toString()).toString();
		this.mCustCode 		= mapCardObject.get(EnumMapKey.IKEY_ZR_CUSTCODE.toString()).toString();
		this.mGasCount 		= mapCardObject.get(EnumMapKey.IKEY_ZR_GASCOUNT.toString()).toString();
		this.mPayMoney 		= mapCardObject.get(EnumMapKey.IKEY_ZR_PAYMONEY.toString()).toString();
		this.mCardTypeMaster = mapCardObject.get(EnumMapKey.IKEY_ZR_MASTER.toString()).toString();
		this.mCardTypeSlave = mapCardObject.get(EnumMapKey.IKEY_ZR_SLAVE.toString()).toString();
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

	public String getmCardTypeMaster() {
		return mCardTypeMaster;
	}

	public void setmCardTypeMaster(String mCardTypeMaster) {
		this.mCardTypeMaster = mCardTypeMaster;
	}

	public String getmCardTypeSlave() {
		return mCardTypeSlave;
	}

	public void setmCardTypeSlave(String mCardTypeSlave) {
		this.mCardTypeSlave = mCardTypeSlave;
	}
	
	public String getmEnvir() {
		return mEnvir;
	}

	public void setmEnvir(String mEnvir) {
		this.mEnvir = mEnvir;
	}

	public String getmMeterSeq() {
		return mMeterSeq;
	}

	public void setmMeterSeq(String mMeterSeq) {
		this.mMeterSeq = mMeterSeq;
	}
}
