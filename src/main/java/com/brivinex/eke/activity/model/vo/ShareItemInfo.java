package com.brivinex.eke.activity.model.vo;

public class ShareItemInfo {
    public int imgResId;
    public int titleResId;
}
