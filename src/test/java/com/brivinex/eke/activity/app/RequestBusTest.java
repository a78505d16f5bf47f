package com.brivinex.eke.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.controller.MallSession;
import com.brivinex.eke.activity.controller.SettingActivity;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.service.PushCoreService;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.app.AppStatusManager;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.service.RemoteServerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The request bus as the app joins it: a screen's addHttpRequest goes through GuideAppLike to
 * RemoteServerService, on to the mall server stand-in, and its answer comes back to the screen
 * (here the settings screen's version check: with nothing newer published it shows "up to date",
 * a newer release opens the update dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBusTest {

    /** Runs the services the app started (MallSession.runServices: RemoteServerService for each request) until the screen has its answer. */
    public static void deliver(Application app, Runnable answered) {
        for (int i = 0; i < 1500; i++) {
            try {
                MallSession.runServices(false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                answered.run();
                return;
            } catch (AssertionError notYet) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        answered.run();
    }

    private static void publish(String json) throws Exception {
        MallSession.post("https://mall.example/standin-releases/app-version", "application/json", json);
    }

    @Test
    public void versionCheckGoesThroughTheBusToTheServerAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GuideAppLike.getInstance() != null);
        // The mall is entered through its splash screen (the app's status becomes "normal" there).
        Robolectric.buildActivity(SplashActivity.class).setup();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // No release of this app type yet (a fresh start): the installed one is the latest, the app says it is up to date.
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen.getWindow().getDecorView(), "检查更新");
        deliver(app, () -> assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast()));

        publish("{\"appType\":\"201\",\"version\":\"5\",\"releaseNotes\":\"新增订单提醒\","
                + "\"url\":\"http://app.vendor.example/cloud_service/cloud_service.apk\",\"compulsory\":false}");
        com.brivinex.eke.activity.view.fragment.MallSession.tap(screen.getWindow().getDecorView(), "检查更新");
        deliver(app, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            assertTrue(latest instanceof MaterialDialog && latest.isShowing()
                    && ((MaterialDialog) latest).getActionButton(DialogAction.POSITIVE).getText().toString().equals("立即更新"));
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增订单提醒", dialog.getContentView().getText().toString());
    }

    /** Every answer the bus hands back to the screens. */
    public static class Answers {
        final List<HttpResponseEventMessage> seen = Collections.synchronizedList(new ArrayList<HttpResponseEventMessage>());

        @Subscribe
        public void onAnswer(HttpResponseEventMessage message) {
            seen.add(message);
        }
    }

    /**
     * With no network, Volley cannot connect: RemoteServerService answers 700, GuideAppLike makes
     * it ERROR, and the sign-in screen shows its "try again later" and stays.
     */
    @Test
    public void withNoNetworkTheSignInSaysTryAgainLater() {
        AppStatusManager.getInstance().setAppStatus(2);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final UserAccountControlActivity screen = Robolectric.buildActivity(UserAccountControlActivity.class).setup().get();
        com.brivinex.eke.activity.view.fragment.MallSession.field(screen, R.id.username_edit_text, "请输入手机号码").setText("13600010401");
        com.brivinex.eke.activity.view.fragment.MallSession.field(screen, R.id.password_edit_text, "请输入密码").setText("pw13600010401");
        final ProxySelector network = ProxySelector.getDefault();
        final AtomicBoolean offline = new AtomicBoolean(true);
        // The device is offline: no connection leaves it (an HTTP client made meanwhile, which keeps
        // this selector, is online again afterwards).
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return offline.get() ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved("offline.invalid", 80))) : network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (!offline.get()) {
                    network.connectFailed(uri, address, e);
                }
            }
        });
        try {
            screen.findViewById(R.id.sign_in_button).performClick();
            deliver(app, () -> assertEquals("请稍后再试", String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            offline.set(false);
            ProxySelector.setDefault(network);
        }
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * PushCoreService's update check (SplashActivity starts it with type 100): a withdrawn patch
     * (state 1) resets the used patch version and deletes the patch. An answer whose request
     * GuideAppLike never recorded (the same check handed straight to RemoteServerService) still
     * reaches the bus, with no action, instead of being lost.
     */
    @Test
    public void updateCheckWithdrawsThePatchAndAnUnrecordedAnswerStillReachesTheBus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.fastjson.JSONObject withdrawn = new com.alibaba.fastjson.JSONObject();
        withdrawn.put("patch_ver", 4);
        withdrawn.put("suitable_ver", PhoneUtil.getVersionName(app));
        withdrawn.put("state", 1);
        com.alibaba.fastjson.JSONObject setting = new com.alibaba.fastjson.JSONObject();
        setting.put("key", "android_patch_info");
        setting.put("value", "[" + withdrawn.toJSONString() + "]");
        MallSession.post("https://mall.example/standin-app-config", "application/json", setting.toJSONString());
        SharedUtil.putInt(app, "used_patch_ver", 3);
        File patch = new File(app.getFilesDir(), "patch/fennonix-patch.zip");
        assertTrue(patch.getParentFile().mkdirs() && patch.createNewFile());
        final Answers answers = new Answers();
        EventBus.getDefault().register(answers);

        Bundle outside = new Bundle();
        outside.putInt("type", 1);
        outside.putString("data", com.alibaba.fastjson.JSONObject.toJSONString(new HttpRequestData(77L,
                UserHttpAction.APP_CONFIG_VALUE.getHttpMethod(), true, UserHttpAction.APP_CONFIG_VALUE.getUrl(), 0,
                new HashMap<String, String>())));
        GuideAppLike.getInstance().sendRequestToRemoteService(outside);
        deliver(app, () -> assertEquals(1, answers.seen.size()));
        HttpResponseEventMessage unrecorded = answers.seen.get(0);
        assertEquals(77L, unrecorded.msgId);
        assertEquals(null, unrecorded.actionEnum);
        assertEquals(EventStatusEnum.SUCCESS.ordinal(), unrecorded.eventType);
        assertEquals(3, SharedUtil.getInt(app, "used_patch_ver"));

        Robolectric.buildService(PushCoreService.class, new Intent().putExtra("type", 100).putExtra("content", ""))
                .create().startCommand(0, 1);
        deliver(app, () -> assertEquals(0, SharedUtil.getInt(app, "used_patch_ver")));
        assertTrue(!patch.exists());
        EventBus.getDefault().unregister(answers);
    }
}
