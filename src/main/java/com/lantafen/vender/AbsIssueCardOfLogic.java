/*
 * Base for issuing a logic card through the remote service. The constructor copies the request
 * parameters from a UtilsBeanOpenLogic and resolves the service URL. A subclass implements
 * OpenCard, builds the body with getPostObject and passes it to sendChargeRequest, which POSTs it
 * and reports the result through an IHttpListener. mLogicWriteInfo and mbGetWriteInfoOK are left
 * for the subclass to fill from the reply. ThreadOfCardOpenLogic runs OpenCard off the main
 * thread, because the request blocks.
 */
package com.lantafen.vender;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utils.UtilsBeanOpenLogic;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumServerIP;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：计量类逻辑卡开卡抽象类，访问远程服务
 * */
public abstract class AbsIssueCardOfLogic{
	protected Handler 	mhWnd;                //消息处理Hangdler
	protected IDevices 	mOpCard;              //读卡设备接口
	protected String   	mTerminalType;        //指令参数：操作终端类型。
	protected String   	mCustCode;            //指令参数：企业编号
	protected String   	mMeterSeq;            //指令参数：表号
	protected String   	mCardType;            //指令参数：卡类型
	protected String   	mMeterType;           //指令参数：表型
	protected String   	mGasCount;            //指令参数：气量
	protected String   	mPayMoney;            //指令参数：金额
	protected String   	mEnvir;               //指令参数：服务器环境
	
	protected String mLogicWriteInfo;         //远程发卡返回的信息。
	protected boolean mbGetWriteInfoOK;       //是否成功获取到远程发卡信息。
	
	//远程发卡服务地址
	private String mInterfaceURL;
	
	/**
	 * 函数功能：构造函数，构造抽象类逻辑卡发卡。
	 */
	AbsIssueCardOfLogic(UtilsBeanOpenLogic utBean){
		//不允许默认构造
		mhWnd = null;               //消息处理Hangdler
		// These defaults are replaced just below by the bean values, except mLogicWriteInfo and
		// mbGetWriteInfoOK, which keep them until a subclass handles a reply.
		mOpCard = null;             //读卡设备接口
		mLogicWriteInfo = "";       //写卡信息
		mbGetWriteInfoOK = false;   //是否成功获取远程开卡信息
		mInterfaceURL = "";         //远程发卡网络地址。
		//初始化
		mhWnd = utBean.getMhWnd();
		mOpCard = utBean.getmOpCard();
		mCardType = utBean.getmCardType();
		// The endpoint depends on both the server address and the card type, so mCardType must be
		// assigned before this call. The URL is fixed for the life of the object.
		mInterfaceURL = EnumServerIP.getOpenURL(utBean.getmServerIP(), mCardType);
		mTerminalType = utBean.getmTerminalType();
		mCustCode = utBean.getmCustCode();
		mMeterSeq = utBean.getmMeterSeq();
		mMeterType = utBean.getmMeterType();
		mGasCount = utBean.getmGasCount();
		mPayMoney = utBean.getmPayMoney();
		mEnvir = utBean.getmEnvir();
	}
	
	/**
	 * 函数功能：开卡函数，需各子类实现
	 * @return：是否成功
	 */
	public abstract boolean OpenCard();
	
	/**
	 * 函数功能：获取POST指令中的JSON参数。
	 * @return：返回JSONObject
	 */
	protected JSONObject getPostObject(){
		// Values are put as they come from the bean. With org.json, putting a null value removes
		// the key, so a missing bean field just leaves that key out.
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("sysType", mTerminalType);
			jsObject.put("custCode", mCustCode);
			jsObject.put("meterSeq", mMeterSeq);
			jsObject.put("cardType", mCardType);
			jsObject.put("meterType", mMeterType);
			jsObject.put("buyqty", mGasCount);
			jsObject.put("amount", mPayMoney);
			// On a JSONException the error is posted to mhWnd and the partly filled object is
			// still returned, so callers never get null.
			jsObject.put("envir", mEnvir);
		} catch (JSONException e) {
			//构造JSONObject出现异常！UnClear
			EnumECode.postMessageToWnd(mhWnd,
					   EnumECode.setUNDDesc(e.getMessage()));
		}
		return jsObject;
	}	
	
	/**
	 * 函数功能：远程获取开卡信息。注意不要在主线程中执行。
	 * @param sObj：传入需要访问的服务指令。
	 * @param iListener：传入接收结果的接口。
	 * @return ：无
	 */
	protected void sendChargeRequest(JSONObject sObj,IHttpListener iListener){
		// Runs synchronously on the calling thread: connect, write the UTF-8 JSON body, read the
		// whole reply, then make exactly one listener callback. The finally block disconnects the
		// connection on every path.
		HttpURLConnection httpUrlConn = null;
		try {
			URL url = new URL(mInterfaceURL);  
			httpUrlConn = (HttpURLConnection) url.openConnection();
			BaseHttpRequest.setHttpRequestParm(httpUrlConn);
			//启动远程访问。
			httpUrlConn.connect();
			//发送JSON指令
			DataOutputStream dos = new DataOutputStream(
					httpUrlConn.getOutputStream());
			dos.write(sObj.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();
			//goto read data
			InputStream is = httpUrlConn.getInputStream(); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));   
			StringBuilder sb = new StringBuilder();
			String temp;
			// readLine strips line breaks, so a reply sent as two lines, "{" and "\"ok\":1}",
			// reaches the listener as "{\"ok\":1}".
			while((temp = reader.readLine()) != null){
				sb.append(temp);
			}
			if(null != iListener)
				iListener.onHttpResponse(sb.toString());
			//finish
			is.close();
		}catch (Exception e) {
			// Lands here on a malformed mInterfaceURL, a timeout, an HTTP error status
			// (getInputStream then throws), or an exception thrown by onHttpResponse itself. With
			// a null listener the failure is dropped silently.
			if(null != iListener)
			   iListener.onHttpException(e);
		}finally{
			if(null != httpUrlConn)
			   httpUrlConn.disconnect();	
		}
	}
}
