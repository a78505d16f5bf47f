/*
 * Lists the kinds of notification the chat screen distinguishes and gives each one an int code.
 * NONE uses 99 rather than 0, so 0 belongs to VIP.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 聊天界面--通知类型枚举
 */
public enum NotifyType {
    /**
     * vip
     */
    VIP(0),
    /**
     * 订单变化通知
     */
    ORDER(1),
    /**
     * 活动
     */
    GOODS_ACTIVITY(2),
    /**
     * 评论
     */
    COMMENT(3),
    /**
     * 邀约活动
     */
    BOOK(4),
    /**
     * 通知
     */
    PLATFORM(5),
    /**
     * 效果图
     */
    SHOW_DESIGN(6),
    /**
     * 退款
     */
    REFUND(7),
    /**
     * 任务
     */
    TASK(8),
    /**
     * 抢单
     */
    GRAB_ORDER(9),
    /**
     * 签到
     */
    CHECK_IN(10),
    /**
     * 咨询抢单
     */
    GRAB_CONSULT(11),
    /**
     * 无通知
     */
    NONE(99);

    private int mIntValue;

    NotifyType(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Returns the constant whose code matches. Codes 12 to 98, negatives and anything above 99
     * return NONE, and so does 99 itself. The result is never null.
     */
    static NotifyType mapIntToValue(final int stateInt) {
        for (NotifyType value : NotifyType.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
