package com.brivinex.eke.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.controller.SettingActivity;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.service.RemoteServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The request bus as the app joins it: a screen's addHttpRequest goes through GuideAppLike to
 * RemoteServerService, on to the mall server stand-in, and its answer comes back to the screen
 * (here the settings screen's version check: a newer release opens the update dialog, a server
 * refusal is shown as its message).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBusTest {

    /** Runs the services the app started (RemoteServerService for each request) until the screen has its answer. */
    static void deliver(Application app, Runnable answered) {
        for (int i = 0; i < 500; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (RemoteServerService.class.getName().equals(started.getComponent().getClassName())
                        && started.getExtras() != null) {
                    Robolectric.buildService(RemoteServerService.class, started).create().startCommand(0, 1);
                }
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
        HttpURLConnection post = (HttpURLConnection) new URL("https://mall.example/standin-releases/app-version").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void versionCheckGoesThroughTheBusToTheServerAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GuideAppLike.getInstance() != null);
        // The mall is entered through its splash screen (the app's status becomes "normal" there).
        Robolectric.buildActivity(SplashActivity.class).setup();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // No release of this app type yet: the server refuses, the screen shows its message.
        screen.findViewById(R.id.check_new_version_layout).performClick();
        deliver(app, () -> assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("暂无该应用的版本信息")));

        publish("{\"appType\":\"201\",\"version\":\"5\",\"releaseNotes\":\"新增订单提醒\","
                + "\"url\":\"http://app.vendor.example/cloud_service/cloud_service.apk\",\"compulsory\":false}");
        screen.findViewById(R.id.check_new_version_layout).performClick();
        deliver(app, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            assertTrue(latest instanceof MaterialDialog && latest.isShowing()
                    && ((MaterialDialog) latest).getActionButton(DialogAction.POSITIVE).getText().toString().equals("立即更新"));
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增订单提醒", ((TextView) dialog.getContentView()).getText().toString());
    }
}
