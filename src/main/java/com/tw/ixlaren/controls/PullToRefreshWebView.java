/*
 * Adds a WebView, made in code, as this frame's only child; getRefreshableView returns that same
 * instance, on which callers load pages.
 */
package com.tw.ixlaren.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** Holds the WebView of a pull-to-refresh page. */
public class PullToRefreshWebView extends FrameLayout {
	private final WebView webView;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView);
	}

	public WebView getRefreshableView() {
		return webView;
	}
}
