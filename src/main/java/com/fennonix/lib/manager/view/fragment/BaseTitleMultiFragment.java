/*
 * Adds a shared title bar to multi-view fragments. initializeTitleView looks up the back button,
 * title text and right-hand text and image views by id, and routes back-button clicks to this
 * fragment's onClick, which subclasses supply.
 */
package com.fennonix.lib.manager.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.app.FennonixApp;

/**
 * 多视图标题基本框架实现类<br>
 * <br>
 * 主要功能：
 * <ul>
 *   <li>提供{@link #initializeTitleView()}方法，初始化标题视图。</li>
 * </ul>
 *
 * @param <T> {@link FennonixApp}
 */
public abstract class BaseTitleMultiFragment<T extends FennonixApp> extends BaseMultiFragment<T> implements View.OnClickListener {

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
        // Only the back button gets a listener here; the right-hand views are left for subclasses
        // to wire.
        mBackImageView.setOnClickListener(this);
    }

}
