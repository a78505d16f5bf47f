/*
 * Declares the store-quota and objective endpoints as IHttpAction constants that give the HTTP
 * layer a fixed path, method code and session flag per constant. The getters return the
 * constructor values as they are, and getUrl prefixes the shared base on each call. Every constant
 * passes method code 1 and session flag false, and getRetryCount returns 0 for every constant.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum TargetHttpAction implements IHttpAction {

    GET_STORE_QUOTA_BY_STORE("/sales/getStoreQuotaByStore.json", 1, false),
    DELETE_STORE_QUOTA("/sales/deleteStoreQuota.json", 1, false),
    CREATE_STORE_QUOTA("/sales/createStoreQuota.json", 1, false),
    GET_STORE_QUOTA_SETTING("/sales/getStoreQuotaSetting.json", 1, false),
    /**
     * The only path in this enum without a /sales/ segment, so its URL lands directly under the
     * base.
     */
    ALL_PROMOTION_LIST_FOR_QUOTA("/allPromotionListForQuota.json", 1, false),

    GET_STORE_QUOTA_BY_SALES("/sales/getStoreQuotaBySales.json", 1, false),
    GET_REPORT_QUOTA_SETTING("/sales/getReportQuotaSetting.json", 1, false),
    REPORT_QUOTA("/sales/reportStoreQuota.json", 1, false),
    GET_CUSTOMER_FOLLOW_SALES_COUNT("/sales/getCustomerFollowSalesCount.json", 1, false),

    CREATE_VISIT_STORE_QUOTA("/sales/createVisitStoreQuota.json", 1, false),
    CREATE_PROMOTION_STORE_QUOTA("/sales/createPromotionStoreQuota.json", 1, false),
    GET_QUOTA_LIST_FOR_DAILY("/sales/getQuotaListForDaily.json", 1, false),
    /**
     * The path ends in reAssignObjective.json, which the constant name shortens.
     */
    RE_ASSIGN_OBJECT("/sales/reAssignObjective.json", 1, false),

    /**
     * Closes the constant list; new constants belong above it with trailing commas.
     */
    ;

    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Arguments are path, method code and session flag, in the order the constants above pass
     * them.
     */
    TargetHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // Plain concatenation of base and path, built anew on each call.
        return MODULE_BASE_URL + mValue;
    }
}
