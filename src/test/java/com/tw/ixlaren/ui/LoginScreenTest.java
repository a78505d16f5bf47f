package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tw.ixlaren.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The field-service app's login screen: an engineer signs in and reaches the tabs (home, orders, knowledge, "me"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabBarHost.class})
public class LoginScreenTest {

    @Test
    public void engineerSignsInOnTheLoginScreenAndReachesTheTabs() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // an engineer registered as MyInfoAcitvity3's page does
        FieldServiceSession.register("username=13900000091&password=pw91&role=engineer&companyid=35593&name=li");

        // "cb_wan" is the site login; an engineer leaves it off
        ((CheckBox) login.findViewById(R.id.cb_site)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user)).setText("13900000091");
        ((EditText) login.findViewById(R.id.et_pass)).setText("pw91");
        login.findViewById(R.id.btn_logon).performClick();

        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("a screen after login", next);

        // the tabs open on the home tab; the knowledge tab sits between the orders and "me"
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, next).setup().get();
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertTrue(FieldServiceSession.tab(tabs, 0) instanceof HomeActivity);
        Activity knowledge = FieldServiceSession.tab(tabs, 2);
        assertTrue(knowledge instanceof StockActivity);
        assertEquals("咨询", knowledge.getTitle().toString());
        assertTrue(FieldServiceSession.tab(tabs, 3) instanceof SettingActivity);
    }
}
