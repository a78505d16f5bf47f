/*
 * Holds an outgoing picture row's picture, its container and an upload progress text, in addition
 * to the outgoing row's send-state views.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：自己发出的图片消息，带上传进度。
 */
public class PhotoRightHolderView extends BaseRightHolderView {

    public RelativeLayout contentRelativeLayout;
    public ImageView photoImageView;
    public TextView progressTextView;
}
