/*
 * Public view slots for an outgoing voice message: the bubble, its length text and the voice icon.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：自己发出的语音消息。
 */
public class VoiceRightHolderView extends BaseRightHolderView {

    public LinearLayout contentLinearLayout;
    public TextView voiceLengthTextView;
    public ImageView voiceImageView;
}
