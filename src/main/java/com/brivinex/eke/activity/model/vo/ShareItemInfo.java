package com.brivinex.eke.activity.model.vo;

/**
 * An entry of the goods share menu: its icon and title resources.
 */
public class ShareItemInfo {
    public int imgResId;
    public int titleResId;
}
