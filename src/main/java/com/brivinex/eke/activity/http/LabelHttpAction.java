/*
 * Enumerates the endpoints for sales tags and customer tags, from single adds and removals to
 * batch changes and lookups by tag. Each constant hands the HTTP library a root-level path, method
 * code 1, session flag false and zero retries. getUrl concatenates the base with the path on each
 * call.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

/**
 * 文件描述
 * http接口
 */

public enum LabelHttpAction implements IHttpAction {
    ADD_SALES_TAG("/addSalesTag.json", 1, false), // 添加销售标签
    REMOVE_SALES_TAG("/removeSalesTag.json", 1, false), // 删除销售标签
    ADD_SALES_TAGS("/addSalesTags.json", 1, false), // 添加多个销售标签
    GET_CUSTOMER_TAGS("/getCustomerTags.json", 1, false), //获取用户标签
    GET_CUSTOMER_LABELS("/getTagsOfCustomer.json", 1, false), //获取该用户的所有标签
    ADD_CUSTOMER_LABEL("/addTagOfCustomer.json", 1, false), //添加用户标签
    REMOVE_CUSTOMER_LABEL("/removeTagOfCustomer.json", 1, false), //删除用户标签
    GET_SALES_TAGS("/getSalesTags.json", 1, false), // 获取当前销售标签
    UPDATE_CUSTOMER_TAGS("/updateCustomerTags.json", 1, false), // 添加和删除用户标签
    GET_CUSTOMER_TAG_COUNT("/getCustomerTagCount.json", 1, false), // 获取用户标签id和所属销售
    ADD_CUSTOMERS_TO_LABEL("/addCustomerTagByCuntomer.json", 1, false), // 批量添加用户标签(先销售，后标签)
    REMOVE_CUSTOMER_TAG_BY_CUSTOMER("/removeCustomerTagByCustomer.json", 1, false), // 批量删除客户的标签(先客户，后标签)
    REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER("/removeCustomerTagByAllCustomer.json", 1, false), // 批量删除全部客户的标签(先标签，后全部客户)
    GET_CUSTOMERS_BY_TAG("/getCustomersByTag.json", 1, false), // 根据标签获取客户
    MODIFY_CUSTOMER_TAG_BY_CUSTOMER("/modifyCustomerTagByCuntomer.json", 1, false), // 修改客户标签
    GET_TAGS_BY_STORE_SALSE("/getTagsByStoreSales.json", 1, false); // 获取店铺销售的标签

    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * All three fields are set once here and never reassigned, so each constant's descriptor stays
     * fixed.
     */
    LabelHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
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
        // Returns 0 for every constant; there is no per-constant retry value.
        return 0;
    }

    @Override
    public String getUrl() {
        // For example, GET_SALES_TAGS yields the base followed by "/getSalesTags.json"; nothing is
        // encoded or validated.
        return MODULE_BASE_URL + mValue;
    }
}
