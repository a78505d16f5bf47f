/*
 * Exercises the "me" tab and the screens it opens. Each test signs up or registers its own
 * account, builds SettingActivity or the TabbarActivity holding it, and acts through views found
 * by id or visible text. Screens opened from the tab are built from the intent the tab started.
 * Results are checked on screen and, where possible, through a direct server call. The TabBarHost
 * shadow is in effect for the class, and tests that start TabbarActivity fetch its tabs as
 * activities through FieldServiceSession.tab. The rows helper unwraps header-wrapped adapters so
 * that row counts cover data rows only.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.os.SystemClock;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab (SettingActivity): a site's daily sign-in and order-taking switch, and its wallet after the manager's jump; changing the password; the company's mall tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class MeTabTest {

    @Test
    public void siteSignsInOnceADayAndStopsTakingOrders() throws Exception {
        // A fresh site account: the first wait expects it to start out taking orders and not yet
        // signed in.
        signIn("13900001111", "pw", "site", "35711");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView sign = me.findViewById(R.id.tv_qiandao);
        TextView taking = me.findViewById(R.id.tv_order_status);
        // The tab fills its texts after a load, so this wait on the order-status text comes before
        // the sign-in text is read.
        waitFor("the tab loaded", () -> me.getString(R.string.order_status_yes).equals(taking.getText().toString()));
        assertEquals(me.getString(R.string.qiandao_txt), sign.getText().toString());

        // After the sign-in, the button shows qiandao_txt1 and is disabled, so the screen offers
        // no second sign-in that day.
        sign.performClick();
        waitFor("signed in", () -> me.getString(R.string.qiandao_txt1).equals(sign.getText().toString()));
        assertFalse(sign.isEnabled());
        // The server must refuse a second sign-in on the same day with 今日已签到. Reaching fail means
        // it accepted one.
        try {
            call("newapp/login/dosign.jhtml");
            fail("a second sign-in the same day");
        } catch (TWException e) {
            assertEquals("今日已签到", e.getMessage());
        }

        me.findViewById(R.id.ll_order).performClick();
        // The order-status choices sit in a RecyclerView inside a dialog. It is measured and laid
        // out at 480 by 800 by hand, because without a layout pass the RecyclerView has no child
        // views to read or click.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_menu_list);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 800);
        // The row at index 1 is the stop choice, order_status_no.
        assertEquals(me.getString(R.string.order_status_no), ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        waitFor("orders stopped", () -> me.getString(R.string.order_status_no).equals(taking.getText().toString()));
        // takeorderstat 0 in the wallet summary shows the switch reached the server, not only the
        // label.
        assertEquals("0", call("m/member/site_wallet/wallet_summary.jhtml", "is_site", "1").getString("takeorderstat"));
    }

    @Test
    public void engineerChangesHisPasswordOnlyWithTheOldOne() throws Exception {
        signIn("13900001112", "old1", "engineer", "35712");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        EditText old = field(screen.getWindow().getDecorView(), "请输入原密码");
        EditText pass = field(screen.getWindow().getDecorView(), "请输入新密码");
        EditText again = field(screen.getWindow().getDecorView(), "请再次输入新密码");

        // First attempt: the two new entries differ (new2 against new3), so the hint_cmp_pwd toast
        // is expected at once, with no wait.
        old.setText("old1");
        pass.setText("new2");
        again.setText("new3");
        screen.findViewById(R.id.tv_other).performClick();
        assertEquals(screen.getString(R.string.hint_cmp_pwd), ShadowToast.getTextOfLatestToast());

        // The new entries now match but the old password is wrong. The server's 原密码错误 must show,
        // and the screen must stay open.
        old.setText("wrong");
        again.setText("new2");
        screen.findViewById(R.id.tv_other).performClick();
        waitFor("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // Only with the correct old1 does the change go through and the screen finish.
        old.setText("old1");
        screen.findViewById(R.id.tv_other).performClick();
        waitFor("changed", screen::isFinishing);
        // Logging in with new2 returns one entry in data, which shows the new password is in
        // effect.
        assertEquals(1, ((java.util.List<?>) call("/m/login/engineerlogin.jhtml", "username", "13900001112", "password", "new2").get("data")).size());
    }

    @Test
    public void siteSeesTheCategoriesAndAreasItServes() throws Exception {
        String site = signIn("13900001113", "pw", "site", "35713").getString("userid");
        // Two service records for the site, one naming a category and one naming an area; each
        // list below expects exactly one row.
        FieldServiceSession.backOffice("service", "{\"userid\":\"" + site + "\",\"itemcatmame\":\"壁挂炉维修\"}");
        FieldServiceSession.backOffice("service", "{\"userid\":\"" + site + "\",\"areaname\":\"和平区\"}");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Both screens are opened by tapping the tab's text and built from the intent the tab
        // started; each list reads a different field of its row.
        tap(me.getWindow().getDecorView(), "服务能力");
        FWPowerActivity power = Robolectric.buildActivity(FWPowerActivity.class, FieldServiceSession.started(me)).setup().get();
        android.widget.ListView cats = power.findViewById(R.id.listview);
        waitFor("the categories", () -> rows(cats).getCount() == 1);
        assertEquals("壁挂炉维修", ((TextView) rows(cats).getView(0, null, cats).findViewById(R.id.tv_nl)).getText().toString());

        tap(me.getWindow().getDecorView(), "服务区域");
        FWAreaActivity area = Robolectric.buildActivity(FWAreaActivity.class, FieldServiceSession.started(me)).setup().get();
        android.widget.ListView areas = area.findViewById(R.id.listview);
        waitFor("the areas", () -> rows(areas).getCount() == 1);
        assertEquals("和平区", ((TextView) rows(areas).getView(0, null, areas).findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void siteTopsUpItsDepositFromItsWalletOnly() throws Exception {
        String site = signIn("13900001114", "pw", "site", "35714").getString("userid");
        // The wallet holds 500. The later amounts of 800 and 300 fall on either side of that
        // balance.
        FieldServiceSession.backOffice("wallet", "{\"userid\":\"" + site + "\",\"amount\":\"500\"}");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "充值");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, FieldServiceSession.started(me)).setup().get();
        EditText amount = field(pay.getWindow().getDecorView(), "请输入充值金额");
        // An empty amount is refused at once with the toast 请输入充值金额.
        FieldServiceSession.tap(pay.getWindow().getDecorView(), "充值");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // the screen drops a second tap within a second
        SystemClock.sleep(1100);
        Thread.sleep(1100);
        amount.setText("800");
        FieldServiceSession.tap(pay.getWindow().getDecorView(), "充值");
        // 800 exceeds the 500 in the wallet, so the toast starting 钱包余额不足 comes back.
        waitFor("more than the wallet holds", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("钱包余额不足"));
        // the screen drops a second tap within a second
        SystemClock.sleep(1100);
        Thread.sleep(1100);
        amount.setText("300");
        FieldServiceSession.tap(pay.getWindow().getDecorView(), "充值");
        waitFor("topped up", pay::isFinishing);
        TWDataInfo wallet = call("m/member/site_wallet/wallet_summary.jhtml", "is_site", "1");
        // 300 moves from the wallet to the deposit: sitesigndeposit becomes 300, and amount
        // becomes 500 − 300 = 200.
        assertEquals("300", wallet.getString("sitesigndeposit"));
        assertEquals("200", wallet.getString("amount"));
    }

    @Test
    public void siteComingFromTheManagersJumpSeesItsWallet() throws Exception {
        // HjApplication is initialized with the test application before any screen of the jump
        // path is built.
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        // The site is registered by a form post to the register endpoint rather than through
        // signIn. The jump screen then receives only the mobile and the isSite extras.
        FieldServiceSession.post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=13900001115&password=pw&role=site&companyid=35715&name=jump");
        // the manager's home tab opens "/twAscloud/loginActivity" (JumpActivity) for a site
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("mMobile", "13900001115").putExtra("isSite", 1);
        // JumpActivity is built from the sso intent, and the intent it starts is the one that
        // builds TabbarActivity.
        TabbarActivity bar = Robolectric.buildActivity(TabbarActivity.class, FieldServiceSession.started(Robolectric.buildActivity(JumpActivity.class, sso).setup().get())).setup().get();
        // the tabs open on the home tab, which loads the account
        TextView grab = FieldServiceSession.tab(bar, 0).findViewById(R.id.tx_qiang_num);
        // A grab count of 0 on the home tab marks the account as loaded. The wallet seed after it
        // reads the user id from TWService's config, so it targets the account the jump loaded.
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        FieldServiceSession.backOffice("wallet", "{\"userid\":\"" + TWService.getInstance().getConfig().UserId + "\",\"amount\":\"260\"}");

        SettingActivity me = (SettingActivity) FieldServiceSession.tab(bar, 3);
        TextView taking = me.findViewById(R.id.tv_order_status);
        waitFor("the tab loaded", () -> me.getString(R.string.order_status_yes).equals(taking.getText().toString()));
        // The deposit line is zhibaojin_num followed by 0, since nothing was deposited.
        assertEquals(me.getString(R.string.zhibaojin_num) + "0", ((TextView) me.findViewById(R.id.tv_zhibaojin_num)).getText().toString());
        tap(me.getWindow().getDecorView(), "我的钱包");
        MySeeMoneyActivity wallet = Robolectric.buildActivity(MySeeMoneyActivity.class, FieldServiceSession.started(me)).setup().get();
        TextView held = wallet.findViewById(R.id.tv_money_wait);
        // The wallet screen must show the 260 seeded after the jump, prefixed with the rmb string.
        waitFor("the wallet", () -> (wallet.getString(R.string.rmb) + "260").equals(held.getText().toString()));
    }

    @Test
    public void theMallTilesOpenTheCompanysMallAddressAndItsInstalledPartsMall() throws Exception {
        // The company record names a mall package, activity and url, and a parts mall package,
        // activity and url. Only the parts app is then made present on the phone.
        FieldServiceSession.backOffice("company", "{\"companyid\":\"35716\",\"appmallpackage\":\"com.example.eastmall\",\"appmallactive\":\"com.example.eastmall.Main\","
                + "\"appmallurl\":\"http://mall.example/app/eastmall.apk\",\"apppartspackage\":\"com.example.eastparts\","
                + "\"apppartsactive\":\"com.example.eastparts.Home\",\"apppartsmallurl\":\"http://mall.example/app/eastparts.apk\"}");
        TabbarActivity bar = FieldServiceSession.logIn("13900001116", "pw", "35716", "east");
        TextView grab = FieldServiceSession.tab(bar, 0).findViewById(R.id.tx_qiang_num);
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        // the parts mall app is on the phone, its launcher screen the one it opens
        ComponentName partsHome = new ComponentName("com.example.eastparts", "com.example.eastparts.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The parts home activity is added together with a launcher intent filter so the package
        // manager resolves it; the mall package is never added.
        shadowOf(bar.getPackageManager()).addActivityIfNotPresent(partsHome);
        shadowOf(bar.getPackageManager()).addIntentFilterForActivity(partsHome, launcher);

        SettingActivity me = (SettingActivity) FieldServiceSession.tab(bar, 3);
        FieldServiceSession.touch(me.getWindow().getDecorView(), me.getString(R.string.tw_mall_word));
        // The mall tile's intent is an ACTION_VIEW of the company's appmallurl, while the parts
        // tile starts the installed parts home component.
        Intent mall = FieldServiceSession.started(me);
        assertEquals(Intent.ACTION_VIEW, mall.getAction());
        assertEquals("http://mall.example/app/eastmall.apk", mall.getDataString());
        FieldServiceSession.touch(me.getWindow().getDecorView(), me.getString(R.string.tw_parts_mall_word));
        assertEquals(partsHome, FieldServiceSession.started(me).getComponent());
    }

    /**
     * Returns the wrapped adapter when the list's adapter is a HeaderViewListAdapter, and the
     * adapter itself otherwise, so that counts and row views cover data rows only.
     */
    private static android.widget.ListAdapter rows(android.widget.ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
