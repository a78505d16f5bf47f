/*
 * Base for CPU-card account opening, with the card work done by subclasses in OpenCard. The
 * constructor copies the settings from a UtilsBeanOpen and chooses the opening endpoint by the
 * card's master type. A subclass first fills mCsnRandom and mInitLoadInfo. It then builds the body
 * with getIssuePostObject and posts it with sendOpenRequest, which hands the reply text or the
 * exception to an IHttpListener.
 */
package com.lantafen.vender;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utils.UtilsBeanOpen;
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
 *
 * 具体厂商的智能卡开户操作类AbsZR型的CPU卡基类
 * 
 */
public abstract class AbsIssueCardOfCpu {

	// Output Message
	protected Handler mhWnd = null;

	protected IDevices mOpCard = null;

	protected String mTerminalType = ""; // 初始化输入：终端类型：掌中宝 掌上宝 通天宝等
	protected String mCustCode = ""; // 初始化输入：客户代码
	protected String mMaster = ""; // CPU厂商类型：深圳厂家 宁波厂家 等
	protected String mSlave = ""; // 逻辑卡产品类型，如宁波只X0，X0/X6，X0/X8等
	protected String mCardNo = ""; // 开户这里填写用户号，服务器充值传递是以此为参考
	protected String mFlagOpen = "10";  		// 系统确定：默认发卡的标志：正常发卡
	protected String mFlagGasType = "01"; 		// 系统确定：气类：默认天然气
	protected String mEnvir = "1"; 				// 初始化输入：发卡环境：正式、测试等
	protected String mMeterSeq = ""; 			// 初始化输入：燃气表的序列号， 必须字段
	/**
	 * The constructor overwrites this default with the bean's gas count.
	 */
	protected String mBuyGasVolume = "0"; 		// 初始化输入：购买的气量，默认为0
	protected String mInitLoadInfo = ""; 		// 系统根据Meterseq自动获取：燃气表的INITLOAD数据，必须字段，查读表命令
	protected String mPriceOfOpenCard = ""; 	// 系统根据Meterseq自动获取：根据读表数据解析的价格数组
	protected String mCsnRandom = ""; 			// 系统自动：由随机数生成器生成的随机数
	protected String mWriteCardKey = ""; 		// 系统自动：输入读卡信息，输出自己提供的开户信息
	protected String mNewGasRandom = ""; 		// 系统自动：输入燃气表的随机数，生成给卡验证的随机数
	protected String mDateMac2 = ""; 			// 系统自动：写卡器HSM加密的信息
	protected boolean mbGetWriteInfoOK = false; // 系统自动：是否得到写卡信息
	
	/**
	 * Empty until the constructor sets it from getOpenURL. Until then a request would fail on URL
	 * parsing.
	 */
	private String mInterfaceURL = "";		// 卡开户接口地址

	/**
	 * 父类构造函数
	 */
	AbsIssueCardOfCpu(UtilsBeanOpen obj) {
		mhWnd = obj.getMhWnd();
		mOpCard = obj.getmOpCard();
		mTerminalType = obj.getmTerminalType();
		mCustCode = obj.getmCustCode();
		mMaster = obj.getmCardTypeMaster();
		// The endpoint depends on the master card type read on the line above.
		mInterfaceURL = EnumServerIP.getOpenURL(obj.getmServerIP(), mMaster);
		mSlave = obj.getmCardTypeSlave();
		mEnvir = obj.getmEnvir();
		mMeterSeq = obj.getmMeterSeq();
		mBuyGasVolume = obj.getmGasCount();
	}

	abstract public boolean OpenCard();

	/**
	 * "info" carries mCsnRandom and "initLoad" carries mInitLoadInfo, so both must be filled
	 * before this call or empty strings are sent. On a JSONException the error is posted to mhWnd
	 * and a partial object is returned.
	 */
	protected JSONObject getIssuePostObject() {
		JSONObject jsObject = new JSONObject();
		try
		{
			jsObject.put("sysType", mTerminalType);
			jsObject.put("custCode", mCustCode);
			jsObject.put("envir", mEnvir);
			jsObject.put("info", mCsnRandom);
			jsObject.put("subCardType", mSlave);
			jsObject.put("meterSeq", mMeterSeq);
			jsObject.put("buyqty", mBuyGasVolume);
			jsObject.put("initLoad", mInitLoadInfo);
		}
		catch (JSONException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return jsObject;
	}


    /**
     * 用于CPU卡的开户请求
     *
     * @param jsObject 开户POST上传的JSON对象
     * @param listener 开户请求返回的监听器，子类实现
     */
    @SuppressWarnings("unused")
    protected void sendOpenRequest(JSONObject jsObject, IHttpListener listener) {

        HttpURLConnection conn = null;
        try {
        	// Runs synchronously, so it must not run on the Android main thread. Any exception,
        	// including an error HTTP status surfacing from getInputStream, goes to
        	// onHttpException.
        	URL url = new URL(mInterfaceURL);

            conn = (HttpURLConnection) url.openConnection();
            BaseHttpRequest.setHttpRequestParm(conn);
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            out.write(jsObject.toString().getBytes("UTF-8"));
            out.flush();
            out.close();

            InputStream in = conn.getInputStream();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String sLine = "";
            while (null != (sLine = bufferReader.readLine())) {
                sb.append(sLine);
            }
            // The reply lines are joined without separators. A null listener discards the result.
            if (listener != null)
                listener.onHttpResponse(sb.toString());
        }
        catch (Exception e) {
            if (listener != null)
                listener.onHttpException(e);
        }
        finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
