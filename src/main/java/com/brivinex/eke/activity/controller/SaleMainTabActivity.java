/*
 * Runs the sales staff's main three-tab screen: a ViewPager fed by SaleMainViewPagerAdapter is
 * linked to a TabLayout with custom tab views. On create it reads the saved sales and login beans,
 * starts a customer-list update service and requests the supplier config, and when the sales bean
 * lists more than one store it shows a floating window that cycles through them. One receiver
 * takes both local session broadcasts and system connectivity changes; its paths send logout
 * requests, show dialogs and post delayed handler messages that finish activities and restart at
 * the splash or account screen. HTTP results return through the EventBus subscriber
 * onReceiveHttpResponseEvent, keyed by action enum. Preference flags keyed by sales id (kick-off,
 * force re-login) carry state between the receiver, onResume and the dialogs, and
 * Util.sendTcpMessage command codes open and close the long connection.
 */
package com.brivinex.eke.activity.controller;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SaleMainViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.db.NotifyCategoryTableHelper;
import com.brivinex.eke.activity.common.listener.Foreground;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.model.vo.StoreInfo;
import com.brivinex.eke.activity.service.CustomerUpdateService;
import com.brivinex.eke.activity.view.fragment.SalesStoreFragment;
import com.brivinex.eke.activity.view.widget.MainNotifyDialog;
import com.brivinex.eke.activity.view.widget.MainTabView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.common.utils.NetUtil;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.im.protocol.MessageTemplate;
import com.fennonix.lib.manager.model.vo.ServerInfo;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.umeng.analytics.MobclickAgent;
import com.welmetia.onemulti.OneActivity;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleMainTabActivity extends BaseOneActivity<GuideAppLike> {
    /**
     * Request code for the overlay settings screen; onActivityResult checks it only when the
     * result is not RESULT_OK.
     */
    private static final int REQUES_PERMISSON = 1001;
    /**
     * What CustomerHandler does for each code: 1 restarts at SplashActivity, 2 restarts at
     * UserAccountControlActivity, 3 calls forceExit on the app and finishes, 4 (MSG_TYPE_INIT_IM)
     * opens the long connection again.
     */
    private static final int MSG_TYPE_1 = 1;
    private static final int MSG_TYPE_2 = 2;
    private static final int MSG_TYPE_3 = 3;
    private static final int MSG_TYPE_INIT_IM = 4;
    /**
     * Delay in ms for every handler message posted here, so the restart or reconnect happens one
     * second after the logout request or connection teardown has been queued.
     */
    private static final int DELAY_MILLIS = 1000;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private long mWaitTime = 2000;
    private long mTouchTime = 0;
    private SaleMainViewPagerAdapter mPagerAdapter;
    /**
     * Set when the kick-off dialog is shown and cleared in onPause; onResume checks it so it does
     * not build a second kick-off dialog while one is already up in the same resumed period.
     */
    private boolean mIsKickOffDialogShow = false;
    /**
     * Same role as mIsKickOffDialogShow, but for the force re-login dialog.
     */
    private boolean mIsReloginDialogShow = false;
    private MaterialDialog mProgressDialog;
    private DisplayImageOptions mDisplayImageOptions;
    private LayoutInflater mLayoutInflater;
    private ImageView mLeftSuspensionImg, mRightSuspensionImg;
    private TextView mSuspensionStoreNameTv;
    private RelativeLayout mReturnHomePage;
    private SalesBean mSalesBean;
    private LoginBean mLoginBean;
    private Store mStore;
    private Sales mSales;
    private LinearLayout mNetworkErrorLinearLayout;
    /**
     * Last x position reported by the floating window's onPositionUpdate; 0 means it rests at the
     * left edge, and onMoveAnimEnd uses this to pick which arrow image to show.
     */
    private int mSuspensionLocation = 0;
    private boolean mIsDefaultStore = true;
    private StoreInfo mStoreInfo;
    private MainNotifyDialog mMainNotifyDialog;

    /**
     * The force re-login dialog; onStop dismisses it and sets the field to null.
     */
    private MaterialDialog mForceLoginDialog;
    /**
     * Also holds the privilege-change and upgrade dialogs, because those builders assign here too,
     * so onStop dismisses whichever of them is current.
     */
    private MaterialDialog mKickOffDialog;

    /**
     * Built in onCreate before registerBroadcast, because receiver paths such as onUserExit post
     * delayed messages to it.
     */
    protected CustomerHandler mHandler;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * One receiver serves the local broadcast manager and the system connectivity broadcast. Each
     * branch matches with endsWith on the action, so the action string only has to end with the
     * listed text.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.endsWith("com.fennonix.guide.service_DOWN_LINE")) {
                // Server-side kick-off: stopImService(0) sends a logout request without the "type"
                // parameter. Other activities are then closed and notifications cleared before the
                // kick-off dialog appears on top of this screen.
                stopImService(0);
                mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
                FennonixNotificationManager.clearAll(mContext);
                showKickOffDialog();
            } else if (action.endsWith("com.fennonix.guide.service_loginask")) { // force re login
                // Other activities are closed before the connection is stopped, and notifications
                // are left alone here, unlike the kick-off branch above.
                mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
                stopImService(0);
                showForceLoginDialog();

            } else if (action.endsWith("com.fennonix.guide.login_out")) {
                // The "type" extra picks the exit path: 0 does a full exit to the account screen
                // after one second, 1 keeps the session and restarts at the splash screen, and any
                // other value does nothing.
                int type = intent.getIntExtra("type", 0);
                if (type == 0) {
                    FennonixNotificationManager.clearAll(mContext);
                    onUserExit(1);
                } else if (type == 1) {
                    FennonixNotificationManager.clearAll(mContext);
                    onUserExitForSwitchStore();
                }

            } else if (action.endsWith("com.fennonix.lib.action.TOKEN_EXPIRED")) {
                // Skips re-login while the kick-off flag is set for the current sales id, so a
                // token-expired broadcast does not start a sign-on request alongside the kick-off
                // dialog.
                boolean kickOffStatus = SharedUtil.getBoolean(mContext, Util.getMySalesId(mContext) + "_kick_off_status", false);
                if (!kickOffStatus) {
                    onTokenExpired();
                }

            } else if (action.endsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Shows the network error banner when no network is available and hides it again
                // when a connection returns.
                if (NetUtil.isNetworkAvailable(context)) {
                    mNetworkErrorLinearLayout.setVisibility(View.GONE);
                } else {
                    mNetworkErrorLinearLayout.setVisibility(View.VISIBLE);
                }
            } else if (action.endsWith("com.fennonix.guide.privilege.login_out")) {
                // Acts only when the "data" extra is present. getLongExtra gives 0 if the value is
                // not a long, and the id is carried in the request bundle so the response can
                // update or delete that stored notification.
                if (intent.hasExtra("data")) {
                    Long msgId = intent.getLongExtra("data", 0);
                    getSalesPrivileges(msgId);
                }
            } else if (action.endsWith("com.fennonix.guide.dismission_or_exchange")) { //离职或更换雇佣
                Util.sendTcpMessage(2, null); //退出长链接
                // Clears all app data through Util, then restarts at the splash screen after one
                // second via onUserExitForSwitchStore.
                Util.clearAllAPPData(mContext, mApp);
                FennonixNotificationManager.clearAll(mContext);
                onUserExitForSwitchStore();
            } else if (action.endsWith("com.fennonix.guide.switch_login_role")) {
                // Clears the kick-off flag and sets "switch_role_ing", which onTokenExpired checks
                // so that no automatic re-login starts while the role switch restarts the app.
                SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_kick_off_status", false);
                SharedUtil.putBoolean(getApplicationContext(), "switch_role_ing", true);
                FennonixNotificationManager.clearAll(mContext);
                switchRoleLoginActivity();
            } else if (action.endsWith("com.fennonix.guide.switch_to_pro_app")) {
                // Shows the upgrade dialog; its OK button stores a new login role and restarts at
                // the splash screen.
                switch2ProApp();
            }
        }
    };
    /**
     * Index into mSalesBean's store list of the store last switched to. It starts at 0 and
     * switchingStores advances it before the switch request is sent.
     */
    private int currentPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_main_tab);
        // The beans come from saved preferences; getStore, getSales and the birthday/gender checks
        // below are called without null checks, so a saved sales bean with sales and store is
        // required here.
        mSalesBean = Util.getSalesBean(mContext);
        mLoginBean = Util.getLoginBean(mContext);
        mStore = mSalesBean.getStore();
        mSales = mSalesBean.getSales();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mReturnHomePage = (RelativeLayout) findViewById(R.id.return_home_page);
        mReturnHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPagerAdapter = new SaleMainViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With three tabs, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mTabLayout.setupWithViewPager(mViewPager);
        // Must follow setupWithViewPager, because the tabs that receive custom views are created
        // from the adapter by that call.
        tabLayoutInit();
        //强制显示选中第一个
        mTabLayout.setScrollPosition(0, 0, true);
        // Changes the page without smooth scrolling and logs an analytics event for positions 0 to
        // 2; any other position only changes the page.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position, false);
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(mContext.getApplicationContext(), "sa00");
                        break;
                    case 1:
                        MobclickAgent.onEvent(mContext.getApplicationContext(), "sa01");
                        break;
                    case 2:
                        MobclickAgent.onEvent(mContext.getApplicationContext(), "sa02");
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
        mNetworkErrorLinearLayout = (LinearLayout) findViewById(R.id.network_error_linear_layout);


        // Runs 200 ms later, after the forced selection of tab 0 above, and then selects tab 1
        // unless the launching intent requested a page through its "index" extra.
        // The custom view is marked selected by hand so its selected state matches the tab.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tab index 1 is the default start page, and the intent's "index" extra overrides
                // it.
                TabLayout.Tab tab = mTabLayout.getTabAt(1);
                if (tab != null && !getIntent().hasExtra("index")) {
                    tab.select();
                    if (tab.getCustomView() != null) {
                        tab.getCustomView().setSelected(true);
                    }
                }
            }
        }, 200);

        // A literal "null" string counts as missing, the same as an empty one. When birthday or
        // gender is missing, only the read-status flag is set to true here; nothing is shown.
        if (TextUtils.isEmpty(mSalesBean.getSales().getBirthday()) || mSalesBean.getSales().getBirthday().equals("null") || TextUtils.isEmpty(mSalesBean.getSales().getGender()) || mSalesBean.getSales().getGender().equals("null")) {
            boolean isRead = SharedUtil.getBoolean(mContext, "sales_birthday_read_status", false);
            if (!isRead) {
                SharedUtil.putBoolean(mContext, "sales_birthday_read_status", true);
            }
        }
        mHandler = new CustomerHandler(this);
        registerBroadcast();
        getCustomerList();
        // Applies the page requested by the launching intent; onNewIntent repeats this for later
        // launches of the same instance.
        onSetPageIndex(getIntent());

        // Foreground changes are sent over the long connection by sendMessage; onDestroy removes
        // this listener.
        Foreground.get(mApp.getApplication()).addOnForegroundListener(mOnForegroundListener);
        getWxCompanyInfo();
        // The store-switching window exists only when more than one store is listed. On API 23 and
        // later, while "suspensionPermisson" is still true (the default, so the first run asks),
        // the overlay permission screen is opened first; otherwise the window is built right away.
        if (mSalesBean.getStoreList() != null && mSalesBean.getStoreList().size() > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (SharedUtil.getBoolean(mContext, "suspensionPermisson", true)) {
                    requestAlertWindowPermission();
                } else {
                    initSupensionWindow();
                }
            } else {
                initSupensionWindow();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onSetPageIndex(intent);
    }

    /**
     * Accepts indexes 0 to 2 only, so for example index 5 is ignored. If index 0 is requested
     * while page 0 is already showing, the page is not changed; each attached SalesStoreFragment
     * gets selectedIndex() instead. Any other valid index moves the pager and the tab indicator. A
     * "type" extra is stored as "quota_index_flag" (default 1) before the index is handled.
     */
    private void onSetPageIndex(Intent intent) {
        if ((intent != null) && (intent.hasExtra("index"))) {
            int index = intent.getIntExtra("index", 0);
            if (intent.hasExtra("type")) {
                SharedUtil.putInt(mContext, "quota_index_flag", intent.getIntExtra("type", 1));
            }

            if ((index >= 0) && (index < 3) && (mViewPager != null)) {
                if ((index == 0) && (mViewPager.getCurrentItem() == index)) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    if (fragmentList != null && fragmentList.size() > 0) {
                        for (int i = 0; i < fragmentList.size(); i++) {
                            if (fragmentList.get(i) instanceof SalesStoreFragment) {
                                SalesStoreFragment salesStoreFragment = (SalesStoreFragment) fragmentList.get(i);
                                salesStoreFragment.selectedIndex();
                            }
                        }
                    }
                } else {
                    mViewPager.setCurrentItem(index);
                    mTabLayout.setScrollPosition(index, 0, true);
                }
            }
        }
    }

    /**
     * get updated customer list after sign in
     */
    private void getCustomerList() {
        // The flag key is prefixed with the sales id, so a sales id that has never stored the flag
        // asks CustomerUpdateService for a full update.
        boolean gotCustomerListFull = SharedUtil.getBoolean(mContext, mApp.getSalesId() + "got_customer_list_full", false);
        Intent intent = new Intent(mContext, CustomerUpdateService.class);
        if (gotCustomerListFull) {//got full customer list before
            intent.putExtra("data_type", 2);//increase update
        } else {//not got full customer list before
            intent.putExtra("data_type", 1);//full update
        }
        startService(intent);
    }

    private void tabLayoutInit() {
        Resources resources = mContext.getResources();
        // Titles and icons are indexed by tab position, so the title array and the three-entry
        // icon array must cover every tab the adapter creates.
        String[] tabTitle = resources.getStringArray(R.array.sale_main_tab_title);
        int[] tabResImgId = new int[]{
                R.drawable.sale_main_tab_home,
                R.drawable.sale_main_tab_qia,
                R.drawable.sale_main_tab_my};
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            MainTabView mainTabView = new MainTabView(mContext);
            Drawable drawableIcon = resources.getDrawable(tabResImgId[i]);
            mainTabView.setTitle(tabTitle[i]);
            mainTabView.setIcon(drawableIcon);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mainTabView);
            }
        }
    }

    @Override
    protected void onStop() {
        // Dismisses and drops both dialog references when the screen stops. onResume can rebuild
        // them from the stored preference flags, because onPause has already cleared the shown
        // flags.
        super.onStop();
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

    /**
     * Show or hide the tab indicator
     *
     * @param visibility
     */
    public void setIndicatorVisibility(int visibility) {
        // Hides or shows the whole TabLayout, not only its indicator line.
        mTabLayout.setVisibility(visibility);
    }

    private void registerBroadcast() {
        // The manager is created once and reused; the same receiver is registered with it for the
        // app actions and with the context for the system connectivity broadcast, so
        // unregisterBroadcast must undo both.
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.service_DOWN_LINE");
        filter.addAction("com.fennonix.guide.service_loginask");
        filter.addAction("com.fennonix.guide.login_out");
        filter.addAction("com.fennonix.lib.action.TOKEN_EXPIRED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.fennonix.guide.privilege.login_out");
        filter.addAction("com.fennonix.guide.dismission_or_exchange");
        filter.addAction("com.fennonix.guide.switch_login_role");
        filter.addAction("com.fennonix.guide.switch_to_pro_app");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; this pairs with the single registerReceiver call made from onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The force re-login flag is checked first; the kick-off dialog is considered only when no
        // forced re-login is pending. Both flags are keyed by the app's current sales id.
        if (SharedUtil.getBoolean(mContext, mApp.getSalesId() + "_force_re_login", false) && (!mIsReloginDialogShow)) {
            showForceLoginDialog();
        } else {
            if (SharedUtil.getBoolean(mContext, mApp.getSalesId() + "_kick_off_status", false) && (!mIsKickOffDialogShow)) {
                showKickOffDialog();
            }
        }
    }

    private void switchRoleLoginActivity() {
        // Sends a logout request without "type", closes the connection and other activities, then
        // restarts at the splash screen with "status" 5 if the stored role value is 5 and 1
        // otherwise. EventBus is unregistered before finish so no later HTTP events reach this
        // instance.
        onUserLogout(0);
        Util.sendTcpMessage(2, null); //退出长链接
        mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
        Intent restartIntent = new Intent(getApplicationContext(), SplashActivity.class);
        if (SharedUtil.getInt(mContext, "current_login_role_issales_manager") == 5) {
            restartIntent.putExtra("status", 5);
        } else {
            restartIntent.putExtra("status", 1);
        }
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartIntent);
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * type is passed to onUserLogout, where any non-zero value adds type=1. Watch timer argument 1
     * is used when the connection stops; initNetty passes 0 when it starts.
     */
    private void stopImService(int type) {
        Util.sendTcpMessage(2, null); //退出长链接
        onUserLogout(type); //退出登錄
        Util.updateImWatchTimer(1);
    }

    /**
     * Reopens the long connection with the login bean's server, port and token. Integer.parseInt
     * throws NumberFormatException if the stored port is not numeric. Store id 0 is sent when the
     * sales bean has no store-sales entry, and the login role is narrowed to a short.
     */
    private void initNetty() {

        Util.updateImWatchTimer(0);
        //开始长链接
        ServerInfo serverInfo = new ServerInfo(
                mLoginBean.getImServer(),
                Integer.parseInt(mLoginBean.getImPort()),
                mLoginBean.getToken(),
                mSalesBean.getStoreSales() == null ? 0 : mSalesBean.getStoreSales().getStoreId(),
                (short) 1,
                (short) mLoginBean.getLoginRole());

        String serverInfoStr = JSONObject.toJSONString(serverInfo);
        Util.sendTcpMessage(1, serverInfoStr);
    }

    /**
     * The request always sends loginRole 2. onReceiveHttpResponseEvent skips LOG_OUT results, so
     * the only reply handling is what the base class does.
     */
    private void onUserLogout(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(2));
        if (type != 0) {
            params.put("type", String.valueOf(1));
        }
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }


    //切换门店
    private void switchingStores() {
        // Cycles through the store list and wraps at the end. For example, with three stores
        // currentPosition goes 0 to 1 to 2 and back to 0, and the chosen entry's sales id is sent.
        // The loading dialog shown here is hidden when any HTTP event arrives.
        showLoading();
        Map<String, String> params = new HashMap<>();
        if (currentPosition < mSalesBean.getStoreList().size() - 1) {
            currentPosition++;
            params.put("salesId", String.valueOf(mSalesBean.getStoreList().get(currentPosition).getSalesId()));
        } else if (currentPosition == mSalesBean.getStoreList().size() - 1) {
            currentPosition = 0;
            params.put("salesId", String.valueOf(mSalesBean.getStoreList().get(currentPosition).getSalesId()));
        }
        params.put("token", mApp.getToken());
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        addHttpRequest(params, UserHttpAction.SWITCHING_STORES);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        hideLoading();
        boolean flag;
        flag = super.onReceiveHttpResponseEvent(message);
        if (!flag && !UserHttpAction.LOG_OUT.equals(message.actionEnum)) {
            // Only the success case is handled: the saved account, password and sign from
            // "current_user_info" are passed with the result to Util.onLoginSuccess. Failure and
            // non-zero codes are ignored.
            if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                    if (!TextUtils.isEmpty(loginBeanStr)) {
                        LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                        Util.onLoginSuccess(mContext, mApp, result, loginBean.getAccount(),
                                loginBean.getPassword(), loginBean.getSign(), 0);
                    }
                }
            } else if (UserHttpAction.GET_SALES_PRIVILEGES.equals(message.actionEnum)) {
                // The returned privileges are compared with the local copy by PrivilegeUtil.
                // Non-empty change text updates the stored notification (when a message id was
                // sent), closes other activities and shows a dialog that logs out. Empty text
                // deletes that stored notification instead.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("privileges")) {
                        // Returns the bundle built in getSalesPrivileges; it has "data" only if a
                        // message id was given.
                        Bundle bundle = message.getData();
                        List<PrivilegeMenuItem> privileges = JSONObject.parseArray(resultObject.getString("privileges"), PrivilegeMenuItem.class);
                        String addContent = PrivilegeUtil.privilegeCompare(mContext, privileges);
                        if (!TextUtils.isEmpty(addContent)) {
                            if (bundle.containsKey("data")) {
                                Long msgId = bundle.getLong("data");
                                //更新本地保存的有权限变更的通知消息内容
                                NotifyCategoryTableHelper.updatePrivilegeContent(mDaoSession, mApp.getSalesId()
                                        , msgId, addContent);
                            }
                            mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
                            privilegeContentShow(addContent, true);
                        } else {
                            if (bundle.containsKey("data")) {
                                Long msgId = bundle.getLong("data");
                                //清空本地保存的有权限变更的通知消息内容
                                NotifyCategoryTableHelper.deletePrivilegeItem(mDaoSession, mApp.getSalesId(), msgId);
                            }
                        }
                    }
                }
            } else if (UserHttpAction.GET_SUPPLIER_WECHAT_CONFIG.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    // The config value is itself a JSON string and is parsed a second time. Each
                    // key is stored only if present, so earlier stored values stay for keys the
                    // server leaves out.
                    if (resultObject != null && resultObject.containsKey("supplierWechatConfig")) {
                        String config = resultObject.getString("supplierWechatConfig");
                        JSONObject jsonObject = JSONObject.parseObject(config);
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("schema")) {
                                SharedUtil.putString(mContext, "wx_company_schema", jsonObject.getString("schema"));
                            }
                            if (jsonObject.containsKey("agentId")) {
                                SharedUtil.putString(mContext, "wx_company_agentId", jsonObject.getString("agentId"));
                            }
                            if (jsonObject.containsKey("wechatWorkCorpId")) {
                                SharedUtil.putString(mContext, "wx_company_id", jsonObject.getString("wechatWorkCorpId"));
                            }

                        }
                    }
                }
            } else if (UserHttpAction.SWITCHING_STORES.equals(message.actionEnum)) { //切换门店

                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Log.e("response", "-----" + message.obj);
                    // Applies the store at currentPosition, already advanced by switchingStores.
                    // Names longer than five characters use size 9, so a six-character name gets 9
                    // and a five-character name gets 12.
                    mStoreInfo = mSalesBean.getStoreList().get(currentPosition);
                    if (mStoreInfo != null) {
                        if (mStoreInfo.getStoreName().length() > 5) {
                            mSuspensionStoreNameTv.setTextSize(9);
                        } else {
                            mSuspensionStoreNameTv.setTextSize(12);
                        }
                        mSuspensionStoreNameTv.setText(Util.isJsonDateNull(mStoreInfo.getStoreName()));

                        // Copies the new store and sales ids into every object that holds them,
                        // including the store-sales entry that initNetty reads for the store id.
                        mStore.setName(mStoreInfo.getStoreName());
                        mStore.setId(mStoreInfo.getStoreId());
                        mSales.setId(mStoreInfo.getSalesId());
                        mSalesBean.getSales().setId(mStoreInfo.getSalesId());
                        mSalesBean.getStore().setId(mStoreInfo.getStoreId());
                        mSalesBean.getStore().setName(mStoreInfo.getStoreName());
                        mSalesBean.getStoreSales().setSalesId(mStoreInfo.getSalesId());
                        mSalesBean.getStoreSales().setStoreId((int) mStoreInfo.getStoreId());
                        mSalesBean.getStoreSales().setPosition(mStoreInfo.getPosition());

                        String jsonStr = (String) message.obj;
                        if (!TextUtils.isEmpty(jsonStr)) {
                            JSONObject resultObject = JSONObject.parseObject(jsonStr);
                            if (resultObject != null) {
                                // fastjson's getShortValue returns 0 for a missing key, so an
                                // absent status field is written as 0.
                                JSONObject payStatusObject = resultObject.getJSONObject("payStatus");
                                if (payStatusObject != null) {
                                    short wechatStatus = payStatusObject.getShortValue("wechatStatus");
                                    short TLSKPay = payStatusObject.getShortValue("TLSKPay");
                                    short alipayStatus = payStatusObject.getShortValue("alipayStatus");
                                    SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                                    if (payStatus == null) {
                                        payStatus = mSalesBean.new PayStatus();
                                    }
                                    payStatus.setWechatStatus(wechatStatus);
                                    payStatus.setTLSKPay(TLSKPay);
                                    payStatus.setAlipayStatus(alipayStatus);
                                }
                            }
                        }
                        // The app-level ids are updated so later requests and preference keys
                        // built from mApp.getSalesId() use the new sales id.
                        if (mApp != null) {
                            mApp.setSalesId(mStoreInfo.getSalesId());
                            mApp.setStoreId((int) mStoreInfo.getStoreId());

                        }
                        int storeid = mSalesBean.getStoreSales().getStoreId();
                        Log.e("storeid", "" + storeid);
                        //更新 SharedPreference
                        SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(mSalesBean));
                    }

                    // The connection was closed when the floating window was tapped; one second
                    // later the handler reopens it with the new store id. The pages are then
                    // refreshed and this activity is started again with CLEAR_TOP.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_INIT_IM, DELAY_MILLIS);
                    mPagerAdapter.updatePageInfo();
                    Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                } else {
                    Util.showHttpErrorToast(mContext, message);
                }

            }
        }
        return true;
    }

    /**
     * Setting "is_user_exit" makes onTokenExpired open the login screen instead of signing in
     * again. The saved beans, privilege caches, role values and supplier id are also cleared.
     */
    private void resetStatus() {
        SharedUtil.putBoolean(mContext, "is_user_exit", true);
        SharedUtil.putString(mContext, "sales_bean_data", "");
        SharedUtil.putString(mContext, "current_user_info", "");
        //清空缓存数据
        SharedUtil.putLong(mContext, "privilege_values_cache", 0);
        SharedUtil.putString(mContext, "offline_privilege_change_cache", "");
        SharedUtil.putInt(mContext, "current_login_role_issales_manager", 0);
        SharedUtil.putInt(mContext, "current_login_role_issales_boss", 0);
        SharedUtil.putInt(mContext, "current_login_role_detail", 0);
        mApp.setSupplierId(0);
    }

    /**
     * Builds a dialog that cannot be cancelled or dismissed by an outside touch. OK clears
     * notifications, and when isLogout is true it also clears the stored forced-change text and
     * the kick-off flag, then restarts at the splash screen after one second.
     */
    private void privilegeContentShow(String addContent, final boolean isLogout) {
        if (!TextUtils.isEmpty(addContent) && addContent.length() > 0) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
                    .title("账户权限更改通知")
                    .content(addContent)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.ok)
                    .autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            FennonixNotificationManager.clearAll(mContext);
                            if (isLogout) {
                                SharedUtil.putString(mContext, "force_privilege_change_text", "");
                                SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_kick_off_status", false);
                                onUserReLogin(0);
                            }

                            dialog.dismiss();
                        }
                    });
            // Stored in mKickOffDialog so onStop dismisses it along with the other dialogs.
            mKickOffDialog = dialogBuilder.build();
            mKickOffDialog.setCanceledOnTouchOutside(false);
            mKickOffDialog.setCancelable(false);
            mKickOffDialog.show();
        }
    }

    private void switch2ProApp() {
        // OK sets "current_login_role" to 100 before the logout request and the delayed restart at
        // the splash screen, so the stored role is already set when the app starts again.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
                .title("购买升级通知")
                .content("升级到专业版")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        FennonixNotificationManager.clearAll(mContext);
                        SharedUtil.putInt(mContext, "current_login_role", 100);
                        onUserReLogin(0);
                        dialog.dismiss();
                    }
                });
        mKickOffDialog = dialogBuilder.build();
        mKickOffDialog.setCanceledOnTouchOutside(false);
        mKickOffDialog.setCancelable(false);
        mKickOffDialog.show();
    }

    /**
     * Sets the shown flag first so onResume does not stack a second dialog. OK resets all saved
     * login state and clears the kick-off and multi-role flags, then restarts at the account
     * screen at once, without the handler delay.
     */
    public void showKickOffDialog() {
        mIsKickOffDialogShow = true;//kick off dialog is showing.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_txt)
                .content(R.string.kick_off_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        resetStatus();
                        SharedUtil.putBoolean(mContext, mApp.getSalesId() + "_kick_off_status", false);
                        SharedUtil.putBoolean(mContext, "more_login_role", false);
                        dialog.dismiss();
                        exitAndRestartApp(UserAccountControlActivity.class);
                    }
                });
        mKickOffDialog = dialogBuilder.build();
        mKickOffDialog.setCanceledOnTouchOutside(false);
        mKickOffDialog.setCancelable(false);
        mKickOffDialog.show();
    }

    /**
     * Both buttons clear the force re-login flag. Positive calls onUserExit(0), which restarts at
     * the account screen after one second. Negative only closes the dialog and sends connection
     * command 3.
     */
    public void showForceLoginDialog() {
        mIsReloginDialogShow = true;//re-login dialog is showing.

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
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
                        SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_force_re_login", false);
                        dialog.dismiss();
                        onUserExit(0);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext) + "_force_re_login", false);
                        dialog.dismiss();
                        Util.sendTcpMessage(3, null); //断开长连接，不再重连
                    }
                });
        mForceLoginDialog = dialogBuilder.build();
        mForceLoginDialog.setCanceledOnTouchOutside(false);
        mForceLoginDialog.setCancelable(false);
        mForceLoginDialog.show();
    }

    /**
     * Closes every other activity, opens cls and finishes this one, so cls becomes the only screen
     * left.
     */
    private void exitAndRestartApp(Class<?> cls) {
        mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
        finish();
    }

    /**
     * The logout request is queued before resetStatus clears the saved user info; the account
     * screen opens one second later through MSG_TYPE_2.
     */
    private void onUserExit(int type) {
        stopImService(type);
        resetStatus();
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_2, DELAY_MILLIS);
    }

    /**
     * Unlike onUserExit, saved login state is kept; it logs out, closes the connection and
     * restarts at the splash screen after one second.
     */
    private void onUserReLogin(int type) {
        onUserLogout(type);
        Util.sendTcpMessage(2, null); //退出长链接
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_1, DELAY_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both flags lets onResume show the matching dialog again if its preference flag
        // is still set.
        mIsReloginDialogShow = false;
        mIsKickOffDialogShow = false;
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so delayed messages do not
     * keep a destroyed activity in memory. A message that arrives after the activity has been
     * collected is dropped.
     */
    protected static class CustomerHandler extends Handler {
        private WeakReference<SaleMainTabActivity> activityWeakReference;

        public CustomerHandler(SaleMainTabActivity saleMainTabActivity) {
            activityWeakReference = new WeakReference<>(saleMainTabActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SaleMainTabActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_TYPE_1:
                        activity.exitAndRestartApp(SplashActivity.class);
                        break;
                    case MSG_TYPE_2:
                        activity.exitAndRestartApp(UserAccountControlActivity.class);
                        break;
                    case MSG_TYPE_3:
                        if (activity.mApp != null) {
                            activity.mApp.forceExit();
                        }
                        activity.finish();
                        break;
                    case MSG_TYPE_INIT_IM :
                        activity.initNetty();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Keeps the saved login state and sends no logout request. It only closes the connection,
     * clears the privilege caches and restarts at the splash screen after one second.
     */
    private void onUserExitForSwitchStore() {
        Util.sendTcpMessage(2, null); //退出长链接
        Util.updateImWatchTimer(1);
        //清空缓存数据
        SharedUtil.putLong(mContext, "privilege_values_cache", 0);
        SharedUtil.putString(mContext, "offline_privilege_change_cache", "");
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_1, DELAY_MILLIS);
    }

    /**
     * TOKEN过期如果用户未退出app，则重新登陆，否则跳转至用户登陆页
     */
    private void onTokenExpired() {
        // Nothing happens while a role switch is in progress. With saved user info and no recorded
        // exit, a sign-on request is sent that maps the saved account, password and sign to the
        // "mobile", "timestamp" and "sign" parameters. Otherwise the login screen opens and this
        // activity finishes.
        String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
        boolean isUserExit = SharedUtil.getBoolean(mContext, "is_user_exit", false);
        boolean isSwitchRole = SharedUtil.getBoolean(mContext, "switch_role_ing", false);
        if (!isSwitchRole) {
            if (!TextUtils.isEmpty(loginBeanStr) && !isUserExit) { // 重新登录
                LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                Map<String, String> params = new HashMap<>();
                params.put("mobile", loginBean.getAccount());
                params.put("timestamp", loginBean.getPassword());
                params.put("sign", loginBean.getSign());
                params.put("enc", String.valueOf(false));
                params.put("clientType", String.valueOf(Util.getPushType(mContext)));
                params.put("ver", PhoneUtil.getVersionName(mContext));
                params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
                params.put("loginRole", String.valueOf(mApp.getLoginRole()));
                addHttpRequest(params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN);
            } else {  // 跳转至用户登陆页

                Intent intent = new Intent(mContext, UserAccountControlActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * 获取微信企业联系人信息
     */
    private void getWxCompanyInfo() {
        // The response is stored by the GET_SUPPLIER_WECHAT_CONFIG branch of
        // onReceiveHttpResponseEvent.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SUPPLIER_WECHAT_CONFIG);
    }


    /**
     * 拉取导购权限
     */
    private void getSalesPrivileges(Long msgId) {
        // The bundle goes along with the request and comes back as message.getData(), which lets
        // the response handler find the notification that triggered the request.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        if (msgId != null) {
            bundle.putLong("data", msgId);
        }
        addHttpRequest(params, UserHttpAction.GET_SALES_PRIVILEGES, bundle);
    }


    /**
     * Type 0 uses the default layout and 1 to 3 pick other layouts. Any other type uses the type-0
     * layout but gets no click listeners, so nothing inside it closes the dialog.
     */
    private void showNotifyView(int type) {
        int layResId = R.layout.main_notify_update_views;
        if (type == 1) {
            layResId = R.layout.main_notify_activity_views;
        } else if (type == 2) {
            layResId = R.layout.main_notify_sale_update_views;
        } else if (type == 3) {
            layResId = R.layout.main_notify_app_guide_views;
        }
        View customView = View.inflate(mContext, layResId, null);
        mMainNotifyDialog = new MainNotifyDialog(mContext, R.style.pop_window_dialog);
        mMainNotifyDialog.setContentView(customView);
        if (customView != null) {
            if (type == 0) {
                // The release note is cleared once it is read, so it is shown only on the first
                // type-0 dialog after it is saved.
                String releaseNote = SharedUtil.getString(mContext, "app_update_release_note");
                if (!TextUtils.isEmpty(releaseNote)) {
                    TextView releaseTv = (TextView) customView.findViewById(R.id.content_tv);
                    SharedUtil.putString(mContext, "app_update_release_note", "");
                    releaseTv.setText(releaseNote);
                }
                customView.findViewById(R.id.close_tv)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainNotifyDialog.dismiss();
                            }
                        });
            } else if (type == 1) {
                customView.findViewById(R.id.activity_iv)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainNotifyDialog.dismiss();
                            }
                        });
                customView.findViewById(R.id.close_iv)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainNotifyDialog.dismiss();
                            }
                        });
            } else if (type == 2) {
                customView.findViewById(R.id.close_iv)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainNotifyDialog.dismiss();
                            }
                        });
                customView.findViewById(R.id.close_tv)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMainNotifyDialog.dismiss();
                                Intent intent = new Intent(mContext, SalesInfoActivity.class);
                                // Request code 1029 does not match the codes handled in
                                // onActivityResult here.
                                startActivityForResult(intent, 1029);
                            }
                        });
            } else if (type == 3) {
                // The guide dialog cannot be cancelled; only the close button on the last guide
                // page dismisses it.
                mMainNotifyDialog.setCancelable(false);
                mDisplayImageOptions = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ic_empty)
                        .showImageForEmptyUri(R.drawable.ic_empty)
                        .showImageOnFail(R.drawable.ic_error)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
                int[] imageArray = new int[]{
                        R.drawable.ic_app_guide_1,
                        R.drawable.ic_app_guide_2,
                        R.drawable.ic_app_guide_3,
                        R.drawable.ic_app_guide_4,
                        R.drawable.ic_app_guide_5
                };
                ArrayList<String> urlList = new ArrayList<>();
                int len = imageArray.length;
                for (int anImageArray : imageArray) {
                    urlList.add("drawable://" + anImageArray);
                }
                // Must be set before the loop below, because addGuideView inflates with this
                // field.
                mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewFlipper guideViewFlipper = (ViewFlipper) customView.findViewById(R.id.guide_image_vf);
                mMainNotifyDialog.setGuideViewFlipper(guideViewFlipper);
                for (int index = 0; index < len; index++) {
                    guideViewFlipper.addView(addGuideView(index, urlList));
                }
            }
        }
        Window window = mMainNotifyDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 86% of the screen for type 0 and 70% otherwise, and height is 60%. For example,
        // a 1080-pixel-wide screen gives 928 pixels (928.8 truncated) or 756 pixels.
        if (type == 0) {
            params.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.86);
        } else {
            params.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.7);
        }
        params.height = (int) (PhoneUtil.getScreenHeight(mContext) * 0.6);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mMainNotifyDialog.show();
    }


    /**
     * Add login guide view
     *
     * @param position index of guide view
     * @param urlList
     * @return {View}
     */
    private View addGuideView(int position, ArrayList<String> urlList) {
        // Only the last page shows the close button, for example page 4 of 5. It sets
        // "app_guide_notice_of_sale" to true when pressed. The page uses the options that
        // showNotifyView built before adding pages, and the position is saved as the view tag.
        int len = urlList.size();
        View view = mLayoutInflater.inflate(R.layout.guide_item_view, null);
        ImageView guideIv = (ImageView) view.findViewById(R.id.guide_iv);
        TextView closeTv = (TextView) view.findViewById(R.id.close_tv);
        if (position == (len - 1)) {
            closeTv.setVisibility(View.VISIBLE);
        } else {
            closeTv.setVisibility(View.GONE);
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainNotifyDialog.dismiss();
                SharedUtil.putBoolean(mContext, "app_guide_notice_of_sale", true);
            }
        });

        mImageLoader.displayImage(urlList.get(position), guideIv, mDisplayImageOptions);
        view.setTag(position);
        return view;
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations. The floating window is destroyed under the same
        // condition that created it, more than one store, and "suspension" is reset to false.
        super.onDestroy();
        unregisterBroadcast();
        Foreground.get(mApp.getApplication()).removeOnForegroundListener(mOnForegroundListener);
        Foreground.remove(mApp.getApplication());
        if (mSalesBean.getStoreList() != null && mSalesBean.getStoreList().size() > 1) {
            FloatWindow.destroy("suspension");
            SharedUtil.putBoolean(mContext, "suspension", false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * 判断App是否在前台 true表示前台
     */
    private static boolean isAppForeground(Context context) {
        // Returns true only if a running process named after this package has foreground
        // importance; a null process list gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 监听应用从前台到后台或后台到前台 true表示进入到前台
     */
    private Foreground.OnForegroundListener mOnForegroundListener = new Foreground.OnForegroundListener() {
        // Records the state on the app object and reports it over the long connection through
        // sendMessage.
        @Override
        public void onBecameForeground() {
            mApp.setForeground(true);
            sendMessage(true);
        }

        @Override
        public void onBecameBackground() {
            mApp.setForeground(false);
            sendMessage(false);
        }
    };

    /**
     * 发送后台和前台消息
     *
     * @param isForeground true表示前台消息，false表示后台消息
     */
    private void sendMessage(final boolean isForeground) {
        // Sends message type 18 with content type 1 for foreground and 0 for background, using
        // connection command 6.
        MessageTemplate body = new MessageTemplate();
        body.setType((short) 18);
        body.setContentType(isForeground ? (short) 1 : (short) 0);
        Util.sendTcpMessage(6, JSONObject.toJSONString(body));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, request codes 10 and 11 broadcast a refresh of the store target data. On
        // any other result, the overlay request code checks the permission directly. On success
        // the window is built and the flag is set so onCreate stops asking; on failure the flag
        // stays true so the next create asks again.
        if (resultCode == RESULT_OK) {
            if ((requestCode == 10) || (requestCode == 11)) {
                Intent intent = new Intent("com.fennonix.guide.refresh_store_core_target");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } else {
            if (requestCode == REQUES_PERMISSON) {
                if (PermissionUtil.hasPermissionOnActivityResult(mContext)) {
                    initSupensionWindow();
                    SharedUtil.putBoolean(mContext, "suspensionPermisson", false);
                } else {
                    ToastUtil.showToast(mContext, "权限未开，不能使用切换店铺功能");
                    SharedUtil.putBoolean(mContext, "suspensionPermisson", true);
                }
            }
        }
    }

    private void requestAlertWindowPermission() {  //请求用户授予悬浮窗权限的方法。

        // For one device brand a vendor settings screen is started without a request code, so
        // onActivityResult never checks the result on that path. Other devices get the system
        // overlay settings screen with REQUES_PERMISSON.
        if (Build.BRAND.equals("HuaWei")) {       //如果是华为手机

            Intent intentSuWindow = new Intent();
            intentSuWindow.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
            intentSuWindow.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intentSuWindow);

        } else {
            Intent intentSuWindow = new Intent();
            intentSuWindow.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            intentSuWindow.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intentSuWindow, REQUES_PERMISSON);


        }

    }

    private void initSupensionWindow() {
        // "suspension" stays true while the window exists; onDestroy sets it back to false.
        SharedUtil.putBoolean(mContext, "suspension", true);

        View views = View.inflate(mContext, R.layout.suspension_window_views, null);
        mLeftSuspensionImg = (ImageView) views.findViewById(R.id.left_icon_supension_img);
        mRightSuspensionImg = (ImageView) views.findViewById(R.id.right_icon_supension_img);
        mSuspensionStoreNameTv = (TextView) views.findViewById(R.id.store_name_tv);
        // Uses the same font-size rule as a successful store switch: more than five characters
        // gives 9, otherwise 12.
        if (mStore.getName().length() > 5) {
            mSuspensionStoreNameTv.setTextSize(9);
        } else {
            mSuspensionStoreNameTv.setTextSize(12);
        }
        mSuspensionStoreNameTv.setText(mStore.getName());
        mRightSuspensionImg.setVisibility(View.VISIBLE);
        // The tag "suspension" must match the FloatWindow.destroy call in onDestroy. The state
        // listener updates the arrows and the permission listener stores the permission flag.
        FloatWindow.with(getApplication())

                .setView(views)
                .setY(1, 0.7f)

                .setMoveType(3, 0, 0)

                .setMoveStyle(250, new AccelerateInterpolator())
                .setFilter(true, OneActivity.class, BaseActivity.class)
                .setViewStateListener(mViewStateListener)
                .setTag("suspension")
                .setDesktopShow(true)
                .setPermissionListener(mPermissionListener)
                .build();
        // A tap closes the long connection and stops its watch timer before the switch request.
        // The connection is opened again only after a successful switch response.
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.sendTcpMessage(2, null); //停止长连接
                Util.updateImWatchTimer(1);
                switchingStores(); //切换下一个门店
            }
        });

    }


    /**
     * Stores the same permission flag values as onActivityResult: false after a grant so no
     * further request is made, and true after a refusal so the next create asks again.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {

        @Override
        public void onSuccess() {
            SharedUtil.putBoolean(mContext, "suspensionPermisson", false);
        }

        @Override
        public void onFail() {
            ToastUtil.showToast(mContext, "权限未开，不能使用切换店铺功能");
            SharedUtil.putBoolean(mContext, "suspensionPermisson", true);
        }
    };

    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            mSuspensionLocation = x;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onMoveAnimStart() {
        }

        @Override
        public void onMoveAnimEnd() {
            // After a drag ends, the arrow on the side away from the edge is shown: the right
            // arrow when the window rests at x 0, the left arrow otherwise.
            if (mSuspensionLocation == 0) {
                mLeftSuspensionImg.setVisibility(View.GONE);
                mRightSuspensionImg.setVisibility(View.VISIBLE);
            } else {
                mLeftSuspensionImg.setVisibility(View.VISIBLE);
                mRightSuspensionImg.setVisibility(View.GONE);
            }


        }

        @Override
        public void onBackToDesktop() {

        }
    };

    /**
     * Each call dismisses any previous dialog, then builds a new one into mProgressDialog.
     */
    public void showLoading() {
        // Dismissing first keeps at most one loading dialog referenced; hideLoading is also called
        // for every HTTP event received.
        hideLoading();
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
    }

    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
