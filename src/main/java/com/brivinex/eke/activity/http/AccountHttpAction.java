/*
 * Maps each sales-account endpoint to a relative path for the HTTP library, read through
 * IHttpAction. Every constant passes method code 1 and session flag false. getUrl joins the fixed
 * base with the path, and getRetryCount gives zero for all of them.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum AccountHttpAction implements IHttpAction {
    SALES_APP_WITHDRAW("/sales/applyYeepaySalesWithdraw.json", 1, false),
    GET_SALES_APPLY_WITHDRAW("/sales/getSalesWithdrawList.json", 1, false),
    SALES_ACCOUNT_CENTER("/sales/yeepayAccountCenter.json", 1, false),
    GET_CAN_WITHDRAW_AMOUNT("/sales/getCanWithdrawAmount.json", 1, false),
    YEEPAY_AUTH("/sales/yeepayAuth.json", 1, false),
    YEEPAY_BIND_CARD("/sales/yeepayBindCard.json", 1, false),
    GET_BIND_CARD_LIST("/sales/getBindCardList.json", 1, false),
    WITHDRAW_FROM_YEEPAY("/sales/withdrawFromYeepay.json", 1, false),
    SALE_WALLET_DETAIL_LIST("/sales/salesWalletDetailList.json", 1, false),
    GET_SALES_WITHDRAW_LOG_LIST("/sales/getSalesWithdrawLogList.json", 1, false),
    INFORM_BIND_BANKCARD_SUCCESS("/sales/yeepayBindCardCallBack.json", 1, false),
    INFORM_WITHDRAW_SUCCESS("/sales/querySalesWithdraw.json", 1, false);

    private String mValue;
    /**
     * This is the only enum in this package listing that uses an https base; the other action
     * enums use plain http.
     */
    private static final String MODULE_BASE_URL = "https://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    AccountHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
    public String getUrl() {
        // The base already ends in a slash and every path starts with one, so GET_BIND_CARD_LIST
        // resolves to the base plus "/sales/getBindCardList.json", with two slashes after the
        // host.
        return MODULE_BASE_URL + mValue;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }
}
