/*
 * Public view slots for an outgoing text message: the bubble container and its text.
 */
package com.brivinex.eke.activity.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChatAdapter 的视图持有者：自己发出的文字消息。
 */
public class TextRightHolderView extends BaseRightHolderView {

    public LinearLayout contentLinearLayout;
    public TextView contentTextView;
}
