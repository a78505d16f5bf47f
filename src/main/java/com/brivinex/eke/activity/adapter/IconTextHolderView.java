/*
 * Holds the icon of an icon-and-text chat row, beside the header title.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;

/**
 * ChatAdapter 的视图持有者：图标提示消息（领券数、PK、抢单成功）。
 */
public class IconTextHolderView extends BaseHolderView {

    public ImageView iconImageView;
}
