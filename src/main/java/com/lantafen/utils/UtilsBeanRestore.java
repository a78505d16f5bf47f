/*
 * Holds the inputs of a restore operation, read from a map under the AKEY_ZR_ keys. It keeps an
 * operation type and price in addition to the fields the recycle bean keeps. Gas count, read info
 * and write info are not read from the map: they start as empty strings, and environment starts as
 * "2". Each keeps that value until its setter is called. Callers fill the map, construct the bean,
 * then read and update fields through the accessors.
 */
package com.lantafen.utils;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumMapKey;

import java.util.Map;

public class UtilsBeanRestore
{
	private Handler 		mhWnd			;
	private IDevices 		mOpCard			;
	private String 			mServerIP		;
	private String 			mTerminalType	;
	protected String 		mCardType		;
	protected String 		mCompCode		;
	protected String 		mCustCode		;
	protected String 		mMeterID		;
	protected String 		mCardNo			;
	/**
	 * Unlike in the recycle bean, gas count is not read from the map here, so it is "" until
	 * setmGasCount stores a value.
	 */
	protected String 		mGasCount		= "";
	protected String 		mPrice			;
	/**
	 * Operation type and price are copied in their toString() form. Nothing here parses the price
	 * or limits the operation type to particular values.
	 */
	protected String 		mOperType		;
	protected String 		mReadInfo		= "";
	protected String 		mWriteInfo		= "";
	/**
	 * Environment keeps this initial value unless setmEnvir replaces it, since no map key feeds
	 * it.
	 */
	protected String 		mEnvir			= "2";

	/**
	 * Nine string keys must be present and non-null, or the toString() call throws
	 * NullPointerException and no bean is built. Absent handler or operation entries are stored as
	 * null, since casting null succeeds.
	 */
	public UtilsBeanRestore(final Map<String, Object> mapCardObject) 
	{
		this.mhWnd 			= (Handler)	mapCardObject.get(EnumMapKey.AKEY_ZR_HANDLER.toString());
		this.mOpCard 		= (IDevices) mapCardObject.get(EnumMapKey.AKEY_ZR_OPERATION.toString());
		this.mServerIP 		= mapCardObject.get(EnumMapKey.AKEY_ZR_SERVERIP.toString()).toString();
		this.mTerminalType 	= mapCardObject.get(EnumMapKey.AKEY_ZR_SYSTYPE.toString()).toString();
		this.mCompCode 		= mapCardObject.get(EnumMapKey.AKEY_ZR_COMPCODE.toString()).toString();
		this.mCustCode 		= mapCardObject.get(EnumMapKey.AKEY_ZR_CUSTCODE.toString()).toString();
		this.mOperType 		= mapCardObject.get(EnumMapKey.AKEY_ZR_OPERTYPE.toString()).toString();
		this.mMeterID 		= mapCardObject.get(EnumMapKey.AKEY_ZR_METERID.toString()).toString();
		this.mCardNo 		= mapCardObject.get(EnumMapKey.AKEY_ZR_CARDNO.toString()).toString();
		this.mCardType 		= mapCardObject.get(EnumMapKey.AKEY_ZR_CARDTYPE.toString()).toString();
		this.mPrice 		= mapCardObject.get(EnumMapKey.AKEY_ZR_PRICE.toString()).toString();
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

	public String getmOperType() {
		return mOperType;
	}

	public void setmOperType(String mOperType) {
		this.mOperType = mOperType;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
}
