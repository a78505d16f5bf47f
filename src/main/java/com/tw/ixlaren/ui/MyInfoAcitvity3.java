/*
 * Opens the registration URL from the shared service configuration in a full-screen WebView.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tw.ixlaren.service.TWService;

/**
 * Registering a new account: the field-service server's registration page (url_register).
 */
public class MyInfoAcitvity3 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户注册");
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app, and JavaScript is on for the page's scripts.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(TWService.getInstance().getConfig().getRegisterUrl());
    }
}
