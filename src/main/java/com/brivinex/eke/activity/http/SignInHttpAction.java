/*
 * Lists the sign-in endpoints as IHttpAction constants, each carrying a path, a method code and a
 * session flag fixed at construction. The getters return these unchanged, getUrl joins the shared
 * base with the path per call, and getRetryCount always gives 0. Every constant passes method code
 * 1 and session flag false.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum SignInHttpAction implements IHttpAction {
    SIGN_IN("/salesSign.json", 1, false),
    GET_MONTH_SIGN_IN_DETAIL("/getOneMonthSalesSign.json", 1, false),
    CHECK_TODAY_SALES_SIGN("/checkTodaySalesSign.json", 1, false),
    /**
     * These two paths sit under /boss/, while the first three sit directly under the base.
     */
    GET_SUPPLIER_OR_STORE_SIGN_LIST("/boss/getSupplierOrStoreSalesSignList.json", 1, false),
    GET_STORE_LIST("/boss/getStoreList.json", 1, false);

    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Parameter order is path, method code, session flag.
     */
    SignInHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
        mValue = value;
        mIsSessionRequest = isSessionIdRequest;
        mHttpMethod = httpMethod;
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
        return MODULE_BASE_URL + mValue;
    }
}
