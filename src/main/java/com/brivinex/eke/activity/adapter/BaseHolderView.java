/*
 * Base holder for a chat row; it keeps the row's header title view.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：聊天列表每一行的视图持有者：顶部的时间标题。
 */
public class BaseHolderView {

    public TextView headerTitleTextView;
}
