/*
 * Hosts the trial-order screens, starting with SelectVersionFragment, and switches the signed-in
 * user to another role when a local broadcast asks for it. The receiver is registered in onCreate
 * and shows a dialog that cannot be cancelled. Its button clears notifications, stores the new
 * role under "current_login_role", sends a logout request and a TCP message, and posts a delayed
 * message to UIHandler. One second later the handler closes the other activities and starts
 * SplashActivity. onDestroy removes any pending message and unregisters the receiver, and HTTP
 * replies are left to the base class.
 */
package com.brivinex.eke.activity.controller.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.fragment.TrialOrder.SelectVersionFragment;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrialOrderControlActivity extends BaseOneActivity<GuideAppLike> {
    /**
     * The message code UIHandler matches to start the restart; it is posted with a delay of
     * DELAY_MILLIS, which is 1000 ms.
     */
    private static final int MSG_TYPE_1 = 1;
    private static final int DELAY_MILLIS = 1000;
    private MaterialDialog mKickOffDialog;
    private LocalBroadcastManager mBroadcastManager;
    private UIHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler(this);
        registerBroadcast();
    }


    @Override
    protected Class getDefaultFragment() {
        return SelectVersionFragment.class;
    }

    /**
     * 接收Event Bus消息
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return super.onReceiveHttpResponseEvent(message);
    }

    /**
     * isLimit picks the title and content and, on confirm, the stored role: 2 when isLimit is
     * true, 100 otherwise.
     */
    private void switch2ProAppOrLimit(final boolean isLimit) {
        String title = "购买升级通知";
        String content = "升级到专业版";
        if (isLimit) {
            title = "开通体验版通知";
            content = "开通到体验版";
        }
        MaterialDialog.Builder kickOffDialogBuilder = new MaterialDialog.Builder(mContext)
                .title(title)
                .content(content)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        FennonixNotificationManager.clearAll(mContext);
                        if (isLimit) {
                            SharedUtil.putInt(mContext, "current_login_role", 2);
                        } else {
                            SharedUtil.putInt(mContext, "current_login_role", 100);
                        }

                        onUserRelogin(0);
                        dialog.dismiss();
                    }
                });

        mKickOffDialog = kickOffDialogBuilder.build();
        // Neither outside touches nor the back key close the dialog, so the button is the only way
        // out.
        mKickOffDialog.setCanceledOnTouchOutside(false);
        mKickOffDialog.setCancelable(false);
        mKickOffDialog.show();
    }


    /**
     * Passes its argument on to onUserLogout; the restart is not done inline but by the handler
     * one second later.
     */
    private void onUserRelogin(int restart) {
        onUserLogout(restart);
        Util.sendTcpMessage(2, null);
        // 直接跳转至开屏界面
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_1, DELAY_MILLIS);
    }

    private void exitAndRestartApp(Class<?> cls) {
        // 销毁除当前界面外的所有Activity
        mApp.finishAllActivityBeside(TrialOrderControlActivity.class.getSimpleName());
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void onUserLogout(int exit) {

        int loginRole = mApp.getLoginRole();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("loginRole", String.valueOf(loginRole));
        // type=1 is added only for a nonzero argument; the only call path, onUserRelogin(0),
        // leaves it out.
        if (exit != 0) {
            params.put("type", String.valueOf(1));
        }
        addHttpRequest(params, UserHttpAction.LOG_OUT);
    }

    private void registerBroadcast() {
        // The manager is fetched lazily and kept for unregisterBroadcast.
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.switch_to_pro_app");
        intentFilter.addAction("com.fennonix.guie_open_to_limit");

        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Actions are matched with endsWith against the two registered action strings; the pro-app
     * action passes false and the limit action passes true.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiveContext, Intent intent) {
            String action = intent.getAction();
            if (action.endsWith("com.fennonix.guide.switch_to_pro_app")) {
                switch2ProAppOrLimit(false);
            } else if (action.endsWith("com.fennonix.guie_open_to_limit")) {
                switch2ProAppOrLimit(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a queued restart from running after the activity is
        // destroyed, and unregistering stops further broadcasts from opening the dialog.
        if (mHandler!= null){
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterBroadcast();
    }

    /**
     * The class is static and holds only a weak reference, so a delayed message keeps no strong
     * hold on the activity; if the activity has been collected, the message is dropped.
     */
    protected static class UIHandler extends Handler {
        private WeakReference<TrialOrderControlActivity> activityWeakReference;

        public UIHandler(TrialOrderControlActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TrialOrderControlActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_TYPE_1:
                    activity.exitAndRestartApp(SplashActivity.class);
                    break;

                default:
                    break;
            }
        }
    }
}
