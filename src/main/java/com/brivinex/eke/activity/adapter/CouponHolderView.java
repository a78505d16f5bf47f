/*
 * Holds the views of a coupon row. It extends the outgoing-row holder, so it also carries the
 * avatar, footer and send-state views.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：优惠券消息（两侧共用）。
 */
public class CouponHolderView extends BaseRightHolderView {

    public RelativeLayout contentRelativeLayout;
    public LinearLayout backgroundLinearLayout;
    public TextView descTextView;
    public TextView nameTextView;
    public TextView dateTextView;
}
