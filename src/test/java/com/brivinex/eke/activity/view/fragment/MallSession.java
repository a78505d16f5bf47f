package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennefen.xls.ScreenTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The mall as the app starts it (XlsApplication and its GuideAppLike) for these tests: staff put on
 * the mall stand-in the way its back office adds them, the host app's single sign-on into
 * SplashActivity, and the app's services run as a device runs them.
 */
public final class MallSession {

    final Application application = RuntimeEnvironment.getApplication();

    /** Ends the IM client the main screens signed in with and the app's services, as the app's exit does. */
    public void close() {
        com.fennefen.xls.AppStateReset.endImClient();
        com.brivinex.eke.activity.controller.MallSession.stopServices();
    }

    /** A store and one of its staff (roles "2" sales, "1" boss), added as the back office does. */
    public static void addStaff(String storeCode, String mobile, String name, String roles) throws Exception {
        post("https://mall.vendor.example/standin/store", "{\"name\":\"" + storeCode + "店\",\"code\":\"" + storeCode
                + "\",\"bossMobile\":\"" + mobile + "\"}");
        post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"" + mobile + "\",\"password\":\"pw" + mobile
                + "\",\"name\":\"" + name + "\",\"realName\":\"" + name + "\",\"roles\":\"" + roles
                + "\",\"storeCode\":\"" + storeCode + "\"}");
    }

    /**
     * Enters the mall as the host app's home button does: its single sign-on on the mall server,
     * then SplashActivity with the sign-on's extras; returns the main screen SplashActivity opens.
     */
    public <T extends FragmentActivity> T enter(String mobile, Class<T> mainScreen) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = Md5Encryptor.getMD5(mobile + timestamp);
        JSONObject answer = JSONObject.parseObject(post("http://mall.vendor.example//sales/singleSignOn.json?mobile="
                + mobile + "&timestamp=" + timestamp + "&sign=" + sign, null));
        assertEquals("0", answer.getString("status"));
        Intent entry = new Intent(application, SplashActivity.class).putExtra("mMobile", mobile)
                .putExtra("mTimestamp", timestamp).putExtra("mSign", sign).putExtra("mMessage", answer.getString("result"));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, entry).setup().get();
        final Intent[] opened = new Intent[1];
        runUntil(() -> (opened[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(mainScreen.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(mainScreen, opened[0]).setup().get();
    }

    /** Runs the app's services (the IM connection too) and the main looper, its clock going on as the real one does, until the condition holds (or fails after 30 s). */
    public void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            com.brivinex.eke.activity.controller.MallSession.runServices(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ScreenTools.assertTapTargetsHaveArea();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the screen never got there");
    }

    /** Clicks the sales desk's tool of the name and returns the screen it starts. */
    public Intent deskTool(final SaleMainTabActivity main, String name) throws Exception {
        runUntil(() -> desk(main) != null && desk(main).getView() != null);
        tap(desk(main).getView().findViewById(com.fennefen.xls.R.id.tools_grid_layout), name);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks the boss workspace's menu item of the name and returns the screen it starts. */
    Intent bossTool(final com.brivinex.eke.activity.controller.BossMainTabActivity main, String name) throws Exception {
        runUntil(() -> fragment(main, BossWorkSpaceFragment.class) != null
                && fragment(main, BossWorkSpaceFragment.class).getView() != null);
        android.widget.GridView menus = (android.widget.GridView) fragment(main, BossWorkSpaceFragment.class).getView()
                .findViewById(com.fennefen.xls.R.id.menu_grid_view);
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            if (name.equals(((JSONObject) JSONObject.toJSON(menus.getAdapter().getItem(i))).getString("name"))) {
                menus.setSelection(i); // the grid swiped to the item, as a finger does
            }
        }
        tap(menus, name);
        return shadowOf(main).getNextStartedActivity();
    }

    private static SalesDeskFragment desk(SaleMainTabActivity main) {
        for (android.support.v4.app.Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (each instanceof SalesDeskFragment) {
                return (SalesDeskFragment) each;
            }
        }
        return null;
    }

    /** Hands the app a frame as its IM client receives it, and runs the push service on it. */
    void receive(int type, String frame) throws Exception {
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.fennonix.lib.manager.mq.InterTcpEventMessage(
                com.alibaba.fastjson.JSON.toJSONString(new com.fennonix.lib.manager.model.vo.TcpResponseData(0L, type, frame))));
        com.brivinex.eke.activity.controller.MallSession.runServices(true);
    }

    public static String post(String url, String json) throws Exception {
        return com.brivinex.eke.activity.controller.MallSession.post(url, "application/json", json == null ? "" : json);
    }

    /** The first fragment of the type in the screen, nested ones (tabs inside a page) included. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment each : fragments) {
            if (type.isInstance(each)) {
                return type.cast(each);
            }
            T nested = each.isAdded() ? fragment(each.getChildFragmentManager().getFragments(), type) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** The text view that shows the text (a condition's chip, a button), once the screen shows it. */
    public static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the view that reads the words once it is on the screen (shown, with area), or the group
     * around it that takes the tap (a list's or grid's cell: a finger on the words, through the
     * window, runs the list's item click). Until then the main looper runs, its clock going on, and frames are drawn
     * (Robolectric draws none, and a pager turns to a tab's page in them); one lying below the
     * visible part of a list or scroll view is swiped to.
     */
    public static void tap(View root, String words) {
        View found = onScreen(root, words);
        View window = root.getRootView();
        Canvas frame = new Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, window.getWidth()),
                Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; found == null && i < 250; i++) {
            View below = reading(root, words, false);
            if (below != null) {
                below.requestRectangleOnScreen(new Rect(0, 0, below.getWidth(), below.getHeight()), true);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(frame);
            found = onScreen(root, words);
        }
        ScreenTools.assertTapTargetsHaveArea();
        assertTrue("a view on the screen reading " + words, found != null);
        while (!found.isClickable() && found.getParent() instanceof View) {
            if (found.getParent() instanceof android.widget.AdapterView) {
                finger(window, found);
                return;
            }
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * A finger's down and up at the middle of the view's part on the screen, through its window, as a user taps it; the looper then runs on.
     * The window is drawn first, as a device draws it, so a scroll the screen started has ended and takes no finger.
     */
    public static void finger(View window, View at) {
        window.draw(new Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Rect area = new Rect();
        at.getGlobalVisibleRect(area);
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, area.exactCenterX(), area.exactCenterY(), 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, area.exactCenterX(), area.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the main screen's tab of the title (its tab bar), once the screen has settled on the desk it turns to after opening. */
    public static void mainTab(FragmentActivity main, String title) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(main.findViewById(com.fennefen.xls.R.id.tab_layout), title);
    }

    /** Whether the whole view stands on the screen. */
    public static boolean whole(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Fails unless the label is shown, reads the words and has a width. */
    public static void labelled(TextView label, String words) {
        assertTrue(words, label.isShown());
        assertEquals(words, label.getText().toString());
        assertTrue(words, label.getWidth() > 0);
    }

    /** Fails unless the screen draws the view's words lighter than their ground and that ground dark. */
    public static void assertReads(android.app.Activity screen, TextView view) {
        android.graphics.Bitmap drawn = ScreenTools.capture(screen);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float ground = android.graphics.Color.luminance(drawn.getPixel(at[0], at[1])), words = 0;
        for (int x = 0; x < view.getWidth(); x++) {
            for (int y = 0; y < view.getHeight(); y++) {
                words = Math.max(words, android.graphics.Color.luminance(drawn.getPixel(at[0] + x, at[1] + y)));
            }
        }
        assertTrue(view.getText() + "'s ground is dark, " + ground, ground < 0.4f);
        assertTrue(view.getText() + "'s words lighter than their ground, " + words, words > ground + 0.2f);
    }

    /** The view under root that reads the words, is shown and has area on the screen; null if none. */
    public static View onScreen(View root, String words) {
        return reading(root, words, true);
    }

    /** The shown view under root that reads the words (with area on the screen, if AREA); null if none. */
    private static View reading(View root, String words, boolean area) {
        if (root instanceof TextView && words.equals(((TextView) root).getText().toString()) && root.isShown()
                && (!area || root.getGlobalVisibleRect(new Rect()))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = reading(((ViewGroup) root).getChildAt(i), words, area);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(Fragment fragment, int id, String hint, String text) {
        field(fragment.getView(), id, hint).setText(text);
    }

    public static EditText field(android.app.Activity screen, int id, String hint) {
        return field(screen.getWindow().getDecorView(), id, hint);
    }

    /** The edit field ID under ROOT as a user finds it: shown across its row, its hint HINT naming what goes in. */
    public static EditText field(View root, int id, String hint) {
        return com.fennefen.manager.ManagerScreens.field(root, id, hint);
    }
}
