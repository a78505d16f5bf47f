/*
 * Drives the start-up chain under Robolectric. The launcher entry with the service icon opens the
 * splash screen, which fills the local code table and then starts login. Login works online
 * against seeded users, or offline against saved settings. The home screen starts each service
 * screen and the settings screen. KfappTestSupport seeds server-side records before a screen is
 * built, and waitFor polls while background work lands. Config's static fields and saved values
 * are the state shared between screens, and the last test clears the statics by hand to act as a
 * new process.
 */
package com.fennefen.kfapp.activity;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.fennefen.kfapp.KfappTestSupport;
import com.fennefen.kfapp.MyApplication;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.activity.readmeter.TypeSelectActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckTaskListActivity;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.ui.activity.MainTabActivity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import my.bravito.greendao.COMMDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test only seeds or sets what its own screens read.
        KfappTestSupport.start("", "");
    }

    @Test
    public void splashLoadsTheCodeTablesThenOnlineLoginOpensHomeAndRemembersTheUser() throws Exception {
        // The two code rows have different types, so the wait below can tell that both types were
        // stored and not just the first.
        KfappTestSupport.seed("codes", "[{\"codetype\":\"012\",\"code\":\"1\",\"description\":\"正常\"},"
                + "{\"codetype\":\"037\",\"code\":\"A\",\"description\":\"民用\"}]");
        KfappTestSupport.seed("users", "[{\"username\":\"kf01\",\"password\":\"pw01\",\"compcode\":\"C05\"}]");
        // The service app's own launcher, beside the manager's.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Scans every launcher activity in this package and keeps the one whose icon is the
        // service icon. There is no break, so a later match replaces an earlier one. With no
        // match, launcher stays null and the next line throws a NullPointerException.
        ResolveInfo launcher = null;
        for (ResolveInfo each : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            if (each.activityInfo.getIconResource() == R.mipmap.ic_launcher_kf) {
                launcher = each;
            }
        }
        // The class is loaded by name from the resolved entry and cast to SplashActivity, so the
        // test also fails if the service launcher points at some other activity.
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        final COMMDao codes = MyApplication.getInstance().getDaoSession().getCOMMDao();
        // Each count must be exactly 1, so a table holding a code twice keeps this condition
        // false.
        KfappTestSupport.waitFor(() -> codes.queryBuilder().where(COMMDao.Properties.Codetype.eq("037")).count() == 1
                && codes.queryBuilder().where(COMMDao.Properties.Codetype.eq("012")).count() == 1);
        assertEquals("正常", codes.queryBuilder().where(COMMDao.Properties.Code.eq("1")).unique().getDescription());
        // Moves the main looper's clock on by 2.5 seconds, so posted work due within that time
        // runs. Only after that is a started login intent expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // getNextStartedActivity removes the intent it returns from Robolectric's queue of started
        // activities.
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the intent the splash started, so whatever extras it
        // carries reach login as they would in the real chain.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The two fields fill the width, told apart by their hints; the password is masked.
        EditText account = activity.findViewById(R.id.edit_account);
        EditText password = activity.findViewById(R.id.edit_passw);
        // Hint and width are joined into one string per field, so a failure message shows both.
        // Each field must be as wide as the account field's parent.
        int width = ((View) account.getParent()).getWidth();
        assertEquals("账号 " + width, account.getHint() + " " + account.getWidth());
        assertEquals("密码 " + width, password.getHint() + " " + password.getWidth());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        account.setText("kf01");
        password.setText("pw01");
        // Taps the button by its visible label rather than by id, as a user would.
        ManagerScreens.tap(activity.getWindow().getDecorView(), "登录");
        // Login works off the main thread, so the test waits until the screen has either started
        // the next screen or finished itself.
        KfappTestSupport.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        // After an online login, the static company code and the saved user and company values
        // must all hold the seeded user's data.
        assertEquals("C05", Config.COMPCODE);
        assertEquals("kf01", Config.getString(Config.USER_ID, ""));
        assertEquals("C05", Config.getString(Config.COMP_CODE, ""));
    }

    @Test
    public void offlineLoginAcceptsOnlyTheSavedPassword() {
        // These saved values play the part of an earlier online login, and an offline login can
        // only be compared against them.
        Config.setValue(Config.USER_ID, "kf02");
        Config.setValue(Config.COMP_CODE, "C06");
        Config.setValue(Config.PASSWORD, "right");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_account)).setText("kf02");
        ((EditText) activity.findViewById(R.id.edit_passw)).setText("wrong");
        // The wrong password must show the refusal toast and start nothing.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("账户或密码错误，无法离线登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.edit_passw)).setText("right");
        // With the saved password the home screen starts, and the static company code takes the
        // saved value.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("C06", Config.COMPCODE);
    }

    @Test
    public void homeOpensTheThreeServicesAndSettingsKeepTheRememberChoice() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getNextStartedActivity call removes the intent it returns, so every assertion
        // checks only the screen started by the click just before it.
        home.findViewById(R.id.bt_home_custinfo).performClick();
        assertEquals(CustSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bt_home_readmeter).performClick();
        assertEquals(TypeSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bt_home_safecheck).performClick();
        assertEquals(SafeCheckTaskListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rb_more).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // Kept as a controller so this same instance can later be paused, stopped and destroyed.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        // Its own settings only: none of the mall's rows, its radios on the screen.
        View screen = setting.get().getWindow().getDecorView();
        ArrayList<View> mallRows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, so the list is
        // empty only if no row carries the logout text.
        screen.findViewsWithText(mallRows, "退出登录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(mallRows.isEmpty());
        // Each radio label changes the saved choice at once, with no save button in between.
        ManagerScreens.tap(screen, "记住密码");
        assertTrue(Config.getSavePassword());
        ManagerScreens.tap(screen, "不记住");
        assertFalse(Config.getSavePassword());
        // The server address typed in is there when the settings are opened again after 返回.
        ((EditText) screen.findViewById(R.id.edit_server_address)).setText("https://kfapp.service.example/kfapp/");
        // 返回 must finish the screen. The instance is then torn down fully, so the reopened screen
        // can only show the address that was stored.
        ManagerScreens.tap(screen, "返回");
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals("https://kfapp.service.example/kfapp/", ((EditText) again.findViewById(R.id.edit_server_address)).getText().toString());
    }

    /** The manager's login keeps the staff member for the service screens; after a restart kfapp's start reads them back. */
    @Test
    public void afterARestartTheServiceScreensStillQueryForTheLoggedInStaff() throws Exception {
        // standIn takes a table name and then pairs of field names and values for one user record.
        standIn("users", "mobile", "13811120031", "password", "pw310031", "userName", "sun", "custCode", "kf31",
                "orgCode", "05351", "jobName", "收费员", "isClosed", "0", "isFirstLogin", "否");
        // Both tasks share the company code but belong to different user ids. Only the task for
        // the logged-in staff code must reach the list.
        KfappTestSupport.seed("tasks", "[{\"userid\":\"kf31\",\"compcode\":\"05351\",\"rwbh\":\"RW3101\",\"rwms\":\"七月安检\"},"
                + "{\"userid\":\"kf32\",\"compcode\":\"05351\",\"rwbh\":\"RW3201\",\"rwms\":\"别人的任务\"}]");
        ManagerScreens.logIn("13811120031", "pw310031");
        // The app is restarted: a new process, its statics as at first, then the app's start.
        Config.USERID = "";
        Config.COMPCODE = "";
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        com.fennefen.manager.ui.activity.SplashActivity splash =
                Robolectric.buildActivity(com.fennefen.manager.ui.activity.SplashActivity.class).setup().get();
        // The results of nextScreen and fromGrid are passed in as start intents, so each screen is
        // built from what the previous one started.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, ManagerScreens.nextScreen(splash)).setup().get();
        SafeCheckTaskListActivity tasks = Robolectric.buildActivity(SafeCheckTaskListActivity.class,
                ManagerScreens.fromGrid(main, "安全检查")).setup().get();
        final RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        // A count of 1 out of the two seeded tasks shows that the query was limited to the
        // logged-in staff member.
        KfappTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("七月安检", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
    }
}
