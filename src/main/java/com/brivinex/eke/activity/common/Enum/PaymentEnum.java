/*
 * Lists the payment-flow states, each paired with an int code. mapIntToValue converts a stored
 * code back to its constant.
 */
package com.brivinex.eke.activity.common.Enum;

import java.io.Serializable;

/**
 * 支付状态枚举
 */
public enum PaymentEnum implements Serializable {
    /**
     * 没有
     */
    NONE(0),
    /**
     * 确认订单
     */
    CONFIRM_ORDER(1),
    /**
     * 校验优惠券
     */
    VERIFY_COUPON(2),
    /**
     * 订单详情
     */
    ORDER_DETAIL(3),
    /**
     * 定金订单
     */
    DEPOSIT_ORDER(4);

    private int mIntValue;

    PaymentEnum(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Scans values() for the matching code. Any code outside 0..4, for example 5, returns NONE
     * instead of null.
     */
    static PaymentEnum mapIntToValue(final int stateInt) {
        for (PaymentEnum value : PaymentEnum.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
