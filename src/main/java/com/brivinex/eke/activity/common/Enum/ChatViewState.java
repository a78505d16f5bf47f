/*
 * Lists the three states of the chat screen's bottom area and gives each one an int code that can
 * be mapped back to its constant.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 聊天界面底部状态
 */
public enum ChatViewState {
    /**
     * 按钮状态栏界面白色
     */
    SHOW(0),
    /**
     * 隐藏键盘其他透明
     */
    HIDE(1),
    /**
     * 不是聊天界面透明
     */
    DISMISS(2);

    private int mIntValue;

    ChatViewState(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    /**
     * An unknown code falls back to DISMISS, not to the first constant. For example, 3 or -1 both
     * map to DISMISS.
     */
    static ChatViewState mapIntToValue(final int stateInt) {
        for (ChatViewState value : ChatViewState.values()) {
            if (stateInt == value.getIntValue()) {
                return value;
            }
        }
        return DISMISS;
    }
}
