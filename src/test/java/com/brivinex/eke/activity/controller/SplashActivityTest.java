/*
 * Tests where SplashActivity sends a user who arrives by single sign-on. Each test sets up a staff
 * record with storeWithStaff or MallSession.standIn, builds the splash with splashIntent's extras,
 * and checks the first screen it starts. One test starts from the manager app's MainTabActivity to
 * check the jump into the splash. The last test builds the splash with no extras at all.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.singleSignOn;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivinex.eke.activity.controller.business.SalesStoreControlActivity;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesPerfectInfoFragment;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The mall's entry: the host app's single sign-on hands the login to SplashActivity (ARouter
 * "/fennonix/splashActivity" with mMobile, mTimestamp, mSign, mMessage), which routes by role.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The screen the host app's jump into the mall (HomeFragment.jumpToFennonix) opens: ARouter's
     * "/fennonix/splashActivity" with the host's extras, which SplashActivity injects (@Autowired).
     */
    static Intent splashIntent(String mobile) throws Exception {
        // The timestamp and sign are fixed strings; only the message is computed, by singleSignOn
        // for the mobile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("mMobile", mobile);
        intent.putExtra("mTimestamp", "1700000000");
        intent.putExtra("mSign", "s1gn");
        intent.putExtra("mMessage", singleSignOn(mobile));
        return intent;
    }

    @Test
    public void salespersonOfAStoreLandsOnTheSalesDesk() throws Exception {
        // Role "2" with a store: the sales desk is started and the splash finishes.
        storeWithStaff("S2601", "13926000001", "王丽", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent("13926000001")).setup().get();
        assertEquals(SaleMainTabActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bossLandsOnTheBossWorkspace() throws Exception {
        // With role "1" the splash is expected to start the boss workspace.
        storeWithStaff("S2602", "13926000002", "赵老板", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent("13926000002")).setup().get();
        assertEquals(BossMainTabActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void salespersonWithoutAStoreIsSentToBindOne() throws Exception {
        // The staff record has no storeCode, so the salesperson is sent to
        // SalesStoreControlActivity to bind one.
        MallSession.standIn("mall.example", "/standin/staff", "mobile", "13926000003", "password", "pw",
                "name", "李新", "realName", "李新", "roles", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent("13926000003")).setup().get();
        assertEquals(SalesStoreControlActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void salespersonWithoutARealNameCompletesTheProfileFirst() throws Exception {
        // A store, plus staff with its storeCode but no realName. The started intent then builds
        // SalesStoreControlActivity, whose visible fragment must be the profile form.
        standIn("mall.example", "/standin/store", "name", "门店S2604", "code", "S2604", "bossMobile", "13600020004");
        standIn("mall.example", "/standin/staff", "mobile", "13600020004", "password", "pw", "name", "小周",
                "roles", "2", "storeCode", "S2604");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent("13600020004")).setup().get();
        Intent next = nextScreen(splash);
        SalesStoreControlActivity screen = Robolectric.buildActivity(SalesStoreControlActivity.class, next).setup().get();
        assertTrue(screen.getVisibleFragment() instanceof SalesPerfectInfoFragment);
    }

    /** The manager's home tab (HomeFragment's mall button): its single sign-on, then ARouter's jump lands on the mall's splash. */
    @Test
    public void theManagersHomeTabJumpsIntoTheMall() throws Exception {
        storeWithStaff("S0201", "13600020001", "钱进", "2");
        // Prefs get the mobile, timestamp and sign before MainTabActivity is built. R in this file
        // is the manager app's R.
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.set("mobile", "13600020001");
        prefs.set("FennonixTimestamp", "1700000000");
        prefs.set("FennonixSign", "s1gn");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.home_accretion_tv).performClick();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The jump may not start at once, so the test waits with peekNextStartedActivity, which
        // leaves the intent in place. It then takes the intent with getNextStartedActivity.
        assertTrue(MallSession.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        }));
        Intent jump = app.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), jump.getComponent().getClassName());
        // The jump carries the mobile from Prefs as "mMobile".
        assertEquals("13600020001", jump.getStringExtra("mMobile"));
    }

    @Test
    public void withoutSessionOrSignOnTheSplashCloses() {
        // No extras are given: the splash is expected to finish at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
    }
}
