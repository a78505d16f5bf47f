/*
 * Base for restoring a CPU card through the remote service. It offers two request paths that post
 * to the same URL with the same body keys. getRestorePostObjectVol with sendRestoreRequestVol
 * reports through IHttpListenerRestoreVol, and getRestorePostObject with sendRestoreRequest
 * reports through IHttpListener. The constructor copies the parameters from a UtilsBeanRestore and
 * turns an empty price into "0". mCsnRandom, mWriteInfo, mbGetVolOK and mbGetWriteInfoOK are not
 * changed anywhere in this class, so a subclass's CardRestore has to set them between calls.
 * ThreadOfCardRestore runs CardRestore off the main thread.
 */
package com.lantafen.vender;

import android.os.Handler;
import android.text.TextUtils;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utils.UtilsBeanRestore;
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

public abstract class AbsRestoreCardOfCpu {
    protected Handler mhWnd;              //消息处理Hangdler
    protected IDevices mOpCard;           //读卡设备接口
    protected String mTerminalType;       //指令参数：操作终端类型。
    protected String mCompCode;           //指令参数：气司编号
    protected String mCustCode;           //指令参数：企业编号
    protected String mMeterID;            //指令参数：表序列号
    protected String mOperType;           //指令参数：操作类型
    protected String mCsnRandom;          //指令参数：从卡片读取到的信息
    /**
     * After construction this is never null or empty: it holds the bean price, or "0" when that
     * price is null or "". Neither JSON builder here includes it.
     */
    protected String mPriceOfOpenCard;      //补卡费用，为空时取0
    protected String mWriteInfo;          //写卡信息。
    protected String mEnvir;              //指令参数：服务器环境，默认为 1。
    protected boolean mbGetWriteInfoOK;    //是否成功获取到远程发卡信息。
    protected boolean mbGetVolOK;           //是否成功获取到气量。
    /**
     * 服务地址
     */
    private String mInterfaceURL;

    AbsRestoreCardOfCpu(UtilsBeanRestore utBean) {
        // mCsnRandom, mWriteInfo and both flags keep these defaults after construction. The other
        // fields are overwritten by bean values, and mEnvir's "1" is replaced even when getmEnvir
        // returns null.
        mhWnd = null;
        mOpCard = null;
        mTerminalType = "";
        mCompCode = "";
        mCustCode = "";
        mMeterID = "";
        mOperType = "";
        mCsnRandom = "";
        mPriceOfOpenCard = "";
        mWriteInfo = "";
        mEnvir = "1";
        mbGetWriteInfoOK = false;
        mbGetVolOK = false;
        mInterfaceURL = "";

        mhWnd = utBean.getMhWnd();
        mOpCard = utBean.getmOpCard();
        mTerminalType = utBean.getmTerminalType();
        mCompCode = utBean.getmCompCode();
        mCustCode = utBean.getmCustCode();
        mMeterID = utBean.getmMeterID();
        mOperType = utBean.getmOperType();
        // TextUtils.isEmpty treats null and "" alike. A price of null or "" becomes "0", while
        // "12.50" is kept unchanged.
        if (TextUtils.isEmpty(utBean.getmPrice()))
            mPriceOfOpenCard = "0";
        else
            mPriceOfOpenCard = utBean.getmPrice();
        mEnvir = utBean.getmEnvir();
        // Depends only on the server address, and both request senders below post to this one URL.
        mInterfaceURL = EnumServerIP.getRestoreURL(utBean.getmServerIP());
    }

    /**
     * 功能描述：补卡主函数，需各自实现。
     */
    public abstract boolean CardRestore();

    /**
     * 函数功能：获取POST指令中的JSON参数。
     *
     * @return：返回JSONObject
     */
    protected JSONObject getRestorePostObjectVol() {
        // Carries the same eight keys as getRestorePostObject, only inserted in a different order.
        // The two paths differ only in which sender and listener type they use. readInfo and info
        // come from mCsnRandom and mWriteInfo, which stay "" unless a subclass has set them.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("custCode", mCustCode);
            jsObject.put("compCode", mCompCode);
            jsObject.put("meterSeq", mMeterID);
            jsObject.put("czType", mOperType);
            jsObject.put("readInfo", mCsnRandom);
            jsObject.put("info", mWriteInfo);
            jsObject.put("envir", mEnvir);
        } catch (JSONException e) {
            //构造JSONObject出现异常！UnClear
            EnumECode.postMessageToWnd(mhWnd,
                    EnumECode.setUNDDesc(e.getMessage()));
        }
        // On a JSONException the error has already been posted to mhWnd, and this partial object
        // is still returned.
        return jsObject;
    }

    /**
     * 函数功能：远程获取补卡的剩余气量信息。
     * 注意不要在主线程中执行。
     *
     * @param sObj：传入需要访问的服务指令。
     * @return ：无
     */
    protected void sendRestoreRequestVol(JSONObject sObj, IHttpListenerRestoreVol iListener) {
        // Blocking POST of the body to mInterfaceURL. Reply lines are joined without separators
        // and passed once to onRestoreVol. Any exception, including one thrown from onRestoreVol
        // or an HTTP error status that makes getInputStream throw, goes to onRestoreVolException.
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
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            if (null != iListener)
                iListener.onRestoreVol(sb.toString());
            //finish
        } catch (Exception e) {
            if (null != iListener)
                iListener.onRestoreVolException(e);
        } finally {
            // Disconnects on every path; the connection is null only if the URL or openConnection
            // failed.
            if (null != httpUrlConn)
                httpUrlConn.disconnect();
        }
    }

    /**
     * 函数功能：获取POST指令中的JSON参数所有参数都有。
     *
     * @return：返回JSONObject
     */
    protected JSONObject getRestorePostObject() {
        // A new object is built on each call, so values a subclass set after an earlier exchange,
        // such as mWriteInfo or mCsnRandom, are picked up here.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("compCode", mCompCode);
            jsObject.put("custCode", mCustCode);
            jsObject.put("meterSeq", mMeterID);
            jsObject.put("readInfo", mCsnRandom);
            jsObject.put("czType", mOperType);
            jsObject.put("info", mWriteInfo);
            jsObject.put("envir", mEnvir);

        } catch (JSONException e) {
            //构造JSONObject出现异常！UnClear
            EnumECode.postMessageToWnd(mhWnd,
                    EnumECode.setUNDDesc(e.getMessage()));
        }
        return jsObject;
    }

    /**
     * 函数功能：远程获取补卡参数。
     * 注意不要在主线程中执行。
     *
     * @param sObj：传入需要访问的服务指令。
     * @return ：无
     */
    protected void sendRestoreRequest(JSONObject sObj, IHttpListener iListener) {
        // Same exchange as sendRestoreRequestVol, except that the reply goes to onHttpResponse and
        // failures go to onHttpException of an IHttpListener.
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
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            if (null != iListener)
                iListener.onHttpResponse(sb.toString());
            //finish
        } catch (Exception e) {
            // Server error statuses also end up here, because getInputStream throws on them
            // instead of returning a body.
            if (null != iListener)
                iListener.onHttpException(e);
        } finally {
            if (null != httpUrlConn)
                httpUrlConn.disconnect();
        }
    }
}
