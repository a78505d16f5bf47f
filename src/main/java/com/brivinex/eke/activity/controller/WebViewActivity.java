/*
 * Reads the title in initializeData, shows it in initializeView, and loads the "data" URL in
 * updateView. mTitle is also read by autoHandleTitle, so initializeData has to fill it before
 * those methods use it. The back button walks the web view's history before it closes the screen.
 * The web-view hooks here keep no state and return the URL unchanged.
 */
package com.brivinex.eke.activity.controller;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.HybridInterface;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the web page named by the "data" extra. The title is the "title" extra, else the string
 * named by "title_text_view_resid", else the page's own title.
 */
public class WebViewActivity extends BaseHttpEventDispatchWebViewActivity<GuideAppLike> {

    /**
     * Empty or null when neither extra gives a title; autoHandleTitle then returns true.
     */
    private String mTitle;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initializeData() {
        mTitle = getIntent().getStringExtra("title");
        // 0 is the default for a missing extra, and getString is never called with it.
        int titleResId = getIntent().getIntExtra("title_text_view_resid", 0);
        // The "title" extra wins; the resource is used only when that string is empty.
        if (TextUtils.isEmpty(mTitle) && titleResId != 0) {
            mTitle = getString(titleResId);
        }
    }

    @Override
    protected void initializeView() {
        // With no title set, the layout's own text stays until the page's title is handled.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
    }

    @Override
    protected void updateView() {
        String url = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Back goes through the page history first and closes the screen only when no earlier page
        // is left.
        if (v.getId() == R.id.back_image_view) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // Overridden only to carry the Subscribe annotation; the result is the base class's.
        return super.onReceiveHttpResponseEvent(msg);
    }

    @Override
    protected boolean autoHandleTitle() {
        // True only when the extras gave no title, so a given title is never replaced.
        return TextUtils.isEmpty(mTitle);
    }

    @Override
    protected void dealMessage(Message msg) {
    }

    @Override
    protected Object getHtmlObject() {
        return null;
    }

    @Override
    protected String shouldOverrideUrlLoading(WebView view, String url) {
        // Hands back the url as it came, with no rewriting.
        return url;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
    }

    @Override
    protected void onJsPromptHandle(HybridInterface hybridInterface) {
    }
}
