/*
 * Holds the inputs of a recycle operation, read from a map under the RKEY_ZR_ keys. It also keeps
 * read and write info strings that start empty and are filled in later through their setters. The
 * constructor sets every field except read info, write info and environment. A caller that reads
 * those three before setting them gets "", "" and "2".
 */
package com.lantafen.utils;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumMapKey;

import java.util.Map;

public class UtilsBeanRecycle
{
	private Handler 		mhWnd			;
	private IDevices 		mOpCard			;
	private String 			mServerIP		;
	private String 			mTerminalType	;
	protected String 		mCardType		;
	protected String 		mCompCode		;
	protected String 		mCustCode		;
	/**
	 * Meter ID and card number are read from separate keys. The bean neither checks nor links
	 * them.
	 */
	protected String 		mMeterID		;
	protected String 		mCardNo			;
	protected String 		mGasCount		;
	/**
	 * Read and write info are never taken from the map. They begin as empty strings, so their
	 * getters do not return null unless a caller sets null.
	 */
	protected String 		mReadInfo		= "";
	protected String 		mWriteInfo		= "";
	/**
	 * Environment keeps this fixed initial value unless setmEnvir is called, because no map key
	 * feeds it in this bean.
	 */
	protected String 		mEnvir			= "2";

	/**
	 * Eight string keys must each be present and non-null, or the toString() call throws
	 * NullPointerException. Handler and operation entries may be absent, and they then stay null.
	 */
	public UtilsBeanRecycle(final Map<String, Object> mapCardObject) 
	{
		this.mhWnd 			= (Handler)	mapCardObject.get(EnumMapKey.RKEY_ZR_HANDLER.toString());
		this.mOpCard 		= (IDevices) mapCardObject.get(EnumMapKey.RKEY_ZR_OPERATION.toString());
		this.mServerIP 		= mapCardObject.get(EnumMapKey.RKEY_ZR_SERVERIP.toString()).toString();
		this.mTerminalType 	= mapCardObject.get(EnumMapKey.RKEY_ZR_SYSTYPE.toString()).toString();
		this.mCompCode 		= mapCardObject.get(EnumMapKey.RKEY_ZR_COMPCODE.toString()).toString();
		this.mCustCode 		= mapCardObject.get(EnumMapKey.RKEY_ZR_CUSTCODE.toString()).toString();
		this.mCardNo 		= mapCardObject.get(EnumMapKey.RKEY_ZR_CARDNO.toString()).toString();
		this.mGasCount 		= mapCardObject.get(EnumMapKey.RKEY_ZR_GASCOUNT.toString()).toString();
		this.mMeterID 		= mapCardObject.get(EnumMapKey.RKEY_ZR_METERID.toString()).toString();
		this.mCardType 		= mapCardObject.get(EnumMapKey.RKEY_ZR_CARDTYPE.toString()).toString();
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

	public String getmEnvir() {
		return mEnvir;
	}

	public void setmEnvir(String mEnvir) {
		this.mEnvir = mEnvir;
	}

	public String getmCompCode() {
		return mCompCode;
	}

	public void setmCompCode(String mCompCode) {
		this.mCompCode = mCompCode;
	}

	public String getmMeterID() {
		return mMeterID;
	}

	public void setmMeterID(String mMeterID) {
		this.mMeterID = mMeterID;
	}

	public String getmCardNo() {
		return mCardNo;
	}

	public void setmCardNo(String mCardNo) {
		this.mCardNo = mCardNo;
	}

	public String getmReadInfo() {
		return mReadInfo;
	}

	public void setmReadInfo(String mReadInfo) {
		this.mReadInfo = mReadInfo;
	}

	public String getmWriteInfo() {
		return mWriteInfo;
	}

	public void setmWriteInfo(String mWriteInfo) {
		this.mWriteInfo = mWriteInfo;
	}

	public String getmCardType() {
		return mCardType;
	}

	public void setmCardType(String mCardType) {
		this.mCardType = mCardType;
	}
}
