/*
 * Names the four endpoints for listing and grabbing orders and consults. Each is an IHttpAction
 * constant with method code 1, session flag false and zero retries, and getUrl resolves it to a
 * full URL.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

/**
 * 文件描述
 * 抢单和抢咨询http接口枚举
 */

public enum GrabHttpAction implements IHttpAction {
    GRAB_ORDER_LIST("/sales/getRobOrderActionList.json", 1, false), // 抢单列表
    GRAB_CONSULT_LIST("/sales/getChatActionList.json", 1, false), // 抢咨询列表
    GRAB_ORDER("/sales/robOrderAction.json", 1, false), // 抢单
    GRAB_CONSULT("/sales/robChatAction.json", 1, false); // 抢咨询

    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    GrabHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionIdRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Builds a new string on each call; GRAB_ORDER, for example, gives the base followed by
        // "/sales/robOrderAction.json".
        return MODULE_BASE_URL + mValue;
    }
}
