/*
 * Defines the sales-staff management endpoints as IHttpAction constants whose path, method code
 * and session flag are fixed per constant. The HTTP layer reads them through the getters, and
 * getUrl prefixes the shared base to the path each time it is called. Every constant passes method
 * code 1 and session flag false, and getRetryCount returns 0 for all of them.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

/**
 * 导购员管理模块的http请求
 */

public enum SalesManageHttpAction implements IHttpAction {
    /**
     * Every path in this enum sits under /sales/, which getUrl keeps after the base.
     */
    GET_SALES_WORK_PATTERN("/sales/getSalesWorkPattern.json", 1, false),
    ADD_SALES_WORK_PATTERN("/sales/addSalesWorkPattern.json", 1, false),
    UPDATE_SALES_WORK_PATTERN("/sales/updateSalesWorkPattern.json", 1, false),
    DELETE_SALES_WORK_PATTERN("/sales/deleteSalesWorkPattern.json", 1, false),

    GET_SALES_WORK_LIST("/sales/getSalesWorkList.json", 1, false),
    UPDATE_SALES_WORK("/sales/updateSalesWork.json", 1, false),
    GET_SALES_WORK("/sales/getSalesWork.json", 1, false),

    ADD_SALES("/sales/addSales.json", 1, false),
    COUNT_BIND_CUSTOMER("/sales/countBindCustomer.json", 1, false),
    DI_MISSION_SALES("/sales/dimissionSales.json", 1, false),

    GET_BIND_CUSTOMER_LIST("/sales/getBindCustomerList.json", 1, false),
    UPDATE_SALES("/sales/updateSales.json", 1, false),
    SHARE_CUSTOMER_OF_SALES("/sales/shareCustomerOfSales.json", 1, false),

    GET_SALE_VO_LIST("/sales/getSaleVoList.json", 1, false),
    /**
     * The path is /sales/getSales.json, so a search for the constant name in the path will not
     * find it.
     */
    GET_SALE_INFO("/sales/getSales.json", 1, false),

    GET_STORE_WORK_DAY_COUNT_LIST("/sales/getStoreWorkDayCountList.json", 1, false),

    /**
     * Ends the constant list; add new constants above, each ending with a comma.
     */
    ;

    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Arguments come as path, method code, session flag, matching the order used by the constants
     * above.
     */
    SalesManageHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
    public String getUrl() {
        // Plain concatenation; the path's leading slash and the base are joined as they stand.
        return MODULE_BASE_URL + mValue;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }
}
