package com.brivinex.eke.activity.controller;

/**
 * The web page named by the "data" extra (the store's file and material pages of the settings
 * and "me" tabs), as {@link WebViewActivity} shows it.
 */
public class UploadFileWebViewActivity extends WebViewActivity {
}
