/*
 * Holds the inputs of one charge operation, unpacked once from a caller-supplied map into typed
 * fields. The constructor casts the handler and device entries and turns every other entry into
 * text with toString(). The fields keep the references they were given, so later puts into the map
 * do not reach the bean, and setters change only the bean. Callers read the values back through
 * the get accessors, and no method here does more than store and return them.
 */
package com.lantafen.utils;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumMapKey;

import java.util.Map;

public class UtilsBeanCharge
{
	/**
	 * The handler and device reference are stored as given. A missing key leaves them null instead
	 * of failing, because casting null succeeds.
	 */
	private Handler 		mhWnd			;
	private IDevices 		mOpCard			;
	private String 			mServerIP		;
	private String 			mTerminalType	;
	private String 			mCustCode		;
	private String 			mCompCode		;
	private String 			mCardNo			;
	private String 			mCardTypeMaster	;
	private String 			mCardTypeSlave	;
	/**
	 * Count and amount are kept as text, exactly as the map's toString() produced them. Nothing
	 * here parses them or checks their range.
	 */
	private String 			mGasCount		;
	private String 			mPayMoney		;
	private String 			mEnvir			;
	private String 			mMeterSeq		;
	private String 			mOldOrgCode		;
	
	/**
	 * Every string key must be present with a non-null value. Map.get returns null for an absent
	 * key, and the following toString() call then throws NullPointerException, which aborts
	 * construction. A value of the wrong type under the handler or operation key throws
	 * ClassCastException instead. Non-string values are accepted, since toString() turns an
	 * Integer 5 into "5".
	 */
	public UtilsBeanCharge(final Map<String, Object> mapCardObject) 
	{
		this.mhWnd 			= (Handler)	mapCardObject.get(EnumMapKey.CKEY_HANDLER.toString());
		this.mOpCard 		= (IDevices) mapCardObject.get(EnumMapKey.CKEY_OPERATION.toString());
		
		// All keys here come from the CKEY_ constants, and the toString() form of each constant is
		// the actual map key. The map must therefore be filled under those same strings.
		this.mServerIP 		= mapCardObject.get(EnumMapKey.CKEY_SERVERIP.toString()).toString();
		this.mTerminalType 	= mapCardObject.get(EnumMapKey.CKEY_SYSTYPE.toString()).toString();
		this.mCustCode 		= mapCardObject.get(EnumMapKey.CKEY_CUSTCODE.toString()).toString();
		this.mCompCode 		= mapCardObject.get(EnumMapKey.CKEY_COMPCODE.toString()).toString();
		this.mCardNo 		= mapCardObject.get(EnumMapKey.CKEY_CARDNO.toString()).toString();
		this.mCardTypeMaster = mapCardObject.get(EnumMapKey.CKEY_MASTER.toString()).toString();
		this.mCardTypeSlave = mapCardObject.get(EnumMapKey.CKEY_SLAVE.toString()).toString();
		this.mGasCount 		= mapCardObject.get(EnumMapKey.CKEY_GASCOUNT.toString()).toString();
		this.mPayMoney 		= mapCardObject.get(EnumMapKey.CKEY_PAYMONEY.toString()).toString();
		this.mEnvir 		= mapCardObject.get(EnumMapKey.CKEY_ENVIR.toString()).toString();
		this.mMeterSeq 		= mapCardObject.get(EnumMapKey.CKEY_METERSEQ.toString()).toString();
		this.mOldOrgCode 	= mapCardObject.get(EnumMapKey.CKEY_OLDORGCODE.toString()).toString();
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
	public String getmCompCode() {
		return mCompCode;
	}
	public void setmCompCode(String mCompCode) {
		this.mCompCode = mCompCode;
	}
	public String getmCardNo() {
		return mCardNo;
	}
	public void setmCardNo(String mCardNo) {
		this.mCardNo = mCardNo;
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

	public String getmMeterSeq() {
		return mMeterSeq;
	}

	public void setmMeterSeq(String mMeterSeq) {
		this.mMeterSeq = mMeterSeq;
	}

	public String getmOldOrgCode() {
		return mOldOrgCode;
	}

	public void setmOldOrgCode(String mOldOrgCode) {
		this.mOldOrgCode = mOldOrgCode;
	}
}
