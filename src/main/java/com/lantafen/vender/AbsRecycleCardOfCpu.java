/*
 * Base for recycling a CPU card through the remote service. The constructor copies the parameters
 * from a UtilsBeanRecycle and resolves a recycle URL from the server address alone. A subclass
 * implements CardRecycle, builds the body with getRecyclePostObject and sends it with
 * sendRecycleRequest, whose IHttpListener receives the reply or the exception. mReadInfo,
 * mWriteInfo and mbGetWriteInfoOK are shared state that this class initialises and that subclasses
 * update. ThreadOfCardRecycle runs CardRecycle off the main thread, because the request blocks.
 */
package com.lantafen.vender;

import android.os.Handler;

import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utils.UtilsBeanRecycle;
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

public abstract class AbsRecycleCardOfCpu {
    protected Handler mhWnd;           //消息处理Hangdler
    protected IDevices mOpCard;        //读卡设备接口
    protected String mTerminalType;    //指令参数：操作终端类型。
    protected String mCompCode;        //指令参数：公司编号
    protected String mCustCode;        //指令参数：企业编号
    protected String mMeterID;         //指令参数：表号
    protected String mCardNo;          //指令参数：回收卡的卡号
    protected String mGasCount;        //指令参数：气量
    protected String mReadInfo;        //上发从卡片中读到的数据。
    protected String mWriteInfo;       //远程回收卡返回的信息。
    protected String mEnvir;           //指令参数：服务器环境，默认为 1。
    protected boolean mbGetWriteInfoOK; //是否成功获得远程回收卡信息。

    /**
     * 服务地址
     */
    private String mInterfaceURL;

    AbsRecycleCardOfCpu(UtilsBeanRecycle utBean) {
        // Every field gets a default first. All of them except mReadInfo, mWriteInfo and
        // mbGetWriteInfoOK are then overwritten by bean values, so mEnvir's "1" is replaced by
        // whatever getmEnvir returns, null included.
        mhWnd = null;
        mOpCard = null;
        mTerminalType = "";
        mCompCode = "";
        mCustCode = "";
        mMeterID = "";
        mCardNo = "";
        mGasCount = "";
        mReadInfo = "";
        mWriteInfo = "";
        mEnvir = "1";
        mbGetWriteInfoOK = false;
        mInterfaceURL = "";

        mhWnd = utBean.getMhWnd();
        mOpCard = utBean.getmOpCard();
        mTerminalType = utBean.getmTerminalType();
        mCompCode = utBean.getmCompCode();
        mCustCode = utBean.getmCustCode();
        mMeterID = utBean.getmMeterID();
        mCardNo = utBean.getmCardNo();
        mGasCount = utBean.getmGasCount();
        mEnvir = utBean.getmEnvir();
        // Unlike the issue flow, this URL does not depend on a card type.
        mInterfaceURL = EnumServerIP.getRecycleURL(utBean.getmServerIP());
    }

    /**
     * 功能描述：回收卡的主函数，标准CPU卡，需各自实现。
     */
    public abstract boolean CardRecycle();

    /**
     * 函数功能：获取POST指令中的JSON参数。
     *
     * @return：返回JSONObject
     */
    protected JSONObject getRecyclePostObject() {
        // readInfo and info carry mReadInfo and mWriteInfo, which are "" after construction. A
        // subclass must set them before calling this if the server needs them. A JSONException is
        // posted to mhWnd, and the partial object is still returned.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sysType", mTerminalType);
            jsObject.put("custCode", mCustCode);
            jsObject.put("compCode", mCompCode);
            jsObject.put("meterSeq", mMeterID);
            jsObject.put("cardNo", mCardNo);
            jsObject.put("buyqty", mGasCount);
            jsObject.put("readInfo", mReadInfo);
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
     * 函数功能：远程获取回收卡信息。
     * 注意不要在主线程中执行。
     *
     * @param sObj：传入需要访问的服务指令。
     * @return ：无
     */
    protected void sendRecycleRequest(JSONObject sObj, IHttpListener iListener) {
        // Blocking POST of the UTF-8 JSON body to mInterfaceURL. Reply lines are joined without
        // separators and passed once to onHttpResponse. Any exception, including one thrown from
        // onHttpResponse or an HTTP error status surfacing from getInputStream, goes to
        // onHttpException instead.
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
            // With a null listener the reply is read and discarded.
            if (null != iListener)
                iListener.onHttpResponse(sb.toString());
            //finish
        } catch (Exception e) {
            if (null != iListener)
                iListener.onHttpException(e);
        } finally {
            // Disconnect runs on success and failure alike; the null check covers a failure before
            // openConnection returns.
            if (null != httpUrlConn)
                httpUrlConn.disconnect();
        }
    }
}
