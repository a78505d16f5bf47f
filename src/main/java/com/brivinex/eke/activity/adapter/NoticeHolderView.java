/*
 * Holds the container, title and body text views of a notice row, below the shared header title.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：通知消息。
 */
public class NoticeHolderView extends BaseHolderView {

    public LinearLayout contentLinearLayout;
    public TextView titleTextView;
    public TextView contentTextView;
}
