/*
 * Shows a web page whose title and address come from a serializable "title" map extra, and keeps
 * navigation inside the WebView. Cookies captured when each page finishes are attached to file
 * downloads. Downloads go to the app's external files folder. A file already there is opened
 * directly; otherwise the download is queued, and a receiver opens the file when its completion
 * broadcast arrives.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.im.util.OpenFile;

import java.io.File;
import java.util.HashMap;

/**
 * 状态告知单
 */
public class StateKnowActivity extends BaseActivity {
	private WebView webview;
	private String URL;
	private String CookieStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_know);
		initView();
		initData();
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview_state_know);
		WebSettings settings = webview.getSettings();
		// JavaScript, app cache, DOM storage and database support are all turned on for the pages
		// shown here.
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebClient());
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		WebSettings settings1 = webview.getSettings();
		settings1.setAppCacheEnabled(true);
		settings1.setDomStorageEnabled(true);
		settings1.setDatabaseEnabled(true);
	}

	// keeps navigation inside the WebView and remembers the page cookies
	private class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this view and returning true keeps links from opening another
			// app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Overwritten on every finished page, so the last page's cookies are the ones sent
			// with downloads.
			CookieStr = CookieManager.getInstance().getCookie(url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back walks the WebView history first; only when no history is left does it call back().
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回webView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Back presses handled by back(), and all other keys, return false and are left
		// unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			webview.clearHistory();
			webview.clearCache(true);
			// about:blank is loaded to stop the current page before teardown; destroy comes last
			// because the view must not be used afterwards.
			webview.loadUrl("about:blank");
			webview.freeMemory();
			webview.pauseTimers();
			webview.destroy();
			webview = null;
		}

		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		HashMap<String, Object> hm = (HashMap<String, Object>) this.getIntent()
				.getExtras().getSerializable("title");

		// The map must hold "title1" and "url"; without the map, nothing is loaded.
		if (hm != null) {
			this.setTitle(hm.get("title1").toString());
			showTitleBar(true);
			URL = hm.get("url").toString();
			webview.loadUrl(URL);
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		private File filesDir;
		private File fileName;
		private BroadcastReceiver broadcastReceiver;

		@Override
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Without storage permission, only a toast is shown and the download is not started.
			int i = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (i != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(StateKnowActivity.this,
						"缺少存储权限:手机-设置-应用管理-权限-存储", Toast.LENGTH_LONG).show();
			} else {
				DownloadManager.Request request = null;
				DownloadManager downloadManager;
				downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				request = new DownloadManager.Request(Uri.parse(url));
				request.setAllowedNetworkTypes(
						DownloadManager.Request.NETWORK_MOBILE
								| DownloadManager.Request.NETWORK_WIFI);
				request.setVisibleInDownloadsUi(true);
				request.addRequestHeader("Cookie", CookieStr);
				// Example: a URL ending in "/downLoad?filename=report.pdf" gives "report.pdf", and
				// a URL ending in "/report.pdf" gives the same name.
				String shortname = url.substring(url.lastIndexOf("/") + 1)
						.replace("downLoad?filename=", "");
				filesDir = getExternalFilesDir(null);
				fileName = new File(filesDir + "/" + shortname);
				// A file that was already downloaded is opened at once instead of being fetched
				// again.
				if (fileName.exists()) {
					OpenFile op = new OpenFile();
					Intent intent = op.Openfile(fileName);
					startActivity(intent);
				} else {
					// setDestinationInExternalPublicDir takes a folder relative to external
					// storage, so the storage root is stripped from filesDir; the download then
					// lands where fileName was checked.
					request.setDestinationInExternalPublicDir(
							(filesDir + "").replace(
									Environment.getExternalStorageDirectory()
											+ "", ""), shortname);
					request.setNotificationVisibility(
							DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					final long enqueue = downloadManager.enqueue(request);
					listener(enqueue);
				}
			}
		}

		private void listener(final long enqueue) {
			IntentFilter intentFilter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					long reference = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					// Completion broadcasts for other downloads are ignored; on a match, the
					// receiver unregisters itself before opening the file.
					if (reference == enqueue) {
						StateKnowActivity.this.unregisterReceiver(this);
						Toast.makeText(getApplicationContext(), "附件下载完成!",
								Toast.LENGTH_LONG).show();
						OpenFile op = new OpenFile();
						Intent intent1 = op.Openfile(fileName);
						startActivity(intent1);
					}
				}
			};
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
}
