/*
 * Gathers the coworker, store-sales and message-group endpoints as IHttpAction constants. Each
 * carries a root-level path, method code 1 and session flag false, and getUrl prefixes the shared
 * base.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum MateHttpAction implements IHttpAction {
    GET_MATE_LIST("/getWorkmateList.json", 1, false),
    GET_MATE_DETAIL("/getSalesDetailInfo.json", 1, false),

    /**
     * The message-group constants cover listing groups and members, sending a group message,
     * reading the chat log and changing the alert setting, each with its own path.
     */
    GET_MSG_GROUP_LIST("/getMsgGroupList.json", 1, false),
    GET_MSG_GROUP_MEMBER_LIST("/getMsgGroupMemberList.json", 1, false),
    SEND_GROUP_MSG("/sendGroupMsg.json", 1, false),
    GET_GROUP_CHAT_LOG("/getGroupChatLog.json", 1, false),
    CHANGE_GROUP_ALERT("/changeGroupAlert.json", 1, false),

    GET_SALES_LIST_OF_STORE("/getSalesListOfStore.json", 1, false), // 获取该店铺的所有销售
    SEARCH_SALES_LIST_OF_STORE("/querySalesListOfStore.json", 1, false), // 搜索该店铺的销售
    GET_MSG_GROUP_MEMBER_INFO_LIST("/getMsgGroupMemberInfoList.json", 1, false), // 获取自定义群的成员列表（不分页，获取指定群的所有成员）
    GET_MSG_GROUP_MEMBER("/getMsgGroupMemberInfo.json", 1, false); // 根据groupId，获取自定义群组的群成员

    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Fields are set only here, so the method code, session flag and path of each constant never
     * change at runtime.
     */
    MateHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        return MODULE_BASE_URL + mValue;
    }
}
