/*
 * Public view slots for an outgoing share card (its container, title, thumbnail, content and extra
 * text), added to whatever BaseRightHolderView carries.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：自己发出的分享（图文、商品、晒图、订单）消息。
 */
public class ShareRightHolderView extends BaseRightHolderView {

    public RelativeLayout contentRelativeLayout;
    public TextView bodyTitleTextView;
    public ImageView thumbnailImageView;
    public TextView contentTextView;
    public TextView extraTextView;
}
