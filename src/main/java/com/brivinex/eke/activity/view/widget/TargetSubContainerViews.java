/*
 * Relative layout for one sub-target entry, with an index image, title and content texts, and a
 * circular progress bar. onFinishInflate binds the children by id. The view must therefore be
 * inflated from XML with those ids before setProgress or setIndexImageView is called.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

public class TargetSubContainerViews extends RelativeLayout {
    private ImageView mLeftIndexImageView;
    private TextView mSubTitleTextView;
    private TextView mSubContentTextView;
    private CircleTextProgressBar mSubProgressBar;

    public TargetSubContainerViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TargetSubContainerViews(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLeftIndexImageView = (ImageView) findViewById(R.id.left_index_image_view);
        mSubTitleTextView = (TextView) findViewById(R.id.sub_title_text_view);
        mSubContentTextView = (TextView) findViewById(R.id.sub_content_text_view);
        mSubProgressBar = (CircleTextProgressBar) findViewById(R.id.sub_progress_bar);
    }

    /**
     * Passes the value straight to CircleTextProgressBar; its range is decided there.
     */
    public void setProgress(int progress) {
        mSubProgressBar.setProgress(progress);
    }

    /**
     * Sets the circle_red_with_white_inner_bg drawable as the index image's background. This class
     * has no call that clears it again.
     */
    public void setIndexImageView() {
        mLeftIndexImageView.setBackgroundResource(R.drawable.circle_red_with_white_inner_bg);
    }


}
