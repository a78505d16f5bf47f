package com.fennefen.manager.ui.activity.mine;

import static com.fennefen.manager.ManagerScreens.fromMyTab;
import static com.fennefen.manager.ManagerScreens.logIn;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "My" tab's account screens, each opened from the tab after a real login, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabScreensTest {

    private static void staff(String mobile, String password, String userName) throws Exception {
        standIn("users", "mobile", mobile, "password", password, "userName", userName, "custCode", userName,
                "orgCode", "05345", "orgName", "南城燃气", "jobName", "收费员", "isFirstLogin", "否");
    }

    private static String opened(Intent next) {
        return next.getComponent().getClassName();
    }

    @Test
    public void passwordChangedOnItsScreenIsTheOneThatLogsIn() throws Exception {
        staff("13800000702", "pw700702", "hu");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class,
                fromMyTab("13800000702", "pw700702", R.id.modify_pwd_relative)).setup().get();
        ((EditText) screen.findViewById(R.id.old_pwd_edit)).setText("pw700702");
        ((EditText) screen.findViewById(R.id.new_pwd_edit)).setText("newpw7020");
        ((EditText) screen.findViewById(R.id.new_again_pwd_edit)).setText("newpw7021");
        screen.findViewById(R.id.commit_pwd_button).performClick();
        assertEquals("输入密码不一致！", ((TextView) screen.findViewById(R.id.notice_msg)).getText().toString());

        ((EditText) screen.findViewById(R.id.new_again_pwd_edit)).setText("newpw7020");
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.commit_pwd_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, "password changed");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(screen::isFinishing, "password screen closed");
        assertEquals(MainTabActivity.class.getName(), opened(logIn("13800000702", "newpw7020")));
    }

    @Test
    public void phoneChangedWithTheCodeSentToItLogsIn() throws Exception {
        staff("13800000703", "pw700703", "zhu");
        ModifyPhoneActivity screen = Robolectric.buildActivity(ModifyPhoneActivity.class,
                fromMyTab("13800000703", "pw700703", R.id.modify_phone_linear)).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_input_edit)).setText("13800000704");
        screen.findViewById(R.id.commit_button).performClick();
        untilShown(screen, R.id.code_phone_number, "13800000704");
        ((EditText) screen.findViewById(R.id.code_input_edit)).setText(standIn("sms?mobile=13800000704"));
        ((EditText) screen.findViewById(R.id.password_input_edit)).setText("pw700703");
        screen.findViewById(R.id.commit_button).performClick();
        until(screen::isFinishing, "phone changed");
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabActivity.class.getName(), opened(logIn("13800000704", "pw700703")));
    }

    @Test
    public void nicknameSetOnTheProfileIsShown() throws Exception {
        staff("13800000705", "pw700705", "he");
        PersonPageActivity screen = Robolectric.buildActivity(PersonPageActivity.class,
                fromMyTab("13800000705", "pw700705", R.id.user_data_relative)).setup().get();
        assertEquals("南城燃气", ((TextView) screen.findViewById(R.id.manager_comp)).getText().toString());
        screen.findViewById(R.id.setting_nickname_linear).performClick();
        ((EditText) screen.findViewById(R.id.nickname_edit)).setText("小何");
        screen.findViewById(R.id.nickname_commit).performClick();
        untilShown(screen, R.id.manager_nickname, "小何");
    }

    /** The published version (0) is not newer than the installed one. */
    @Test
    public void aboutShowsTheVersionAndThatItIsTheLatest() throws Exception {
        standIn("versions", "appCode", "xls", "versionNo", "0", "versionName", "0.1", "isForceUpdate", "0",
                "url", "http://portal.example/xls.apk", "desc", "首版");
        staff("13800000706", "pw700706", "lv");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                fromMyTab("13800000706", "pw700706", R.id.about_relative)).setup().get();
        String version = ((TextView) screen.findViewById(R.id.about_version_tv)).getText().toString();
        assertTrue(version, version.contains("V"));
        until(() -> screen.findViewById(R.id.has_new_iv).getVisibility() == View.GONE, "version checked");
        screen.findViewById(R.id.check_version_linear).performClick();
        until(() -> "已是最新版本啦~~".equals(ShadowToast.getTextOfLatestToast()), "latest version");
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        staff("13800000707", "pw700707", "shi");
        CancleAccountActivity screen = Robolectric.buildActivity(CancleAccountActivity.class,
                fromMyTab("13800000707", "pw700707", R.id.cancel_account)).setup().get();
        screen.findViewById(R.id.btn_cancellation).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, "cancellation confirmed");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginPageActivity.class.getName(), opened(nextScreen(screen)));
        logInRefused("13800000707", "pw700707");
    }

    private static void logInRefused(String mobile, String password) throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()), "login refused");
    }
}
