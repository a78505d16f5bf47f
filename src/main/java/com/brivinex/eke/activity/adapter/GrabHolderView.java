/*
 * Holds the view references of one grab-order or grab-consultation chat row.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：抢单、抢咨询消息。
 */
public class GrabHolderView extends BaseHolderView {

    /**
     * Each field starts null until the row's views are assigned to it.
     */
    public RelativeLayout bodyRelativeLayout;
    public TextView grabTypeTextView;
    public TextView titleTextView;
    public TextView subTitleTextView;
    public TextView actionTextView;
}
