/*
 * Extends the base row holder with the views that an outgoing message uses to show its sender, its
 * footer and its send state.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：自己发出的消息行：头像、发送失败重发图标、发送进度和消息状态。
 */
public class BaseRightHolderView extends BaseHolderView {

    public TextView footerTitleTextView;
    public ImageView avatarImageView;
    public ImageView sendErrorImageView;
    public ProgressBar progressBar;
    public TextView messageStatusTextView;
}
