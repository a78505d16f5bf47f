package com.lantafen.vender;

/**
 * The names are separate, so a restore class can also implement IHttpListener.
 */
public interface IHttpListenerRestoreVol {
    /**
     * fuction：当服务环回Json对象后的回调函数。
     * param jsObject ：返回的JSON字符串。
     */
    void onRestoreVol(String jsObject);

    /**
     * function: 当服务访问发生异常时调用
     */
    void onRestoreVolException(Exception errMsg);
}
