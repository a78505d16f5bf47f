/*
 * Lists the task endpoints as IHttpAction constants, each binding a path, a method code and a
 * session flag at construction. The HTTP layer reads them through the getters, and getUrl joins
 * the shared base with the path on each call. All constants pass method code 1 and session flag
 * false, and getRetryCount returns 0 for every one.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum TaskHttpAction implements IHttpAction {

    BOSS_CREATE_BOSS_TASK("/boss/createBossTask.json", 1, false),
    BOSS_UPDATE_TASK("/boss/updateTask.json", 1, false),
    BOSS_QUERY_TASK_LIST("/boss/queryTaskListOfBoss.json", 1, false),


    /**
     * Uses the same action name as BOSS_QUERY_TASK_LIST but under /sales/ instead of /boss/, so
     * the two produce different URLs.
     */
    SALES_MANAGER_QUERY_TASK_LIST("/sales/queryTaskListOfBoss.json", 1, false),
    BOSS_GET_MANAGE_TASK_INFO("/boss/getManageTaskInfo.json", 1, false),


    SALES_QUERY_TASK_LIST_OS_SALES("/sales/queryTaskListOfSales.json", 1, false),
    SALES_GET_OVER_TIME_TASK_LIST("/sales/getOvertimeTaskList.json", 1, false),
    SALES_COMPLETE_TASK("/sales/completeTask.json", 1, false),

    /**
     * The only /sales/ path here that is not a task query or task update.
     */
    SALES_GET_FLASH_SALE_FOR_CUSTOMER("/sales/getFlashsaleForCustomer.json", 1, false),

    //导购获取门店列表
    BOSS_GET_BOSS_STORE_LIST("/boss/getBossStoreList.json", 1, false),
    //导购列表
    BOSS_SALES_LIST_OF_STORE("/boss/salesListOfStore.json", 1, false),

    //按导购名称搜索门店列表
    BOSS_GET_BOSS_STORE_LIST_BY_NAME("/boss/getBossStoreListBySalesName.json", 1, false),
    //按名称搜索导购
    BOSS_SALES_LIST_OF_STORE_BY_NAME("/boss/salesListOfStoreAndSalesName.json", 1, false),

    /**
     * Ends the constant list; add new constants above it, each followed by a comma.
     */
    ;

    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Parameter order is path, method code, session flag.
     */
    TaskHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // Concatenates base and path as they stand on each call.
        return MODULE_BASE_URL + mValue;
    }
}
