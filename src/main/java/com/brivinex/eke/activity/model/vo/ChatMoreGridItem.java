/*
 * One entry for a grid: a ChatMoreActionEnum action, a label, an icon URL string and a free-form
 * payload.
 */
package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.common.Enum.ChatMoreActionEnum;

public class ChatMoreGridItem {
    private ChatMoreActionEnum action;
    private String labelName;
    private String iconResUrl;
    /**
     * object is typed Object, so a reader must cast it back to the stored type; a wrong cast
     * throws ClassCastException only where it is used.
     */
    private Object object;

    public ChatMoreActionEnum getAction() {
        return action;
    }

    public void setAction(ChatMoreActionEnum action) {
        this.action = action;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getIconResUrl() {
        return iconResUrl;
    }

    public void setIconResUrl(String iconResUrl) {
        this.iconResUrl = iconResUrl;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
