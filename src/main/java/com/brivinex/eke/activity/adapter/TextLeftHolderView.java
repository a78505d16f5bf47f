/*
 * Public view slots for a received text message: the sender's avatar and name, the bubble
 * container, its text and a channel label.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：对方发来的文字消息。
 */
public class TextLeftHolderView extends BaseHolderView {

    public ImageView avatarImageView;
    public TextView nameTextView;
    public LinearLayout contentLinearLayout;
    public TextView contentTextView;
    public TextView channelTextView;
}
