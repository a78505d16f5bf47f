/*
 * Lists the customer and membership endpoints the sales client calls, each an IHttpAction constant
 * holding a path, method code 1 and session flag false. The HTTP library reads these through the
 * four getters. Only getUrl computes anything, concatenating the shared base with the path, and
 * getRetryCount gives zero for every constant.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum CustomerHttpAction implements IHttpAction {
    /**
     * These two paths sit at the base root, unlike the rest of this enum, which live under /sales.
     */
    GET_MEMBER_DATA_OF_SALES("/getMemberDataOfSales.json", 1, false), // 查询该销售的售卡数
    GET_MEMBER_DATA_OF_STORE("/getMemberDataOfStore.json", 1, false), // 查询该销售的会员数

    GET_CUSTOMER_LIST_BY_FILTER_OF_SALES("/sales/getCustomerListByFilterSales.json", 1, false), // 根据条件筛选客户(私人店的所有销售)
    GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES("/sales/getCustomerListByFilterSalesAndTagName.json", 1, false), // 根据条件及标签筛选客户(私人店的所有销售)
    GET_CUSTOMER_LIST_BY_FILTER_OF_STORE("/sales/getCustomerListByFilterAllStore.json", 1, false), // 根据条件筛选客户(全店的所有销售)
    GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER("/sales/getCustomerListByFilterSupplier.json", 1, false), // 根据条件筛选客户(供应商、vip用户)
    GET_CUSTOMER_INFO_MORE("/sales/getCustomerInfoMore.json", 1, false), // 查看用户的更多信息
    GET_CUSTOMER_EXTRA_PROPERTY("/sales/getCustomerExtProperty.json", 1, false), // 获取用户自定义属性
    GET_CUSTOMER_CARD_PROPERTY("/sales/getCustomerProperyList.json", 1, false), // 获取用户卡属性
    ACTIVATE_CUSTOMER_CARD("/sales/getCardForCustomer.json", 1, false), // 为用户开卡
    UPDATE_CUSTOMER_EXTRA_PROPERTY("/sales/updateExtPropertyValue.json", 1, false), // 更新用户自定义属性
    CHECK_CUSTOMER_EXIST("/sales/checkCustomerExist.json", 1, false), // 检查当该销售是否存有指定客户
    GET_CUSTOMER_LIST_BY_SALES("/sales/getCustomerListBySales.json", 1, false); // 获取当前销售的所有客户列表



    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Arguments arrive as path, method code, session flag, though the fields are assigned in
     * another order. Swapping the last two arguments at a constant would not compile, because
     * their types differ.
     */
    CustomerHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
