/*
 * Base for CPU-card recharge flows, with the card work done by subclasses in StartCharge. The
 * constructor copies the order and device settings from a UtilsBeanCharge and builds the recharge
 * and status-notice URLs from the server address. A subclass reads the card into mReadInfo and
 * mOldGasRandom, builds the request body with getChargePostObject, and posts it with
 * sendChargeRequest, which passes the reply text or the exception to an IHttpListener. After the
 * card write, getNoticeObject and sendNoticeRequest report the result to the server under
 * mWriteLogId.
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

/**
 *
 * 具体厂商的智能卡充值操作类AbsZR型逻辑的CPU卡类
 *
 */
public abstract class AbsChargeCardOfCpuZR {

	// Output Message
    private static final String TAG = "AbsZRCPU";
    /**
     * Receives error messages through EnumECode.postMessageToWnd when a JSON body cannot be built.
     */
    protected Handler mhWnd = null;

    protected IDevices mOpCard = null;

    protected String mTerminalType = ""; // 手工输入：终端类型：掌中宝 掌上宝 通天宝等
    protected String mCardType = ""; // 手工输入：CPU厂商类型：深圳厂家 宁波厂家 等
    protected String mCustCode = ""; // 手工输入：客户代码
    protected String mCompCode = ""; // 手工输入：公司代码
    protected String mCardNo = "";  // 手工输入：其他传递给服务器的充值的唯一标识号
    protected String mGasCount = ""; // 手工输入：燃气气量
    protected String mPayMoney = "";  // 手工输入：充值金额
    protected String mEnvir = "1"; // 手工输入：发卡环境：正式、测试等
    protected final String mFlagOpen = "10"; // 系统确定：默认发卡的标志：正常发卡

    protected String mReadInfo = "";    // 系统自动：从卡中读取的信息
    protected String mOldGasRandom = "";  // 系统自动：燃气表产生的随机数
    protected String mWriteInfo = "";   // 系统自动：写入卡的写卡信息，服务器返回后再设置
    protected String mMeterSeq = "";  // 系统自动：燃气表的序列号，外部调用时要存储
    protected String mWriteCardKey = ""; // 系统自动：输入读卡信息，输出自己提供的开户信息
    protected String mNewGasRandom = ""; // 系统自动：输入燃气表的随机数，生成给卡验证的随机数
    protected String mDateMac2 = "";    // 系统自动：写卡器HSM加密的信息
    protected boolean mbIsOpenCard = false;  // 系统自动：是否为开户后的首次充值
    protected boolean mbGetWriteInfoOK = false;  // 系统自动：是否得到写卡信息
    protected String mWriteLogId = "";    // 系统自动：写卡日志ID，服务器返回，用于通知服务器是否写入成功
    protected String mTerminalID = "";  // 系统自动：终端或者读卡器的编号

	/**
	 * These initial values are only placeholders: the constructor replaces mInterfaceURL and puts
	 * the server address in front of mNoticeURL.
	 */
	private String mInterfaceURL = EnumServerIP.I_CHARGE_CPU_ZR.toString();
    private String mNoticeURL = EnumServerIP.I_CHARGE_STATUS.toString();

    /**
     * 父类构造函数
     */
    AbsChargeCardOfCpuZR(UtilsBeanCharge obj) {
        mhWnd = obj.getMhWnd();
        mOpCard = obj.getmOpCard();
        mCardType = obj.getmCardTypeMaster();
        // The recharge endpoint is chosen by card type, so mCardType must be assigned before this
        // line.
        mInterfaceURL = EnumServerIP.getRechargeURL(obj.getmServerIP(), mCardType);
        mTerminalType = obj.getmTerminalType();
        mCustCode = obj.getmCustCode();
        mCompCode = obj.getmCompCode();
        mCardNo = obj.getmCardNo();
        mGasCount = obj.getmGasCount();
        mPayMoney = obj.getmPayMoney();
        mEnvir = obj.getmEnvir();
        // Prefixes the server address to the notice path held in the field's initializer, giving
        // the full notice URL.
        mNoticeURL = obj.getmServerIP() + mNoticeURL;
        // The terminal ID is read from the device once, at construction, so the bean must supply a
        // non-null device.
        mTerminalID = mOpCard.GetTerminalIDEx();
        mMeterSeq = obj.getmMeterSeq();
    }

    /**
     * Runs the whole charge sequence in the subclass and returns whether it succeeded.
     */
    abstract public boolean StartCharge();

    /**
     * Snapshots the current field values, so call it only after the card read has filled mReadInfo
     * and mOldGasRandom; fields not yet set go out as empty strings. On a JSONException the error
     * is posted to mhWnd and a partly filled object is still returned.
     */
    protected JSONObject getChargePostObject() {
        JSONObject jsObject = new JSONObject();
        try
        {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("custCode", mCustCode);
            jsObject.put("cardNo", mCardNo);
            jsObject.put("buyqty", mGasCount);
            jsObject.put("payMoney", mPayMoney);
            jsObject.put("envir", mEnvir);
            jsObject.put("gasRandom", mOldGasRandom);
            jsObject.put("readInfo", mReadInfo);
            jsObject.put("info", mWriteInfo);
            jsObject.put("deviceNo", mTerminalID);
            jsObject.put("meterSeq", mMeterSeq);
        }
        catch (JSONException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return jsObject;
    }

    /**
     * Runs synchronously and blocks the calling thread, so it must not run on the Android main
     * thread. Reply lines are joined with no line breaks. Any failure, including the IOException
     * that getInputStream throws for an error status, goes to onHttpException. With a null
     * listener the reply is dropped.
     */
    protected void sendChargeRequest(JSONObject jsObject, IHttpListener listener) {

        HttpURLConnection conn = null;
        try {
            URL url = new URL(mInterfaceURL);

            conn = (HttpURLConnection) url.openConnection();
            BaseHttpRequest.setHttpRequestParm(conn);
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            // The body is encoded explicitly as UTF-8.
            out.write(jsObject.toString().getBytes("UTF-8"));
            out.flush();
            out.close();

            InputStream in = conn.getInputStream();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String sLine;
            while (null != (sLine = bufferReader.readLine()))
                sb.append(sLine);
            if (listener != null)
                listener.onHttpResponse(sb.toString());
            in.close();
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

    /**
     * writeResult is 1 on success and 2 on failure. A failure also carries the description of the
     * most recent EnumECode error.
     */
    protected JSONObject getNoticeObject(boolean bStatus) {
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("envir", mEnvir);
            jsObject.put("writeLogId", mWriteLogId);
            int nStatus = bStatus ? 1 : 2;
            jsObject.put("writeResult", nStatus);
            if (bStatus) {
                jsObject.put("failureReason", "");
            } else {
                jsObject.put("failureReason", EnumECode.getLatestCodeDesp());
            }
        }
        catch (JSONException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return jsObject;
    }

    /**
     * Only logs the outcome. Exceptions are printed and swallowed, so the caller never learns
     * whether the notice was delivered.
     */
    protected void sendNoticeRequest(JSONObject jsObject) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mNoticeURL);
            conn = (HttpURLConnection) url.openConnection();
            BaseHttpRequest.setHttpRequestParm(conn);
            conn.connect();


            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            // Uses the platform default charset, which is UTF-8 on Android.
            out.write(jsObject.toString().getBytes());
            out.flush();
            out.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Notify Succeed.");
            } else {
                Log.i(TAG, "Notify Failed.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
