/*
 * Drives the sales flow of entering a store invite code, binding to the scanned store, completing
 * sales info and logging in under the sales role, and hosts these screens as fragments starting
 * from StoreInviteCodeFragment. Requests go out through addHttpRequest, and their replies come
 * back on the EventBus into onReceiveHttpResponseEvent, which routes each action to its own
 * handler. A store-info reply opens the bind-store fragment, and a register-to-store reply either
 * broadcasts a logout or starts the role login. The role-login reply checks the account and routes
 * to info completion or the main tab, while an update-sales-info reply merges the new sales data
 * and opens the main tab. State is shared through SharedUtil keys such as "current_user_info" and
 * "sales_bean_data" and through the application object mApp.
 */
package com.brivinex.eke.activity.controller.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesBindStoreFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.StoreInviteCodeFragment;
import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.tw.ixlaren.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业务: 销售扫码绑定门店 & 销售完善信息 对应的管理Activity
 */

public class SalesStoreControlActivity extends BaseOneMultiActivity<GuideAppLike> {

    @Override
    protected Class getDefaultFragment() {
        return StoreInviteCodeFragment.class;
    }

    /**
     * Sends the logout request with the current token and the role stored under
     * "current_login_role"; the dispatcher in this class has no branch for LOG_OUT replies.
     */
    private void onUserLogout() {
        int loginRole = SharedUtil.getInt(mContext, "current_login_role");

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(loginRole));
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }

    /**
     * The logout request is queued first, while mApp still supplies the token; only then are the
     * cached user info and sales data blanked and "is_user_exit" set, after which the account
     * screen replaces this activity with a slide animation.
     */
    public void onUserExit(Bundle bundle) {
        // 退出登录
        onUserLogout();

        Util.sendTcpMessage(2, null);
        SharedUtil.putBoolean(mContext, "is_user_exit", true);
        SharedUtil.putString(mContext, "current_user_info", "");
        SharedUtil.putString(mContext, "sales_bean_data", "");
        Intent intent = new Intent(mContext, UserAccountControlActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        finish();
    }

    /**
     * Logs in again under role 2 using the LoginBean cached as JSON under "current_user_info". The
     * same account, password and sign also go into a Bundle passed with the request, and
     * dealWithRoleLoginEvent reads them back from message.getData() to save the login.
     */
    private void roleLogin() {
        String userInfo = SharedUtil.getString(mContext, "current_user_info");
        LoginBean loginBean = JSONObject.parseObject(userInfo, LoginBean.class);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", loginBean.getAccount());
        params.put("timestamp", loginBean.getPassword());
        params.put("sign", loginBean.getSign());
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
        params.put("loginRole", String.valueOf(2));
        Bundle bundle = new Bundle();
        bundle.putString("username", loginBean.getAccount());
        bundle.putString("password", loginBean.getPassword());
        bundle.putString("sign", loginBean.getSign());
        addHttpRequest(params, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN, bundle);
    }

    /** 接收Event Bus消息 */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Actions are dispatched here only when the base handler returns false; any action not
        // listed below is ignored, and this override returns true in every case.
        boolean close = super.onReceiveHttpResponseEvent(message);
        if (!close) {
            if (UserHttpAction.STORE_INFO.equals(message.actionEnum)) {
                dealWithStoreInfoEvent(message);
            } else if (UserHttpAction.REGISTER_TO_STORE.equals(message.actionEnum)) {
                dealWithRegisterToStoreEvent(message);
            } else if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum)) {
                dealWithRoleLoginEvent(message);
            } else if (UserHttpAction.UPDATE_SALES_INFO.equals(message.actionEnum)) {
                // 更新销售信息
                dealWithUpdateSalesInfo(message);
            }
        }
        return true;
    }

    /**
     * 处理获取门店信息事件
     * @param message
     */
    private void dealWithStoreInfoEvent(HttpResponseEventMessage message) {
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String msg = (String) message.obj;
            JSONObject jsonObject = JSONObject.parseObject(msg);

            // 成功之后再判断门店信息
            if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("store")) {
                // The HTTP call succeeded but the body has no "store" entry, so the message is
                // turned into a failure before it is forwarded, and no fragment is opened.
                message.eventType = EventStatusEnum.FAIL.ordinal();
                onActivityResult(message);
                return;
            }

            // 关闭dialog
            onActivityResult(message);

            // 如果返回正常，则跳转到门店信息确认页面
            Store store = JSONObject.parseObject(jsonObject.getString("store"), Store.class);

            // "scanCode" comes from the bundle attached to the STORE_INFO request and is passed on
            // with the parsed Store to SalesBindStoreFragment, which is opened for a result under
            // request code 1012.
            String code = message.getData().getString("scanCode");
            BaseIntent baseIntent = new BaseIntent(this, SalesBindStoreFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", store);
            bundle.putSerializable("scanCode", code);
            baseIntent.putExtras(bundle);
            startFragmentForResult(baseIntent, 1012);

        } else {
            onActivityResult(message);
        }
    }

    /**
     * 处理检查开店邀请码事件
     * @param message
     */
    private void dealWithRegisterToStoreEvent(HttpResponseEventMessage message) {
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // The "type" extra of the launching intent, 0 when absent, picks the path: 1 clears
            // notifications, sets "is_user_terminated" and broadcasts
            // "com.fennonix.guide.login_out" with type 1, while any other value starts roleLogin,
            // whose own reply is forwarded later by dealWithRoleLoginEvent.
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) { // 需要退出，到达常规登录注册界面
                // 关闭dialog
                onActivityResult(message);

                // 清除全部消息
                FennonixNotificationManager.clearAll(mContext);

                // 标识用户已经解绑
                RemoteSharedUtil.putBoolean(mContext, "is_user_terminated", true);

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                Intent loginOutIntent = new Intent();
                loginOutIntent.setAction("com.fennonix.guide.login_out");
                loginOutIntent.putExtra("type", 1);
                localBroadcastManager.sendBroadcast(loginOutIntent);
            } else {
                roleLogin();// 默认的切换角色登录
            }
        } else {
            // 检查邀请码失败
            onActivityResult(message);
        }
    }

    /**
     * 处理角色登录事件
     * @param message
     */
    private void dealWithRoleLoginEvent(HttpResponseEventMessage message) {
        // 关闭dialog
        onActivityResult(message);

        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String data = (String) message.obj;
            LoginBean login = JSONObject.parseObject(data, LoginBean.class);
            SalesBean salesBean = JSONObject.parseObject(data, SalesBean.class);

            // If either parse of the same body returns null, the session ends: all app data is
            // cleared and onUserExit runs.
            if (login == null || salesBean == null) {
                Util.clearAllAPPData(mContext, mApp);
                onUserExit(null);
            } else {
                // A dimission value of 1, or a reply missing its sales, storeSales or store part,
                // is handled the same way as a body that cannot be parsed.
                if (login.getDimission() == 1 || salesBean.getSales() == null || salesBean.getStoreSales() == null || salesBean.getStore() == null) {
                    Util.clearAllAPPData(mContext, mApp);
                    onUserExit(null);
                } else {
                    SharedUtil.putBoolean(mContext, "is_user_exit", false);
                    //保存登录信息
                    String account = message.getData().getString("username");
                    String password = message.getData().getString("password");
                    String sign = message.getData().getString("sign");
                    // The key depends on the sales id, e.g. "9_sales_supplier_id", and its value
                    // joins the supplier, store and sales ids, so supplier 5, store 7 and sales 9
                    // give "5_7_9".
                    String lastSalesSupplierId = SharedUtil.getString(mContext,salesBean.getSales().getId() + "_sales_supplier_id");
                    //当前销售供应商id
                    String currentSalesSupplierId = salesBean.getStoreSales().getSupplierId() + "_" + salesBean.getStore().getId() + "_" + salesBean.getSales().getId();
                    // 清楚当前缓存
                    if (!TextUtils.isEmpty(lastSalesSupplierId) && !lastSalesSupplierId.equals(currentSalesSupplierId)) {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id", null);
                        Util.clearAllAPPData(mContext, mApp);
                    } else {
                        SharedUtil.putString(mContext, salesBean.getSales().getId() + "_sales_supplier_id",currentSalesSupplierId);
                    }

                    // The raw reply body is saved along with the credentials read back from the
                    // request bundle.
                    Util.onLoginSuccess(mContext, mApp, (String) message.obj, account, password, sign, 0);

                    // Store id, permission and supplier id are copied from storeSales onto mApp
                    // after onLoginSuccess has run.
                    mApp.setStoreId(salesBean.getStoreSales().getStoreId());
                    mApp.setPermission(salesBean.getStoreSales().getPermission());
                    mApp.setSupplierId(salesBean.getStoreSales().getSupplierId());

                    Sales sales = salesBean.getSales();
                    // A missing name or real name opens SalesPerfectInfoFragment and closes the
                    // invite-code and bind-store fragments behind it; when both are present, the
                    // main tab activity replaces this one.
                    if (TextUtils.isEmpty(sales.getName()) || TextUtils.isEmpty(sales.getRealName())) {
                        BaseIntent baseIntent = new BaseIntent(this, SalesPerfectInfoFragment.class);
                        startFragment(baseIntent);
                        finishFragment(StoreInviteCodeFragment.class,false);
                        finishFragment(SalesBindStoreFragment.class,false);
                    } else {
                        Intent intent = new Intent(mContext, SaleMainTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 更新销售信息
     * @param message
     */
    private void dealWithUpdateSalesInfo(HttpResponseEventMessage message) {
        // The message is forwarded before the result is checked, so both success and failure reach
        // onActivityResult.
        onActivityResult(message);

        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String data = (String) message.obj;
            SalesBean salesBean = JSONObject.parseObject(data, SalesBean.class);
            // Only the sales part of the reply replaces the one in the cached SalesBean; the rest
            // of the cached bean, storeSales included, is kept and written back under
            // "sales_bean_data".
            SalesBean existSalesBean = Util.getSalesBean(mContext);
            existSalesBean.setSales(salesBean.getSales());
            SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(existSalesBean));

            // When the cached bean has storeSales, its store id goes to mApp and "isBindStore" is
            // set to true; the main tab opens in either case.
            if (existSalesBean.getStoreSales() != null) {
                mApp.setStoreId(existSalesBean.getStoreSales().getStoreId());
                SharedUtil.putBoolean(mContext, "isBindStore", true);
            }

            Intent intent = new Intent(mContext, SaleMainTabActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
