/*
 * Lists the special handling a web view page can trigger and gives each one an int code.
 * mapIntToValue restores the constant.
 */
package com.brivinex.eke.activity.common.Enum;

import java.io.Serializable;

/**
 * webview 跳转枚举
 */
public enum WebViewTypeEnum implements Serializable {
    /**
     * 无特殊处理
     */
    NONE(0),
    /**
     * 商品详情
     */
    GOODS_DETAIL(1),
    /**
     * 优惠券详情
     */
    COUPON_DETAIL(2),
    /**
     * 注册引导
     */
    REGISTER_GUIDE(3),
    /**
     * 活动详情
     */
    ACTIVITY_DETAIL(4);

    private int mIntValue;

    WebViewTypeEnum(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Returns the constant with the matching code. Any code outside 0..4 yields NONE, which means
     * no special handling.
     */
    static WebViewTypeEnum mapIntToValue(final int stateInt) {
        for (WebViewTypeEnum value : WebViewTypeEnum.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
