/*
 * Hosts a configured WebView inside a titled activity and turns page events into calls on abstract
 * hooks that subclasses implement. initializeTitleView finds the views, creates the handler and
 * then runs initWebView, so both exist before any client callback fires. CustomerWebViewClient
 * carries page-loading events, while CustomerWebViewChromeClient carries titles, progress and
 * JavaScript prompts. Prompts are parsed as JSON and posted to CustomerHandler, which runs
 * built-in actions such as token refresh, finishing or dialing, and passes the rest to
 * onJsPromptHandle.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.HybridInterface;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.view.widget.CustomWebView;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.http.RequestManager;
import com.tw.ixlaren.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity<T extends FennonixApp> extends BaseTitleActivity<T> {

	/**
	 * Created in initializeTitleView before initWebView attaches the clients, so it exists by the
	 * time the chrome client posts a prompt message to it.
	 */
	protected CustomerHandler mHandler;

	/** 消息定义 */
	public static final int MSG_ON_JS_PROMPT = 0x100;

	/**
	 * Cleared in onDestroy so the web view is detached from the layout before it is destroyed.
	 */
	protected RelativeLayout mRootLayout;

	/**
	 * Shown and advanced by onWebViewProgressChanged, then hidden 500 ms after progress reaches
	 * 100.
	 */
	protected ProgressBar mProgressBar;

	protected CustomWebView mWebView;

	@Override
	protected void initializeTitleView() {
		super.initializeTitleView();

		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		
		// Must come before initWebView, because the chrome client created there posts prompt
		// messages to this handler.
		mHandler = new CustomerHandler(this);

		mProgressBar = (ProgressBar) findViewById(com.fennefen.xls.R.id.progressBar);
		mWebView = (CustomWebView) findViewById(com.fennefen.xls.R.id.web_view);

		initWebView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The web view is detached from the root layout first, then its cache and history are
		// cleared before destroy, all before the activity's own teardown; mRootLayout is used
		// without a null check here.
		if (mWebView != null) {
			mRootLayout.removeAllViews();
			mWebView.setFocusable(true);
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@SuppressLint("JavascriptInterface")
	protected void initWebView() {

		WebSettings setting = mWebView.getSettings();

		// 支持JS
		setting.setJavaScriptEnabled(true);

		setting.setLoadsImagesAutomatically(true);

		// Wide viewport together with overview mode makes pages lay out at their declared width
		// and open zoomed out to fit the screen.
		setting.setUseWideViewPort(true);

		setting.setLoadWithOverviewMode(true);

		setting.setSaveFormData(true);
		setting.setSavePassword(true);

		setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 启动缩放功能
		setting.setSupportZoom(true);

		// Cookies must be accepted for the web view to keep any cookies, including the token step
		// below.
		CookieManager.getInstance().setAcceptCookie(true);

		// The plugin state setting only applies above API 8, so older releases skip it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}

		// 设置自定义的UA
		setting.setUserAgentString(setting.getUserAgentString() + "fennonix_wv");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 对于 5.0 以上https页面中只允许加载http的图片等内容，不允许加载http脚本
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// With multiple windows on, window.open and target=_blank links reach onCreateWindow,
		// which here keeps the default WebChromeClient handling.
		setting.setSupportMultipleWindows(true);
		mWebView.setLongClickable(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setDrawingCacheEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);

		// 获取Token信息
		GuideAppLike guideAppLike = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
		// The token is handed to Util only when a login is held; otherwise pages load without it.
		if (null != guideAppLike.getLoginBean()) {
			Util.setWebviewCookieToken(mContext, guideAppLike.getLoginBean().getToken());
		}

		// 增加潜在的JS接口,并且与html中的interface名字进行绑定
		mWebView.addJavascriptInterface(getHtmlObject(), "easy_javascript_interface");

		// Both clients hold the activity through weak references, so the web view does not keep a
		// finished activity alive.
		mWebView.setWebViewClient(new CustomerWebViewClient(this));

		mWebView.setWebChromeClient(new CustomerWebViewChromeClient(this));

	}

	/**
	 * Return true to have titles reported by the chrome client copied into the title bar.
	 */
	protected abstract boolean autoHandleTitle();

	/**
	 * Receives every handler message whose what is not MSG_ON_JS_PROMPT.
	 */
	protected abstract void dealMessage(Message msg);

	protected abstract Object getHtmlObject();

	/**
	 * An empty or null result makes the client report the URL as handled, so the web view does not
	 * load it; a non-empty result falls through to the default WebViewClient decision.
	 */
	protected abstract String shouldOverrideUrlLoading(WebView view, String url);

	protected abstract void onPageStarted(WebView view, String url, Bitmap favicon);

	protected abstract void onPageFinished(WebView view, String url);

	/**
	 * Gets prompt payloads whose name matched none of the built-in actions, already on the
	 * handler's thread.
	 */
	protected abstract void onJsPromptHandle(HybridInterface hybridInterface);

	/**
	 * Forwards navigation and page-load events to the activity's hooks, skipping them once the
	 * activity has been collected.
	 */
	protected static class CustomerWebViewClient extends WebViewClient {

		protected WeakReference<BaseWebViewActivity> activityWeakReference;

		public CustomerWebViewClient(BaseWebViewActivity activity) {
			this.activityWeakReference = new WeakReference<BaseWebViewActivity>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity != null) {
				String ret = activity.shouldOverrideUrlLoading(view, url);
				// Returning true tells the web view the URL was handled, so nothing is loaded.
				if (TextUtils.isEmpty(ret)) {
					return true;
				} else {
					url = ret;
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onPageStarted(view, url, favicon);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onPageFinished(view, url);
			}
			super.onPageFinished(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error aborts the load instead of proceeding.
			handler.cancel();
		}

	}

	protected void onReceivedTitle(WebView view, String title) {
		if (autoHandleTitle()) {
			mTitleTextView.setText(title);
		}
	}

	/**
	 * Most overrides only call super; the working ones forward titles and progress to the activity
	 * and turn prompt() calls into handler messages.
	 */
	private static class CustomerWebViewChromeClient extends WebChromeClient {

		private WeakReference<BaseWebViewActivity> activityWeakReference;

		public CustomerWebViewChromeClient(BaseWebViewActivity activity) {
			this.activityWeakReference = new WeakReference<BaseWebViewActivity>(activity);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

			BaseWebViewActivity activity = activityWeakReference.get();
			// An empty message or a collected activity skips dispatch, but the prompt is still
			// answered below.
			if (!TextUtils.isEmpty(message) && activity != null) {
				try {
					// The prompt text must be a JSON object that maps onto HybridInterface; parse
					// failures are printed and the payload is dropped.
					HybridInterface vo = JSONObject.parseObject(message, HybridInterface.class);
					// 子线程回调的情况下，需要通过Handler切换到主线程
					Message msg = activity.mHandler.obtainMessage(MSG_ON_JS_PROMPT);
					msg.obj = vo;
					activity.mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Confirming with an empty string and returning true gives the page's prompt() an
			// empty answer and suppresses the default dialog.
			result.confirm("");

			return true;
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
		}

		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onReceivedTitle(view, title);
			}

			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onWebViewProgressChanged(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}

	}
	
	/**
	 * 处理Activity通用的Handler。
	 * 该类使用了static修饰符，可优化内存占用
	 * */
	protected static class CustomerHandler extends Handler {

		private WeakReference<BaseWebViewActivity> activityWeakReference;

		public CustomerHandler(BaseWebViewActivity activity) {
			activityWeakReference = new WeakReference<BaseWebViewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseWebViewActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}

			// Only MSG_ON_JS_PROMPT is handled here; every other message goes to dealMessage.
			switch (msg.what) {
			case MSG_ON_JS_PROMPT:
				HybridInterface hybridInterface = (HybridInterface) msg.obj;
				if (hybridInterface != null) {
					try {
						// The name is tested against updateToken, returnSales and callNumber in
						// that order, and anything else goes to onJsPromptHandle; a null name
						// throws in the first test and is swallowed by the catch below.
						String methodName = hybridInterface.getName();
						if ("updateToken".endsWith(methodName)) {
							activity.refreshToken();
						} else if ("returnSales".endsWith(methodName)) {
							activity.finish();
						} else if("callNumber".endsWith(methodName)){
							// callNumber expects param to be a JSON object with a number field, so
							// {"number":"123"} opens the dialer with tel:123, while a missing
							// field does nothing.
							JSONObject jsonObject = JSONObject.parseObject(hybridInterface.getParam());
					        String number= jsonObject.getString("number");
					        if(null != number){
					        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					        	 // A new task flag lets the dial intent start even if the context
					        	 // is not treated as an activity task.
					        	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	     activity.startActivity(intent);
					        }
						} else {
							activity.onJsPromptHandle(hybridInterface);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				activity.dealMessage(msg);
			}
		}

	}

	protected void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * Below 100 the bar is shown and set to the value; at 100 it is filled and hidden half a
	 * second later, so 40 shows 40% and 100 shows a full bar that disappears after 500 ms.
	 */
	private void onWebViewProgressChanged(int newProgress) {
		if (newProgress != 100) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		mProgressBar.setProgress(newProgress);

		if (newProgress == 100) {
			// new Handler() binds to the calling thread's looper, which for chrome client
			// callbacks is the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					hideProgressBar();
				}

			}, 500);
		}
	}

	private void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * From API 19 evaluateJavascript runs the script with no result callback; older versions load
	 * it as a URL, so callers pass a javascript: string as passBackToken does.
	 */
	@JavascriptInterface
	protected void evaluateJavascript(String javaScript) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.evaluateJavascript(javaScript, null);
		} else {
			mWebView.loadUrl(javaScript);
		}
	}

	/**
	 * 刷新token
	 */
	private void refreshToken() {

		// Posts the stored credentials to the sign-on endpoint; a status of "0" makes result the
		// new token, the login state is rebuilt from the saved user info, and the token the app
		// then holds is sent to the page.
		RequestManager requestManager = RequestManager.getInstance(mContext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.d("onResponse", "requestWithHttp-onResponse");

						if (!TextUtils.isEmpty(response)){
							try {
								JSONObject jsonObject = JSONObject.parseObject(response);
								if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("status")) {
									String status = jsonObject.getString("status");
									// Any status other than "0", or a reply without status, is
									// ignored.
									if ("0".equals(status)) {
										String token = jsonObject.getString("result");
										String userInfo = SharedUtil.getString(mContext, "current_user_info");
										// Without saved user info nothing is updated, even though
										// a token came back.
										if(!TextUtils.isEmpty(userInfo)){
											LoginBean loginBean = JSONObject.parseObject(userInfo, LoginBean.class);
											Util.onLoginSuccess(mContext, (GuideAppLike) mApp , token, loginBean.getAccount(), loginBean.getPassword(), loginBean.getSign(), 0);
											// Reads the token back from the app after
											// onLoginSuccess, so the page gets whatever that call
											// stored.
											passBackToken(((GuideAppLike) mApp).getToken());
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failures are only logged; the page receives no token.
						Logger.d("onErrorResponse", "requestWithHttp-onErrorResponse: " + volleyError.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Parameters are read from the saved user info when the request is sent; if it is
				// empty the POST goes out with no parameters.
				String userInfo = SharedUtil.getString(mContext, "current_user_info");
				Map<String, String> params = new HashMap<>();
				if(!TextUtils.isEmpty(userInfo)){
					LoginBean loginBean = JSONObject.parseObject(userInfo, LoginBean.class);
					params.put("username", loginBean.getAccount());
					params.put("password", loginBean.getPassword());
					params.put("enc", String.valueOf(false));
					params.put("clientType", String.valueOf(Util.getPushType(mContext)));
					params.put("ver", PhoneUtil.getVersionName(mContext));
					params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
					params.put("loginRole", String.valueOf(SharedUtil.getInt(mContext, "current_login_role")));
				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}
		};
		// Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestManager.doRequest(stringRequest);
	}

	/**
	 * 回传Token
	 *
	 * @param token
	 */
	private void passBackToken(String token) {
		// The token is wrapped in single quotes, so the page's updateToken function receives it as
		// a string argument.
		String jsUrl = "javascript:updateToken('" + token + "');";
		evaluateJavascript(jsUrl);
	}

}
