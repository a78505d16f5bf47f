package com.fennefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.xls.AppStateReset;
import com.fennefen.xls.ScreenTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driving the manager's real screens: the home grid as a logged-in staff member sees it, and waiting for what they start or show. */
public final class ManagerScreens {
    private ManagerScreens() {}

    /** Runs the main looper, its clock going on as the real one does (frames are drawn), until CONDITION holds. */
    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ScreenTools.assertTapTargetsHaveArea();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("never: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Waits until the toast TEXT has been shown (later toasts may follow it). */
    public static void untilToast(String text) throws InterruptedException {
        until(() -> ShadowToast.showedToast(text), "the toast " + text);
    }

    /** The next screen ACTIVITY starts. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null, "a screen started by " + activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the text view ID of ACTIVITY shows TEXT. */
    public static void untilShown(Activity activity, int id, String text) throws InterruptedException {
        TextView view = activity.findViewById(id);
        until(() -> text.equals(view.getText().toString()), text + ", not " + view.getText());
    }

    /** The text view ID under ROOT, scrolled into view, reads WORDS and stands whole on the screen with its width. */
    public static void shownWhole(View root, int id, String words) {
        TextView view = root.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        boolean whole = view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
        assertEquals(words + " shown whole", view.getText() + (whole && view.getWidth() > 0 ? " shown whole" : " " + seen.width() + " px wide on the screen"));
    }

    /**
     * Taps the shown view under ROOT that reads WORDS, as a user finds an action by what it says: a
     * scrolling screen swiped until it is in view, it must have area on the screen, and the finger
     * lands on it or on the group around it that takes clicks (a list's row: the list's item click).
     */
    public static void tap(View root, String words) {
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTools.assertTapTargetsHaveArea();
        View found = reading(root, words);
        if (found == null) {
            fail("no shown view reading " + words);
        }
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!found.getGlobalVisibleRect(new Rect())) {
            fail(words + " has no area on the screen");
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            if (found.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) found.getParent();
                int position = list.getPositionForView(found);
                list.performItemClick(found, position, list.getItemIdAtPosition(position));
                return;
            }
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** The shown text view under V that reads WORDS; null if none. */
    private static View reading(View v, String words) {
        if (v instanceof TextView && v.isShown() && words.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = reading(((ViewGroup) v).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the back arrow of SCREEN's toolbar, shown with its picture and area on the screen, and waits until the screen closes;
     * the bar heads the screen across its width and reads TITLE, the screen's name, alone (not the app's name).
     */
    public static void back(Activity screen, String title) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View bar = screen.findViewById(R.id.toolbar_tb);
        View content = screen.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] top = new int[2];
        bar.getLocationOnScreen(at);
        content.getLocationOnScreen(top);
        assertEquals("[" + title + "] at " + top[1] + ", " + content.getWidth() + " wide",
                texts(bar, new ArrayList<>()) + " at " + at[1] + ", " + bar.getWidth() + " wide");
        ImageButton arrow = firstOf(bar, ImageButton.class);
        if (arrow == null || !arrow.isShown() || arrow.getDrawable() == null || !arrow.getGlobalVisibleRect(new Rect())) {
            fail("no back arrow shown on " + screen);
        }
        arrow.performClick();
        until(screen::isFinishing, screen + " closed by its back arrow");
    }

    /** The texts of the shown text views under V, added to TEXTS. */
    private static List<String> texts(View v, List<String> texts) {
        if (v instanceof TextView && v.isShown()) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), texts);
        }
        return texts;
    }

    /** The edit field ID under ROOT as a user finds it: shown across its row, its hint HINT naming what goes in. */
    public static EditText field(View root, int id, String hint) {
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = root.findViewById(id);
        ViewGroup row = (ViewGroup) field.getParent();
        int beside = 0; // a field in a horizontal row shares it with the views shown beside it
        for (int i = 0; row instanceof LinearLayout && ((LinearLayout) row).getOrientation() == LinearLayout.HORIZONTAL
                && i < row.getChildCount(); i++) {
            beside += row.getChildAt(i) == field || row.getChildAt(i).getVisibility() == View.GONE ? 0 : row.getChildAt(i).getWidth();
        }
        assertEquals(hint + " " + (row.getWidth() - row.getPaddingLeft() - row.getPaddingRight()),
                field.getHint() + " " + (field.isShown() && field.getWidth() > 0 ? field.getWidth() + beside : 0));
        return field;
    }

    /** The first view of type TYPE under ROOT. */
    public static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The manager app started (its init as the app's start calls it), a staff member of company ORG_CODE logged in as the login screen leaves the preferences
     * (IS_CLOSED "0"/"1" the old system, anything else CRM), on the home tab: taps the grid item
     * TITLE and returns the screen it starts.
     */
    public static Intent fromHomeGrid(String orgCode, String isClosed, String title) throws InterruptedException {
        return fromGrid(homeTab(orgCode, isClosed), title);
    }

    /** On the home tab of MAIN: taps the grid item TITLE and returns the screen it starts. */
    public static Intent fromGrid(MainTabActivity main, String title) throws InterruptedException {
        // the home's own answers (its company, its version) build the grid anew: tap once they are in
        AppStateReset.endCalls(AppStateReset.managerCalls());
        tap(main.findViewById(R.id.gas_home_grid_view), title);
        return nextScreen(main);
    }

    /** The main tabs on the home tab, as fromHomeGrid's staff member sees them, its version check answered. */
    public static MainTabActivity homeTab(String orgCode, String isClosed) throws InterruptedException {
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.set("userId", "u" + orgCode);
        prefs.set("orgCode", orgCode);
        prefs.set("mobile", "138000" + orgCode);
        prefs.set("orgId", "org" + orgCode);
        prefs.set("orgName", "燃气公司" + orgCode);
        prefs.set("userName", "staff" + orgCode);
        prefs.set("realName", "员工" + orgCode);
        prefs.set("jobName", "收费员");
        prefs.set("isClosed", isClosed);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the home's loading dialog stands until the check answers; a late answer would reach the next test
        until(() -> !ShadowDialog.getLatestDialog().isShowing(), "the home tab's version check");
        return main;
    }

    /** The login screen, privacy terms accepted, with MOBILE and PASSWORD typed in and sent; returns the screen it opens. */
    public static Intent logIn(String mobile, String password) throws InterruptedException {
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_tips)).setChecked(true);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return nextScreen(login);
    }

    /** Logged in as MOBILE, on the main tabs' "My" tab: taps its item ID and returns the screen it opens. */
    public static Intent fromMyTab(String mobile, String password, int id) throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, logIn(mobile, password)).setup().get();
        main.findViewById(R.id.tab_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return nextScreen(main);
    }

    /**
     * Waits for the start's own POS-type look-up to answer (a plain start is a phone), so that a
     * card device a test sets up afterwards is not replaced by the phone's.
     */
    public static void startLookedUp() throws InterruptedException {
        until(() -> !Prefs.with(RuntimeEnvironment.getApplication()).get("posEnvir").isEmpty(), "the start's POS-type look-up");
    }

    /** The app started on a POS terminal of type ENVIR (as its published POS-type file names it), once the start's own look-up has answered. */
    public static void posTerminal(String envir) throws InterruptedException {
        startLookedUp();
        Prefs.with(RuntimeEnvironment.getApplication()).set("posEnvir", envir);
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
    }

    /** The dialog of type TYPE on the screen, or null. */
    public static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }
}
