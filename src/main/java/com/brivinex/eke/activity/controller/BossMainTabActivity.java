/*
 * Runs the boss-side main screen, a ViewPager whose tabs are bound to a TabLayout with custom tab
 * views. It listens for local broadcasts about session events: role switch, logout, kick-off,
 * forced login, token expiry, connectivity and privilege changes. It turns each one into an HTTP
 * request, a blocking dialog, or a restart at the account or splash screen. HTTP results come back
 * through the EventBus subscriber onReceiveHttpResponseEvent. Flags kept in SharedUtil link the
 * broadcast handler, onResume and the dialog callbacks, and navigation after a logout is delayed
 * through a Handler that holds the activity weakly.
 */
package com.brivinex.eke.activity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.BossMainAnotherViewPagerAdapter;
import com.brivinex.eke.activity.adapter.BossMainViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.common.listener.Foreground;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossInfo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.MainNotifyDialog;
import com.brivinex.eke.activity.view.widget.MainTabView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.NetUtil;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main tab container for a boss login; the layout id comes from getLayoutResourceId, and
 * initializeData, initializeView and updateView are the setup hooks this class supplies to its
 * base activity.
 */
public class BossMainTabActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {

    // ui
    private ViewPager mViewPager;
    /**
     * Bound to mViewPager in initializeView; every tab carries a MainTabView custom view that
     * shows an icon, a title and an unread badge.
     */
    private TabLayout mTabLayout;
    private RelativeLayout mReturnHomePage;
    /**
     * Shown while the connectivity broadcast reports no network and hidden again when it comes
     * back.
     */
    private LinearLayout mNetworkErrorLinearLayout;

    private LayoutInflater mLayoutInflater;

    // common
    private int mTabIndex;
    /**
     * Written only on tab selection and read by refreshSecondTabIndex, which clears the group chat
     * count instead of showing it while tab 1 is current.
     */
    private int mSelectedIndex;
    /**
     * Read from the "loginRole" intent extra; the value 5 makes initializeView use
     * BossMainAnotherViewPagerAdapter instead of BossMainViewPagerAdapter.
     */
    private int mLoginRole;//登录身份

    // dialog
    private MaterialDialog mKickOffDialog;
    /**
     * Set when showKickOffDialog runs and cleared in onPause; onResume checks it so one resume
     * cannot stack a second kick-off dialog.
     */
    private boolean mIsKickOffDialogShow = false;
    /**
     * Same role as the kick-off flag, for the forced re-login dialog.
     */
    private boolean mIsReloginDialogShow = false;
    /**
     * Both dialog fields are dismissed and set to null in onStop, so the next onResume builds a
     * fresh dialog if the stored flag is still set.
     */
    private MaterialDialog mForceLoginDialog;

    private LocalBroadcastManager mBroadcastManager;
    private DisplayImageOptions mDisplayImageOptions;
    private MainNotifyDialog mMainNotifyDialog;

    private long mWaitTime = 2000;
    private long mTouchTime = 0;

    /**
     * Delay in milliseconds before CustomerHandler acts on a posted message; onUserExit uses it so
     * the logout request and the cleanup run before the screen changes.
     */
    private static final int DELAY_MILLIS = 1000;

    private static final int MSG_TYPE_1 = 1;
    private static final int MSG_TYPE_2 = 2;
    private static final int MSG_TYPE_3 = 3;

    /**
     * Created in onCreate; it keeps only a weak reference to the activity, so a delayed message
     * cannot hold a finished activity in memory.
     */
    protected CustomerHandler mHandler;
    /**
     * Taken from the stored SalesBean in onCreate and may stay null; its id is the prefix of the
     * per-user "_kick_off_status" and "_force_re_login" preference keys.
     */
    private BossInfo mBossInfo;

    /**
     * 登录角色广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Actions are matched with endsWith, so any action string that ends in one of these names
        // takes that branch; the order of the if-chain only matters if one name were a suffix of
        // another.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clears this user's kick-off flag and sets "switch_role_ing" before logging out, so a
            // token-expired broadcast that arrives during the switch is ignored by onTokenExpired.
            if (action.endsWith("com.fennonix.guide.switch_login_role")) {
                SharedUtil.putBoolean(getApplicationContext(), Util.getMySalesId(getApplicationContext())
                        + "_kick_off_status", false);
                SharedUtil.putBoolean(getApplicationContext(),
                        "switch_role_ing", true);
                onUserRelogin(0);
            } else if (action.endsWith("com.fennonix.guide.login_out")) {
                onUserExit(1);
            } else if (action.endsWith("com.fennonix.guide.privilege.login_out")) {
                if (intent.hasExtra("data")) {
                    // The message id defaults to 0 when the extra has no long value; it travels
                    // with the privilege request so the response handler can update or delete the
                    // matching notification row.
                    Long msgId = intent.getLongExtra("data", 0);
                    getSalesPrivileges(msgId);
                }
            } else if (action.endsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetUtil.isNetworkAvailable(context)) {
                    mNetworkErrorLinearLayout.setVisibility(View.GONE);
                } else {
                    mNetworkErrorLinearLayout.setVisibility(View.VISIBLE);
                }
            } else if (action.endsWith("com.fennonix.lib.action.TOKEN_EXPIRED")) {
                // A user who has already been kicked off does not trigger a silent re-login on
                // token expiry; the kick-off dialog handles that user instead.
                boolean kickOffStatus = SharedUtil.getBoolean(mContext, Util.getMySalesId(getApplicationContext()) + "_kick_off_status", false);
                if (!kickOffStatus) {
                    onTokenExpired();
                }
            } else if (action.endsWith("com.fennonix.guide.clear_group_user_message")) {
                refreshSecondTabIndex();
            } else if (action.endsWith("com.fennonix.guide.service_DOWN_LINE")) {
                // Status 0 sends the logout request without the "type" parameter; stored session
                // data is then wiped and every other activity is closed before the kick-off dialog
                // appears.
                stopImService(0);
                resetStatus();
                mApp.finishAllActivityBeside(BossMainTabActivity.class.getSimpleName());
                showKickOffDialog();
            } else if (action.endsWith("com.fennonix.guide.service_loginask")) {
                mApp.finishAllActivityBeside(BossMainTabActivity.class.getSimpleName());
                showForceLoginDialog();
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_boss_main;
    }


    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        if (intent.hasExtra("loginRole")) {
            // The default 0 is never used because of the hasExtra check, so mLoginRole keeps its
            // field default of 0 when the extra is absent.
            mLoginRole = intent.getIntExtra("loginRole", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SalesBean bossBean = Util.getSalesBean(mContext);
        if (bossBean != null) {
            mBossInfo = bossBean.getBoss();
        }
        // The handler, the broadcast receiver and the foreground listener are all registered here
        // and released in onDestroy.
        mHandler = new CustomerHandler(this);
        registerBroadcast();
        // Applies an "index" extra from the launching intent; onNewIntent does the same when the
        // activity is brought back with a new intent.
        onSetPageIndex(getIntent());
        Foreground.get(mApp.getApplication()).addOnForegroundListener(mOnForegroundListener);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onSetPageIndex(intent);
    }

    /**
     * 设置当前页面
     *
     * @param intent
     */
    private void onSetPageIndex(Intent intent) {
        // Only positions 0 to 2 are accepted, and nothing happens while mViewPager is still null;
        // for example, index 1 moves the pager to page 1 and scrolls the tab indicator to match.
        if (intent != null && intent.hasExtra("index")) {
            int position = intent.getIntExtra("index", 0);
            if (position < 3 && position >= 0 && mViewPager != null) {
                mViewPager.setCurrentItem(position);
                mTabLayout.setScrollPosition(position, 0, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBroadcastManager is always set by registerBroadcast in onCreate, so the unregister here
        // has a manager to use.
        unregisterBroadcast();
        Foreground.get(mApp.getApplication()).removeOnForegroundListener(mOnForegroundListener);
        // Removes the listener added in onCreate and then drops the Foreground instance tied to
        // the application.
        Foreground.remove(mApp.getApplication());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting both flags lets onResume show a dialog again if its stored flag is still set
        // after the user comes back.
        mIsReloginDialogShow = false;
        mIsKickOffDialogShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opening the screen on the group chat page counts as reading it, so the stored count is
        // cleared before the badge is refreshed.
        if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
            Util.clearSharedKeyCount(mContext, "new_group_chat_count", mApp.getSalesId());
        }
        refreshSecondTabIndex();
        if (mBossInfo != null) {
            // A forced re-login takes precedence over a kick-off. The flags and the showing checks
            // prevent a second copy of a dialog that is already showing.
            if (SharedUtil.getBoolean(mContext, mBossInfo
                    .getId() + "_force_re_login", false) && !mIsReloginDialogShow
                    && (mForceLoginDialog == null || !mForceLoginDialog.isShowing())) {
                // Both dialogs depend on stored flags rather than on the broadcast alone, so a
                // kick-off or forced login that arrives while the app is elsewhere is still shown
                // when this screen resumes.
                showForceLoginDialog();
            } else if (SharedUtil.getBoolean(mContext, mBossInfo
                    .getId() + "_kick_off_status", false) && !mIsKickOffDialogShow
                    && (mKickOffDialog == null || !mKickOffDialog.isShowing())) {
                showKickOffDialog();
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a dialog from outliving the visible activity; setting the field to
        // null makes the isShowing checks in onResume see no dialog.
        if (mForceLoginDialog != null) {
            if (mForceLoginDialog.isShowing()) {
                mForceLoginDialog.dismiss();
            }
            mForceLoginDialog = null;
        }

        if (mKickOffDialog != null) {
            if (mKickOffDialog.isShowing()) {
                mKickOffDialog.dismiss();
            }
            mKickOffDialog = null;
        }
    }

    @Override
    protected void initializeView() {
        mViewPager = (ViewPager) findViewById(R.id.boss_main_vp);
        mTabLayout = (TabLayout) findViewById(R.id.boss_main_tablayout);
        mReturnHomePage = (RelativeLayout) findViewById(R.id.return_home_page);
        mReturnHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter must be set before setupWithViewPager, which creates one tab per adapter
        // page; tabLayoutInit then replaces each tab with a custom view.
        if (mLoginRole == 5) {
            FragmentPagerAdapter adapter = new BossMainAnotherViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
        } else {
            FragmentPagerAdapter adapter = new BossMainViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);

        }

        mTabLayout.setupWithViewPager(mViewPager);

        tabLayoutInit();
        mTabLayout.setScrollPosition(0, 0, true);
        // Selecting a tab switches the page without animation and logs an analytics event for tabs
        // 0 and 1 only; other positions log nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The index saved here is what refreshSecondTabIndex compares against 1.
                mTabIndex = position;
                mViewPager.setCurrentItem(position, false);
                switch (position) {
                    case 0: // 主页
                        MobclickAgent.onEvent(mContext.getApplicationContext(), "ma00");
                        break;
                    case 1: // 我的
                        MobclickAgent.onEvent(mContext.getApplicationContext(), "ma01");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Found after the tab setup but before any broadcast can arrive, because the connectivity
        // branch of the receiver uses this view.
        mNetworkErrorLinearLayout = (LinearLayout) findViewById(R.id.network_error_linear_layout);

        // Posted with a 200 ms delay so it runs after the current setup; it reselects tab 0 and
        // sets its custom view to selected, which drives the highlighted state of the first tab.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
                if (tabAt != null) {
                    tabAt.select();
                    if (tabAt.getCustomView() != null) {
                        tabAt.getCustomView().setSelected(true);
                    }
                }
            }
        }, 200);
    }

    @Override
    protected void updateView() {

    }


    /**
     * tab初始化
     */
    private void tabLayoutInit() {
        Resources resources = mContext.getResources();
        String[] tabTitle = resources.getStringArray(R.array.boss_main_tab_title);
        // There are exactly two icons, so the loop below expects at most two tabs; a third tab
        // would read past the end of this array.
        int[] tabResImgId = new int[]{R.drawable.sale_main_tab_home, R.drawable.sale_main_tab_my};


        // Tab i takes title i from the string array and icon i from tabResImgId; a null tab is
        // skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            MainTabView tabView = new MainTabView(mContext);
            Drawable drawableIcon = resources.getDrawable(tabResImgId[i]);
            tabView.setTitle(tabTitle[i]);
            tabView.setIcon(drawableIcon);
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(tabView);
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // The manager is created lazily and kept for unregisterBroadcast; the filter lists every
        // action the receiver's if-chain handles.
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.service_DOWN_LINE");
        intentFilter.addAction("com.fennonix.guide.service_loginask");
        intentFilter.addAction("com.fennonix.guide.switch_login_role");
        intentFilter.addAction("com.fennonix.guide.login_out");
        intentFilter.addAction("com.fennonix.guide.privilege.login_out");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.fennonix.lib.action.TOKEN_EXPIRED");
        intentFilter.addAction("com.fennonix.guide.clear_group_user_message");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterBroadcast() {
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 处理token过期的处理
     */
    private void onTokenExpired() {
        // Reads three stored values: the cached login JSON, the exit flag set by resetStatus, and
        // the role-switch flag set by the receiver.
        String currentLoginBeanStr = SharedUtil.getString(mContext, "current_user_info");
        boolean isUserExit = SharedUtil.getBoolean(mContext, "is_user_exit", false);
        boolean isSwitchRole = SharedUtil.getBoolean(mContext, "switch_role_ing", false);
        // During a role switch nothing is done, because switchRoleLoginActivity already restarts
        // the login flow.
        if (!isSwitchRole) {
            // With no stored credentials, or after an explicit exit, re-login is not possible, so
            // the user is sent to the account screen and this activity finishes.
            if (TextUtils.isEmpty(currentLoginBeanStr) || isUserExit) {
                Intent intent = new Intent(mContext, UserAccountControlActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // Rebuilds a single sign-on login from the cached LoginBean; the response is handled
            // under ROLE_SINGLE_SIGN_ON_LOGIN in onReceiveHttpResponseEvent.
            LoginBean loginBean = JSONObject.parseObject(currentLoginBeanStr, LoginBean.class);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", loginBean.getAccount());
            params.put("timestamp", loginBean.getPassword()); //timestamp=password
            params.put("sign", loginBean.getSign());
            params.put("enc", String.valueOf(false));
            params.put("clientType", String.valueOf(Util.getPushType(mContext)));
            params.put("ver", PhoneUtil.getVersionName(mContext));
            params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
            params.put("loginRole", String.valueOf(mApp.getLoginRole()));
            addHttpRequest(params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When any permission is not granted, a denial tip built from the permissions and results
        // is shown, but only if it is not empty.
        int state = PermissionUtil.checkGrantResults(grantResults);
        if (state != PackageManager.PERMISSION_GRANTED) {
            String tip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(tip)) {
                PermissionUtil.showTipDialog(mContext, tip);
            }
        }
    }


    /**
     * 退出用户
     */
    private void onUserExit(int status) {
        // Notifications are cleared, the logout is requested and stored state is wiped; after
        // DELAY_MILLIS, CustomerHandler opens the account screen through exitAndRestartApp.
        FennonixNotificationManager.clearAll(mContext);
        stopImService(status);
        resetStatus();
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_2, DELAY_MILLIS);
    }

    /**
     * 还原配置项
     */
    private void resetStatus() {
        // Setting "is_user_exit" to true makes onTokenExpired send the user to the account screen
        // instead of retrying login; the blanked strings and zeroed role values remove the cached
        // session.
        SharedUtil.putBoolean(mContext, "is_user_exit", true);
        SharedUtil.putString(mContext, "sales_bean_data", "");
        SharedUtil.putString(mContext, "current_user_info", "");
        SharedUtil.putString(mContext, "offline_privilege_change_cache", "");
        SharedUtil.putInt(mContext, "current_login_role_issales_manager", 0);
        SharedUtil.putInt(mContext, "current_login_role_issales_boss", 0);
        SharedUtil.putInt(mContext, "current_login_role_detail", 0);

    }

    /**
     * 停止即时通讯
     */
    private void stopImService(int status) {
        FennonixNotificationManager.clearAll(mContext);
        // Sends TCP message type 2, requests the server logout with the given status, and then
        // updates the IM watch timer with 1.
        Util.sendTcpMessage(2, null);
        onUserLogout(status);
        Util.updateImWatchTimer(1);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The base class handles the response first; this method only acts when the base reports
        // it did not complete the action, and it always returns true.
        boolean isBaseActionCompleted = super.onReceiveHttpResponseEvent(eventMessage);
        if (!isBaseActionCompleted) {
            // 获取用户的权限菜单项
            if (UserHttpAction.GET_SALES_PRIVILEGES.equals(eventMessage.actionEnum)) {
                // 请求成功
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String rsStr = (String) eventMessage.obj;
                    JSONObject rsJson = JSONObject.parseObject(rsStr);
                    // A response without a "privileges" key is ignored, so the privilege
                    // comparison runs only on a complete result.
                    if (rsJson != null && !rsJson.isEmpty() && rsJson.containsKey("privileges")) {
                        Bundle bundle = eventMessage.getData();
                        List<PrivilegeMenuItem> newPrivileges = JSONObject.parseArray(rsJson.getString("privileges"), PrivilegeMenuItem.class);
                        // 对比新旧菜单项是否发生发生变化
                        String comparePrivilege = PrivilegeUtil.privilegeCompare(mContext, newPrivileges);
                        if (!TextUtils.isEmpty(comparePrivilege)) {
                            if (bundle.containsKey("data")) {
                                Long msgId = bundle.getLong("data");
                                NotifyCategoryTableHelper.updatePrivilegeContent(mDaoSession, mApp.getSalesId(), msgId, comparePrivilege);
                            }
                            mApp.finishAllActivityBeside(BossMainTabActivity.class.getSimpleName());
                            privilegeContentShow(comparePrivilege, true);
                        } else {
                            // An empty comparison means the privileges did not change, so the
                            // pending privilege notification row for that message id is deleted
                            // instead.
                            if (bundle.containsKey("data")) {
                                Long msgId = bundle.getLong("data");
                                NotifyCategoryTableHelper.deletePrivilegeItem(mDaoSession, mApp.getSalesId(), msgId);
                            }
                        }
                    }
                }
            } else if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(eventMessage.actionEnum)) {
                // token 过期登录请求
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String resultJson = (String) eventMessage.obj;
                    String currentLoginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                    // The stored credentials are read again so onLoginSuccess can save the new
                    // session with the same account, password and sign; if they were cleared in
                    // the meantime, the success is dropped.
                    if (!TextUtils.isEmpty(currentLoginBeanStr)) {
                        LoginBean loginBean = JSONObject.parseObject(currentLoginBeanStr, LoginBean.class);
                        Util.onLoginSuccess(mContext, mApp, resultJson, loginBean.getAccount(), loginBean.getPassword(), loginBean.getSign(), 0);
                    }
                }
            }
        }


        return true;
    }

    /**
     * Shows a non-cancelable privilege-change dialog; it is stored in mKickOffDialog, so onStop
     * dismisses it like the kick-off dialog.
     */
    private void privilegeContentShow(final String privilegeContent, final boolean isLogout) {
        if (!TextUtils.isEmpty(privilegeContent) && privilegeContent.length() > 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .title("\u8d26\u6237\u6743\u9650\u66f4\u6539\u901a\u77e5")
                    .content(privilegeContent)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.ok)
                    .autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // With isLogout set, the saved change text and the kick-off flag are
                            // cleared before the role-switch logout, so neither shows again after
                            // the restart.
                            if (isLogout) {
                                SharedUtil.putString(mContext, "force_privilege_change_text", "");
                                SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_kick_off_status", false);
                                BossMainTabActivity.this.onUserRelogin(0);
                            }
                            dialog.dismiss();
                        }
                    });

            mKickOffDialog = builder.build();
            mKickOffDialog.setCanceledOnTouchOutside(false);
            mKickOffDialog.setCancelable(false);
            mKickOffDialog.show();
        }
    }

    /**
     * 退出用户,并登运用户退回到登录界面
     *
     * @param status 0-切换登录角色  1-退出登录
     */
    private void onUserRelogin(int status) {
        // Status 0 requests logout without "type"; after clearing notifications and sending TCP
        // message 2, the user goes back to the splash screen.
        onUserLogout(status);
        FennonixNotificationManager.clearAll(mContext);
        Util.sendTcpMessage(2, null);
        switchRoleLoginActivity();
    }

    /**
     * 切换登录角色
     */
    private void switchRoleLoginActivity() {
        Util.sendTcpMessage(2, null);
        // Closes every other activity, then starts SplashActivity with "status" set to 2; this
        // activity leaves EventBus before finishing, so it stops receiving HTTP responses.
        mApp.finishAllActivityBeside(BossMainTabActivity.class.getSimpleName());
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("status", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * 关闭其他页面，打开指定页面并结束当前页面
     */
    private void exitAndRestartApp(Class<?> clazz) {
        // Every activity except this one is closed first, then the target is started and this
        // activity finishes, so the target is left as the only screen from this task.
        mApp.finishAllActivityBeside(BossMainTabActivity.class.getSimpleName());
        Intent intent = new Intent(getApplicationContext(), clazz);
        startActivity(intent);
        finish();
    }


    /**
     * 请求登出
     *
     * @param status 0-切换登录角色  1-退出登录
     */
    private void onUserLogout(int status) {
        // Adds "type" = 1 only when status is non-zero; for example, status 1 from the logout
        // broadcast sends token, loginRole and type, while status 0 sends only token and
        // loginRole.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(1));
        if (status != 0) {
            params.put("type", String.valueOf(1));
        }
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }


    /**
     * 设置指示器
     *
     * @param position
     * @param indicatorStr
     */
    private void setIndicatorText(int position, String indicatorStr) {
        // Out-of-range positions and missing tabs are ignored; an empty string hides the badge
        // rather than showing an empty count.
        if (mTabLayout != null && mTabLayout.getTabCount() > position) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(position);
            if (tabAt != null) {
                MainTabView tabView = (MainTabView) tabAt.getCustomView();
                if (!TextUtils.isEmpty(indicatorStr)) {
                    tabView.setUnreadCount(indicatorStr);
                } else {
                    tabView.setUnreadCountFlagVisible(View.GONE);
                }
            }
        }
    }


    /**
     * 更新群聊消息数量
     */
    private void refreshSecondTabIndex() {
        // Example: with tab 0 current and 150 stored, the badge shows "99+"; with 7 it shows "7";
        // with tab 1 current the stored count is cleared, count stays 0 and the badge is hidden.
        int count = 0;
        if (mTabIndex != 1) {
            count = Util.getSharedKeyCount(mContext, mApp.getSalesId(), "new_group_chat_count");
        } else {
            Util.clearSharedKeyCount(mContext, "new_group_chat_count", mApp.getSalesId());
        }

        if (count > 99) {
            setIndicatorText(1, "99+");
        } else {
            setIndicatorText(1, (count <= 0) ? "" : String.valueOf(count));
        }
    }

    /**
     * 设置当前页面
     *
     * @param position
     */
    public void setCurrentTab(int position) {
        // Changes only the page; the TabLayout follows through setupWithViewPager.
        mViewPager.setCurrentItem(position);
    }


    /**
     * 获取指定用户，在指定留言组的权限菜单项
     *
     * @param msgId 留言消息标识
     */
    private void getSalesPrivileges(Long msgId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        // The id goes into the request bundle so it comes back with the response, where the
        // GET_SALES_PRIVILEGES branch reads it from eventMessage.getData().
        if (msgId != null) {
            bundle.putLong("data", msgId);
        }
        addHttpRequest(params, UserHttpAction.GET_SALES_PRIVILEGES, bundle);
    }

    /**
     * 显示剔除登录对话框
     */
    public void showKickOffDialog() {
        // The flag is set before the dialog is built, so an onResume that runs during display will
        // not open a second one.
        mIsKickOffDialogShow = true;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_txt)
                .content(R.string.kick_off_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        FennonixNotificationManager.clearAll(mContext);
                        SharedUtil.putBoolean(mContext, mBossInfo.getId() + "_kick_off_status", false);
                        SharedUtil.putBoolean(mContext, "more_login_role", false);
                        dialog.dismiss();
                        exitAndRestartApp(UserAccountControlActivity.class);
                    }
                });

        mKickOffDialog = builder.build();
        mKickOffDialog.setCanceledOnTouchOutside(false);
        mKickOffDialog.setCancelable(false);
        mKickOffDialog.show();
    }

    /**
     * 显示强制登录对话框
     */
    public void showForceLoginDialog() {
        // Both buttons clear this user's "_force_re_login" flag; the positive button logs out with
        // status 0, and the negative button only sends TCP message type 3 and leaves the session
        // in place.
        mIsReloginDialogShow = true;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_txt)
                .content(R.string.kick_off_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.return_home_page)
                .negativeColorRes(R.color.dominant_color)
                .negativeText(R.string.re_login_text)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        FennonixNotificationManager.clearAll(mContext);
                        SharedUtil.putBoolean(mContext, mBossInfo.getId()
                                + "_force_re_login", false);
                        dialog.dismiss();
                        onUserExit(0);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        FennonixNotificationManager.clearAll(mContext);
                        SharedUtil.putBoolean(mContext, mBossInfo.getId()
                                + "_force_re_login", false);
                        dialog.dismiss();
                        Util.sendTcpMessage(3, null);
                    }
                });

        mForceLoginDialog = builder.build();
        mForceLoginDialog.setCanceledOnTouchOutside(false);
        mForceLoginDialog.setCancelable(false);
        mForceLoginDialog.show();
    }


    /**
     * 显示功能引导界面
     *
     * @param type 0表示主视角 1表示副视角
     */
    private void showNotifyView(int type) {
        final int[] imageResArray;
        final int appGuideNotifyView = R.layout.main_notify_app_guide_views;
        final View mainNotifyView = View.inflate(mContext, appGuideNotifyView, null);
        mMainNotifyDialog = new MainNotifyDialog(mContext, R.style.pop_window_dialog);
        mMainNotifyDialog.setContentView(mainNotifyView);
        if (mainNotifyView != null) {
            mMainNotifyDialog.setCancelable(false);
            // mDisplayImageOptions and mLayoutInflater must be set before addGuideView runs,
            // because each guide page uses both.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_empty)// 加载开始默认的图片
                    .showImageForEmptyUri(R.drawable.ic_empty)// url爲空會显示该图片，自己放在drawable里面的
                    .showImageOnFail(R.drawable.ic_error)// 加载图片出现问题，会显示该图片
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();


            imageResArray = new int[]{R.drawable.ic_app_boss_guide_1, R.drawable.ic_app_boss_guide_2,
                    R.drawable.ic_app_boss_guide_3, R.drawable.ic_app_boss_guide_4};

            ArrayList<String> imageUrlList = new ArrayList<>();
            int size = imageResArray.length;
            for (int id : imageResArray) {
                imageUrlList.add("drawable://" + id);
            }


            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewFlipper guideViewFlipper = (ViewFlipper) mainNotifyView.findViewById(R.id.guide_image_vf);
            mMainNotifyDialog.setGuideViewFlipper(guideViewFlipper);
            for (int i = 0; i < size; i++) {
                guideViewFlipper.addView(addGuideView(i, imageUrlList));
            }
        }
        Window window = mMainNotifyDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example on a 1080 x 1920 screen: type 0 gives a width of 928 (1080 x 0.86 = 928.8,
        // truncated), any other type gives 756, and the height is 1152 in both cases.
        if (type == 0) {
            layoutParams.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.86);
        } else {
            layoutParams.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.7);
        }
        layoutParams.height = (int) (PhoneUtil.getScreenHeight(mContext) * 0.6);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        mMainNotifyDialog.show();
    }

    /**
     * 添加引导界面
     *
     * @param position 下标
     * @param list     图片路径
     * @return View
     */
    private View addGuideView(final int position, ArrayList<String> list) {
        // Only the last page shows the close text; for four images that is position 3.
        int length = list.size();
        View view = mLayoutInflater.inflate(R.layout.guide_item_view, null);
        ImageView guideImageView = (ImageView) view.findViewById(R.id.guide_iv);
        TextView guideTextView = (TextView) view.findViewById(R.id.close_tv);
        if (position == length - 1) {
            guideTextView.setVisibility(View.VISIBLE);
        } else {
            guideTextView.setVisibility(View.GONE);
        }
        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainNotifyDialog.dismiss();
                // Records that the guide has been seen after the dialog is closed.
                SharedUtil.putBoolean(mContext, "app_guide_notice_of_boss", true);
            }
        });
        mImageLoader.displayImage(list.get(position), guideImageView, mDisplayImageOptions);
        // The page index is kept as the view's tag.
        view.setTag(position);
        return view;
    }

    /**
     * 回调消息处理器
     */
    protected static class CustomerHandler extends Handler {
        private WeakReference<BossMainTabActivity> activityWeakReference;

        public CustomerHandler(BossMainTabActivity activity) {
            activityWeakReference = new WeakReference<BossMainTabActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped; otherwise
            // MSG_TYPE_1 goes to the splash screen, MSG_TYPE_2 to the account screen, and
            // MSG_TYPE_3 exits the app and finishes.
            BossMainTabActivity loginActivity = activityWeakReference.get();
            if (loginActivity != null) {
                switch (msg.what) {
                    case MSG_TYPE_1:    // 切换登录角色
                        loginActivity.exitAndRestartApp(SplashActivity.class);
                        break;
                    case MSG_TYPE_2:    //退出登录
                        loginActivity.exitAndRestartApp(UserAccountControlActivity.class);
                        break;
                    case MSG_TYPE_3:
                        if (loginActivity.mApp != null) {
                            loginActivity.mApp.forceExit();
                        }
                        loginActivity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * APP切换前后台的回调监听器
     */
    private Foreground.OnForegroundListener mOnForegroundListener = new Foreground.OnForegroundListener() {
        @Override
        public void onBecameForeground() {
            // Keeps the application's foreground flag in step with the app moving between
            // foreground and background.
            mApp.setForeground(true);
        }

        @Override
        public void onBecameBackground() {
            mApp.setForeground(false);
        }
    };
}
