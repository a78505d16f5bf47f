package com.lantafen.vender;

/**
 * The senders accept a null listener and then skip both callbacks.
 */
public interface IHttpListener {
    /**
     * 功能描述：当服务环回Json对象后的回调函数。
     *
     * @param jsObject ：返回的JSON字符串。
     * @return：无
     */
    public void onHttpResponse(String jsObject);

    /**
     * 功能描述：当服务访问发生异常时调用
     */
    public void onHttpException(Exception errMsg);
}
