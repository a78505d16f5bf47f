/*
 * Drives the mall's sign-on, role choice, log-out, push and store-switch flows end to end under
 * Robolectric. Each test seeds the backend through MallSession.post or addStaff, then opens a
 * screen signed in as one mobile through mall.enter. It clicks and types into real views and waits
 * on mall.runUntil wherever the app works off the main thread. Results are checked three ways: the
 * next activity the screen starts, values left in shared preferences, and fresh calls to the
 * server with the session's token.
 */
package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.SettingActivity;
import com.brivinex.eke.activity.controller.business.SalesStoreControlActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesBindStoreFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.SalesPerfectInfoFragment;
import com.brivinex.eke.activity.view.fragment.SalesStore.StoreInviteCodeFragment;
import com.brivinex.eke.activity.view.fragment.UserAccount.SelectLoginRoleFragment;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Signing on and off: what SplashActivity sends staff through before the desk (joining a store, the profile, the role), and the log out. */
@RunWith(RobolectricTestRunner.class)
public class MallSignOnScreensTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own session;
     * tearDown closes it.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // Runs after every test, including one that threw, so a failed test does not leave its
        // session open for the next.
        mall.close();
    }

    /** A new salesperson with no store types the store's code, joins it, names themself and lands on the desk. */
    @Test
    public void aNewSalespersonJoinsAStoreByCodeAndCompletesTheProfile() throws Exception {
        // The store is created before the staff who joins it. The code S4AU01 is what the
        // invite-code step is later given.
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4AU门店一\",\"code\":\"S4AU01\",\"bossMobile\":\"13600160001\"}");
        // The salesperson has empty name and realName and no store code; the assertion below
        // expects this to open the invite-code step first.
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600160002\",\"password\":\"pw\",\"name\":\"\",\"realName\":\"\",\"roles\":\"2\"}");
        final SalesStoreControlActivity screen = mall.enter("13600160002", SalesStoreControlActivity.class);
        Fragment code = screen.getVisibleFragment();
        assertEquals(StoreInviteCodeFragment.class, code.getClass());
        MallSession.type(code, R.id.invite_code_edit_text, "请输入门店邀请码", "S4AU01");
        code.getView().findViewById(R.id.confirm_button).performClick();
        // The click only starts the lookup, so asserting at once would still see the code
        // fragment; runUntil waits for the swap.
        mall.runUntil(() -> screen.getVisibleFragment() instanceof SalesBindStoreFragment);

        Fragment bind = screen.getVisibleFragment();
        // The bind step must show the store seeded above, which proves the code was resolved to
        // that store.
        assertTrue(((TextView) bind.getView().findViewById(R.id.name_text_view)).getText().toString().contains("S4AU门店一"));
        bind.getView().findViewById(R.id.confirm_to_join).performClick();
        mall.runUntil(() -> screen.getVisibleFragment() instanceof SalesPerfectInfoFragment);

        Fragment profile = screen.getVisibleFragment();
        MallSession.type(profile, R.id.nickname_edit_text, "请输入昵称", "S4AU小林");
        MallSession.type(profile, R.id.realname_edit_text, "请输入真实姓名", "S4AU林立");
        profile.getView().findViewById(R.id.finish).performClick();
        // A lambda can capture only effectively final locals, so a one-element array carries the
        // intent out. getNextStartedActivity removes the intent it returns from the queue, so the
        // predicate keeps it in next[0] and the assertion does not read it again.
        final Intent[] next = new Intent[1];
        mall.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SaleMainTabActivity.class.getName(), next[0].getComponent().getClassName());
        // Logging in again through the server API checks that the profile and the store binding
        // were saved on the server, not only shown in the app.
        JSONObject login = JSONObject.parseObject(MallSession.post(
                "https://mall.example//sales/login.json?mobile=13600160002&password=pw&enc=false", null)).getJSONObject("result");
        assertEquals("S4AU林立", login.getJSONObject("sales").getString("realName"));
        assertEquals("S4AU门店一", login.getJSONObject("store").getString("name"));
    }

    /** Someone who is both boss and salesperson picks the role to sign in as; the boss role opens the boss workspace. */
    @Test
    public void aBossWhoAlsoSellsChoosesTheRoleToSignInAs() throws Exception {
        // The roles here are "1,2", against "2" for the salesperson-only staff and "1" for the
        // boss-only staff in the other tests, so this person has both roles and must choose.
        MallSession.addStaff("S4AU02", "13600160003", "S4AU周全", "1,2");
        final UserAccountControlActivity screen = mall.enter("13600160003", UserAccountControlActivity.class);
        Fragment roles = screen.getVisibleFragment();
        assertEquals(SelectLoginRoleFragment.class, roles.getClass());
        // Picks the boss role by its label on the role screen.
        MallSession.tap(roles.getView(), "管理员");
        final Intent[] next = new Intent[1];
        mall.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(BossMainTabActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The "me" tab's settings log the salesperson out: the server drops the token, the mall closes back to the host app. */
    @Test
    public void theSettingsLogTheSalespersonOut() throws Exception {
        MallSession.addStaff("S4AU03", "13600160004", "S4AU吴越", "2");
        final SaleMainTabActivity main = mall.enter("13600160004", SaleMainTabActivity.class);
        // The tab's fragment and its view appear only after the looper has run, so the wait covers
        // both before the click below needs the view.
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        // The token is read before logging out, because log out empties current_user_info (checked
        // at the end) and the old token is needed to ask the server afterwards.
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        MallSession.fragment(main, SalesCentreFragment.class).getView().findViewById(R.id.settings_image_view).performClick();
        // Robolectric only records the intent, so the settings screen is built by hand from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        settings.findViewById(R.id.login_out_button).performClick();
        // Log out first asks a question in a dialog; nothing is sent until its positive button is
        // pressed.
        confirm();
        // The old token is polled until the privileges call stops answering with status "0", which
        // shows the server has dropped the session.
        mall.runUntil(() -> !"0".equals(JSONObject.parseObject(MallSession.post(
                "https://mall.example//getSalesPrivileges.json?token=" + token, null)).getString("status")));
        // The server call can finish before the screen closes, so one second of fake main-looper
        // time lets delayed work run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
        assertEquals("", SharedUtil.getString(main, "current_user_info"));
    }

    /** The boss's settings tab logs the boss out the same way: the token is dropped, the mall closes to its sign-in screen. */
    @Test
    public void theBossSettingsLogTheBossOut() throws Exception {
        MallSession.addStaff("S4AU11", "13600160012", "S4AU程刚", "1");
        final BossMainTabActivity main = mall.enter("13600160012", BossMainTabActivity.class);
        mall.runUntil(() -> MallSession.fragment(main, BossSettingsFragment.class) != null
                && MallSession.fragment(main, BossSettingsFragment.class).getView() != null);
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        MallSession.fragment(main, BossSettingsFragment.class).getView().findViewById(R.id.login_out_button).performClick();
        confirm();
        mall.runUntil(() -> !"0".equals(JSONObject.parseObject(MallSession.post(
                "https://mall.example//getSalesPrivileges.json?token=" + token, null)).getString("status")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
        // Unlike the salesperson's log out, the boss's also starts the account screen, read here
        // from the activity that is finishing.
        assertEquals(UserAccountControlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** After the boss logs out, a salesperson signing on in the same running app gets an order pushed to confirm on the desk. */
    @Test
    public void aSalespersonSigningOnAfterTheBossLoggedOutGetsThePushedOrderOnTheDesk() throws Exception {
        MallSession.addStaff("S4AU21", "13600160021", "S4AU孙立", "1");
        final BossMainTabActivity boss = mall.enter("13600160021", BossMainTabActivity.class);
        mall.runUntil(() -> MallSession.fragment(boss, BossSettingsFragment.class) != null
                && MallSession.fragment(boss, BossSettingsFragment.class).getView() != null);
        // The boss's id comes from the app singleton after sign-on, so the pushed message below is
        // addressed to the signed-in boss.
        long bossId = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getSalesId();
        // msgId is the boss id plus 880000, for example 880005 for id 5, so each boss gets its own
        // message id. The content is JSON inside a JSON string, which is why it is escaped twice.
        mall.receive(14, "{\"type\":14,\"msgId\":" + (bossId + 880000) + ",\"from\":0,\"to\":" + bossId + ",\"contentType\":105,"
                + "\"content\":\"{\\\"id\\\":32,\\\"title\\\":\\\"周巡店\\\",\\\"numDone\\\":1,\\\"total\\\":2}\","
                + "\"sendTime\":" + System.currentTimeMillis() + "}");
        // Waiting until the message is stored as a NotifyDetail row means the log out happens
        // while the boss still holds a stored notification.
        mall.runUntil(() -> !com.brivinex.eke.activity.app.GuideAppLike.getInstance().getDaoSession()
                .loadAll(com.brivinex.eke.activity.db.dao.NotifyDetail.class).isEmpty());
        MallSession.fragment(boss, BossSettingsFragment.class).getView().findViewById(R.id.login_out_button).performClick();
        confirm();
        // Here the test waits on isFinishing itself instead of idling a fixed time.
        mall.runUntil(() -> boss.isFinishing());

        MallSession.addStaff("S4AU22", "13600160022", "S4AU郑和", "2");
        final SaleMainTabActivity main = mall.enter("13600160022", SaleMainTabActivity.class);
        // The desk's empty layout must show first, so its first load has finished with no orders.
        // An order seen later can then only come from the push below.
        mall.runUntil(() -> MallSession.fragment(main, SalesDeskFragment.class) != null && MallSession.fragment(main, SalesDeskFragment.class)
                .getView() != null && ((com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout) MallSession.fragment(main,
                SalesDeskFragment.class).getView().findViewById(R.id.refresh_nested_recycler_view_layout)).getEmptyLayout().isShown());
        // The order is created for the new salesperson's mobile, so it is pushed to the desk now
        // open.
        MallSession.post("https://shop-backend.example/standin/views/confirm-order", "{\"salesMobile\":\"13600160022\","
                + "\"orderCode\":\"S4AU0022\",\"payment\":199.00,\"customerName\":\"S4AU客\"}");
        // Passes only when the order code appears on the desk without a manual refresh.
        mall.runUntil(() -> MallDesksTest.textShown(MallSession.fragment(main, SalesDeskFragment.class).getView(), "S4AU0022"));
    }

    /** Confirms the log-out question. */
    private static void confirm() {
        // ShadowDialog keeps every dialog shown in this process, dismissed ones too, so the loop
        // keeps the last MaterialDialog that is still showing.
        MaterialDialog question = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                question = (MaterialDialog) dialog;
            }
        }
        // Pressing the positive action is what confirms the question and starts the log out.
        question.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * A salesperson of two stores, once the overlay permission is granted, gets the floating store
     * switcher; a tap moves them to their other store, on the server and in the app.
     */
    @Test
    public void theFloatingSwitcherMovesASalespersonToTheirOtherStore() throws Exception {
        // Both stores belong to the same boss, and the staff below lists both in stores and starts
        // in S4ST03. That gives the switcher one other store to move to.
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4ST东店\",\"code\":\"S4ST03\",\"bossMobile\":\"13600190009\"}");
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4ST西店\",\"code\":\"S4ST04\",\"bossMobile\":\"13600190009\"}");
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600190003\",\"password\":\"pw\",\"name\":\"S4ST许诺\","
                + "\"realName\":\"S4ST许诺\",\"roles\":\"2\",\"storeCode\":\"S4ST03\",\"stores\":\"S4ST03,S4ST04\"}");
        SaleMainTabActivity main = mall.enter("13600190003", SaleMainTabActivity.class);
        // the app asks for the overlay permission first; the person grants it in the settings screen
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The permission flag is set before the result is handed back, so the activity already
        // sees the overlay permission when it gets control again. The result code is left as
        // cancelled.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        // The switcher is the float window registered under the tag "suspension"; its view is
        // clicked directly.
        final android.view.View switcher = com.yhao.floatwindow.FloatWindow.get("suspension").getView();
        final TextView name = switcher.findViewById(R.id.store_name_tv);
        assertEquals("S4ST东店", name.getText().toString());
        switcher.performClick();
        // The name changes only after the switch round trip, so the test waits for it instead of
        // asserting at once.
        mall.runUntil(() -> "S4ST西店".equals(name.getText().toString()));
        // sales_bean_data in shared preferences holds the current store, so the switch must have
        // reached local storage as well as the view.
        JSONObject salesBean = JSONObject.parseObject(SharedUtil.getString(main, "sales_bean_data"));
        assertEquals("S4ST西店", salesBean.getJSONObject("store").getString("name"));
        // the server now answers for the west store: its goods are the salesperson's list
        MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + salesBean.getJSONObject("store").getLongValue("id")
                + ",\"productName\":\"S4ST西店壁挂炉\",\"productPicUrl\":\"\",\"skus\":[{\"color\":\"白色\",\"size\":\"24kW\",\"price\":3999,\"count\":1}]}");
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        assertTrue(MallSession.post("http://mall.shop.example//getStockListForSales.json?token=" + token, null).contains("S4ST西店壁挂炉"));
    }
}
