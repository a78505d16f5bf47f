/*
 * Holds the container, title and body text views of a chat-log row, below the shared header title.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：抢咨询成功后的聊天记录消息。
 */
public class ChatLogHolderView extends BaseHolderView {

    public LinearLayout contentLinearLayout;
    public TextView titleTextView;
    public TextView contentTextView;
}
