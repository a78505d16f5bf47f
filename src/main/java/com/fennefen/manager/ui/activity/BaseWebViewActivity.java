package com.fennefen.manager.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;

/**
 * 通用网页界面：加载"url"，标题取"title"；带"custCode"时把用户编号作为参数传给网页（代扣签约）。
 */
public class BaseWebViewActivity extends BaseActivity {
    TextView toolbarTitle;
    Toolbar mToolbar;
    WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        String title = getIntent().getStringExtra("title");
        toolbarTitle.setText(title == null ? "" : title);
        String url = getIntent().getStringExtra("url");
        String custCode = getIntent().getStringExtra("custCode");
        if (!TextUtils.isEmpty(custCode)) {
            url = url + (url.contains("?") ? "&" : "?") + "custCode=" + custCode;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
