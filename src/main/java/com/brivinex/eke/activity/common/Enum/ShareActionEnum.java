/*
 * Lists the content types that can be sent or shared inside a chat conversation and gives each one
 * an int code. The public mapIntToValue converts a received code back to its constant.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 聊天界面--聊天对话内发送内容类型枚举
 */
public enum ShareActionEnum {
    /**
     * 空
     */
    NONE(0),
    /**
     * 分享招商活动
     */
    SHARE_ACTIVITY(1),
    /**
     * 分享优惠券
     */
    SHARE_COUPON(2),
    /**
     * 分享设计
     */
    SHARE_DESIGN(3),
    /**
     * 分享店铺
     */
    SHARE_STORE(4),
    /**
     * 预览店铺
     */
    PREVIEW_STORE(5),
    /**
     * 分享产品
     */
    SHARE_GOODS(6),
    /**
     * 分享新品
     */
    SHARE_MATERIEL(7),
    /**
     * 普通H5分享
     */
    H5(8),
    /**
     * 分享 单品爆
     */
    SINGLE_PRODUCT_EXPLOSION(9), ;

    private int mIntValue;

    ShareActionEnum(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Linear search over values(). A code with no match, for example 10 or -1, returns NONE, so
     * callers always get a usable constant.
     */
    public static ShareActionEnum mapIntToValue(final int stateInt) {
        for (ShareActionEnum value : ShareActionEnum.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
