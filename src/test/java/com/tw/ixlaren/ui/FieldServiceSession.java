package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.fennefen.xls.ScreenTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in field-service session for the screen tests: an account registered and signed in
 * as LoginActivity and the home tab's account load (QIEHUAN) do it, the back office's calls to
 * the stand-in, and waiting for the screens' requests to come back.
 */
public final class FieldServiceSession {

    private FieldServiceSession() {
    }

    /** POSTs to the stand-in as the back office or the registration page would; the JSON reply. */
    public static JSONObject post(String url, String type, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(reply);
        }
        String text = reply.toString("UTF-8").trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
    }

    /** Registers an account as the registration page (url_register) does. */
    public static void register(String form) throws Exception {
        post(TWService.getInstance().getConfig().getRegisterUrl(), "application/x-www-form-urlencoded", form);
    }

    public static JSONObject backOffice(String what, String json) throws Exception {
        return post("http://fwintf.vendor.example/standin/" + what, "application/json", json);
    }

    public static TWDataInfo call(String action, String... pairs) throws TWException {
        TWConfig config = TWService.getInstance().getConfig();
        TWDataInfo data = new TWDataInfo();
        data.put("userid", config.UserId);
        data.put("issite", config.Is_Site);
        data.put("companyid", config.ComPanyId);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return TWService.getInstance().getData(action, data);
    }

    /** Registers an engineer and signs him in on the login screen; the tab bar it opens ({@code @Config(shadows = TabBarHost.class)}). */
    static TabbarActivity logIn(String mobile, String password, String companyid, String name) throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // an engineer registered as MyInfoAcitvity3's page does
        register("username=" + mobile + "&password=" + password + "&role=engineer&companyid=" + companyid + "&name=" + name);
        // "cb_wan" is the site login; an engineer leaves it off
        ((CheckBox) login.findViewById(R.id.cb_site)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        login.findViewById(R.id.btn_logon).performClick();
        return Robolectric.buildActivity(TabbarActivity.class, started(login)).setup().get();
    }

    /** Registers an engineer or a site and signs it in; its home-tab account load reply. */
    public static TWDataInfo signIn(String mobile, String password, String role, String companyid) throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        TWConfig config = TWService.getInstance().getConfig();
        register("username=" + mobile + "&password="
                + password + "&role=" + role + "&companyid=" + companyid + "&name=" + role + mobile.substring(7));
        boolean site = "site".equals(role);
        config.Is_Site = site ? 1 : 0;
        config.UserName = mobile;
        config.UserPass = password;
        TWDataInfo login = call(site ? "/m/login/sitelogin.jhtml" : "/m/login/engineerlogin.jhtml", "username", mobile, "password", password);
        TWDataInfo account = (TWDataInfo) ((List<?>) login.get("data")).get(0);
        config.ComPanyId = account.getString("companyid");
        TWDataInfo home = site ? call("/newapp/login/siteloginBySiteId.jhtml", "siteid", account.getString("siteid"))
                : call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid"));
        config.UserId = home.getString("userid");
        config.Site_Id = home.getString("siteid");
        config.setIsGuest(false);
        TWBiz.isOffice = false;
        TWBiz.engineerid = home.getString("engineerid");
        TWBiz.notify_mobile = home.getString("engineermobile");
        return home;
    }

    /** Runs the main looper until the condition holds (the screens' requests run on worker threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ScreenTools.assertTapTargetsHaveArea();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Taps the shown view that reads the words, as a user finds an action by what it says and a finger lands on it. */
    public static void tap(View root, String words) {
        // the finger lands on what the screen has drawn
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTools.assertTapTargetsHaveArea();
        View found = shown(root, words);
        assertTrue("a shown view reading " + words, found != null);
        // a scrolling screen is swiped until the words come into view
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(words + " has area on the screen", found.getGlobalVisibleRect(new Rect()));
        // the tap lands on the words' view or, as a touch does, on the group around it that takes clicks
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** A finger put down and lifted on the middle of the shown words: the window hands it to what takes it there (an image under its caption). */
    public static void touch(View root, String words) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = shown(root, words);
        assertTrue("a shown view reading " + words, found != null);
        touch(found);
    }

    /** A finger put down and lifted on the middle of the shown view (a row's box), through the window. */
    public static void touch(View found) {
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect at = new Rect();
        assertTrue("what the finger lands on has area on the screen", found.getGlobalVisibleRect(at));
        long t = SystemClock.uptimeMillis();
        found.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        found.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        // the looper runs on, its clock going, as a list runs its item click a moment after the finger lifts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The shown view under root that reads the words; null if none. */
    public static View shown(View v, String words) {
        return shown(v, words, false);
    }

    /** The shown view under root that reads the words, or (HINT) the shown edit field hinting them; null if none. */
    public static View shown(View v, String words, boolean hint) {
        if (v instanceof TextView && (!hint || v instanceof EditText) && v.isShown() && words.equals(String.valueOf(hint ? ((TextView) v).getHint() : ((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), words, hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown edit field under root whose hint reads the words, as a user finds where to type: drawn on the screen, across its row. */
    public static EditText field(View root, String hint) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = shown(root, hint, true);
        assertTrue("a shown field hinting " + hint, found instanceof EditText);
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint + " has area on the screen", found.getGlobalVisibleRect(new Rect()));
        assertTrue(hint + " is drawn across its row", 2 * found.getWidth() >= ((View) found.getParent()).getWidth());
        return (EditText) found;
    }

    /** From the orders tab of TABS: taps the accepted order's row reading ROW and waits for its detail (待预约). */
    public static DetailsOrderActivity acceptedOrder(TabbarActivity tabs, String row) throws Exception {
        Activity orders = tab(tabs, 1);
        waitFor("the order's row", () -> shown(orders.getWindow().getDecorView(), row) != null);
        tap(orders.getWindow().getDecorView(), row);
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class, started(orders)).setup().get();
        TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order", () -> "待预约".equals(state.getText().toString()));
        return detail;
    }

    /** The office (its account given by the back office) signs on as JumpActivity's LOGIN_OFFICE does and opens the order's detail, waiting for its state. */
    public static DetailsOrderActivity officeOpens(String mobile, String companyid, String orderid, String state) throws Exception {
        backOffice("account", "{\"username\":\"" + mobile + "\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"" + companyid + "\",\"name\":\"调度\"}");
        TWConfig config = TWService.getInstance().getConfig();
        config.Is_Site = 0;
        TWBiz.isOffice = true;
        TWBiz.office_data = call("/m/login/companyloginbysf.jhtml", "username", mobile);
        config.UserId = TWBiz.office_data.getString("userid");
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
        TextView stateText = detail.findViewById(R.id.details_order_state);
        waitFor("the order " + state, () -> state.equals(stateText.getText().toString()));
        return detail;
    }

    /** The screen the activity started last, waiting for it. */
    public static Intent started(Activity from) throws InterruptedException {
        waitFor("a screen started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Taps the tab bar's tab of that index (what its TabWidget does: the TabHost selects it) and
     * opens the screen the tab shows, from the tab's intent; the test class runs with
     * {@code @Config(shadows = TabBarHost.class)}.
     */
    public static Activity tab(TabbarActivity tabs, int index) throws ClassNotFoundException {
        tabs.getTabHost().setCurrentTab(index);
        Intent content = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
                .setup().get();
    }

    /** A finger put on the view and drawn down by 300 px over the touched view, then lifted. */
    public static void pull(View window, View from) {
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        window.getLocationInWindow(origin);
        float x = at[0] - origin[0] + from.getWidth() / 2f;
        float y = at[1] - origin[1] + Math.min(from.getHeight(), 100) / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y + 300, 0));
    }
}
