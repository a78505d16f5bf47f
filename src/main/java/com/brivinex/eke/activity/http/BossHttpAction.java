/*
 * Describes the two group-notice endpoints as IHttpAction constants over a plain http base, each
 * with method code 1, no session flag and no retries.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum BossHttpAction implements IHttpAction {
    // 老板发公告
    PUBLISH_GROUP_NOTICE("/boss/publishGroupNotice.json", 1, false),
    // 获取最新公告
    GET_LATEST_GROUP_NOTICE("/getLastGroupNotice.json", 1, false);

    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    BossHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // The path is appended as is, so GET_LATEST_GROUP_NOTICE, which has no /boss prefix,
        // resolves directly under the base.
        return MODULE_BASE_URL + mValue;
    }
}
