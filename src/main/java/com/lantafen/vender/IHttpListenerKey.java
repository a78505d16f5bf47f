package com.lantafen.vender;

/**
 * The method names differ from IHttpListener, so one class can implement both.
 */
public interface IHttpListenerKey {
    /**
     * fuction：当服务环回Json对象后的回调函数。
     * param jsObject ：返回的JSON字符串。
     */
    void onHttpKeyResponse(String jsObject);

    /**
     * function: 当服务访问发生异常时调用
     */
    void onHttpKeyException(Exception errMsg);
}
