/*
 * Checks the login rules of LoginPageActivity, together with the password change, the splash token
 * check and the update dialog. The staff helper sets up a user, and typedIn builds a fresh login
 * screen with the network on or off, fills it in and clicks login. Each test then watches toasts,
 * started Intents or Prefs through until and nextScreen. The static ManagerApp.mCurrentType is
 * shared across tests, so it is saved before each test and put back after it. The offline and
 * connected fields carry the network state from one typedIn call to the next within a test.
 */
package com.fennefen.manager.ui.activity;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.logIn;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.Utils;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's rules against the portal stand-in: consent and filled fields before a login,
 * SMS login behind the image code, the offline login against the stored password, the first
 * login's forced password change, the splash's token check, and the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * The POS type before the test, since tests assign the static field and the next test would
     * otherwise inherit it.
     */
    private int posType;
    /**
     * Read by typedIn on every login screen it builds, so a test flips it between logins to go
     * offline and back.
     */
    private boolean offline;
    /**
     * The network info first reported, captured once so an online login after an offline one can
     * put it back after null was set.
     */
    private NetworkInfo connected;

    @Before
    public void initManager() {
        // Saved before initApplication runs, so the original value is what gets restored.
        posType = ManagerApp.mCurrentType;
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void restorePosType() throws Exception {
        ManagerApp.mCurrentType = posType;
        // The portal stand-in keeps a published version for the whole run: withdraw the POS builds'
        // newer ones (a version below the installed one is answered as the installed one), or a
        // later test on a POS terminal finds their update dialog standing on its home tab.
        standIn("versions", "appCode", "xls_pos", "versionNo", "0");
        standIn("versions", "appCode", "xls_ht_pos", "versionNo", "0");
    }

    private static void staff(String mobile, String password, String firstLogin) throws Exception {
        // userName and custCode are derived from the mobile, so each mobile gets its own;
        // firstLogin "是" marks a first login, "否" does not.
        standIn("users", "mobile", mobile, "password", password, "userName", "u" + mobile, "custCode", "u" + mobile,
                "orgCode", "36004", "jobName", "收费员", "isFirstLogin", firstLogin);
    }

    /** The login screen, with the network on or off, MOBILE and PASSWORD typed in and sent, the privacy terms accepted if CONSENT. */
    private LoginPageActivity typedIn(String mobile, String password, boolean consent) {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call captures the network, because later calls may find it already set to
        // null.
        if (connected == null) {
            connected = network.getActiveNetworkInfo();
        }
        // A null active network is what the screen sees as offline, as the "请先连接网络！" toast in the
        // offline test shows.
        shadowOf(network).setActiveNetworkInfo(offline ? null : connected);
        ((CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(consent);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        // The click happens here, so callers observe its toast or started screen afterwards.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String opened(Intent next) {
        return next.getComponent().getClassName();
    }


    @Test
    public void loginNeedsConsentBothFieldsAndTheRightPassword() throws Exception {
        staff("13600040101", "pw400101", "否");
        // Consent starts out unrecorded, so the asserts below can show it is stored only by a
        // successful login, not by a refused one.
        Prefs.with(RuntimeEnvironment.getApplication()).setBoolean("clause_show", false); // as first installed
        LoginPageActivity login = typedIn("13600040101", "pw400101", false);
        until(() -> "请先阅读并同意条款！".equals(ShadowToast.getTextOfLatestToast()), "consent asked for");
        // Without consent, no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());

        // An empty password hits the empty-field rule before any network check.
        login = typedIn("13600040101", "", true);
        until(() -> "手机号码或者密码为空！".equals(ShadowToast.getTextOfLatestToast()), "both fields asked for");

        typedIn("13600040101", "wrong400", true);
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), "wrong password refused");
        // Prefs are app-wide, so the earlier login screen reads what the refused login left
        // behind.
        assertFalse(Prefs.with(login).getBoolean("clause_show"));

        login = typedIn("13600040101", "pw400101", true);
        assertEquals(MainTabActivity.class.getName(), opened(nextScreen(login)));
        assertTrue(Prefs.with(login).getBoolean("clause_show"));
    }

    @Test
    public void smsLoginSendsTheCodeOnlyForTheImageCodeShown() throws Exception {
        staff("13600040102", "pw400102", "否");
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        // Switches to the SMS login; the image code is requested through notice_tv.
        login.findViewById(R.id.rb_login_dynamic).performClick();
        ((EditText) login.findViewById(R.id.dynamic_phone_number)).setText("13600040102");
        ImageView image = login.findViewById(R.id.image_code_view);
        login.findViewById(R.id.notice_tv).performClick();
        until(() -> image.getDrawable() != null, "image code shown");

        // The first image is kept so the test can tell when a refused code has loaded a new one.
        Object first = image.getDrawable();
        ((EditText) login.findViewById(R.id.image_code_edit)).setText("x1y2");
        login.findViewById(R.id.dynamic_getcode).performClick();
        until(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()), "image code refused");
        until(() -> image.getDrawable() != first, "a new image code");
        // The SMS-code query answers "null": a wrong image code sent no SMS.
        assertEquals("null", standIn("sms?mobile=13600040102"));

        ((EditText) login.findViewById(R.id.image_code_edit)).setText(standIn("captcha?flag=13600040102"));
        TextView getCode = login.findViewById(R.id.dynamic_getcode);
        getCode.performClick();
        // A label ending in "s" is the countdown, which shows that the SMS code was sent.
        until(() -> getCode.getText().toString().endsWith("s"), "the SMS code's countdown");
        ((EditText) login.findViewById(R.id.dynamic_code)).setText("00000x");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), "wrong SMS code refused");
        ((EditText) login.findViewById(R.id.dynamic_code)).setText(standIn("sms?mobile=13600040102"));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainTabActivity.class.getName(), opened(nextScreen(login)));
        assertEquals("13600040102", Prefs.with(login).get("mobile"));
    }

    @Test
    public void offlineLoginTakesOnlyTheStoredPassword() throws Exception {
        staff("13600040103", "pw400103", "否");
        // With no stored password, an offline login is refused with the network toast instead of
        // being checked.
        Prefs.with(RuntimeEnvironment.getApplication()).set("password", ""); // nobody logged in on this phone yet
        offline = true;
        typedIn("13600040103", "pw400103", true);
        until(() -> "请先连接网络！".equals(ShadowToast.getTextOfLatestToast()), "network asked for");

        offline = false;
        // An online login stores the password that the offline logins below are checked against.
        assertEquals(MainTabActivity.class.getName(), opened(nextScreen(typedIn("13600040103", "pw400103", true))));
        offline = true;
        LoginPageActivity login = typedIn("13600040103", "pw400999", true);
        assertNull(shadowOf(login).getNextStartedActivity());
        login = typedIn("13600040103", "pw400103", true);
        // Read without polling: the offline login starts the tabs within the click and closes the
        // login screen.
        assertEquals(MainTabActivity.class.getName(), opened(shadowOf(login).getNextStartedActivity()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstLoginOpensTheTabsOnlyAfterThePasswordIsChanged() throws Exception {
        // isFirstLogin "是" sends the login to ModifyPwdActivity for a result before the tabs.
        staff("13600040104", "pw400104", "是");
        LoginPageActivity login = typedIn("13600040104", "pw400104", true);
        Intent change = nextScreen(login);
        assertEquals(ModifyPwdActivity.class.getName(), opened(change));
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class, change).setup().get();
        field(screen.getWindow().getDecorView(), R.id.old_pwd_edit, "请输入原密码").setText("pw400104");
        field(screen.getWindow().getDecorView(), R.id.new_pwd_edit, "请输入新密码").setText("pw400105");
        field(screen.getWindow().getDecorView(), R.id.new_again_pwd_edit, "请再次输入新密码").setText("pw400105");
        screen.findViewById(R.id.commit_pwd_button).performClick();
        // Success is confirmed by an AlertDialog, and its positive button closes the screen with
        // RESULT_OK.
        until(() -> shownDialog(AlertDialog.class) != null, "password changed");
        shownDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(screen::isFinishing, "password screen closed");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is handed back to the login screen, which opens the tabs only for RESULT_OK.
        shadowOf(login).receiveResult(change, shadowOf(screen).getResultCode(), null);
        assertEquals(MainTabActivity.class.getName(), opened(nextScreen(login)));

        staff("13600040106", "pw400106", "是");
        login = typedIn("13600040106", "pw400106", true);
        change = nextScreen(login);
        // A cancelled change closes the login screen and leaves the stored accessToken emptied.
        shadowOf(login).receiveResult(change, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals("", Prefs.with(login).get("accessToken"));
    }

    @Test
    public void splashOpensTheTabsForALiveTokenAndLoginForOneTheServerDropped() throws Exception {
        staff("13600040107", "pw400107", "否");
        // The ManagerScreens login stores the token the splash checks.
        logIn("13600040107", "pw400107");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), opened(nextScreen(splash)));

        // the same account logs in on another phone: the portal drops this phone's token
        new OkHttpClient().newCall(new Request.Builder().url("http://portal.example/user/sqlogin.do")
                .post(new FormBody.Builder().add("mobile", "13600040107").add("password", Utils.encodeMD5("pw400107")).build())
                .build()).execute().close();
        // A fresh splash checks the token again and now finds it dropped.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginPageActivity.class.getName(), opened(nextScreen(splash)));
    }

    /** A version newer than the installed one: cancelling a forced update closes the app, else only the dialog. */
    @Test
    public void declinedForcedUpdateClosesTheApp() throws Exception {
        // Two builds with version 99: the xls_pos one optional (isForceUpdate 0), the xls_ht_pos
        // one forced (1).
        standIn("versions", "appCode", "xls_pos", "versionNo", "99", "versionName", "9.9", "isForceUpdate", "0",
                "url", "http://portal.example/xls_pos.apk", "desc", "可选更新");
        standIn("versions", "appCode", "xls_ht_pos", "versionNo", "99", "versionName", "9.9", "isForceUpdate", "1",
                "url", "http://portal.example/xls_ht_pos.apk", "desc", "必须更新");
        // POS type 2 reads the xls_pos version and type 5 its own, so each login screen below
        // shows a different dialog.
        ManagerApp.mCurrentType = 2; // a Woqi POS asks for the POS build
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        updateDialog("可选更新").findViewById(R.id.update_cancel).performClick();
        assertFalse(login.isFinishing());

        ManagerApp.mCurrentType = 5; // a Hangtian POS asks for its own build
        login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        updateDialog("必须更新").findViewById(R.id.update_cancel).performClick();
        assertTrue(login.isFinishing());
    }

    /** Unknown-source installs allowed in their settings screen, which answers "cancelled": the update still downloads. */
    @Test
    public void updateGoesOnOnceInstallsAreAllowedInSettings() throws Exception {
        // The upload must be answered 200 before the version that points to the download is
        // published.
        HttpURLConnection publish = (HttpURLConnection) new URL("http://app.vendor.example/standin/release?rev=99").openConnection();
        publish.setDoOutput(true);
        publish.getOutputStream().write("PK-login".getBytes("UTF-8"));
        assertEquals(200, publish.getResponseCode());
        standIn("versions", "appCode", "xls_pos", "versionNo", "99", "versionName", "9.9", "isForceUpdate", "0",
                "url", "http://app.vendor.example/cloud_service/cloud_service.apk", "desc", "可选更新");
        ManagerApp.mCurrentType = 2;
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        updateDialog("可选更新").findViewById(R.id.click_update).performClick();
        // Without install permission, the update first opens the unknown-sources settings for a
        // result.
        ShadowActivity.IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
        // The settings screen answers RESULT_CANCELED even though installs are now allowed, so the
        // screen has to go by the permission rather than by the result code.
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        until(() -> {
            // The installer is started from the application, so the application's started Intents
            // are polled for the APK MIME type.
            Intent next = shadowOf(login.getApplication()).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        }, "the installer");
    }

    /** The shown update dialog that tells DESC. */
    private static Dialog updateDialog(String desc) throws InterruptedException {
        // A one-element array, so the lambda can store what it finds.
        Dialog[] found = new Dialog[1];
        until(() -> {
            // Every dialog shown so far is scanned, because several may have been created; only
            // showing ones with the matching update_desc_tv text count, and the last match wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(R.id.update_desc_tv);
                if (dialog.isShowing() && text != null && desc.equals(text.getText().toString())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, "update dialog " + desc);
        return found[0];
    }
}
