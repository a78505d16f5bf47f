/*
 * Base for device commands: subclasses build request bytes and implement parseResponse to turn the
 * reply into T. The instance fields carry per-command transport settings, with defaults taken from
 * ConfigBean.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.jiaohang.bean.ConfigBean;

/**
 * Encapsulation command request packet
 */
public abstract class CmdBaseBean<T> {

    /**
     * CmdBeginTrade declares its own static mIsRcOk, which hides this one, so the two are separate
     * flags.
     */
    public static boolean mIsRcOk = false;
    /**
     * 是否走加密通道。默认为false
     */
    public boolean goSecureChunnel = false;
    /**
     * 是否走轮询会话
     */
    public boolean isPolling = false;

    public byte[] requestPackage;// 请求包

    public int timeOut;


    public int cmdTimeOut = ConfigBean.TIMEOUT_COMMON;// 超时时间
    public int retryTimes = ConfigBean.TIMES_RETRY;// 重发次数

    @SuppressWarnings("rawtypes")
    public abstract T parseResponse(byte[] data);

    public static class ErrorBean {
        /**
         * Static and shared by all commands; CmdBeginTrade sets it to "0001" when a reply has no
         * TLV items.
         */
        public static String ERROR_CODE = null;

        public static int ERROR_INTEGER = 0;

    }

}
