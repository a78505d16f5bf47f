/*
 * Runs the start chain through the real screens: the splash decides between login and the tabs, a
 * password login opens MainTabActivity, and the tabs' home grid and "My" tab are checked. A local
 * nextScreen pumps the main looper and waits, and a local logIn fills the login form with consent
 * ticked. gridTitles reads the item titles straight from the grid's adapter. Users and companies
 * are given through standIn before login, and the tests read Prefs and the static
 * ManagerApp.mCurrentType to see what the start stored.
 */
package com.fennefen.manager.ui.activity;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.R;
import com.fennefen.manager.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manager's start chain through the real screens: SplashActivity, LoginPageActivity and
 * MainTabActivity with its home grid and "My" tab, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** The manager's init, as the app's start calls it. */
    @Before
    public void initManager() {
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the screen starts another one. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Worked: 1500 rounds of 20 ms give about 30 s of waiting; on timeout it returns null, and
        // the callers' getComponent then fails the test.
        for (int i = 0; i < 1500; i++) {
            // Runs the tasks posted to the main thread, such as results posted back from
            // background work.
            shadowOf(Looper.getMainLooper()).idle();
            // peek leaves the Intent in place, so the caller can still read it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static Intent logIn(String mobile, String password) throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return nextScreen(login);
    }

    @Test
    public void splashWithoutTokenOpensLogin() throws Exception {
        Prefs.with(RuntimeEnvironment.getApplication()).set("accessToken", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginPageActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void passwordLoginOpensMainTabsWithTheHomeGrid() throws Exception {
        // isClosed "0" with the gas fee as the first item is the setup the grid check below
        // expects.
        standIn("users", "mobile", "13811120001", "password", "pw654321", "userName", "zhao",
                "custCode", "zhao", "realName", "赵敏", "orgCode", "05342", "jobName", "收费员",
                "isClosed", "0", "isFirstLogin", "否");
        Intent next = logIn("13811120001", "pw654321");
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        List<String> titles = gridTitles(main);
        assertEquals("气费代缴", titles.get(0));
        assertTrue(titles.toString(), titles.contains("工单任务"));
    }

    /** The titles of the home grid's items. */
    private static List<String> gridTitles(MainTabActivity main) {
        GridView grid = main.findViewById(R.id.gas_home_grid_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each item view; views without the title
            // id are skipped.
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_gas_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A company switched to the CRM system gets the CRM items; an agent outlet (job 10) only the gas fee. */
    @Test
    public void homeGridFollowsTheCompanysCrmSwitchAndTheJob() throws Exception {
        // isClosed "2" with isMarketing "true" is the CRM setup whose items are checked below.
        standIn("orgs", "compCode", "36006", "isClosed", "2", "isMarketing", "true", "orgName", "东城燃气");
        standIn("users", "mobile", "13600040201", "password", "pw400201", "userName", "cao", "custCode", "cao",
                "orgCode", "36006", "jobName", "收费员", "isFirstLogin", "否");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                ManagerScreens.logIn("13600040201", "pw400201")).setup().get();
        // The company's system is stored after the tabs open, so the test waits for both the pref
        // and a CRM item.
        ManagerScreens.until(() -> "2".equals(Prefs.with(main).get("isClosed")) && gridTitles(main).contains("安检抄表"), "the CRM items");
        List<String> titles = gridTitles(main);
        assertTrue(titles.toString(), titles.contains("换表补卡") && titles.contains("市场化收费"));
        // Under CRM the work-order and mobile-reading items are gone.
        assertFalse(titles.toString(), titles.contains("工单任务") || titles.contains("移动抄表"));

        standIn("orgs", "compCode", "36007", "isClosed", "0", "isMarketing", "false", "orgName", "西城燃气");
        standIn("users", "mobile", "13600040202", "password", "pw400202", "userName", "yan", "custCode", "yan",
                "orgCode", "36007", "jobName", "10", "isFirstLogin", "否");
        MainTabActivity outlet = Robolectric.buildActivity(MainTabActivity.class,
                ManagerScreens.logIn("13600040202", "pw400202")).setup().get();
        ManagerScreens.until(() -> "0".equals(Prefs.with(outlet).get("isClosed")), "the company's system");
        assertEquals(java.util.Collections.singletonList("气费代缴"), gridTitles(outlet));
    }

    @Test
    public void myTabShowsTheProfile() throws Exception {
        standIn("users", "mobile", "13811120002", "password", "pw777777", "userName", "qian",
                "custCode", "qian", "orgCode", "05342", "jobName", "收费员", "isFirstLogin", "否");
        Intent next = logIn("13811120002", "pw777777");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        main.findViewById(R.id.tab_mine_rb).performClick();
        // Idling lets the "My" tab fill in its views before the phone number is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = main.findViewById(R.id.user_phone_txt);
        assertNotNull(phone);
        assertEquals("13811120002", phone.getText().toString());
    }

    /** A plain start on a phone: the POS-type file names no model of it, so the app sets itself up as a phone (type 4). */
    @Test
    public void plainStartIsAPhone() throws Exception {
        // With posEnvir removed and the type reset to 0, init has to detect the device again.
        Prefs.with(RuntimeEnvironment.getApplication()).remove("posEnvir");
        ManagerApp.mCurrentType = 0;
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        ManagerScreens.until(() -> ManagerApp.mCurrentType == 4, "a phone's type");
        // The detection is stored as "NOT_POS", so later starts can skip it.
        assertEquals("NOT_POS", Prefs.with(RuntimeEnvironment.getApplication()).get("posEnvir"));
    }
}
