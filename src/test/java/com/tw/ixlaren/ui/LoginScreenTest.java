package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tw.ixlaren.R;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The field-service app's own start (splash, guide) and login screen: an engineer signs in and reaches the tabs (home, orders, knowledge, "me"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabBarHost.class})
public class LoginScreenTest {

    @Test
    public void engineerSignsInOnTheLoginScreenAndReachesTheTabs() throws Exception {
        // the tabs open on the home tab; the knowledge tab sits between the orders and "me"
        TabbarActivity tabs = FieldServiceSession.logIn("13900000091", "pw91", "35593", "li");
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertTrue(FieldServiceSession.tab(tabs, 0) instanceof HomeActivity);
        Activity knowledge = FieldServiceSession.tab(tabs, 2);
        assertTrue(knowledge instanceof StockActivity);
        assertEquals("咨询", knowledge.getTitle().toString());
        assertTrue(FieldServiceSession.tab(tabs, 3) instanceof SettingActivity);
    }

    @Test
    public void theAppsOwnStartLeadsThroughTheGuideToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's launcher lists the field-service app's own start beside the manager's
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo start = null;
        for (ResolveInfo each : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (each.activityInfo.name.equals(StartHomeActivity.class.getName())) {
                start = each;
            }
        }
        assertNotNull("a launcher entry", start);
        assertEquals(app.getString(R.string.app_name_fw), start.loadLabel(app.getPackageManager()).toString());

        // the user allows the phone-state permission it asks for; after the splash, the guide (first run)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StartHomeActivity splash = Robolectric.buildActivity(StartHomeActivity.class,
                main.setClassName(app, start.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StartActivity guide = Robolectric.buildActivity(StartActivity.class, FieldServiceSession.started(splash)).setup().get();

        // the last page's dot: the countdown shows, then the login screen opens
        guide.<ViewGroup>findViewById(R.id.llayout).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.Im_time).getVisibility());
        Intent login = FieldServiceSession.started(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("2", app.getSharedPreferences("phone_data", 0).getString("isread", ""));
    }

    @Test
    public void aReaderWhoTurnsBackFromTheGuidesLastPageStaysOnTheGuide() throws Exception {
        StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewGroup dots = guide.findViewById(R.id.llayout);
        dots.getChildAt(2).performClick();
        dots.getChildAt(1).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.Im_time).getVisibility());
        // well past the countdown's three seconds, the guide is still read
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(guide).peekNextStartedActivity());

        // back on the last page, the countdown runs again and the login screen opens
        dots.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), FieldServiceSession.started(guide).getComponent().getClassName());
    }
}
