/*
 * Holds the views of an incoming picture row: the sender's avatar and name, the picture in its
 * container, and a channel label, below the header.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：对方发来的图片消息。
 */
public class PhotoLeftHolderView extends BaseHolderView {

    public ImageView avatarImageView;
    public TextView nameTextView;
    public RelativeLayout contentRelativeLayout;
    public ImageView photoImageView;
    public TextView channelTextView;
}
