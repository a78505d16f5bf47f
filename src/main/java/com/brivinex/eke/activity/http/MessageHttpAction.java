/*
 * Maps each messaging endpoint to a request descriptor that the HTTP layer reads through
 * IHttpAction. Each constant fixes a relative path, a numeric method code and a session flag when
 * the enum loads. The getters return those values unchanged, and getUrl joins the shared base with
 * the path on each call. Every constant here passes method code 1 and session flag false, and
 * getRetryCount reports 0 for all of them.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum MessageHttpAction implements IHttpAction {

    SEND_MSG("/sendMsg.json", 1, false),
    DISABLE_MSG("/disableChatLog.json", 1, false),
    GET_CHAT_LOG("/getChatLog.json", 1, false),
    SEND_MORE_CUSTOMER_BY_TAG("/batchSendMsgByTagName.json", 1, false),
    SEND_MORE_CUSTOMER("/batchSendMsg.json", 1, false),
    GET_GROUP_CHAT_LOG("/getGroupChatLog.json", 1, false),
    GET_PRESET_PHRASE("/getReplayPhrase.json", 1, false),

    FILTER_BATCH_SEND_MSG("/filterBatchSendMsg.json", 1, false),
    SELECT_BATCH_SEND_MSG("/selectBatchSendMsg.json", 1, false),

    SELECT_NOTICE_NOW_LIST("/noticeNow/selectNoticeNowList.json", 1, false),
    ;

    /**
     * Shared by every constant, so changing it moves every messaging endpoint at once.
     */
    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Arguments arrive as path, method code, session flag; the assignment order below differs but
     * each value lands in its own field.
     */
    MessageHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // Plain concatenation of base and path as they stand, with no encoding, query string or
        // separator handling.
        return MODULE_BASE_URL + mValue;
    }
}
