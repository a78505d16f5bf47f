/*
 * Shared state and HTTP helpers for charging one card type. The constructor copies order, customer
 * and device data from a UtilsBeanCharge and resolves two endpoints: the recharge URL chosen by
 * card type, and the status-notice URL. In StartCharge, subclasses use getChargePostObject to
 * build the JSON body, and sendChargeRequest or sendChargeRequestEx to post it and pass the reply
 * to an IHttpListener. They then use getNoticeObject and sendNoticeRequest to report the write
 * outcome. The constructor never sets mCardCSN, mBuyTimes or mWriteLogId, so these go out with
 * whatever a subclass stored, empty by default.
 */
package com.lantafen.vender;

import android.os.Handler;
import android.util.Log;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utils.UtilsBeanCharge;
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

//川能CPU卡处理
public abstract class AbsChargeCardOfCpuCN {

	//开始充值
	public abstract boolean StartCharge();
	
	private static final String TAG = "AbsCNCPU";
	//窗口消息SINK
	protected Handler mhWnd = null;
	//读卡类
	protected IDevices mOpCard = null;
	
	//终端类型
	protected String mTerminalType = "";	
	//此写卡指令	
	protected String mCardType = "";	
	//客户代码（客户唯一编号）	
	protected String mCustCode = "";	
	//公司代码	
	protected String mCompCode = "";	
	//卡面客户号	
	protected String mCardNo = "";
	//用户购买气量	
	protected String mGasCount = "";	
	//用户支付金额	
	protected String mPayMoney = "";	
	//用户购气次数	
	protected String mBuyTimes = "";	
	//写卡标志	
	protected String mEnvir = "1";
	//表端序列号	
	protected String mMeterSeq = "";
	//卡芯片唯一编号
	protected String mCardCSN = "";		
	//维护密钥	
	protected String mMaintainKey = "";
	//操作密钥	
	protected String mLoadKey = "";
	//装入密钥	
	protected String mAuthKey = "";
	//终端操作日期	
	protected String mTradeDate = "";
	//终端操作时间	
	protected String mTradeTime = "";
	//终端设备号
	protected String mTerminalID = "";
	
	//服务器是否返回写卡信息	
	protected boolean mbGetWriteInfoOK = false;
	//写卡日志		
	protected String mWriteLogId = "";
	
	
	//充值卡自动识别的URL
	private String mInterfaceURL = "";
	//通知操作结果的URL
	private String mNoticeURL = EnumServerIP.I_CHARGE_STATUS.toString();
	

	//构造函数
	AbsChargeCardOfCpuCN(UtilsBeanCharge bean){
		
		mhWnd = bean.getMhWnd();
		mOpCard = bean.getmOpCard();		
		mTerminalType = bean.getmTerminalType();		
		// mCardType must be set before the next line, which uses it to pick the recharge path; for
		// example, "3100" resolves to the CNJE path.
		mCardType = bean.getmCardTypeMaster();
		mInterfaceURL = EnumServerIP.getRechargeURL(bean.getmServerIP(), mCardType);
		mCustCode = bean.getmCustCode();		
		mCompCode = bean.getmCompCode();		
		mCardNo = bean.getmCardNo();
		mGasCount = bean.getmGasCount();		
		mPayMoney = bean.getmPayMoney();		
		mEnvir = bean.getmEnvir();
		// mNoticeURL holds only the bare status path from its initializer and gains the server
		// prefix here, once per object.
		mNoticeURL = bean.getmServerIP() + mNoticeURL;
		// Calls into the device taken from the bean above, so a null device throws here before
		// mMeterSeq is copied.
		mTerminalID = mOpCard.GetTerminalIDEx();
		mMeterSeq = bean.getmMeterSeq();

	}

	
	//获取充值用JSON，用于发送给服务器
	protected JSONObject getChargePostObject(){
		
		JSONObject jsObject = new JSONObject();
		
		try {
			jsObject.put("sysType", mTerminalType);			
			jsObject.put("cardType", mCardType);			
			jsObject.put("custCode", mCustCode);			
			jsObject.put("compCode", mCompCode);			
			jsObject.put("cardNo", mCardNo);	
			jsObject.put("buyQty", mGasCount);			
			jsObject.put("payMoney", mPayMoney);				
			jsObject.put("envir", mEnvir);	
			jsObject.put("randData", mCardCSN);
			jsObject.put("buyTimes", mBuyTimes);
			jsObject.put("deviceNo", mTerminalID);
			jsObject.put("meterSeq", mMeterSeq);		
	
		} catch (JSONException e) {

			// A failing put is reported to the window handler, and the partly filled object is
			// still returned.
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}

		return jsObject;
	}
	
	//HTTP访问，获取写卡信息
	protected void sendChargeRequest(JSONObject jsObject, final IHttpListener listener){

		HttpURLConnection conn = null;

		try {
			final URL url = new URL(mInterfaceURL);
			conn = (HttpURLConnection) url.openConnection();         		

			//设置参数
			BaseHttpRequest.setHttpRequestParm(conn);
			//开始连接
			conn.connect();

			final DataOutputStream out = new DataOutputStream(conn.getOutputStream());		

			// 添加参数
			out.write(jsObject.toString().getBytes("UTF-8"));			
			// 输出完成
			out.flush();
			//关闭流
			out.close();	

			//获取反馈数据
			final InputStream in = conn.getInputStream();         

			// Lines are appended without separators, so a multi-line reply reaches the listener as
			// one string.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			final StringBuilder response = new StringBuilder(); 
			String line;  
			while ((line = reader.readLine()) != null) {  
				response.append(line);
			}  

			if(null!=listener){
				// If the listener itself throws here, the catch below passes that exception to
				// onHttpException, so one call can reach both callbacks.
				listener.onHttpResponse(response.toString());
			}

			//关闭流
			in.close();

		} catch (final Exception e){
			if(null!=listener){
				listener.onHttpException(e);
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	//通过公共HTTP请求获取写卡信息
	protected void sendChargeRequestEx(JSONObject jsObject, IHttpListener listener){
		// Posts the same body to the same recharge URL through the shared request helper instead
		// of the inline code above.
		BaseHttpRequest.sendHttpRequest(mInterfaceURL, jsObject, listener);
	}
	
	//获取Notify用JSON
	protected JSONObject getNoticeObject(boolean bStatus) {

		JSONObject jsObject = new JSONObject();
		
		try {
			jsObject.put("envir", mEnvir);			
			jsObject.put("writeLogId", mWriteLogId);		
			// writeResult is 1 on success and 2 on failure; on failure the reason is the latest
			// code description from EnumECode.
			final int nStatus = bStatus ? 1:2;			
			jsObject.put("writeResult", nStatus);
			if(bStatus) {
				jsObject.put("failureReason", "");
			} else {
				jsObject.put("failureReason", EnumECode.getLatestCodeDesp());
			}
	
		} catch (JSONException e){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return jsObject;		
	}	
	

	//通知服务器操作状态（成功或失败）
	protected void sendNoticeRequest(JSONObject jsObject){

		int nResponseCode;
		HttpURLConnection conn = null;

		try {
			final URL url = new URL(mNoticeURL);
			conn = (HttpURLConnection) url.openConnection();
			
			//设置参数
			BaseHttpRequest.setHttpRequestParm(conn);
			//开始连接
			conn.connect();

			//发送数据
			final DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			os.write(jsObject.toString().getBytes());

			os.flush();
			os.close();							

			//反馈情况，只做调试用
			nResponseCode = conn.getResponseCode();
			// The response code is only logged, and exceptions are only printed, so the caller
			// learns nothing about a failed notice.
			if(nResponseCode == 200){

				Log.i(TAG, "Notify Succeed.");
			} else {

				Log.i(TAG, "Notify Failed.");
			}

		} catch (final Exception e) {
			e.printStackTrace();

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}		
		
	}
	

}
