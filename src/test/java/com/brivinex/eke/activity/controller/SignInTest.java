/*
 * Tests the phone-and-password sign-in under Robolectric. Each test sets up a store salesperson
 * with storeWithStaff, fills the two fields of UserAccountControlActivity and taps sign in. It
 * then checks the next started screen or the toast. The @Before method sets the app status and
 * grants storage and camera before any screen is built.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.app.AppStatusManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in with phone and password (UserAccountControlActivity, after logout or token expiry). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The app was started through its splash (which marks it as running; a screen that finds it
     * killed restarts the process), and the user grants what the sign-in button asks for.
     */
    @Before
    public void startedAndPermitted() {
        AppStatusManager.getInstance().setAppStatus(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Builds a fresh sign-in screen and signs in on it through the overload below.
     */
    private static UserAccountControlActivity signIn(String mobile, String password) {
        return signIn(Robolectric.buildActivity(UserAccountControlActivity.class).setup().get(), mobile, password);
    }

    /**
     * Fills the phone and password fields, each found by its id and hint text, then taps sign in.
     * It returns the same screen so callers can read what it started.
     */
    private static UserAccountControlActivity signIn(UserAccountControlActivity screen, String mobile, String password) {
        com.brivinex.eke.activity.view.fragment.MallSession.field(screen, R.id.username_edit_text, "请输入手机号码").setText(mobile);
        com.brivinex.eke.activity.view.fragment.MallSession.field(screen, R.id.password_edit_text, "请输入密码").setText(password);
        screen.findViewById(R.id.sign_in_button).performClick();
        return screen;
    }

    @Test
    public void passwordSignInOpensTheSalesDesk() throws Exception {
        storeWithStaff("S2621", "13926000021", "周涛", "2");
        // The password passed is "pw" followed by the mobile, and the sales desk must be the next
        // started screen.
        UserAccountControlActivity screen = signIn("13926000021", "pw13926000021");
        assertEquals(SaleMainTabActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordStaysOnTheSignInWithTheServersWord() throws Exception {
        storeWithStaff("S2622", "13926000022", "吴倩", "2");
        // A wrong password must bring the server's "密码错误" toast and start no screen.
        UserAccountControlActivity screen = signIn("13926000022", "wrong-password");
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("密码错误");
            }
        }));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The sign-in turned with the device (made anew from its saved state) shows one sign-in page, and it signs in. */
    @Test
    public void aTurnedSignInShowsOnePageThatSignsIn() throws Exception {
        storeWithStaff("S2623", "13926000023", "郑强", "2");
        // recreate() rebuilds the activity from its saved state, and get() then returns the new
        // instance.
        ActivityController<UserAccountControlActivity> turned =
                Robolectric.buildActivity(UserAccountControlActivity.class).setup().recreate();
        UserAccountControlActivity screen = turned.get();
        // Runs posted work so any restored page is in place before the content's children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child under the content view; a second, restored page would make it two.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        assertEquals(SaleMainTabActivity.class.getName(), nextScreen(signIn(screen, "13926000023", "pw13926000023")).getComponent().getClassName());
    }
}
