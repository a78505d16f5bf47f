/*
 * Builds the seller settings screen and routes each row to its screen or action, from profile and
 * password changes to cache clearing, version checks and logout. onCreate makes sure the temp
 * picture directory exists and requests the app config. updateView wires the listeners, hides rows
 * that the user's privileges or role do not allow, and shows the image disk cache size. The two
 * network requests share one progress dialog, which each response branch and onStop dismiss and
 * clear. A successful config response can reveal the default payment method row, and a confirmed
 * logout sets isLoginOut, which from then on blocks every click and the back key.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.InviteSaleQRCodeFragment;
import com.brivinex.eke.activity.view.fragment.FennonixSellerWelfareFragment;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.common.utils.UpdateUtils;
import com.fennonix.lib.manager.model.vo.AppVersionInfo;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private LinearLayout mModifyUserInfo;
    private LinearLayout mModifyPassword;
    private LinearLayout mDefaultPaymentMethod;
    private TextView mDefaultPaymentMethodTextView;
    private LinearLayout mInviteSale;
    private LinearLayout mNewSellerGuide;
    private LinearLayout mFennonixSellerWelfare;
    private LinearLayout mCheckNewVersion;
    private TextView mCheckNewVersionTextView;
    private LinearLayout mFeedback;
    private LinearLayout mClearCache;
    private TextView mClearCacheTextView;
    private LinearLayout mAbout;
    private LinearLayout mToScore;
    private Button mLoginOutButton;

    private File mTempDir;
    private MaterialDialog mProgressDialog;

    /**
     * Set only by the logout dialog's confirm button and never reset here, so once it is true the
     * screen ignores clicks and back presses.
     */
    private boolean isLoginOut;
    /**
     * Loaded in initializeData. When it is null, the new seller guide row is hidden and the
     * supplier match on the payment switch is skipped.
     */
    private SalesBean mSalesBean;
    
    /**
     * Refilled on each updateView call and cleared first, so privileges from an earlier call do
     * not linger.
     */
    private Set<String> mPrivilegeSet = new HashSet<String>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
    }

    @Override
    protected void initializeView() {
        mModifyUserInfo = (LinearLayout) findViewById(R.id.modify_user_info_layout);
        mModifyPassword = (LinearLayout) findViewById(R.id.modify_password_layout);
        mDefaultPaymentMethod = (LinearLayout) findViewById(R.id.default_payment_method_layout);
        mDefaultPaymentMethodTextView = (TextView) findViewById(R.id.default_payment_method_text_view);
        mInviteSale = (LinearLayout) findViewById(R.id.invite_sale_join_layout);
        mNewSellerGuide = (LinearLayout) findViewById(R.id.new_seller_guide_layout);
        mFennonixSellerWelfare = (LinearLayout) findViewById(R.id.fennonix_seller_welfare_layout);
        mCheckNewVersion = (LinearLayout) findViewById(R.id.check_new_version_layout);
        mCheckNewVersionTextView = (TextView) findViewById(R.id.check_new_version_text_view);
        mFeedback = (LinearLayout) findViewById(R.id.feedback_layout);
        mClearCache = (LinearLayout) findViewById(R.id.clear_cache_layout);
        mClearCacheTextView = (TextView) findViewById(R.id.clear_cache_text_view);
        mAbout = (LinearLayout) findViewById(R.id.about_layout);
        mToScore = (LinearLayout) findViewById(R.id.go_score_layout);
        mLoginOutButton = (Button) findViewById(R.id.login_out_button);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(this.getResources().getString(R.string.setting_title));
        mModifyUserInfo.setOnClickListener(this);
        mModifyPassword.setOnClickListener(this);
        mInviteSale.setOnClickListener(this);
        
        /**
         * 判断是否有权限邀请销售员
         */
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        // The invite row keeps its click listener either way, but once it is GONE it cannot be
        // tapped.
        if (mPrivilegeSet.contains("invite_sales")) {
        	mInviteSale.setVisibility(View.VISIBLE);
		} else {
			mInviteSale.setVisibility(View.GONE);
		}

        // 判断是否是总经理
        if (mSalesBean != null && mSalesBean.getSales().getAdmin() != 0 && mSalesBean.getSales().getAdmin() == mSalesBean.getStoreSales().getSupplierId()) {
            mNewSellerGuide.setOnClickListener(this);
            mNewSellerGuide.setVisibility(View.VISIBLE);
        } else {
            mNewSellerGuide.setVisibility(View.GONE);
        }

        mFennonixSellerWelfare.setOnClickListener(this);
        mCheckNewVersion.setOnClickListener(this);

        String version = PhoneUtil.getVersionName(mContext);
        mCheckNewVersionTextView.setText(version);

        mFeedback.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mToScore.setOnClickListener(this);
        mLoginOutButton.setOnClickListener(this);

        // The cache size label is recomputed from the image loader's disk cache directory on each
        // updateView call.
        mClearCacheTextView.setText(getCacheSize());
    }

    /**
     * Turns the image disk cache size into a whole-number label using integer division. 500,000
     * bytes give 488 Kb, while 3,500,000 bytes give 3417 KB, which reaches 1024 and becomes 3 Mb.
     * A missing cache directory gives 0 Kb.
     */
    private String getCacheSize() {
        //获取缓存目录
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        File cacheFile = cache.getDirectory();
        long size = 0;
        //计算缓存目录大小
        if (cacheFile.exists()) {
            size = FileUtil.getFolderSize(cacheFile);
        }

        size /= 1024;

        String charSize = "";
        if (size >= 1024) {
            size /= 1024;
            charSize = size + " Mb";
        } else {
            charSize = size + " Kb";
        }

        return charSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here if it is absent; mkdirs also creates any missing parent directories.
        mTempDir = new File(BaseConstants.APP_PICTURE_TEMP_DIR);
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

        // Runs on every creation, so the payment method row is reconsidered each time this screen
        // opens.
        getAppConfigValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards against the text view not being bound yet. Reading the stored
        // value again here refreshes the label when the user comes back to this screen, for
        // example from DefaultPaymentMethodActivity.
        if (mDefaultPaymentMethodTextView != null) {
            int defaultPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");

            // A stored 0 selects the first label and any other value selects the second, the same
            // rule showDefaultPaymentMethod uses.
            if (defaultPaymentMethod == 0) {
                mDefaultPaymentMethodTextView.setText("客户主扫");
            }
            else {
                mDefaultPaymentMethodTextView.setText("客户被扫");
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the event first; when it reports the event as handled, nothing here
        // runs.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (flag) {
            return true;
        }
        String result;

        if (UserHttpAction.GET_NEW_VERSION_BY_APP.equals(message.actionEnum)) {
            // The shared progress dialog is closed whatever the outcome, before the status is
            // checked.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On failure or a non-zero status, the response body is shown as a toast without
            // changes.
            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                result = (String) message.obj;
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                result = (String) message.obj;
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                result = (String) message.obj;
                JSONObject jsonContent = JSONObject.parseObject(result);

                if (jsonContent != null && !jsonContent.isEmpty()) {
                    if (jsonContent.containsKey("newVersionByType")) {
                        // The update dialog appears only when "newVersionByType" parses to an
                        // AppVersionInfo, and it is always called with true from here.
                        AppVersionInfo appVersionInfo = JSON.parseObject(jsonContent.getString("newVersionByType"), AppVersionInfo.class);
                        if (appVersionInfo != null) {
                            UpdateUtils updateUtils = new UpdateUtils(mContext);
                            updateUtils.showUpdateDialog(appVersionInfo, true);
                        }
                    }
                }
            }
        } else if (UserHttpAction.APP_CONFIG_VALUE.equals(message.actionEnum)) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                result = (String) message.obj;
                JSONObject jsonContent = JSONObject.parseObject(result);
                if (jsonContent != null && !jsonContent.isEmpty()) {
                    // Each entry whose key contains "pay_scan_switch" is checked, so any one of
                    // several matching entries can reveal the row.
                    if (jsonContent.containsKey("appConfigList")) {
                        JSONArray appConfigList = jsonContent.getJSONArray("appConfigList");

                        if (appConfigList != null && !appConfigList.isEmpty()) {
                            for (int i = 0; i < appConfigList.size(); i++) {
                                JSONObject json = appConfigList.getJSONObject(i);
                                if (json != null && json.containsKey("key")) {
                                    if (json.getString("key").contains("pay_scan_switch")) {   // 支付切换
                                        String value = json.getString("value");
                                        // An empty value reveals the row for every seller, even
                                        // when mSalesBean is null.
                                        if (TextUtils.isEmpty(value)) {
                                            showDefaultPaymentMethod();
                                        } else {
                                            // Otherwise the first and last characters are dropped
                                            // and commas are added around the rest, so supplier
                                            // ids only match whole. For example, "[12,34]" becomes
                                            // ",12,34,", which matches supplier 34 through ",34,"
                                            // but not supplier 3. Values of two characters or
                                            // fewer, such as "[]", leave the row as it was.
                                            if (value.length() > 2) {
                                                value = "," + value.subSequence(1, value.length() - 1) + ",";
                                                if (mSalesBean != null && value.contains("," + mSalesBean.getStoreSales().getSupplierId() + ",")) {
                                                    showDefaultPaymentMethod();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Once logout is confirmed, every click on this screen is ignored.
        if (!isLoginOut) {
            switch (v.getId()) {
                case R.id.back_image_view:
                    finish();
                    break;
                case R.id.modify_user_info_layout:
                    Intent it = new Intent(mContext, SalesInfoActivity.class);
                    startActivityForResult(it, 1029);
                    break;
                case R.id.modify_password_layout:
                    Intent intent = new Intent(mContext, RecoveryAccountControlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // This case is reachable only after showDefaultPaymentMethod has attached the
                // row's listener.
                case R.id.default_payment_method_layout:
                    Intent defaultPaymentMethodIntent = new Intent(mContext, DefaultPaymentMethodActivity.class);
                    startActivity(defaultPaymentMethodIntent);
                    break;
                case R.id.invite_sale_join_layout:
                    Intent settingIntent = new Intent(this, SettingFragmentActivity.class);
                    // SettingFragmentActivity is told which fragment to show through the fragment
                    // class's simple name in the "name" extra; the welfare row below uses the same
                    // scheme.
                    settingIntent.putExtra("name", InviteSaleQRCodeFragment.class.getSimpleName());
                    startActivity(settingIntent);
                    break;
                case R.id.new_seller_guide_layout:
                    Intent guideIntent = new Intent(mContext, WebViewActivity.class);
                    // mSalesBean is non-null here because this row only gets a listener in
                    // updateView when it is set. The supplier id and the session token are
                    // appended as query parameters.
                    guideIntent.putExtra("data", "https://mall.example//registerGuide.htm?suid="+mSalesBean.getStoreSales().getSupplierId()
                                    +"&from=sales&token="+mApp.getToken());
                    startActivity(guideIntent);
                    break;
                case R.id.fennonix_seller_welfare_layout:
                    Intent fennonixSellerWelfareIntent = new Intent(mContext, SettingFragmentActivity.class);
                    fennonixSellerWelfareIntent.putExtra("name", FennonixSellerWelfareFragment.class.getSimpleName());
                    startActivity(fennonixSellerWelfareIntent);
                    break;
                case R.id.check_new_version_layout:
                    getUpdateAppVersion();
                    break;
                case R.id.feedback_layout:
                    Intent feedBackIntent = new Intent(this, WebViewForFeedbackActivity.class);
                    startActivity(feedBackIntent);
                    break;
                case R.id.clear_cache_layout:
                    // The cache is cleared before its size is recomputed, so the label reflects
                    // what remains afterward.
                    ImageLoader.getInstance().clearDiskCache();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    ToastUtil.showToast(mContext, R.string.clear_cache_complete);
                    mClearCacheTextView.setText(getCacheSize());
                    break;
                case R.id.about_layout:
                    Intent aboutIntent = new Intent(this, AboutActivity.class);
                    startActivityForResult(aboutIntent, 0);
                    break;
                case R.id.go_score_layout:
                    // Opens this app's own store page through a market URI, shown in a chooser so
                    // the user picks which app handles it.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "打开");
                    startActivity(marketIntent);
                    break;
                case R.id.login_out_button:
                    // 用户点击退出按钮，给出提示
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.tip_login_out)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();

                                    // Set before broadcasting, so no click or back press on this
                                    // screen acts while logout proceeds.
                                    isLoginOut = true;

                                    // Stores the terminated flag through RemoteSharedUtil; the
                                    // local broadcast then reaches only receivers registered in
                                    // this process.
                                    RemoteSharedUtil.putBoolean(mContext, "is_user_terminated", true);

                                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
                                    Intent intent = new Intent();
                                    intent.setAction("com.fennonix.guide.login_out");
                                    manager.sendBroadcast(intent);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    mMaterialDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reuses the shared dialog when one exists. A version check made while a config request is
     * pending therefore shows a single dialog, and whichever response arrives first closes it.
     */
    private void getUpdateAppVersion() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .build();
        }

        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // Sends the fixed app type, the installed version code, the SDK level string and the
        // device model for the server to decide on an update.
        params.put("appType", "201");
        params.put("appVersion", "" + PhoneUtil.getVersionCode(mContext));
        params.put("osVersion", "" + Build.VERSION.SDK);
        params.put("devicesVer", "" + Build.MODEL);
        addHttpRequest(params, UserHttpAction.GET_NEW_VERSION_BY_APP);
    }

    /**
     * Sends the config request with no parameters; the reply is handled in the APP_CONFIG_VALUE
     * branch of onReceiveHttpResponseEvent.
     */
    private void getAppConfigValue() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .build();
        }

        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        addHttpRequest(params, UserHttpAction.APP_CONFIG_VALUE);
    }

    /**
     * Makes the default payment method row visible and clickable, then labels it from the stored
     * default: 0 gives the first label and anything else gives the second.
     */
    private void showDefaultPaymentMethod() {
        mDefaultPaymentMethod.setVisibility(View.VISIBLE);

        mDefaultPaymentMethod.setOnClickListener(this);

        int defaultPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");

        if (defaultPaymentMethod == 0) {
            mDefaultPaymentMethodTextView.setText("客户主扫");
        }
        else {
            mDefaultPaymentMethodTextView.setText("客户被扫");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the dialog here means a response that arrives after the screen stops finds it
        // null and skips dismissal; the next request builds a fresh one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once logout is confirmed.
        if (!isLoginOut) {
            super.onBackPressed();
        }
    }
}
