package com.lantafen.BaseDevice;

import android.util.Log;

import com.lantafen.BasePBOC.CardException;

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
	
}
