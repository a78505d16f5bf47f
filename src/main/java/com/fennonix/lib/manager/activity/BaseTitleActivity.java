/*
 * Adds a top title bar to BaseActivity. It overrides the initializeTitleView hook, which
 * BaseActivity.onCreate calls after the content view is set, to find the back button, the title
 * and two right-side views by id. Back-button clicks go to this activity's onClick, which each
 * subclass must supply.
 */
package com.fennonix.lib.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.app.FennonixApp;

//BaseActivity的扩展
public abstract class BaseTitleActivity<T extends FennonixApp> extends BaseActivity<T> implements View.OnClickListener {
    /**
     * 顶部title栏左端返回按钮
     */
    protected ImageView mBackImageView;
    /**
     * 顶部title栏的标题文字
     */
    protected TextView mTitleTextView;
    /**
     * 顶部title栏右端的更多文字按钮
     */
    protected TextView mRightTextView;
    /**
     * 顶部title栏右端的更多图片按钮
     */
    protected ImageView mRightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initializeTitleView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mRightTextView = (TextView) findViewById(R.id.right_text_view);
        mRightImageView = (ImageView) findViewById(R.id.right_image_view);
        // The layout must contain back_image_view, or this call throws; the other three views may
        // be absent, leaving their fields null.
        mBackImageView.setOnClickListener(this);
    }

}
