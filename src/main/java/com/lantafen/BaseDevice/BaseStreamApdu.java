/*
 * Wraps an IDevices transport so that card streams exchange APDUs as hex strings, and turns any
 * reply not ending in status word 9000 into a CardException. Subclasses send each command through
 * sendApdu, and the card-operation methods here answer with error 6D00 until a subclass overrides
 * them.
 */
package com.lantafen.BaseDevice;

import android.util.Log;

import com.lantafen.BasePBOC.CardErrorUtil;
import com.lantafen.BasePBOC.CardException;

import java.util.Hashtable;

public abstract class BaseStreamApdu {
	
	private static final String TAG = "BaseStream";
	protected int waitTime = 3000;
	private IDevices mDevice = null;
	
	public BaseStreamApdu(IDevices mDevice)
	{	
		this.mDevice = mDevice;
	}
	public String sendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) throws CardException{
		String re = mDevice.SendApdu(apdu, waitTime, isUnvarnishedSend);
		// A reply shorter than the four hex digits of a status word is reported as 6700. Otherwise
		// its last four characters are the status. For example, "1234569000" passes and is
		// returned whole with its status, so callers strip it themselves.
		if (re==null || re.equals("") || re.length()<4 )
		{
			throw new CardException("6700");
		}
		String adpuResult = re.substring(re.length() - 4);
		Log.e(TAG,"adpuException:"+adpuResult);
		if (!adpuResult.equals("9000"))
		{
			throw new CardException(adpuResult);
		}
		return re;
	}

	/**
	 * The card flows that a maker's stream implements; a stream without one answers that the card
	 * does not support the command.
	 */
	public void unReset() {
	}

	public String getCDNAndRandom() throws CardException {
		throw new CardException(CardErrorUtil.ERROR_CODE_6D00);
	}

	public Hashtable<String, String> ReadCPUCardInfo() throws CardException {
		throw new CardException(CardErrorUtil.ERROR_CODE_6D00);
	}

	public int getBalance() throws CardException {
		throw new CardException(CardErrorUtil.ERROR_CODE_6D00);
	}

	public String getCardType() throws CardException {
		throw new CardException(CardErrorUtil.ERROR_CODE_6D00);
	}

	public String getPayRandom() throws CardException {
		throw new CardException(CardErrorUtil.ERROR_CODE_6D00);
	}

}
