/*
 * Declares the shared-photo endpoints as IHttpAction constants that hand the HTTP layer a path, a
 * method code and a session flag fixed at construction. getUrl prefixes the shared base on each
 * call, and getRetryCount returns 0 for every constant. Unlike the other action enums in this
 * package, every constant here passes true for the session flag, so the HTTP layer sees each of
 * these as a session request; all use method code 1.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum ShowDesginAction implements IHttpAction {

    INSERT("/insertSharePhoto.json",1,true),
    DELETE("/deleteSharePhoto.json",1,true),
    QUERY("/getAllSharePhotoList.json",1,true),
    /**
     * Shares its path with QUERY_MY, so both constants resolve to the same URL.
     */
    QUERY_SALES_DESIGN_LIST("/getMyselfSharePhotoList.json",1,true),
    QUERY_SALES_PRAISED_DESIGN("/getPraiseOtherSharePhotoList.json",1,true),
    QUERY_CUSTOMER_PRAISED_DESIGN("/getCustomerPraiseSharePhotoList.json",1,true),
    PRAISE("/insertSharePhotoPraise.json",1,true),
    CANCEL_PRAISE("/deleteSharePhotoPraise.json",1,true),
    STATUS("/getMyselfSharePhotoStatInfo.json",1,true),
    QUERY_MY("/getMyselfSharePhotoList.json",1,true),
    DETAIL("/getSharePhotoInfo.json",1,true),
    COMMENT("/insertSharePhotoComment.json",1,true),
    DELETE_COMMENT("/deleteSharePhotoComment.json",1,true),
    QUERY_COMMENT("/getSharePhotoCommentList.json",1,true),
    QUERY_PRAISE("/getSharePhotoPraiseList.json",1,true),
    /**
     * The semicolon sits directly after this constant, so adding one after it means turning this
     * semicolon into a comma.
     */
    HOT_TAG("/getHotTagsForSharePhote.json",1,true);
    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Argument order is path, method code, session flag, and the constants above pass true last.
     */
    ShowDesginAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // Joins base and path on each call without any encoding or separator handling.
        return MODULE_BASE_URL + mValue;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }
}
