/*
 * Lists the actions a long press can offer in the chat screen and gives each one a fixed int code.
 * mapIntToValue restores the constant from that code.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 聊天界面-长按功能枚举
 */
public enum LongClickActionEnum {
    /**
     * 不显示
     */
    NONE(0),
    /**
     * 拷贝
     */
    COPY(1),
    /**
     * 转发
     */
    FORWARD(2),
    /**
     * 保存
     */
    SAVE(3),
    /**
     * 删除
     */
    DELETE(4),
    /**
     * h5--打开
     */
    OPEN(5),
    /**
     * 原生--打开
     */
    OPEN_NATIVE(6),
    /**
     * 拨打电话
     */
    CALL(7),
    /**
     * 编辑
     */
    EDIT(8),
    /**
     * 置顶人员
     */
    TOP(9), ;
    private int mIntValue;

    LongClickActionEnum(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * Does a linear search over values(). Any code outside 0..9 maps to NONE, so the result is
     * never null and an unknown code hides the menu item.
     */
    static LongClickActionEnum mapIntToValue(final int stateInt) {
        for (LongClickActionEnum value : LongClickActionEnum.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return NONE;
    }
}
