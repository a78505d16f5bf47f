/*
 * Launch screen that decides where the user goes next, using stored login state and optional
 * credentials passed in the launching intent, and then closes itself. autoLogin picks one of three
 * paths: resend stored credentials as a role login, treat the four autowired extras as a login
 * response already returned, or finish. Login requests go out through addHttpRequest and come back
 * in onReceiveHttpResponseEvent. That method hands the sales sign-on body to dealWithSalesLogin
 * and the role sign-on body to dealWithLoginEventSelf, and both end on a role-specific screen. An
 * update dialog, reached through permission and settings results, resumes autoLogin through
 * mUpdateCallBack.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.SalesStoreControlActivity;
import com.brivinex.eke.activity.controller.business.TrialOrderControlActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.RoleBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.service.PushCoreService;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.BossPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.SelectLoginRoleFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.app.AppStatusManager;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.common.utils.UpdateUtils;
import com.fennonix.lib.manager.model.vo.AppVersionInfo;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path, so ARouter navigation to it can supply the mMobile,
 * mTimestamp, mSign and mMessage extras that the generated injector copies into fields.
 */
@Route(path = "/fennonix/splashActivity")
public class SplashActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Filled from intent extras by the generated injector in onCreate. autoLogin treats them as
     * pushed credentials only when all four are non-empty. mMessage is then parsed as a login
     * response, and the other three are reused as username, password and sign for later login
     * requests.
     */
    @Autowired
    public String mMobile, mTimestamp, mSign, mMessage;

    /**
     * Version details handed to every update dialog this activity opens; the dialog reports back
     * through mUpdateCallBack.
     */
    private AppVersionInfo mAppVersionInfo;

    /**
     * Resumes autoLogin after the update dialog closes, unless the user accepted a compulsory
     * update; in that case the login flow stops here.
     */
    private UpdateUtils.UpdateCallBack mUpdateCallBack = new UpdateUtils.UpdateCallBack() {
        // Starts at 0 and is set to -1 by onCancel or to 1 by onUpdate. onDismiss therefore calls
        // autoLogin only when the dialog closed without either, so a cancel or a voluntary update
        // followed by dismiss does not start login twice.
        private int status;

        @Override
        public void onCancel() {
            status = -1;
            autoLogin();
        }

        @Override
        public void onUpdate(AppVersionInfo info) {
            status = 1;
            // A compulsory update does not go on to login, while a voluntary one continues to
            // login at once.
            if (!info.isCompulsory()) {
                autoLogin();
            }
        }

        @Override
        public void onDismiss(AppVersionInfo info) {
            if (status == 0) {
                autoLogin();
            }
        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initializeData() {
        // Clears the supplier id before any login runs; the sales branches of dealWithLoginEvent
        // and dealWithLoginEventSelf set it again.
        mApp.setSupplierId(0L);
        parseIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This override only re-reads the push message; it does not re-inject the autowired fields
        // or rerun autoLogin.
        parseIntentData(intent);
    }

    /**
     * Saves the content of a push message carried in the key_message extra under temp_chat_info. A
     * missing extra, a null message or empty content leaves the stored value unchanged.
     */
    private void parseIntentData(Intent intent) {
        if (intent != null && intent.hasExtra("key_message")) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message != null && !TextUtils.isEmpty(message.getContent())) {
                SharedUtil.putString(mContext, "temp_chat_info", message.getContent());
            }
        }
    }


    /**
     * Starts PushCoreService with type 100 and empty content. The same type is used with a patch
     * JSON string when app config lists a patch that Util.checkUpdatePatch accepts.
     */
    private void checkUpdateInfo() {
        Intent serVice = new Intent(mContext, PushCoreService.class);
        serVice.putExtra("type", 100);
        serVice.putExtra("content", "");
        mContext.startService(serVice);
    }


    @Override
    protected void initializeView() {

    }

    @Override
    protected void updateView() {
        DisplayMetrics dm = new DisplayMetrics();
        // Stores the real screen size on the app object before login starts, because later code
        // reads it from mApp.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mApp.setScreenWidth(dm.widthPixels);
        mApp.setScreenHeight(dm.heightPixels);
        // Login begins here. The update dialog callbacks and the app config reply can call
        // autoLogin again later.
        autoLogin();
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Combines stored state with the intent: a non-empty saved user, a bound store, no
        // recorded logout and a non-zero role together mark a returning user. Example: saved role
        // 2, isBindStore true, is_user_exit false and no extras lead to roleLogin with role 2. The
        // same user with role 3 and no extras just finishes.
        String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
        boolean isBandStore = SharedUtil.getBoolean(mContext, "isBindStore", false);
        boolean isUserExit = SharedUtil.getBoolean(mContext, "is_user_exit", false);
        int role = SharedUtil.getInt(mContext, "current_login_role");
        Intent intent = getIntent();
        // A status int extra on the launching intent overrides the saved role.
        if (intent != null) {
            if (intent.hasExtra("status")) {
                role = intent.getIntExtra("status", role);
            }
        }

        if (!TextUtils.isEmpty(loginBeanStr) && isBandStore && !isUserExit && role != 0) {
            // Roles 1, 2 and 5 can log in again with stored credentials; any other non-zero role
            // needs pushed credentials.
            if (role == 1 || role == 2 || role == 5) {
                // When all four autowired values are present, mMessage already holds a login
                // response, so it is processed directly without sending a request.
                if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mTimestamp)
                        && !TextUtils.isEmpty(mSign) && !TextUtils.isEmpty(mMessage)) {
                    dealWithLoginEventSelf(mMessage);
                } else {
                    LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                    roleLogin(loginBean, role);
                }
            } else {
                if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mTimestamp)
                        && !TextUtils.isEmpty(mSign) && !TextUtils.isEmpty(mMessage)) {
                    dealWithSalesLogin(mMessage);
                } else {
                    finish();
                }
            }
        } else {
            // Without a usable saved session, only pushed credentials can continue, through the
            // sales path; otherwise the activity closes.
            if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mTimestamp)
                    && !TextUtils.isEmpty(mSign) && !TextUtils.isEmpty(mMessage)) {
                dealWithSalesLogin(mMessage);
            } else {
                finish();
            }
        }
    }


    /**
     * Handles a response only when the base dispatcher did not, and returns true for every event,
     * whether or not it was handled here.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        boolean result = super.onReceiveHttpResponseEvent(msg);
        if (!result) {
            if (
                    UserHttpAction.SALES_SINGLE_SIGN_ON_LOGIN.equals(msg.actionEnum)) {
                // Success on sales sign-on goes to dealWithSalesLogin; failure shows the error and
                // closes the splash.
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String body = (String) msg.obj;
                    dealWithSalesLogin(body);
                } else {
                    Util.showHttpErrorToast(mContext, msg);
                    finish();
                }
            } else if (
                    UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(msg.actionEnum)) {
                // Failure on role sign-on falls back to loginFirst, which retries through sales
                // sign-on with the saved account. A failure there then ends in finish.
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    dealWithLoginEventSelf((String) msg.obj);
                } else {
                    Util.showHttpErrorToast(mContext, msg);
                    loginFirst();
                }
            } else if (
                    UserHttpAction.APP_CONFIG_VALUE.equals(msg.actionEnum)) {
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String body = (String) msg.obj;
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    // Each config entry is matched by a substring of its key, so a key that
                    // contains several of these names updates every matching preference.
                    JSONArray array = jsonObject.getJSONArray("appConfigList");
                    if (array != null && !array.isEmpty()) {
                        String res = "s" + Util.buildResourceUrl(mApp.getScreenWidth(), mApp.getScreenHeight());
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null && object.containsKey("key")) {
                                String key = object.getString("key");
                                if (key.contains("desk_banner")) {
                                    SharedUtil.putString(mContext, "desk_banner", object.getString("value"));
                                }
                                if (key.contains("fennonix_welcome")) {
                                    SharedUtil.putString(mContext, "welcome_key", object.getString("value"));
                                }
                                if (key.contains("camera_mask_resource")) {
                                    SharedUtil.putString(mContext, "new_mask_resource_version", object.getString("value"));
                                }
                                if (key.contains("published_version")) {
                                    String version = object.getString("value");
                                    SharedUtil.putString(mContext, "sale_qr_code_version", version);
                                }
                                if (key.contains("android_patch_info")) {
                                    // 补丁信息
                                    String patch = object.getString("value");
                                    // A value of two characters or fewer, such as an empty JSON
                                    // array, is skipped before parsing.
                                    if (!TextUtils.isEmpty(patch) && patch.length() > 2) {
                                        JSONArray patchArray = JSONArray.parseArray(patch);
                                        if (patchArray != null && patchArray.size() > 0) {
                                            for (int pos = 0; pos < patchArray.size(); pos++) {
                                                JSONObject patchObject = patchArray.getJSONObject(pos);
                                                if (patchObject != null) {
                                                    // Each patch entry is serialized again on its own
                                                    // and passed to PushCoreService only when
                                                    // Util.checkUpdatePatch accepts it.
                                                    String js = patchObject.toJSONString();
                                                    if (Util.checkUpdatePatch(mContext, js)) {
                                                        Intent serVice = new Intent(mContext, PushCoreService.class);
                                                        serVice.putExtra("type", 100);
                                                        serVice.putExtra("content", js);
                                                        mContext.startService(serVice);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (key.contains("app_version_describe")) {
                                    String value = object.getString("value");
                                    SharedUtil.putString(mContext, "app_version_describe", value);
                                }
                            }
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, msg);
                }
                // Login continues after the config response whether it succeeded or failed.
                autoLogin();
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the four autowired fields are set before any
        // base-class setup.
        ARouter.getInstance().inject(this);
        AppStatusManager.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        //获取更新信息
        checkUpdateInfo();
        // When the chat_data_exception flag is set, both chat tables are emptied at startup.
        if (SharedUtil.getBoolean(mContext, "chat_data_exception", false)) {
            handleChatDataException();
        }
    }


    /**
     * 登录
     */
    public void loginFirst() {
        // Precondition: current_user_info must parse to a LoginBean, because its fields are read
        // without a null check. The stored password is sent as timestamp, and the reply returns
        // through the sales sign-on branch of onReceiveHttpResponseEvent.
        String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
        LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", loginBean.getAccount());
        params.put("timestamp", loginBean.getPassword());
        params.put("sign", loginBean.getSign());
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        addHttpRequest(params, UserHttpAction.SALES_SINGLE_SIGN_ON_LOGIN);
    }

    /**
     * Uses the same request fields as loginFirst, taken from the bundle, plus loginRole. The
     * bundle is also handed to addHttpRequest, and the reply arrives in the role sign-on branch.
     */
    public void login(Bundle bundle) {
        String username = bundle.getString("username");
        String password = bundle.getString("password");
        String sign = bundle.getString("sign");
        String loginRole = bundle.getString("loginRole");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", username);
        params.put("timestamp", password);
        params.put("sign", sign);
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        params.put("loginRole", loginRole);
        addHttpRequest(params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN, bundle);
    }

    /**
     * Sends a role sign-on with stored credentials for an explicit role. autoLogin uses it for
     * roles 1, 2 and 5, and dealWithLoginEventSelf handles the reply.
     */
    private void roleLogin(LoginBean loginBean, int role) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", loginBean.getAccount());
        params.put("timestamp", loginBean.getPassword());
        params.put("sign", loginBean.getSign());
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        params.put("loginRole", String.valueOf(role));
        addHttpRequest(params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN);
    }

    /**
     * 用户退出登录
     */
    private void onUserLogout(int role) {
        // Sends the current token and the given role with the logout action.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(role));
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }

    /**
     * 获取应用配置
     */
    private void getAppConfigValue() {
        Map<String, String> params = new HashMap<>();
        addHttpRequest(params, UserHttpAction.APP_CONFIG_VALUE);
    }

    /**
     * 获取更新版本信息
     */
    private void getUpdateAppVersion() {
        Map<String, String> params = new HashMap<>();
        // Reports the fixed app type, the numeric version code, the SDK string and the device
        // model to the version check.
        params.put("appType", "201");//app类型
        params.put("appVersion", "" + PhoneUtil.getVersionCode(mContext));//版本
        params.put("osVersion", Build.VERSION.SDK);//手机系统版本
        params.put("devicesVer", Build.MODEL);//硬件型号
        addHttpRequest(params, UserHttpAction.GET_NEW_VERSION_BY_APP);
    }

    /**
     * Deletes every row of the chat and multi-customer chat tables through the shared DAO session.
     */
    private void handleChatDataException() {
        ((DaoSession) mDaoSession).getChatInfoDao().deleteAll();
        ((DaoSession) mDaoSession).getMoreCustomerChatDao().deleteAll();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 shows the update dialog only if permissions were granted. From Android O the
        // app must also be allowed to install packages. If it is not, the unknown-sources settings
        // screen opens with request 108, and the dialog waits for onActivityResult.
        switch (requestCode) {
            case 101:
                if (PermissionUtil.checkGrantResults(grantResults) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        UpdateUtils updateUtils = new UpdateUtils(mContext);
                        updateUtils.showUpdateDialog(mAppVersionInfo, mUpdateCallBack);
                    } else {
                        boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                        if (installAllowed) {
                            UpdateUtils updateUtils = new UpdateUtils(mContext);
                            updateUtils.showUpdateDialog(mAppVersionInfo, mUpdateCallBack);
                        } else {
                            //请求安装未知应用来源的权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 108);
                        }
                    }
                } else {
                    // On denial the update dialog is not shown and autoLogin is not resumed from
                    // here; a tip appears only if one is non-empty.
                    String tip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
                    if (!TextUtils.isEmpty(tip)) {
                        PermissionUtil.showTipDialog(mContext, tip);
                    }
                }
                break;
            case 108:
                // Code 108 also shows the dialog directly here, the same as its activity result
                // does.
                UpdateUtils updateUtils = new UpdateUtils(mContext);
                updateUtils.showUpdateDialog(mAppVersionInfo, mUpdateCallBack);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the install-sources settings screen shows the dialog whatever the result
        // code, so a refused setting still reaches the update callbacks.
        if (requestCode == 108) {
            UpdateUtils updateUtils = new UpdateUtils(mContext);
            updateUtils.showUpdateDialog(mAppVersionInfo, mUpdateCallBack);
        }
    }

    /**
     * Parses the sales sign-on body three ways: raw JSON for the username, LoginBean for the login
     * flags, and SalesBean for the sales records. If either bean fails to parse, a request error
     * toast appears and the activity stays open.
     */
    private void dealWithSalesLogin(String response) {
        JSONObject jsonObject = JSONObject.parseObject(response);
        LoginBean loginBean = JSONObject.parseObject(response, LoginBean.class);
        SalesBean salesBean = JSONObject.parseObject(response, SalesBean.class);
        if (loginBean != null && salesBean != null) {
            // Records whether the account also holds the manager (5) or boss (1) role. It reads
            // the role list when present and the single loginRole otherwise. These flags are only
            // written here, never cleared.
            if (loginBean.getRoleList() != null) {
                for (int i = 0; i < loginBean.getRoleList().size(); i++) {
                    if (loginBean.getRoleList().get(i).getLoginRole() == 5) {
                        SharedUtil.putInt(mContext, "current_login_role_issales_manager", 5);
                    } else if (loginBean.getRoleList().get(i).getLoginRole() == 1) {
                        SharedUtil.putInt(mContext, "current_login_role_issales_boss", 1);
                    }
                }
            } else {
                if (loginBean.getLoginRole() == 5) {
                    SharedUtil.putInt(mContext, "current_login_role_issales_manager", 5);
                } else if (loginBean.getLoginRole() == 1) {
                    SharedUtil.putInt(mContext, "current_login_role_issales_boss", 1);
                }
            }

            //销售已离职或未绑定门店
            if (loginBean.getLoginRole() == 2 && (loginBean.getDimission() == 1 ||
                    salesBean.getStoreSales() == null)) {
                SharedUtil.putBoolean(mContext, "more_login_role", false);
                dealWithLoginEvent(response);
            } else if (loginBean.getStep() == 0 || loginBean.getStep() == 4) {
                int hasProdeuct = loginBean.getHasProduct();
                int productId = loginBean.getBaseProductId();
                // With no product and base product 1, an account with a role list goes to the role
                // selection screen with the pushed credentials. With no role list, the response is
                // used as is.
                if (hasProdeuct == 0) {
                    if (productId == 1) {
                        if (loginBean.getRoleList() != null) {
                            String username = mMobile;
                            String password = mTimestamp;
                            String sign = mSign;
                            int loginType = 1;
                            SharedUtil.putBoolean(mContext, "more_login_role", true);
                            Intent intent = new Intent(mContext, UserAccountControlActivity.class);
                            intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", SelectLoginRoleFragment.class.getName());
                            // Only role 5 is passed to the selection screen as an extra; role 1
                            // only sets its preference flag.
                            for (int i = 0; i < loginBean.getRoleList().size(); i++) {
                                if (((RoleBean) loginBean.getRoleList().get(i)).getLoginRole() == 5) {
                                    intent.putExtra("loginRole", 5);
                                    SharedUtil.putInt(mContext, "current_login_role_issales_manager", 5);
                                } else if (((RoleBean) loginBean.getRoleList().get(i)).getLoginRole() == 1) {
                                    SharedUtil.putInt(mContext, "current_login_role_issales_boss", 1);
                                }
                            }
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            intent.putExtra("sign", sign);
                            intent.putExtra("login_type", loginType);
                            // Each navigation here is followed by finish, so the splash does not
                            // stay beneath the next screen.
                            startActivity(intent);
                            finish();
                        } else {
                            SharedUtil.putBoolean(mContext, "more_login_role", false);
                            dealWithLoginEvent(response);
                        }
                    } else {
                        if (loginBean.getRoleList() != null) {
                            String username = mMobile;
                            String password = mTimestamp;
                            String sign = mSign;
                            int loginType = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            bundle.putString("password", password);
                            bundle.putString("sign", sign);
                            bundle.putInt("login_type", loginType);
                            bundle.putString("loginRole", String.valueOf(2));
                            login(bundle);
                        } else {
                            SharedUtil.putBoolean(mContext, "more_login_role", false);
                            dealWithLoginEvent(response);
                        }
                    }
                } else {
                    // Accounts that have a product log in again as role 1.
                    String username = mMobile;
                    String password = mTimestamp;
                    String sign = mSign;
                    int loginType = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    bundle.putString("password", password);
                    bundle.putString("sign", sign);
                    bundle.putInt("login_type", loginType);
                    bundle.putString("loginRole", String.valueOf(1));
                    login(bundle);
                }
            } else {
                String username = jsonObject.getString("username");
                String url = "https://mall.shop.example//mall5/supplier.html#/account?phone=" + Uri.encode(username);
                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent.putExtra("data", url);
                // The web page starts for result with code 1045, but finish follows at once;
                // onActivityResult here reacts only to 108.
                startActivityForResult(intent, 1045);
                finish();
            }
        } else {
            ToastUtil.showToast(mContext, R.string.tip_request_exception);
        }
    }


    /**
     * Finishes a login from a sign-on body using the autowired credentials and loginType 1. It
     * then opens the screen for the role that mApp reports after Util.onLoginSuccess.
     */
    private void dealWithLoginEvent(String response) {
        JSONObject jsonObject = JSONObject.parseObject(response);
        LoginBean loginBean = JSONObject.parseObject(response, LoginBean.class);
        SalesBean salesBean = JSONObject.parseObject(response, SalesBean.class);
        if (loginBean != null && salesBean != null) {
            SharedUtil.putBoolean(mContext, "is_user_exit", false);
            String username = mMobile;
            String password = mTimestamp;
            String sign = mSign;
            int loginType = 1;
            // A salesperson who resigned, or who lacks the sales, store-sales or store record, is
            // logged in and then sent to bind a store.
            if (loginBean.getLoginRole() == 2 && (loginBean.getDimission() == 1
                    || salesBean.getSales() == null
                    || salesBean.getStoreSales() == null
                    || salesBean.getStore() == null)) {
                Util.onLoginSuccess(mContext, mApp, response, username, password, sign, loginType);
                bindStore(salesBean);
            } else {
                //商家或门店变更时清除本地数据
                if (loginBean.getLoginRole() == 2) {
                    // Keeps one supplier key per salesperson under "<salesId>_sales_supplier_id",
                    // built as supplierId_storeId_salesId. Example: a stored 7_3_12 and a current
                    // 8_3_12 differ, so the key is cleared and all app data is wiped. On a match
                    // or an empty key, the current value is saved.
                    String lastSalesSupplierId = SharedUtil.getString(mContext, salesBean.getSales().getId() + "_sales_supplier_id");
                    String currentSalesSupplierId = salesBean.getStoreSales().getSupplierId() + "_" + salesBean.getStore().getId() + "_" + salesBean.getSales().getId();
                    if (!TextUtils.isEmpty(lastSalesSupplierId) && !lastSalesSupplierId.equals(currentSalesSupplierId)) {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", null);
                        Util.clearAllAPPData(mContext, mApp);
                    } else {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", currentSalesSupplierId);
                    }
                }
                Util.onLoginSuccess(mContext, mApp, response, username, password, sign, loginType);
                // The product flag and the role are read from mApp, after onLoginSuccess runs,
                // rather than from loginBean.
                if (mApp.getHasProduct() == 1) {
                    SharedUtil.putBoolean(mContext, "more_login_role", true);
                    Intent intent = new Intent(mContext, TrialOrderControlActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Role 2 copies store, permission and supplier from the store-sales record
                    // into mApp. A sales profile missing a name or real name goes to the profile
                    // completion screen first.
                    if (mApp.getLoginRole() == 2) {
                        mApp.setStoreId(salesBean.getStoreSales().getStoreId());
                        mApp.setPermission(salesBean.getStoreSales().getPermission());
                        mApp.setSupplierId(salesBean.getStoreSales().getSupplierId());
                        SharedUtil.putInt(mContext, "current_login_role_detail", 2);
                        Sales sales = salesBean.getSales();
                        if (TextUtils.isEmpty(sales.getName()) || TextUtils.isEmpty(sales.getRealName())) { //销售资料不完善
                            Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
                            intent.putExtra("fragment_class", SalesPerfectInfoFragment.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (mApp.getLoginRole() == 1) {
                        String name = salesBean.getBoss().getBossName();
                        Pattern pattern = Patterns.PHONE;
                        // A missing boss name, or one where Patterns.PHONE finds a phone-like run,
                        // counts as an incomplete boss profile. A null name is matched as an empty
                        // string.
                        Matcher matcher = pattern.matcher(name == null ? "" : name);
                        SharedUtil.putInt(mContext, "current_login_role_detail", 1);
                        if (TextUtils.isEmpty(name) || matcher.find()) { //老板资料不完善
                            Intent intent = new Intent(mContext, UserAccountControlActivity.class);
                            intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", BossPerfectInfoFragment.class.getName());
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, BossMainTabActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (mApp.getLoginRole() == 5) {
                        SharedUtil.putInt(mContext, "current_login_role_detail", 5);
                        Intent intent = new Intent(mContext, BossMainTabActivity.class);
                        intent.putExtra("loginRole", 5);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        } else {
            ToastUtil.showToast(mContext, R.string.tip_request_exception);
        }
    }

    /**
     * Handles the role sign-on body, or mMessage from pushed credentials, without a new request
     * when it can. Whenever the body cannot be used as is, it falls back to loginFirst, which
     * sends a sales sign-on with the saved account.
     */
    private void dealWithLoginEventSelf(String response) {
        LoginBean loginBean = JSONObject.parseObject(response, LoginBean.class);
        SalesBean salesBean = JSONObject.parseObject(response, SalesBean.class);
        if (loginBean != null && salesBean != null) {
            //试用商品或销售已离职、未绑定门店时重新登录
            if (loginBean.getHasProduct() == 1) {
                loginFirst();
            } else if (loginBean.getLoginRole() == 2 && (loginBean.getDimission() == 1
                    || salesBean.getSales() == null
                    || salesBean.getStoreSales() == null
                    || salesBean.getStore() == null)) {
                loginFirst();
            } else {
                //商家或门店变更时清除本地数据并重新登录
                if (loginBean.getLoginRole() == 2) {
                    String lastSalesSupplierId = SharedUtil.getString(mContext, salesBean.getSales().getId() + "_sales_supplier_id");
                    String currentSalesSupplierId = salesBean.getStoreSales().getSupplierId() + "_" + salesBean.getStore().getId() + "_" + salesBean.getSales().getId();
                    // Unlike dealWithLoginEvent, a supplier change here wipes the data and starts
                    // a fresh sales sign-on, returning before onLoginSuccess runs.
                    if (!TextUtils.isEmpty(lastSalesSupplierId) && !lastSalesSupplierId.equals(currentSalesSupplierId)) {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", null);
                        Util.clearAllAPPData(mContext, mApp);
                        loginFirst();
                        return;
                    } else {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", currentSalesSupplierId);
                    }
                }
                // Login success uses the saved account's credentials and loginType 0, not the
                // autowired values, so current_user_info must parse for this step.
                String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                LoginBean loginBean1 = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                Util.onLoginSuccess(mContext, mApp, response, loginBean1.getAccount(),
                        loginBean1.getPassword(), loginBean1.getSign(), 0);
                // Routing matches dealWithLoginEvent, except that the product check has already
                // been done above.
                if (mApp.getLoginRole() == 2) {
                    SharedUtil.putInt(mContext, "current_login_role_detail", 2);
                    mApp.setStoreId(salesBean.getStoreSales().getStoreId());
                    mApp.setPermission(salesBean.getStoreSales().getPermission());
                    mApp.setSupplierId(salesBean.getStoreSales().getSupplierId());
                    Sales sales = salesBean.getSales();
                    if (TextUtils.isEmpty(sales.getName()) || TextUtils.isEmpty(sales.getRealName())) { //销售资料不完善
                        Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
                        intent.putExtra("fragment_class", SalesPerfectInfoFragment.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (mApp.getLoginRole() == 1) {
                    SharedUtil.putInt(mContext, "current_login_role_detail", 1);
                    String name = salesBean.getBoss().getBossName();
                    Pattern pattern = Patterns.PHONE;
                    Matcher matcher = pattern.matcher(name == null ? "" : name);
                    if (TextUtils.isEmpty(name) || matcher.find()) { //老板资料不完善
                        Intent intent = new Intent(mContext, UserAccountControlActivity.class);
                        intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", BossPerfectInfoFragment.class.getName());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, BossMainTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (mApp.getLoginRole() == 5) {
                    SharedUtil.putInt(mContext, "current_login_role_detail", 5);
                    Intent intent = new Intent(mContext, BossMainTabActivity.class);
                    intent.putExtra("loginRole", 5);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // A body that parses to no bean also retries through loginFirst.
            loginFirst();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindStore(SalesBean salesBean) {
        // Clearing isBindStore makes the next autoLogin skip the saved-session path. The sales
        // bean is saved as JSON under sales_bean_data before SalesStoreControlActivity replaces
        // the splash.
        SharedUtil.putBoolean(mContext, "isBindStore", false);
        SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(salesBean));
        ToastUtil.showToast(mContext, R.string.tip_join_store);
        Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
        startActivity(intent);
        finish();
    }
}
