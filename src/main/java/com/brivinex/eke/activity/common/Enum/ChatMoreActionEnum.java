/*
 * Lists the actions offered by the chat screen's plus panel and gives each one a fixed int code.
 * mapIntToValue turns a stored code back into its constant.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 聊天界面--聊天对话内加号功能枚举
 */

public enum ChatMoreActionEnum {
    /**
     * 空
     */
    NONE(0),
    /**
     * 相册
     */
    SELECT_PHOTO(1),
    /**
     * 相机
     */
    TAKE_PHOTO(2),
    /**
     * 商品
     */
    SEND_GOODS(3),
    /**
     * 设计
     */
    SHARE_DESIGN(4),
    /**
     * 优惠券
     */
    SEND_COUPON(5),
    /**
     * 快捷短语
     */
    QUICK_REPLY(6),
    /**
     * 招商活动
     */
    SHARE_ACTIVITY(7),
    /**
     * h5
     */
    H5(8),
    /**
     * 订单
     */
    SHARE_ORDER(9),
    /**
     * 世界样板房
     */
    SHARE_PERFORMANCE (10);
    private int mIntValue;

    ChatMoreActionEnum(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches. A code with no
     * match, such as -1 or 11, returns NONE rather than null, so callers need no null check.
     */
    public static ChatMoreActionEnum mapIntToValue(final int stateInt) {
        for (ChatMoreActionEnum value : ChatMoreActionEnum.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
