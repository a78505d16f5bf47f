/*
 * Holds the views of an order-info chat row: a content container with title, body and action
 * texts, below the header.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：抢单成功后的订单信息消息。
 */
public class ChatGrabOrderInfoHolderView extends BaseHolderView {

    public LinearLayout contentLinearLayout;
    public TextView titleTextView;
    public TextView contentTextView;
    public TextView actionTextView;
}
