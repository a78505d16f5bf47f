/*
 * Base for logic-card recharge flows, with the card work done by subclasses in StartCharge. The
 * constructor copies settings from a UtilsBeanCharge and builds three endpoints from the server
 * address: recharge, status notice and key. A subclass puts the card data in mLogicReadInfo, then
 * builds a body with getPostObject and posts it with sendChargeRequest. It can also post key data
 * with getKeyObject and sendKeyRequest, which reply through the separate IHttpListenerKey. After
 * the card write, getNoticeObject and sendNoticeRequest report the result under mWriteLogId.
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
 * 具体厂商的智能卡充值操作类：逻辑卡基类
 *
 */
public abstract class AbsChargeCardOfLogic {

	// Output Message
    private static final String TAG = "AbsLogic";
    protected Handler mhWnd = null;

    protected IDevices mOpCard = null;

    protected String mTerminalType = ""; // 手工输入：终端类型：掌中宝 掌上宝 通天宝等
    protected String mCardType = ""; // 手工输入：逻辑卡厂商类型：宁波厂家 深圳路博等
    protected String mSubCardType = ""; // 手工输入：逻辑卡产品类型，如宁波只X0，X0/X6，X0/X8等
    protected String mCustCode = ""; // 手工输入：客户代码
    protected String mCompCode = ""; // 手工输入：公司代码
    protected String mCardNo = "";  // 手工输入：其他传递给服务器的充值的唯一标识号
    protected String mGasCount = ""; // 手工输入：燃气气量
    protected String mPayMoney = "";  // 手工输入：充值金额
    protected String mEnvir = "1"; // 手工输入：发卡环境：正式、测试等

    protected String meterSeq = "";  // meterseq : 燃气表的序列号，仅某些厂家用到
    protected String mOldOrgCode = ""; // oldOrgCode: 组织机构代码，仅某些厂家用到
    /**
     * Defaults to "1" and the constructor never sets it. A subclass must change it before calling
     * getKeyObject if it needs another value, because it is sent as "keyWords".
     */
    protected String mOperType = "1";   // operType: 不同的密钥，仅某些厂家用到

    protected String mLogicReadInfo = "";    // 系统自动：从卡中读取的信息

    protected String mLogicWriteInfo = "";   // 系统自动：写入卡的写卡信息，服务器返回后再设置
    protected boolean mbGetWriteInfoOK = false;  // 系统自动：是否得到写卡信息
    protected String mWriteLogId = "";    // 系统自动：写卡日志ID，服务器返回，用于通知服务器是否写入成功
    protected String mTerminalID = "";  // 系统自动：终端或者读卡器的编号

    /**
     * Placeholders only: the constructor replaces mInterfaceURL and prefixes the server address to
     * mNoticeURL and mXaKeyURL.
     */
    private String mInterfaceURL = EnumServerIP.I_CHARGE_LOGIC.toString();
    private String mNoticeURL = EnumServerIP.I_CHARGE_STATUS.toString();
    /**
     * Public, unlike the other URLs, so outside code can read or overwrite the key endpoint after
     * construction.
     */
    public String mXaKeyURL = EnumServerIP.I_CHARGE_LOGIC_XAR.toString();

    /**
     * 父类构造函数
     */
    AbsChargeCardOfLogic(UtilsBeanCharge obj) {
        mhWnd = obj.getMhWnd();
        mOpCard = obj.getmOpCard();
        mCardType = obj.getmCardTypeMaster();
        mSubCardType = obj.getmCardTypeSlave();
        // Depends on mCardType being assigned on the line above.
        mInterfaceURL = EnumServerIP.getRechargeURL(obj.getmServerIP(), mCardType);
        // Turns the key path into a full URL. Doing this again would prefix the server address
        // twice.
        mXaKeyURL = obj.getmServerIP() + mXaKeyURL;
        mTerminalType = obj.getmTerminalType();
        mCustCode = obj.getmCustCode();
        mCompCode = obj.getmCompCode();
        mCardNo = obj.getmCardNo();
        mGasCount = obj.getmGasCount();
        mPayMoney = obj.getmPayMoney();
        mEnvir = obj.getmEnvir();
        mNoticeURL = obj.getmServerIP() + mNoticeURL;
        // Requires a non-null device from the bean, since the terminal ID is read here.
        mTerminalID = mOpCard.GetTerminalIDEx();
        meterSeq = obj.getmMeterSeq();
        mOldOrgCode = obj.getmOldOrgCode();
    }

    abstract public boolean StartCharge();

    /**
     * Unlike the CPU-card body, this one also sends compCode, cardType and subCardType. The card
     * data goes under "info". On a JSONException the error is posted to mhWnd and a partly filled
     * object is returned.
     */
    protected JSONObject getPostObject() {
        JSONObject jsObject = new JSONObject();
        try
        {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("custCode", mCustCode);
            jsObject.put("cardNo", mCardNo);
            jsObject.put("buyqty", mGasCount);
            jsObject.put("payMoney", mPayMoney);
            jsObject.put("compCode", mCompCode);

            jsObject.put("envir", mEnvir);

            jsObject.put("info", mLogicReadInfo);
            jsObject.put("deviceNo", mTerminalID);
            jsObject.put("meterSeq", meterSeq);

            jsObject.put("cardType", mCardType);
            jsObject.put("subCardType", mSubCardType);
        }
        catch (JSONException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return jsObject;
    }

    /**
     * Blocks until the reply has been read, so it must run off the main thread. Reply lines are
     * joined with no separators. Network failures and error statuses reach onHttpException. With a
     * null listener both outcomes are ignored.
     */
    protected void sendChargeRequest(JSONObject jsObject, IHttpListener listener) {

        HttpURLConnection conn = null;
        try {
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
     * writeResult is 1 for success and 2 for failure. Failures carry the latest EnumECode
     * description as failureReason.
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
     * Reports to the status endpoint and only logs whether the reply was HTTP 200. Exceptions are
     * printed and swallowed.
     */
    protected void sendNoticeRequest(JSONObject jsObject) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mNoticeURL);
            conn = (HttpURLConnection) url.openConnection();
            BaseHttpRequest.setHttpRequestParm(conn);
            conn.connect();


            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            // Default-charset encoding, whereas the charge and key requests specify UTF-8.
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


    /**
     * Same common fields as getPostObject, but "info" takes the caller's keyInfo instead of
     * mLogicReadInfo. Card type and subtype are left out, and mOperType is added as "keyWords".
     */
    protected JSONObject getKeyObject(String keyInfo) {
        JSONObject jsObject = new JSONObject();
        try
        {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("custCode", mCustCode);
            jsObject.put("cardNo", mCardNo);
            jsObject.put("buyqty", mGasCount);
            jsObject.put("payMoney", mPayMoney);
            jsObject.put("compCode", mCompCode);

            jsObject.put("envir", mEnvir);

            jsObject.put("info", keyInfo);
            jsObject.put("deviceNo", mTerminalID);
            jsObject.put("meterSeq", meterSeq);

            jsObject.put("keyWords", mOperType);

        }
        catch (JSONException e) {
            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
        }
        return jsObject;
    }

    /**
     * Posts to mXaKeyURL rather than the recharge endpoint. It reports through IHttpListenerKey,
     * so a subclass can handle key replies apart from charge replies.
     */
    protected void sendKeyRequest(JSONObject jsObject, IHttpListenerKey listener) {

        HttpURLConnection conn = null;
        try {
            URL url = new URL(mXaKeyURL);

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
            String sLine;
            // Reply lines are concatenated without newlines before they are handed to the
            // listener.
            while (null != (sLine = bufferReader.readLine()))
                sb.append(sLine);
            if (listener != null)
                listener.onHttpKeyResponse(sb.toString());
            in.close();
        }
        catch (Exception e) {
            if (listener != null)
                listener.onHttpKeyException(e);
        }
        finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
