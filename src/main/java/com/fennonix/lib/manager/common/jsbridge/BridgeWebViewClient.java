/*
 * Web client for BridgeWebView. After each page finishes loading, it runs the page-side bridge
 * script. It decides which navigations stay inside the view, and it passes page starts and load
 * errors to an optional WBClient that the screen sets.
 */
package com.fennonix.lib.manager.common.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge view's client: puts the page side of the bridge into each loaded page, keeps links
 * outside the allowed prefixes out of the view, and tells the screen (WBClient) of page starts
 * and load errors.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView mWebView;
    /**
     * Empty means no restriction. BridgeWebView.setCanLoadUrlList replaces it with a copy of the
     * caller's list.
     */
    private List<String> mCanLoadUrlList = new ArrayList<>();
    private WBClient mWBClient;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    public void setWBClient(WBClient client) {
        mWBClient = client;
    }

    void setCanLoadUrlList(List<String> canLoadUrlList) {
        mCanLoadUrlList = canLoadUrlList;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps the navigation in this view. That happens when the list is empty,
        // or when the url starts with any listed prefix.
        if (mCanLoadUrlList.isEmpty()) {
            return false;
        }
        for (String prefix : mCanLoadUrlList) {
            if (url.startsWith(prefix)) {
                return false;
            }
        }
        // Other URLs go to the system as ACTION_VIEW, with NEW_TASK so a non-Activity context can
        // start them. A failure, such as no app able to open the url, is only logged, and
        // returning true still stops the view from loading it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mWBClient != null) {
            mWBClient.WBPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, so each new page gets the bridge. The script's own guard
        // skips a page that already has it.
        mWebView.evaluateJavascript(BridgeWebView.PAGE_BRIDGE_JS, null);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mWBClient != null) {
            mWBClient.WBReceivedErrorView(view, errorCode, description);
        }
    }

    public interface WBClient {
        void WBPageStarted(WebView webView, String url);

        void WBReceivedErrorView(WebView webView, int errorCode, String description);
    }
}
