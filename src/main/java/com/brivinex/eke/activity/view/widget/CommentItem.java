/*
 * Builds a comment row by inflating item_comment into this RelativeLayout. The avatar, name,
 * content, time and delete views are exposed as public fields for callers to fill and wire up.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

public class CommentItem extends RelativeLayout{

    /**
     * These fields are public so a caller binds data straight into each view. They are only valid
     * after init has run.
     */
    public CircleImageView mCircleImageView;
    public TextView mUsernameTextView;

    public TextView mContentTextView;

    public TextView mTimeTextView;

    public TextView mDeleteTextView;

    public CommentItem(Context context) {
        this(context, null);
    }

    public CommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // The layout is attached with this view as its root. The findViewById lookups below depend
        // on this inflate having run first.
        View.inflate(context, R.layout.item_comment, this);

        mCircleImageView = (CircleImageView) findViewById(R.id.avatar_circle_image_view);
        mUsernameTextView =(TextView) findViewById(R.id.username_text_view);
        mContentTextView =(TextView) findViewById(R.id.content_text_view);
        mTimeTextView =(TextView) findViewById(R.id.time_text_view);
        mDeleteTextView =(TextView) findViewById(R.id.delete_comment_text_view);
    }
}
