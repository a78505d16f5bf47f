package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.common.Enum.ShareActionEnum;

/**
 * One entry of a share menu: its label (a string resource), its icon (a drawable resource) and,
 * in the share centre, the action it starts.
 */
public class ShareItem {
    private int desc;
    private int icon;
    private ShareActionEnum action;

    public ShareItem(int desc, int icon) {
        this.desc = desc;
        this.icon = icon;
    }

    public ShareItem(int desc, int icon, ShareActionEnum action) {
        this(desc, icon);
        this.action = action;
    }

    public int getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public ShareActionEnum getAction() {
        return action;
    }
}
