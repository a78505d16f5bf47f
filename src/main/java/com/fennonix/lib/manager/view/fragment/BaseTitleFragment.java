package com.fennonix.lib.manager.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.app.FennonixApp;

/**
 * 标题基本框架实现类: binds the title bar's views of the layout; the back button's click comes
 * to onClick.
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseTitleFragment<T extends FennonixApp> extends BaseFragment<T> implements View.OnClickListener {

    protected ImageView mBackImageView;
    protected TextView mTitleTextView;
    protected TextView mRightTextView;
    protected ImageView mRightImageView;

    @Override
    protected void initializeTitleView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTitleTextView = findViewById(R.id.title_text_view);
        mRightTextView = findViewById(R.id.right_text_view);
        mRightImageView = findViewById(R.id.right_image_view);
        mBackImageView.setOnClickListener(this);
    }
}
