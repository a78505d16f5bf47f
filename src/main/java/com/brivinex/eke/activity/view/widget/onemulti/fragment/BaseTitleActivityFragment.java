/*
 * Fills the title-bar fields during initializeTitleView, which BaseActivityFragment runs right
 * after inflating mView. Back-button clicks go to this fragment's onClick, which subclasses
 * supply.
 */
package com.brivinex.eke.activity.view.widget.onemulti.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.fennonix.lib.manager.app.FennonixApp;

/**
 * 该类，可以用于统一标题栏的样式
 *
 */
public abstract class BaseTitleActivityFragment<T extends FennonixApp> extends BaseActivityFragment<T> implements View.OnClickListener{

    protected ImageView mBackImageView;
    protected TextView mTitleTextView;
    protected TextView mRightTextView;
    protected ImageView mRightImageView;

    @Override
    protected void initializeTitleView() {
        mBackImageView = (ImageView) mView.findViewById(R.id.back_image_view);
        mTitleTextView = (TextView) mView.findViewById(R.id.title_text_view);
        mRightTextView = (TextView) mView.findViewById(R.id.right_text_view);
        mRightImageView = (ImageView) mView.findViewById(R.id.right_image_view);
        // The layout must contain back_image_view, or this call throws. The other three views may
        // be absent and then stay null.
        mBackImageView.setOnClickListener(this);
    }
}
