/*
 * Covers the account flows: the host app's route into JumpActivity with the role picker, refusal
 * of a role the number lacks, switching between two companies from the home title, and logging out
 * from the me tab. register() posts the registration form after initialising the application,
 * while other tests seed with backOffice or signIn. Screens are chained by building each one from
 * the intent the previous one started. exitStatus() installs a temporary SecurityManager, so the
 * System.exit call during logout is caught and its code returned instead of ending the JVM.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.service.TWService;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: the host app's sign-on with the role picker, switching company on the home tab, logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class AccountTest {

    /**
     * Posts a form-encoded registration. Calling it twice with one mobile and two roles gives that
     * number both roles, as the first test relies on.
     */
    private static void register(String mobile, String role, String companyid, String name) throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=" + mobile + "&password=pw&role=" + role + "&companyid=" + companyid + "&name=" + name);
    }

    @Test
    public void aNumberWithTwoRolesPicksOneWhenComingFromTheHostApp() throws Exception {
        register("13600060001", "engineer", "6006001", "wu");
        register("13600060001", "site", "6006001", "west");
        Application app = RuntimeEnvironment.getApplication();
        // what the manager's home tab (HomeFragment.jumpToTw) opens for a number with two roles
        ARouter.getInstance().build("/twAscloud/loginActivity").withString("mMobile", "13600060001")
                .withBoolean("showRoleView", true).withInt("isEngineer", 1).withInt("isSite", 1).withInt("isCompany", 0)
                .navigation(app);
        // ARouter's navigation is polled until the route's start is recorded on the application.
        waitFor("routed", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), route.getComponent().getClassName());

        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, route).setup().get();
        // With showRoleView true the picker shows, and the office choice is hidden because
        // isCompany is 0.
        assertEquals(View.VISIBLE, jump.findViewById(R.id.choose_type_linear).getVisibility());
        assertEquals(View.GONE, jump.findViewById(R.id.login_by_office).getVisibility());
        // Picking the station logs in as the site role, so Is_Site becomes 1 and the name is the
        // site registration's "west".
        jump.findViewById(R.id.login_by_station).performClick();
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, started(jump)).setup().get();
        assertTrue(FieldServiceSession.tab(tabs, 0) instanceof HomeActivity);
        assertEquals(1, TWService.getInstance().getConfig().Is_Site);
        assertEquals("west", TWBiz.m_username);
        assertEquals("6006001", HomeActivity.mAList.get(0).getString("companyid"));
    }

    @Test
    public void aRoleTheNumberDoesNotHaveIsRefusedWithoutOpeningTheTabs() throws Exception {
        register("13600060004", "engineer", "6006005", "yu");
        // Only isSite is set, but the number is registered as an engineer only.
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("mMobile", "13600060004").putExtra("isSite", 1);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, sso).setup().get();
        waitFor("refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the spinner is hidden and no screen was started.
        assertEquals(View.GONE, jump.findViewById(R.id.pb_loading).getVisibility());
        assertNull(shadowOf(jump).getNextStartedActivity());
    }

    @Test
    public void engineerOfTwoCompaniesSwitchesOnTheHomeTab() throws Exception {
        register("13600060002", "engineer", "6006002", "zheng");
        backOffice("company", "{\"companyid\":\"6006002\",\"companyname\":\"城北燃气\"}");
        backOffice("company", "{\"companyid\":\"6006003\",\"companyname\":\"城南燃气\"}");
        // The same number as engineer of a second company, so the home's company list holds two
        // entries.
        backOffice("account", "{\"username\":\"13600060002\",\"password\":\"pw\",\"role\":\"engineer\",\"companyid\":\"6006003\",\"name\":\"zheng\"}");
        // The only order is in the second company, so the grab count reads 0 before the switch and
        // 1 after it.
        backOffice("order", "{\"companyid\":\"6006003\",\"username\":\"钱女士\",\"useraddress\":\"南湖路2号\",\"itemname\":\"壁挂炉\"}");

        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("mMobile", "13600060002").putExtra("isEngineer", 1);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, sso).setup().get();
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, started(jump)).setup().get();
        assertEquals(2, HomeActivity.mAList.size());

        HomeActivity home = (HomeActivity) FieldServiceSession.tab(tabs, 0);
        TextView company = home.findViewById(R.id.iv_back);
        TextView grab = home.findViewById(R.id.tx_qiang_num);
        waitFor("the default company", () -> "城北燃气".equals(company.getText().toString()) && "0".equals(grab.getText().toString()));

        // a finger on the company in the title opens 切换公司, one on the other company's row switches to it
        touch(home.getWindow().getDecorView(), "城北燃气");
        // The company list opens in the coupPop popup, and the other company's row is touched
        // inside it.
        touch(home.coupPop.getContentView(), "城南燃气");
        waitFor("switched", () -> "城南燃气".equals(company.getText().toString()) && "1".equals(grab.getText().toString()));
        assertEquals("6006003", TWService.getInstance().getConfig().ComPanyId);
        // After the switch the second entry is flagged isdefault 1.
        assertEquals(1, HomeActivity.mAList.get(1).getInt("isdefault"));
        // the list opened again marks the company now used
        touch(home.getWindow().getDecorView(), "城南燃气");
        ListView companies = home.coupPop.getContentView().findViewById(R.id.ListView01);
        // The reopened list shows the marker beside the second row and keeps the first row's
        // marker INVISIBLE.
        assertTrue("the marker beside 城南燃气", companies.getChildAt(1).findViewById(R.id.im_de).getGlobalVisibleRect(new Rect()));
        assertEquals(View.INVISIBLE, companies.getChildAt(0).findViewById(R.id.im_de).getVisibility());
    }

    /** The exit status System.exit was called with while the action ran (-1: not called); the JVM goes on. */
    private static int exitStatus(Runnable action) {
        // Held in an array so the anonymous SecurityManager can write it.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so only exit calls are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit, so the JVM and the test run on.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // Confirms that the caught exception is the one checkExit threw, not another
            // SecurityException.
            assertEquals("exit " + status[0], e.getMessage());
        } finally {
            // The previous manager is restored even when the action fails.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void loggingOutFromTheMeTabEndsTheAppWithoutAutoLogin() throws Exception {
        signIn("13600060003", "pw", "engineer", "6006004");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "退出登录");
        Dialog exit = null;
        // Picks the last shown ExitDialog that is still showing; other dialogs are passed over.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            exit = d instanceof ExitDialog && d.isShowing() ? d : exit;
        }
        assertTrue(shown(exit.getWindow().getDecorView(), "确定退出登录吗？") != null);
        View quit = exit.findViewById(R.id.Button02);

        // Logging out calls System.exit with status 0 and finishes the me screen.
        assertEquals(0, exitStatus(quit::performClick));
        assertTrue(me.isFinishing());
        // After logout the autolog preference in fwpts_data holds 3.
        assertEquals(3, me.getSharedPreferences("fwpts_data", Context.MODE_PRIVATE).getInt("autolog", 0));
    }
}
