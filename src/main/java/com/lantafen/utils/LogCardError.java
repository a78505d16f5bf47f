/*
 * Sends a failure report about a recharge to a server. setRechargeParam must run first: it stores
 * the customer code, builds the endpoint from the server address plus
 * EnumServerIP.I_CHARGE_LOGCAT, and packs the recharge details into one '|'-separated string.
 * LogSendToService then takes the latest error description from EnumECode, wraps the three values
 * in JSON through getLogObject, and writes it over HttpURLConnection through sendLogRequest. All
 * state is static, so each call to setRechargeParam replaces the previous values.
 */
package com.lantafen.utils;

import android.util.Log;

import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumServerIP;
import com.lantafen.vender.BaseHttpRequest;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCardError {
	
	private static final String TAG = "CardLog";
	
	private static String CustCode = "";
	private static String Param = "";
	private static String ErrorDsp = ""; 	
	private static String Time = "";
	private static String ServerAddr = "http://cardlog.example/";
    private static String LogCatURL = "";

	public static void setRechargeParam(UtilsBeanCharge obj)
	{		
		ServerAddr = obj.getmServerIP();
		LogCatURL = "";
        LogCatURL = ServerAddr + EnumServerIP.I_CHARGE_LOGCAT.toString();
				 
        CustCode = obj.getmCustCode();
        // The format is key:value pairs joined by '|', e.g. "ip:...|tid:...|custcode:...", running
        // through to money.
        Param = "ip:" +  obj.getmServerIP() + "|tid:" +obj.getmTerminalType() + "|custcode:" + obj.getmCustCode() + "|compcode:"  +
                obj.getmCompCode() + "|cardno:"+obj.getmCardNo() + "|masterct:" +obj.getmCardTypeMaster() + "|slavect:" + obj.getmCardTypeSlave() +
                "|gascount:" +obj.getmGasCount() + "|money:" + obj.getmPayMoney();
        
	}
	
	public static void LogSendToService()
	{
		ErrorDsp = EnumECode.getLatestCodeDesp();
		JSONObject js = getLogObject();
		sendLogRequest(js);
	}
	
	public static JSONObject getLogObject()
	{
		JSONObject jsObject = new JSONObject();
		try
		{
			jsObject.put("custCode",CustCode);
			jsObject.put("info",Param);
			jsObject.put("failureReason",ErrorDsp);			
		}catch(JSONException e)
		{
			
		}		
		return jsObject;
	}
	
	public static void sendLogRequest(final JSONObject jsObject)
	{		    	
		HttpURLConnection conn = null;
		try {
			// If setRechargeParam was never called, LogCatURL is empty and new URL throws. The
			// exception is only printed, so no failure reaches the caller.
			URL url = new URL(LogCatURL);
		    conn = (HttpURLConnection) url.openConnection();
		    BaseHttpRequest.setHttpRequestParm(conn);
		    conn.connect();
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(jsObject.toString().getBytes());
			dos.flush();
			dos.close();
			int iResponseCode = conn.getResponseCode();
			// Only HTTP 200 is logged as success; any other code is logged and otherwise ignored.
			if (iResponseCode == HttpURLConnection.HTTP_OK) 
			{
				Log.i(TAG, "LogCat Notify Succeed.");					
		    } else 
		    {
		    	Log.i(TAG, "LogCat Notify Failed.");		    	
		    }
		}
		catch(Exception ex)
		{			
			ex.printStackTrace();
		}
		finally
		{
			// The connection is released whether the send succeeds or throws.
			if (conn != null) 
			{
				conn.disconnect();
			}
		}
	}
}
