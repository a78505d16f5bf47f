/*
 * Drives the login screen's WeChat button against a test sign-in hook and a seeded user record.
 * Each test builds a fresh login screen with the tips box ticked. The first test follows the auth
 * code into WXBindActivity, asks for an SMS code, binds by mobile, and checks what lands in Prefs
 * and Config. The second leaves WeChat signed out and expects only a prompt. The After step clears
 * the WeChat sign-in so it does not carry into another test.
 */
package com.fennefen.xls.wxapi;

import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennefen.kfapp.utils.Config;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login from the login screen: WeChat hands its auth code to WXBindActivity, where the
 * staff binds it to the account by mobile and SMS code and is logged in; with nobody signed in
 * to WeChat the login asks for WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void initManager() {
        // Runs before each test, so the manager app is set up against that test's own Robolectric
        // Application.
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOutOfWeChat() {
        // Passing null signs WeChat out; without it, the first test's auth code would still be
        // signed in for whichever test runs next.
        WXAPIFactory.signInForTest(null);
    }

    private static LoginPageActivity loginScreen() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        return login;
    }

    @Test
    public void weChatCodeIsBoundByMobileAndSmsAndLogsIn() throws Exception {
        // Seeds the user whose mobile the bind step types in; its userName "chen" and orgCode
        // "05344" are the values asserted at the end.
        standIn("users", "mobile", "13800000701", "password", "pw700701", "userName", "chen",
                "custCode", "chen", "realName", "陈晨", "orgCode", "05344", "jobName", "收费员", "isFirstLogin", "否");
        WXAPIFactory.signInForTest("wx-auth-0701");
        LoginPageActivity login = loginScreen();
        login.findViewById(R.id.login_wx).performClick();
        // nextScreen gives back the Intent the login screen started, and it is reused to build
        // WXBindActivity, so the bind screen receives whatever extras the login put in it.
        Intent answer = nextScreen(login);
        assertEquals(WXBindActivity.class.getName(), answer.getComponent().getClassName());

        WXBindActivity bind = Robolectric.buildActivity(WXBindActivity.class, answer).setup().get();
        ((EditText) bind.findViewById(R.id.wx_phone_edit)).setText("13800000701");
        bind.findViewById(R.id.wx_get_code_tv).performClick();
        // Polls with until, since the toast need not be showing the moment the click returns.
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), "code sent");
        ((EditText) bind.findViewById(R.id.wx_code_edit)).setText(standIn("sms?mobile=13800000701"));
        bind.findViewById(R.id.wx_bind_btn).performClick();
        assertEquals(MainTabActivity.class.getName(), nextScreen(bind).getComponent().getClassName());
        assertEquals("05344", Prefs.with(bind).get("orgCode"));
        // Kept as the password login keeps it: the real name, and the service screens' user and company.
        assertEquals("陈晨", Prefs.with(bind).get("realName"));
        // The record's userName "chen" becomes Config.USERID, not its mobile, and its orgCode
        // "05344" becomes the company code.
        assertEquals("chen", Config.USERID);
        assertEquals("05344", Config.getString(Config.COMP_CODE, ""));
    }

    @Test
    public void withoutWeChatTheLoginAsksForIt() throws Exception {
        LoginPageActivity login = loginScreen();
        login.findViewById(R.id.login_wx).performClick();
        until(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()), "asked for WeChat");
        // Besides the toast, no activity was started, so the login stays on its own screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
