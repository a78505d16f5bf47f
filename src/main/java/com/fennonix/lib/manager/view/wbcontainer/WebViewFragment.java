/*
 * Hosts a bridge web view under a title bar with back and finish buttons, a progress bar, and an
 * error panel with a retry action. onCreateView inflates the layout once, then runs
 * initializeTitleView, initializeView (which configures the web view) and updateView in that
 * order, since later steps use views found by earlier ones. A page-start hook watches for a
 * completion path, closes the host activity and relays query values as local broadcasts. A weakly
 * held chrome client feeds progress and titles back. Back navigation walks web history before
 * leaving the activity.
 */
package com.fennonix.lib.manager.view.wbcontainer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebView;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebViewClient;
import com.fennonix.lib.manager.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带标题栏的webview基本框架实现类<br>
 * 主要功能：
 * 进度条相关处理
 */

public abstract class WebViewFragment<T extends FennonixApp> extends Fragment implements View.OnClickListener {

    private static final String TAG = WebViewFragment.class.getSimpleName();
    protected BridgeWebView mX5WebView;
    protected ProgressBar mProgressBar;
    /**
     * Error panel shown in place of the web view when loading fails; see updateErrorViews.
     */
    private View mWrongView;

    /**
     * Finish button, visible only while the web view has history to go back through.
     */
    private ImageView mFinishView;

    //网页返回此连接则通知app
    private static final String RETURN_ADDRESS = "/sales/yeepayH5Completion.html";
    /**
     * Local broadcast actions sent from the page-start hook once the completion path is reached.
     */
    private static final String ACTION_HTTP_BANKCARD_BIND_SUCCESS = "action.http.bankcard.bind.success";
    private static final String ACTION_HTTP_WITHDRAW_QUERY_SUCCESS = "action.http.withdraw.query.success";

    /**
     * 可加载的域名列表
     */
    protected List<String> mCanLoadUrlList = new ArrayList<>();
    /**
     * 标题 左侧返回按钮
     */
    protected ImageView mBackImageView;
    /**
     * 标题
     */
    protected TextView mTitleTextView;
    /**
     * 副标题
     */
    protected TextView mSubTitleTextView;
    /**
     * 功能按钮<b>文字形式</b>
     **/
    protected TextView mRightTextView;
    /**
     * 功能按钮<b>图片形式</b>
     **/
    protected ImageView mRightImageView;

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * Root view kept across onCreateView calls, so the same web view with its loaded page is
     * returned when the fragment's view is recreated.
     */
    public View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here and cleared in onDetach; the broadcast code in updateView needs it non-null
        // while pages load.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached root is detached from its old container
        // before it is returned again.
        if (mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        } else {
            super.onCreateView(inflater, container, savedInstanceState);
            mView = inflater.inflate(R.layout.base_webview, container, false);
            // Order matters: updateView uses mFinishView and mX5WebView, which initializeView
            // looks up.
            initializeTitleView();
            initializeView(inflater);
            updateView();
        }
        return mView;
    }

    /**
     * 加载自定义的标题布局文件
     */
    protected void initializeTitleView() {
        mBackImageView = mView.findViewById(R.id.back_image_view);
        mTitleTextView = mView.findViewById(R.id.title_text_view);
        mSubTitleTextView = mView.findViewById(R.id.sub_title_text_view);
        mRightTextView = mView.findViewById(R.id.right_text_view);
        mRightImageView = mView.findViewById(R.id.right_image_view);
        mBackImageView.setOnClickListener(this);
    }

    /**
     * 初始化视图组件
     *
     * @param inflater
     */
    protected void initializeView(LayoutInflater inflater) {
        mX5WebView = mView.findViewById(R.id.base_webview);
        mProgressBar = mView.findViewById(R.id.progressBar);
        mWrongView = mView.findViewById(R.id.wrong_views);
        mFinishView = mView.findViewById(R.id.finish_image_view);

        // Retry hides the error panel and reloads; see onClick.
        mView.findViewById(R.id.try_again_tv).setOnClickListener(this);
        initWebView();
    }

    protected void updateView() {
        mFinishView.setOnClickListener(this);
        mFinishView.setVisibility(View.GONE);
        // Replaces the bridge client's callbacks. Every page start hides the error panel, and
        // every reported load error shows it.
        mX5WebView.getBridgeWebViewClient().setWBClient(new BridgeWebViewClient.WBClient() {
            @Override
            public void WBPageStarted(WebView webView, String url) {
                String path = Uri.parse(url).getPath();
                // getPath can be null, hence the check. Matching is by path suffix only, so host
                // and query are ignored.
                if (path != null && path.endsWith(RETURN_ADDRESS)){
                    // Pops back-stack entries named after this class, inclusive, then asks the
                    // activity to finish. finish only schedules closing, so mContext is still set
                    // for the broadcasts below.
                    getActivity().getSupportFragmentManager().popBackStackImmediate(
                            getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getActivity().finish();
                    // getValueByName returns "" for a missing key, so these equals calls never see
                    // null. Any other type value sends nothing.
                    String type = getValueByName(url, "type");
                    if (type.equals("withdrawQuery")){//提现查询
                        String requestNo = getValueByName(url, "requestNo");
                        // E.g. "...?type=withdrawQuery&requestNo=42" broadcasts requestNo "42"
                        // under ACTION_HTTP_WITHDRAW_QUERY_SUCCESS, limited to this app's package.
                        Intent intent = new Intent(ACTION_HTTP_WITHDRAW_QUERY_SUCCESS);
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("requestNo", requestNo);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else if (type.equals("bindCard")) {//绑卡完成
                        // Card binding relays both requestNo and bindId.
                        Intent intent = new Intent(ACTION_HTTP_BANKCARD_BIND_SUCCESS);
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("requestNo", getValueByName(url, "requestNo"));
                        intent.putExtra("bindId", getValueByName(url, "bindId"));
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
                updateErrorViews(false);
            }


            @Override
            public void WBReceivedErrorView(WebView webView, int errorCode, String description) {
                updateErrorViews(true);
            }

        });
    }

    /**
     * 获取url中的参数值
     *
     * @param url
     * @param name
     * @return
     */
    public static String getValueByName(String url, String name) {
        // Keeps everything after the first '?'. With no '?', indexOf gives -1 and substring(0)
        // keeps the whole URL. It then splits on '&' and returns the rest of the first segment
        // that starts with name plus '='. E.g. "h/p?type=bindCard&bindId=7" with name "bindId"
        // gives "7". Values come back undecoded, and a missing key yields "".
        String result = "";
        String[] test = new String[0];
        int res = url.indexOf("?");
        url = url.substring(res + 1);
        test = url.split("&");
        for (int i = 0; i < test.length; i++) {
            String res2 = test[i];
            if (res2.startsWith(name + "=")) {
                res2 = res2.substring(name.length() + 1);
                result = res2;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The finish button leaves the activity even when web history remains, unlike the back
        // button, which unwinds history first.
        int viewId = v.getId();
        if (viewId == R.id.back_image_view) {
            onBackPressed();
        } else if (viewId == R.id.finish_image_view) {
            getActivity().getSupportFragmentManager().popBackStackImmediate(
                    getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getActivity().finish();
        } else if (viewId == R.id.try_again_tv) {
            updateErrorViews(false);
            mX5WebView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新后的WEB进度条
     *
     * @param progress
     */
    private void onWebViewProgressChanged(int progress) {
        // Any value below 100 makes the bar visible again, so a new load after a finished one
        // shows it.
        if (progress != 100) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mProgressBar.setProgress(progress);

        // At 100 the bar is hidden 500 ms later via a Handler bound to the calling thread's
        // Looper, leaving the full bar briefly on screen.
        if (progress == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            }, 500);
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @SuppressLint("JavascriptInterface")
    protected void initWebView() {
        WebSettings webSetting = mX5WebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 允许加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // 设置此属性，可任意比例缩放
        webSetting.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSetting.setLoadWithOverviewMode(true);
        // 保存表单数据
        webSetting.setSaveFormData(true);
        webSetting.setSavePassword(true);
        // setDefaultZoom  api19被弃用
        // 设置默认缩放级别
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 设置可以支持缩放
        webSetting.setSupportZoom(true);

        //设置cookies全局可用
        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        //设置UA :WebView的实例的UA标识
        String oldUserAgent = webSetting.getUserAgentString();
        // Appends a fixed marker directly to the default user agent, with no separator.
        String newUserAgent = oldUserAgent + "fennonix_wv";
        webSetting.setUserAgentString(newUserAgent);

        //设置支持弹出窗口，并处理多窗口
        webSetting.setSupportMultipleWindows(true);
        //设置允许长按
        mX5WebView.setLongClickable(true);
        //设置滚动条
        mX5WebView.setScrollbarFadingEnabled(true);
        mX5WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置图片缓存
        mX5WebView.setDrawingCacheEnabled(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0之后默认禁止加载混合内容。我们需要打开https中的图片
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //Javascript接口
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // 移除js接口，防止java注入
            mX5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mX5WebView.removeJavascriptInterface("accessibility");
            mX5WebView.removeJavascriptInterface("accessibilityTraversal");
        }

        //缓存
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // The chrome client holds this fragment only weakly, so the web view cannot keep a
        // destroyed fragment alive through it.
        mX5WebView.setWebChromeClient(new BaseWebChromeClient(this));
        // Hands over mCanLoadUrlList, which starts empty unless a subclass filled it before
        // onCreateView.
        mX5WebView.setCanLoadUrlList(mCanLoadUrlList);
    }

    /**
     * Reached from the chrome client's title callback and again when progress hits 100. Empty
     * titles keep the current text, and the finish button follows whether web history exists.
     */
    protected void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
        mFinishView.setVisibility(mX5WebView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    public void onBackPressed() {
        // Web history is unwound first, clearing any error panel. Only on the first page does back
        // pop this fragment's back-stack entries and finish the activity.
        if (mX5WebView.canGoBack()) {
            updateErrorViews(false);
            mX5WebView.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate(
                    getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getActivity().finish();
        }
    }

    private void updateErrorViews(boolean isError) {
        // The error panel and the web view are never visible together.
        mWrongView.setVisibility(isError ? View.VISIBLE : View.GONE);
        mX5WebView.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    /**
     * 以弱引用持有Fragment的WebChromeClient
     */
    private static class BaseWebChromeClient extends WebChromeClient {
        /**
         * Returns null once the fragment is collected; every callback checks it before forwarding.
         */
        private WeakReference<WebViewFragment> webViewFragmentWeakReference;

        public BaseWebChromeClient(WebViewFragment webViewFragment) {
            webViewFragmentWeakReference = new WeakReference<>(webViewFragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().onWebViewProgressChanged(newProgress);
                // At 100 with a non-empty page title, the title is forwarded as well, which
                // refreshes the finish button after each completed load.
                if (100 == newProgress && !TextUtils.isEmpty(view.getTitle())) {
                    webViewFragmentWeakReference.get().onReceivedTitle(view, view.getTitle());
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webViewFragmentWeakReference.get() != null) {
                webViewFragmentWeakReference.get().onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Only logs; the default handling decides the result.
            Logger.v(TAG, "onJsBeforeUnload");
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }
}
