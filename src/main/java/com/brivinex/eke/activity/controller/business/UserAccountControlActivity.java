/*
 * Runs sign-in, registration and profile completion by sending HTTP requests and handling their
 * responses, which arrive as events at onReceiveHttpResponseEvent and are dispatched by action.
 * login() sends a role sign-on request carrying the caller's bundle, and the login handlers read
 * the credentials back from the response data. They parse the JSON into LoginBean and SalesBean,
 * write role flags and the cached sales bean through SharedUtil, and set store, permission and
 * supplier on mApp. Each path ends by opening a role-specific screen or a completion screen,
 * usually finishing this activity. Registration and multi-role sales logins re-enter login() with
 * a fixed role before that final routing.
 */
package com.brivinex.eke.activity.controller.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossInfo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.RoleBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.BossPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.SelectLoginRoleFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.SignInOrUpFragment;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.onemulti.LaunchMode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆、注册、完善信息入口页面
 */
@Route(path = "/fennonix/loginActivity")
public class UserAccountControlActivity extends BaseOneActivity<GuideAppLike> {
    /**
     * Supplies the sign-in-or-up fragment as the default fragment for the base activity, so that
     * is the first screen shown when nothing else is requested.
     */
    @Override
    protected Class getDefaultFragment() {
        return SignInOrUpFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the display size on the app object and resets the supplier id to 0; a later
        // login or sales-info response sets the real supplier id from storeSales.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mApp.setScreenWidth(dm.widthPixels);
        mApp.setScreenHeight(dm.heightPixels);
        mApp.setSupplierId((long) 0);
    }


    /**
     * Sends a role sign-on request from the bundle's username, password, sign and loginRole. The
     * same bundle goes with the request, and the response handlers read username, password, sign
     * and login_type back from message.getData(), so callers must put those keys in. The response
     * arrives as ROLE_SINGLE_SIGN_ON_LOGIN and is handled by dealWithLoginEvent.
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
        // Client type comes from the push channel in use, and androidToken is whatever push token
        // was saved under push_token_id.
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        params.put("loginRole", loginRole);
        addHttpRequest(
                params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN, bundle);

    }

    /**
     * 用户登出发起网络请求
     */
    private void onUserLogout() {
        // Logs out the role saved under current_login_role with the current token; no bundle is
        // sent, so no response handler here needs request data.
        int role = SharedUtil.getInt(mContext, "current_login_role");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(role));
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }

    /**
     * 判断是否退出，然后退到登陆界面
     */
    public void onUserExit(Bundle bundle) {
        // The logout request goes out first, then notifications are cleared, TCP message code 2 is
        // sent, and the exit flag and cached user and sales data are blanked. Only a bundle with
        // type 2 also returns to the sign-in fragment with the clear-all flag. A null bundle, a
        // missing type or any other type leaves navigation to the caller.
        onUserLogout();
        FennonixNotificationManager.clearAll(mContext);
        Util.sendTcpMessage(2, null);
        SharedUtil.putBoolean(mContext, "is_user_exit", true);
        SharedUtil.putString(mContext, "current_user_info", "");
        SharedUtil.putString(mContext, "sales_bean_data", "");

        if (bundle != null && bundle.containsKey("type")) {
            int type = bundle.getInt("type");
            if (type == 2) {
                Intent intent = new Intent(this, SignInOrUpFragment.class);
                intent.setFlags(LaunchMode.FLAG_FRAGMENT_CLEAR_ALL);
                startFragment(intent);
            }
        }


    }


    /**
     * Requests the sales profile with the current token; the bundle travels with the request, and
     * the response is handled by dealWithGetSalesInfoEvent.
     */
    public void getSaleInfo(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SALES_INFO, bundle);
    }


    /**
     * The base class sees each event first, and only events it returns false for are dispatched
     * here by action. The mobile check and both verify-code actions go straight to
     * onActivityResult. Both sales login actions share dealWithSalesLogin, and the role sign-on
     * sent by login() goes to dealWithLoginEvent. Actions not listed are ignored, and true is
     * returned in every case.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        if (!(super.onReceiveHttpResponseEvent(message))) {
            if (UserHttpAction.GET_SALES_INFO.equals(message.actionEnum))
                dealWithGetSalesInfoEvent(message);
            else if (UserHttpAction.CHECK_MOBILE.equals(message.actionEnum))
                onActivityResult(message);
            else if (UserHttpAction.GET_VERIFY_CODE.equals(message.actionEnum))
                onActivityResult(message);
            else if (UserHttpAction.GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE.equals(message.actionEnum))
                onActivityResult(message);
            else if (UserHttpAction.REGISTER.equals(message.actionEnum))
                dealWithRegisterEvent(message);
            else if (UserHttpAction.SALES_LOGIN.equals(message.actionEnum)
                    || UserHttpAction.SALES_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum))
                dealWithSalesLogin(message);
            else if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum))
                dealWithLoginEvent(message);
            else if (UserHttpAction.UPDATE_SALES_INFO.equals(message.actionEnum))
                dealWithUpdateSalesInfo(message);
            else if (UserHttpAction.UPDATE_BOSS_INFO.equals(message.actionEnum))
                dealWithUpdateBossInfo(message);
        }
        return true;
    }

    /**
     * Passes every outcome to onActivityResult first, then acts only on success. LoginBean and
     * SalesBean are both parsed from the same JSON string, and a null from either shows the
     * request-exception toast.
     */
    private void dealWithSalesLogin(HttpResponseEventMessage message) {
        onActivityResult(message);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            final LoginBean loginBean = JSONObject.parseObject(result, LoginBean.class);
            final SalesBean salesBean = JSONObject.parseObject(result, SalesBean.class);
            if (loginBean != null && salesBean != null) {

                // Marks sales-manager (role 5) and boss (role 1) access in stored flags, from each
                // role list entry or, without a list, from the top-level role. Nothing in this
                // class clears these flags.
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

                // A role-2 user who has left (dimission 1) or has no store link is handled as a
                // plain login; dealWithLoginEvent gets the same message and calls onActivityResult
                // on it again. Step 0 or 4 continues to the product checks. Any other step opens a
                // web page in WebViewUIActivity with the encoded phone number, using request code
                // 1045.
                if (loginBean.getLoginRole() == 2
                        && (loginBean.getDimission() == 1
                        || salesBean.getStoreSales() == null)) {
                    SharedUtil.putBoolean(mContext, "more_login_role", false);
                    dealWithLoginEvent(message);
                } else if (loginBean.getStep() == 0 || loginBean.getStep() == 4) {
                    int hasProduct = loginBean.getHasProduct();
                    int baseProductId = loginBean.getBaseProductId();
                    if (hasProduct == 0) {
                        // With no product and base product 1, a role list means several roles, so
                        // the role-selection fragment opens with the credentials; without a list
                        // the response is taken as a single-role login.
                        if (baseProductId == 1) {


                            if (loginBean.getRoleList() != null) {
                                String username = message.getData().getString("username");
                                String password = message.getData().getString("password");
                                String sign = message.getData().getString("sign");
                                int loginType = message.getData().getInt("login_type");
                                SharedUtil.putBoolean(mContext, "more_login_role", true);
                                Intent selectRoleIntent = new Intent(this, SelectLoginRoleFragment.class);
                                for (int i = 0; i < loginBean.getRoleList().size(); i++) {
                                    if (loginBean.getRoleList().get(i).getLoginRole() == 5) {
                                        // The selection screen gets loginRole 5 only when a role-5
                                        // entry exists; boss entries only set the stored flag.
                                        selectRoleIntent.putExtra("loginRole", 5);
                                        SharedUtil.putInt(mContext, "current_login_role_issales_manager", 5);
                                    } else if (loginBean.getRoleList().get(i).getLoginRole() == 1) {
                                        SharedUtil.putInt(mContext, "current_login_role_issales_boss", 1);
                                    }
                                }
                                selectRoleIntent.putExtra("username", username);
                                selectRoleIntent.putExtra("password", password);
                                selectRoleIntent.putExtra("sign", sign);
                                selectRoleIntent.putExtra("login_type", loginType);
                                startFragment(selectRoleIntent);
                            } else {
                                SharedUtil.putBoolean(mContext, "more_login_role", false);
                                dealWithLoginEvent(message);
                            }

                        } else {
                            // Example: hasProduct 0, baseProductId 3 and a non-null role list lead
                            // to a second login as role "2", whose reply comes back as
                            // ROLE_SINGLE_SIGN_ON_LOGIN.
                            if (loginBean.getRoleList() != null) {

                                String username = message.getData().getString("username");
                                String password = message.getData().getString("password");
                                String sign = message.getData().getString("sign");
                                int loginType = message.getData().getInt("login_type");
                                Bundle bundle = new Bundle();
                                bundle.putString("username", username);
                                bundle.putString("password", password);
                                bundle.putString("sign", sign);
                                bundle.putInt("login_type", loginType);
                                bundle.putString("loginRole", String.valueOf(2));
                                login(bundle);
                            } else {
                                SharedUtil.putBoolean(mContext, "more_login_role", false);
                                dealWithLoginEvent(message);
                            }
                        }
                    } else {
                        // Any non-zero hasProduct signs in again as role "1", copying the
                        // credentials from the response data into a new bundle.
                        String username = message.getData().getString("username");
                        String password = message.getData().getString("password");
                        String sign = message.getData().getString("sign");
                        int loginType = message.getData().getInt("login_type");
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("password", password);
                        bundle.putString("sign", sign);
                        bundle.putInt("login_type", loginType);
                        bundle.putString("loginRole", String.valueOf(1));
                        login(bundle);
                    }
                } else {
                    String username = message.getData().getString("username");
                    String url = "https://mall.example//mall5/supplier.html#/account?phone=" + Uri.encode(username);
                    Intent intent_temp = new Intent(mContext, WebViewUIActivity.class);
                    intent_temp.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    intent_temp.putExtra("data", url);
                    startActivityForResult(intent_temp, 1045);
                }

            } else {
                ToastUtil.showToast(mContext, R.string.tip_request_exception);
            }
        }
    }


    /**
     * Handles the role sign-on reply, which is also reached directly from dealWithSalesLogin.
     * Every outcome goes to onActivityResult, and only a successful reply whose two beans both
     * parse continues. It clears the exit flag that onUserExit set.
     */
    private void dealWithLoginEvent(HttpResponseEventMessage message) {
        onActivityResult(message);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            final LoginBean loginBean = JSONObject.parseObject(result, LoginBean.class);
            final SalesBean salesBean = JSONObject.parseObject(result, SalesBean.class);
            if (loginBean != null && salesBean != null) {


                SharedUtil.putBoolean(mContext, "is_user_exit", false);

                String username = message.getData().getString("username");
                String password = message.getData().getString("password");
                String sign = message.getData().getString("sign");
                int loginType = message.getData().getInt("login_type");


                // A role-2 user who has left, or who lacks any of sales, store link or store,
                // completes login and is sent to bind a store. This check also keeps the record
                // step below from using those missing objects.
                if (loginBean.getLoginRole() == 2
                        && (loginBean.getDimission() == 1
                        || salesBean.getSales() == null
                        || salesBean.getStoreSales() == null
                        || salesBean.getStore() == null)) {
                    Util.onLoginSuccess(mContext, mApp, (String) message.obj, username, password, sign, loginType);
                    bindStore(salesBean);
                } else {

                    if (loginBean.getLoginRole() == 2) {

                        // The record key is the sales id plus "_sales_supplier_id", and the value
                        // joins supplier, store and sales ids. Example: supplier 7, store 12,
                        // sales 30 gives "7_12_30" stored under "30_sales_supplier_id".
                        String savedRecord = SharedUtil.getString(mContext, salesBean.getSales().getId() + "_sales_supplier_id");

                        String storeRecord = salesBean.getStoreSales().getSupplierId()
                                + "_"
                                + salesBean.getStore().getId()
                                + "_"
                                + salesBean.getSales().getId();

                        // A saved record that differs means the sales user is now at another
                        // supplier or store, so the record is removed and all app data is cleared.
                        // The new record is not written on that path; the next login finds it
                        // empty and stores it. An empty saved record or an exact match just stores
                        // the current value.
                        if (!TextUtils.isEmpty(savedRecord) && !savedRecord.equals(storeRecord)) {
                            SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", null);
                            Util.clearAllAPPData(mContext, mApp);
                        } else {
                            SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", storeRecord);
                        }
                    }


                    // The branches below read hasProduct and loginRole from mApp, not from
                    // loginBean, after Util.onLoginSuccess has received the raw response and
                    // credentials.
                    Util.onLoginSuccess(mContext, mApp, (String) message.obj, username, password, sign, loginType);
                    // A user with a product goes to the trial order screen and is marked as having
                    // more login roles.
                    if (mApp.getHasProduct() == 1) {
                        SharedUtil.putBoolean(mContext, "more_login_role", true);
                        Intent intent = new Intent(mContext, TrialOrderControlActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Sales users take store, permission and supplier from the store link. A
                        // blank nickname or blank real name opens the sales completion fragment
                        // inside SalesStoreControlActivity; otherwise the sales main tab opens.
                        if (mApp.getLoginRole() == 2) {
                            mApp.setStoreId(salesBean.getStoreSales().getStoreId());
                            mApp.setPermission(salesBean.getStoreSales().getPermission());
                            mApp.setSupplierId(salesBean.getStoreSales().getSupplierId());

                            SharedUtil.putInt(mContext, "current_login_role_detail", 2);

                            Sales sales = salesBean.getSales();
                            if (TextUtils.isEmpty(sales.getName()) || TextUtils.isEmpty(sales.getRealName())) {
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
                            // A boss goes straight to the boss main tab only when the name is
                            // non-empty and contains no phone-number match. A null name is matched
                            // as "". An empty name, or one that contains something like a mobile
                            // number, opens the boss completion fragment with type 1.
                            String name = salesBean.getBoss().getBossName();
                            Matcher matcher = Patterns.PHONE.matcher(name == null ? "" : name);

                            SharedUtil.putInt(mContext, "current_login_role_detail", 1);
                            if (!TextUtils.isEmpty(name) && !matcher.find()) {

                                Intent intent = new Intent(mContext, BossMainTabActivity.class);
                                startActivity(intent);
                                finish();
                            } else {

                                Intent intent = new Intent(this, BossPerfectInfoFragment.class);
                                intent.putExtra("type", 1);
                                startFragment(intent);
                            }


                        } else if (mApp.getLoginRole() == 5) {

                            // A sales manager (role 5) always opens the boss main tab with
                            // loginRole 5. Any role other than 1, 2 or 5 opens nothing, and this
                            // activity stays open.
                            String rand_name = loginBean.getSalesManager().getName();
                            Patterns.PHONE.matcher(rand_name == null ? "" : rand_name);

                            SharedUtil.putInt(mContext, "current_login_role_detail", 5);

                            Intent intent = new Intent(mContext, BossMainTabActivity.class);
                            intent.putExtra("loginRole", 5);
                            startActivity(intent);
                            finish();


                        }
                    }


                }

            } else {
                // Either bean failing to parse shows the request-exception toast, and the user
                // stays on the current screen.
                ToastUtil.showToast(mContext, R.string.tip_request_exception);
            }
        }
    }


    /**
     * On success the response's data bundle, which holds the credentials, gets loginRole "2" and
     * is used to sign in at once. onActivityResult is then called by the login reply instead of
     * here. A failure is passed to onActivityResult directly.
     */
    private void dealWithRegisterEvent(HttpResponseEventMessage message) {
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            Bundle bundle = message.getData();
            bundle.putString("loginRole", String.valueOf(2));
            login(bundle);


        } else {
            onActivityResult(message);
        }
    }


    /**
     * With a store link, the store, permission and supplier are set, the store is marked bound,
     * the bean is cached, and the user goes to completion or the sales main tab by the same name
     * check used at login. Without a bean or store link the store is marked unbound, and
     * SalesStoreControlActivity opens with no fragment_class given.
     */
    private void dealWithGetSalesInfoEvent(HttpResponseEventMessage message) {
        onActivityResult(message);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            SalesBean bean = JSONObject.parseObject(result, SalesBean.class);
            if (bean != null && bean.getStoreSales() != null) {
                mApp.setStoreId(bean.getStoreSales().getStoreId());
                mApp.setPermission(bean.getStoreSales().getPermission());
                mApp.setSupplierId(bean.getStoreSales().getSupplierId());
                SharedUtil.putBoolean(mContext, "isBindStore", true);

                SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(bean));

                Sales sales = bean.getSales();
                if (TextUtils.isEmpty(sales.getName()) || TextUtils.isEmpty(sales.getRealName())) {
                    Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
                    intent.putExtra("fragment_class", SalesPerfectInfoFragment.class);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else {
                SharedUtil.putBoolean(mContext, "isBindStore", false);
                SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(bean));

                Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Merges only the sales part of the reply into the cached sales bean and saves it again,
     * keeping the store link and boss data from the cache. The store id and bound flag are
     * refreshed only when a store link is cached. A request type of 1 opens the sales main tab;
     * any other type returns RESULT_OK to the caller and finishes.
     */
    private void dealWithUpdateSalesInfo(HttpResponseEventMessage message) {
        onActivityResult(message);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            SalesBean tempSalesBean = JSONObject.parseObject(result, SalesBean.class);
            SalesBean salesBean = Util.getSalesBean(mContext);
            salesBean.setSales(tempSalesBean.getSales());
            SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(salesBean));
            if (salesBean.getStoreSales() != null) {
                mApp.setStoreId(salesBean.getStoreSales().getStoreId());
                SharedUtil.putBoolean(mContext, "isBindStore", true);
            }
            int type = message.getData().getInt("type");
            if (type == 1) {
                Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }

        }
    }


    /**
     * Acts only when the successful reply has a "boss" key; its object replaces the boss in the
     * cached sales bean. A request type of 1 then opens the boss main tab, and any other type
     * returns RESULT_OK. A reply without "boss" changes nothing after onActivityResult.
     */
    private void dealWithUpdateBossInfo(HttpResponseEventMessage message) {
        onActivityResult(message);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.containsKey("boss")) {
                BossInfo bossInfo = JSONObject.parseObject(jsonObject.getString("boss"), BossInfo.class);
                SalesBean salesBean = Util.getSalesBean(mContext);
                salesBean.setBoss(bossInfo);
                SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(salesBean));
                int type = message.getData().getInt("type");
                if (type == 1) {
                    Intent intent = new Intent(mContext, BossMainTabActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            }

        }
    }

    /**
     * Caches the sales bean, marks the store as unbound, shows the join-store tip and hands over
     * to SalesStoreControlActivity, finishing this activity.
     */
    private void bindStore(SalesBean salesBean) {
        SharedUtil.putBoolean(mContext, "isBindStore", false);
        SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(salesBean));
        ToastUtil.showToast(mContext, R.string.tip_join_store);
        Intent intent = new Intent(mContext, SalesStoreControlActivity.class);
        startActivity(intent);
        finish();
    }

}
