/*
 * Holds the view references of one image-and-text chat row.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：系统（发送者8）推送的图文消息。
 */
public class FennonixImageTextHolderView extends BaseHolderView {

    /**
     * Each field starts null until the row's views are assigned to it.
     */
    public RelativeLayout bodyRelativeLayout;
    public ImageView contentImageView;
    public TextView contentTextView;
}
