/*
 * Shared HTTP plumbing for the card service calls. setHttpRequestParm prepares a connection for a
 * JSON POST, and each request sender calls it before connect. sendHttpRequest performs a full
 * blocking exchange against a URL given by the caller and reports through IHttpListener.
 */
package com.lantafen.vender;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

public class BaseHttpRequest {

    /**
     * HTTP 服务请求参数设置。
     *
     * @param httpUrlConn ：设置Http连接。
     * @return ：无
     */
    public static void setHttpRequestParm(HttpURLConnection httpUrlConn)
            throws ProtocolException {
        //设置参数
        httpUrlConn.setDoOutput(true); //需要输出
        // All of these settings must be applied before connect(); HttpURLConnection rejects most
        // of them once connected.
        httpUrlConn.setDoInput(true);  //需要输入
        httpUrlConn.setUseCaches(false);  //不允许缓存
        // A chunk length of 0 lets HttpURLConnection choose its default chunk size, so the body is
        // streamed without a Content-Length header.
        httpUrlConn.setChunkedStreamingMode(0); //启用流模式

        //连接与读取超时均为30秒。
        httpUrlConn.setConnectTimeout(30 * 1000);
        // 30 * 1000 ms gives 30 seconds, both to establish the connection and to wait on each
        // read.
        httpUrlConn.setReadTimeout(30 * 1000);
        //用什么方式提交表单，一般都选择POST方式
        httpUrlConn.setRequestMethod("POST");

        //设置头信息
        httpUrlConn.setRequestProperty("Content-Type", "application/json"); //设置内容类型
        httpUrlConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        httpUrlConn.setRequestProperty("Charset", "UTF-8");
    }

    /**
     * 功能描述：Http请求，使用post方式向mInterfaceURL发送JSON指令并回调结果.
     *
     */
    public static void sendHttpRequest(String mInterfaceURL, JSONObject sObj, IHttpListener iListener) {
        // Works like the senders in the abstract card classes, except the URL comes from the
        // caller and the input stream is closed after the callback. Reply lines are joined without
        // separators, and any exception, including one from onHttpResponse, goes to
        // onHttpException.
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
            is.close();
        } catch (Exception e) {
            if (null != iListener)
                iListener.onHttpException(e);
        } finally {
            if (null != httpUrlConn)
                httpUrlConn.disconnect();
        }
    }
}
