/*
 * A WebView subclass that adds no behaviour of its own. Each of its three constructors passes its
 * arguments straight to the matching WebView constructor, so it can be built from code or inflated
 * from a layout.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web views' WebView.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
