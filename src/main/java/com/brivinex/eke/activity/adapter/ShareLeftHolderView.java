/*
 * Public view slots for a received share card: the sender's avatar and name, the card's container,
 * title, thumbnail, content and extra text, and a channel label.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：对方发来的分享消息。
 */
public class ShareLeftHolderView extends BaseHolderView {

    public ImageView avatarImageView;
    public TextView nameTextView;
    public RelativeLayout contentRelativeLayout;
    public TextView bodyTitleTextView;
    public ImageView thumbnailImageView;
    public TextView contentTextView;
    public TextView extraTextView;
    public TextView channelTextView;
}
