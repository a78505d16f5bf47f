/*
 * Public view slots for a received voice message: the sender's avatar and name, the bubble, the
 * length text, a read marker image, the voice icon and a channel label.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：对方发来的语音消息，带未读标记。
 */
public class VoiceLeftHolderView extends BaseHolderView {

    public ImageView avatarImageView;
    public TextView nameTextView;
    public LinearLayout contentLinearLayout;
    public TextView voiceLengthTextView;
    public ImageView readImageView;
    public ImageView voiceImageView;
    public TextView channelTextView;
}
