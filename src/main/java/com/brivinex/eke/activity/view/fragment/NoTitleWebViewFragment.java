/*
 * Shows one web page without a title bar. newInstance stores the URL in the arguments, and
 * onAttach copies it into mLoadUrlString. updateView hides the action bar, sets the login token as
 * a web view cookie when there is one, and only then loads the URL, so the cookie is in place
 * before the page request.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.view.wbcontainer.WebViewFragment;

/**
 * @function 没有标题的 WebView 界面
 */
public class NoTitleWebViewFragment extends WebViewFragment<GuideAppLike> {
    private static final String LOAD_URL = "load_url";

    private String mLoadUrlString;

    public static NoTitleWebViewFragment newInstance(String url) {
        NoTitleWebViewFragment webViewFragment = new NoTitleWebViewFragment();
        Bundle args = new Bundle();
        args.putString(LOAD_URL, url);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // Without the key the URL stays null, and updateView loads nothing.
        if (args != null && args.containsKey(LOAD_URL)) {
            mLoadUrlString = args.getString(LOAD_URL);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        View titleView = mView.findViewById(R.id.actionbar);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        // The app comes from TinkerManager rather than mApp, and the cast requires it to be a
        // GuideAppLike.
        GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();

        if (app.getLoginBean().getToken() != null) {
            Util.setWebviewCookieToken(mContext, app.getLoginBean().getToken());
        }
        if (!TextUtils.isEmpty(mLoadUrlString)) {
            mX5WebView.loadUrl(mLoadUrlString);
        }
    }

}
