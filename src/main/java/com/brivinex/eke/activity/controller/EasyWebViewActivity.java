package com.brivinex.eke.activity.controller;

/**
 * The web page named by the "web_url" extra (the profile page made from a photo taken in
 * CameraPreviewActivity), as {@link WebViewActivity} shows it.
 */
public class EasyWebViewActivity extends WebViewActivity {

    @Override
    protected void updateView() {
        loadUrl(getIntent().getStringExtra("web_url"));
    }
}
