/*
 * Shows a fixed appointment page in a WebView held by a PullToRefreshWebView. initView configures
 * the WebView with JavaScript, DOM storage, zoom without on-screen controls, a wide viewport and
 * cache-first loading, and routes link clicks back into the same view. initData sets the title and
 * loads the URL returned by setUrl. The IDataProcess callbacks handle an INIT_DATA job that sends
 * the id from biz.objData to the method named by biz.Method, then makes the WebView visible when a
 * reply arrives. onDestroy releases the WebView.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.controls.PullToRefreshWebView;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

@SuppressLint("SetJavaScriptEnabled")
public class DetailinfoActivity extends BaseActivity implements TWDataThread.IDataProcess {
	double downX = 0;
	double downY = 0;
	String url = "";
	public WebView webView;
	PullToRefreshWebView mPullRefreshWebView;
	final int INIT_DATA = 4001;
	TWBiz biz;
	public static int spossion = 0;
	int flag;
	public class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each followed link inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detailinfo_view);
    
		initView();
		initData();
	}


	private void initData() {
		this.setTitle(R.string.mianfeiyuyue);
		this.showTitleBar(true);

		webView.loadUrl(setUrl()); 
	}

	private void initView() {
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView = mPullRefreshWebView.getRefreshableView();
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);// support zoom
		ws.setDisplayZoomControls(false);// no zoom control
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setDefaultTextEncodingName("utf-8");
		// Cached copies are used even when expired; the network is used only when nothing is
		// cached.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.setWebViewClient(new HelloWebViewClient());
		

	}

	/**
	 * Stores the fixed appointment URL in the url field and returns it.
	 */
	String setUrl() {
		TWService.getInstance().getConfig();

		url = "http://appointments.example/fwappointment/index.jhtml";

		return url;
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {

			showNewProjAlertDialog();

	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		int flag = params.Flag;
		// Dismissed before the error check, so the dialog closes on failure too.
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			switch (flag) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo) params.Obj;
				if (info != null) {
					 webView.setVisibility(View.VISIBLE);
				}

				break;
			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		int flag = params.Flag;
		try {
			switch (flag) {
			case INIT_DATA:
				// Expects biz to be set and objData to hold a TWDataInfo carrying an id.
				TWDataInfo item = (TWDataInfo) biz.objData;
				TWDataInfo info = new TWDataInfo();
				info.put("id", item.getString("id"));
				params.Obj = this.getService().getData(biz.Method, info);
				break;
			}
		} catch (TWException e) {
			return e;
		}
		return null;
	}

	@Override
	protected void onDestroy() {

		// Destroys the WebView before super.onDestroy; the null check covers the case where
		// initView never assigned it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
