/*
 * Checks where the home tab sends the user. Each grid label, given a company code and a system
 * argument, maps to a service activity, or, for a company on the CRM system, to another app's
 * component. The sales text opens the field-service app once the stored mobile number is found
 * there with its roles. The register, salesTabOf and click steps run in that order: the accounts
 * must exist, and the number must be stored, before the click is handled.
 */
package com.fennefen.manager.ui.fragment;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.homeTab;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckTaskListActivity;
import com.fennefen.kfapp.activity.readmeter.TypeSelectActivity;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;
import com.tw.ixlaren.ui.FieldServiceSession;
import com.tw.ixlaren.ui.JumpActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's ways out of the manager: the service screens of its grid, and the field-service app after its role check. */
@RunWith(RobolectricTestRunner.class)
public class HomeJumpsTest {

    /**
     * fromHomeGrid builds the home tab for the given company and system, clicks the labelled item
     * and returns the intent that was started.
     */
    @Test
    public void gridOpensTheServiceScreens() throws Exception {
        assertEquals(TypeSelectActivity.class.getName(), fromHomeGrid("13600", "0", "移动抄表").getComponent().getClassName());
        assertEquals(SafeCheckTaskListActivity.class.getName(), fromHomeGrid("13600", "0", "安全检查").getComponent().getClassName());
        assertEquals(CustSearchActivity.class.getName(), fromHomeGrid("13600", "0", "档案查询").getComponent().getClassName());
        // A company on the CRM system reads meters and checks safety in the CRM app, an app of its own.
        assertEquals(new ComponentName("lsxm.chinagasportal", "lsxm.chinagasportal.WelcomeAct"),
                fromHomeGrid("3642", "2", "安检抄表").getComponent());
    }

    /** An account of the field-service platform, as its registration page makes one. */
    private static void register(String mobile, String role) throws Exception {
        // Posts the registration form once for each role, which lets one number hold two roles.
        FieldServiceSession.post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=" + mobile + "&password=pw&companyid=35593&name=staff&role=" + role);
    }

    /**
     * The number is stored in preferences after the tab is built and before the click, so the
     * click looks up that number.
     */
    private static MainTabActivity salesTabOf(String mobile) throws InterruptedException {
        MainTabActivity main = homeTab("13600", "0");
        Prefs.with(main).set("mobile", mobile);
        return main;
    }

    @Test
    public void fieldServiceOpensWithTheRolesOfTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted beforehand so that no permission request comes between the click and the jump.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        register("13600050101", "engineer");
        register("13600050101", "site");
        salesTabOf("13600050101").findViewById(R.id.home_sale_tv).performClick();
        // The role lookup finishes in the background, so the test polls with peek, which leaves
        // the intent for the read that follows.
        until(() -> shadowOf(app).peekNextStartedActivity() != null, "the field-service app");
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("13600050101", jump.getStringExtra("mMobile"));
        // Two roles: the field-service app lets the user choose.
        assertTrue(jump.getBooleanExtra("showRoleView", false));
        // Each role flag is 1 when held. Each default is the opposite of the expected value, so an
        // extra that is missing fails the check.
        assertEquals(1, jump.getIntExtra("isEngineer", 0));
        assertEquals(1, jump.getIntExtra("isSite", 0));
        assertEquals(0, jump.getIntExtra("isCompany", 1));

        // A number never registered gets a toast, and no activity is started.
        salesTabOf("13600050102").findViewById(R.id.home_sale_tv).performClick();
        untilToast("未找到此账号信息");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
