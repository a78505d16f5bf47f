/*
 * Exercises the office role end to end. It covers sign-on from the host app through JumpActivity,
 * the home tab's counters and untaken-orders list, the urgent count after the office urges an
 * order, and the me tab's malls, deposit, wallet and engineer form. Each test seeds the back
 * office first, then builds screens one at a time from the intent the previous screen started.
 * FieldServiceSession's helpers find views by their words, tap them, and poll until the screen
 * answers. TWBiz.isOffice is static, so each test clears it at its end.
 */
package com.tw.ixlaren.office;

import com.tw.ixlaren.ui.FieldServiceSession;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.office.ui.OfficeHomeActivity;
import com.tw.ixlaren.office.ui.OfficeWaitOrderActivity;
import com.tw.ixlaren.office.ui.OfficeWorkOrderActivity;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.DetailsOrderActivity;
import com.tw.ixlaren.ui.JumpActivity;
import com.tw.ixlaren.ui.MyAddEngineerActivity;
import com.tw.ixlaren.ui.MyEngineerListActivity1;
import com.tw.ixlaren.ui.MySeeMoneyActivity;
import com.tw.ixlaren.ui.PayActivity;
import com.tw.ixlaren.ui.SettingActivity;
import com.tw.ixlaren.ui.TabBarHost;
import com.tw.ixlaren.ui.TabbarActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The office role's tabs and home (OfficeHomeActivity): its counters and the list of orders nobody has taken; its "me" tab's mall images, wallet, deposit and engineers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class OfficeHomeTest {

    @Test
    public void officeSeesTheUntakenOrdersOfItsCompany() throws Exception {
        // The account carries a company name, which the home shows in its title.
        backOffice("account", "{\"username\":\"13900001131\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"35731\",\"name\":\"调度\",\"companyname\":\"城东燃气\"}");
        backOffice("order", "{\"companyid\":\"35731\",\"username\":\"孙先生\",\"useraddress\":\"东风路7号\",\"itemname\":\"热水器\",\"isurgent\":\"2\"}");
        // An order of another company: the untaken list must leave it out, so it holds one row.
        backOffice("order", "{\"companyid\":\"35732\",\"username\":\"别家\",\"useraddress\":\"-\",\"itemname\":\"-\"}");

        // the office's tabs: its home current, its orders a tap away
        TabbarActivity bar = jump("13900001131");
        // The tab bar opens on index 0, the home.
        assertEquals(0, bar.getTabHost().getCurrentTab());
        assertTrue(FieldServiceSession.tab(bar, 1) instanceof OfficeWorkOrderActivity);
        OfficeHomeActivity home = (OfficeHomeActivity) FieldServiceSession.tab(bar, 0);
        // iv_back is a TextView holding the company's name.
        assertEquals("城东燃气", ((TextView) home.findViewById(R.id.iv_back)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_back).getVisibility());
        // each count beside its tile's word: one order untaken, none to book or taken
        for (int[] tile : new int[][]{{R.id.ly_wait, 1}, {R.id.ly_wait_appointment_order, 0}, {R.id.ly_wait_finished_order, 0}}) {
            assertTrue("the count in its tile", FieldServiceSession.shown(home.findViewById(tile[0]), tile[1] + home.getString(R.string.home_num)) != null);
        }

        FieldServiceSession.tap(home.getWindow().getDecorView(), "未接订单");
        Intent untaken = shadowOf(home).getNextStartedActivity();
        assertEquals(16, untaken.getIntExtra("searchtype", 0));
        OfficeWaitOrderActivity list = Robolectric.buildActivity(OfficeWaitOrderActivity.class, untaken).setup().get();
        ListView view = list.findViewById(R.id.wait_order_listview);
        // The orders list carries header views, so rows are counted on the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        FieldServiceSession.waitFor("the screen answers", () -> rows.getCount() == 1);
        // getView builds the first row, and the click goes to its item layout, not to the row's
        // root.
        rows.getView(0, null, view).findViewById(R.id.ly_wait_item).performClick();
        // Idling the main looper runs work the click posted, so the detail's start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsOrderActivity.class.getName(), detail.getComponent().getClassName());
        DetailsOrderActivity order = Robolectric.buildActivity(DetailsOrderActivity.class, detail).setup().get();
        TextView address = order.findViewById(R.id.tv_details_adress);
        FieldServiceSession.waitFor("the screen answers", () -> "东风路7号".equals(address.getText().toString()));
        // Clears the static office flag so later tests start out of the office role.
        TWBiz.isOffice = false;
    }

    @Test
    public void aPullOnTheHomeCountsTheOrderTheOfficeUrgedAndItsUnreadMessage() throws Exception {
        // An order given to a signed-in engineer of the company counts under 已接订单, not under
        // untaken.
        String engineer = FieldServiceSession.signIn("13900001135", "pw", "engineer", "35735").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35735\",\"engineerid\":\"" + engineer
                + "\",\"username\":\"钱先生\",\"useraddress\":\"南京路2号\",\"itemname\":\"灶具\"}").getString("orderid");
        // officeOpens signs the office in and opens that order's detail, expecting the 待接单 status.
        DetailsOrderActivity detail = FieldServiceSession.officeOpens("13900001136", "35735", orderid, "待接单");
        // the home draws its frames as a screen does, so a pull's spinner settles and asks for the counts
        ShadowView.setUseRealDrawTraversals(true);
        try {
            OfficeHomeActivity home = (OfficeHomeActivity) FieldServiceSession.tab(jump("13900001136"), 0);
            View urgent = home.findViewById(R.id.ly_ji);
            String num = home.getString(R.string.home_num);
            // Before any urging, the urgent tile shows 0 and the taken tile shows 1.
            assertTrue("紧急工单's count in its tile", FieldServiceSession.shown(urgent, "0" + num) != null);
            assertTrue("已接订单 counts the order given out", FieldServiceSession.shown(home.findViewById(R.id.ly_wait_finished_order), "1" + num) != null);

            tap(detail.getWindow().getDecorView(), "催单");
            // Urging asks for confirmation; the dialog's OK button carries the platform's ok
            // string.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(android.R.string.ok));
            // The detail marks the order 急 once the urge has gone through.
            waitFor("急 on the urged order's detail", () -> FieldServiceSession.shown(detail.getWindow().getDecorView(), "急") != null);
            // An unread message addressed to the office user's id, which the pull must count under
            // 通知.
            backOffice("message", "{\"userid\":\"" + TWBiz.office_data.getString("userid") + "\",\"companyid\":\"35735\",\"content\":\"明日停气检修，请通知各师傅\"}");
            // a finger drawn down on the home's tiles
            FieldServiceSession.pull(home.getWindow().getDecorView(), urgent);
            // The tiles' counts change only after the pull asks for them again.
            waitFor("紧急工单 counts the urged order", () -> FieldServiceSession.shown(urgent, "1" + num) != null);
            assertTrue("通知 counts the unread message", FieldServiceSession.shown(home.findViewById(R.id.tongzhi_ly), "1") != null);
        } finally {
            // Restored in finally so other tests keep Robolectric's default drawing even if an
            // assertion fails.
            ShadowView.setUseRealDrawTraversals(false);
        }
        TWBiz.isOffice = false;
    }

    /** The host app's home tab opens "/twAscloud/loginActivity" (JumpActivity) for an office account; the tabs it leads to. */
    static TabbarActivity jump(String mobile) throws Exception {
        // isCompany 1 asks for the office role, and showRoleView false skips the role picker.
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("mMobile", mobile).putExtra("isCompany", 1).putExtra("showRoleView", false);
        // JumpActivity must pass isCompany on to the tabs it starts, or TabbarActivity would build
        // another role's tabs.
        Intent tabs = FieldServiceSession.started(Robolectric.buildActivity(JumpActivity.class, sso).setup().get());
        assertEquals(1, tabs.getIntExtra("isCompany", 0));
        return Robolectric.buildActivity(TabbarActivity.class, tabs).setup().get();
    }

    /** The image, drawn with the words shown over it. */
    private static View wordOn(View image, String words) {
        // The words are searched in the image's parent, and their rectangle must lie wholly inside
        // the image's.
        Rect drawn = new Rect();
        Rect word = new Rect();
        assertTrue(image.getGlobalVisibleRect(drawn));
        assertTrue(words, FieldServiceSession.shown((View) image.getParent(), words).getGlobalVisibleRect(word));
        assertTrue(words + " on its image", drawn.contains(word));
        return image;
    }

    @Test
    public void officeKeepsItsCompanysWalletDepositAndEngineersOnTheMeTab() throws Exception {
        backOffice("account", "{\"username\":\"13900001133\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"35733\",\"name\":\"财务\",\"companyname\":\"城西燃气\"}");
        // The company's mall and parts packages with their download urls; clicking an image of a
        // package that is not installed opens its url.
        backOffice("company", "{\"companyid\":\"35733\",\"appmallpackage\":\"com.example.westmall\",\"appmallactive\":\"com.example.westmall.Main\","
                + "\"appmallurl\":\"http://mall.example/app/westmall.apk\",\"apppartspackage\":\"com.example.westparts\","
                + "\"apppartsactive\":\"com.example.westparts.Home\",\"apppartsmallurl\":\"http://mall.example/app/westparts.apk\"}");
        TabbarActivity bar = jump("13900001133");
        // The wallet is seeded only after sign-in, because the user id comes from TWService's
        // config.
        backOffice("wallet", "{\"userid\":\"" + TWService.getInstance().getConfig().UserId + "\",\"amount\":\"500\"}");
        FieldServiceSession.tab(bar, 0);
        SettingActivity me = (SettingActivity) FieldServiceSession.tab(bar, 2);
        View screen = me.getWindow().getDecorView();

        // the company's mall images, each showing its word: the malls, not installed, open their download pages
        wordOn(me.findViewById(R.id.home_iv_jdc), "商城").performClick();
        assertEquals("http://mall.example/app/westmall.apk", shadowOf(me).getNextStartedActivity().getDataString());
        wordOn(me.findViewById(R.id.home_iv_jdb), "配件商城").performClick();
        assertEquals("http://mall.example/app/westparts.apk", shadowOf(me).getNextStartedActivity().getDataString());

        tap(screen, "充值");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(me)).setup().get();
        // Deposits 200 against the 500 seeded above.
        field(pay.getWindow().getDecorView(), "请输入充值金额").setText("200");
        tap(pay.getWindow().getDecorView(), "充值");
        waitFor("the deposit kept", pay::isFinishing);
        tap(screen, "我的钱包");
        MySeeMoneyActivity wallet = Robolectric.buildActivity(MySeeMoneyActivity.class, started(me)).setup().get();
        TextView held = wallet.findViewById(R.id.tv_money_wait);
        String rmb = wallet.getString(R.string.rmb);
        // Expected figures after the deposit: 300 in tv_money_wait and 200 in tv_my_see_all_money,
        // each prefixed with the rmb string.
        waitFor("the wallet's figures", () -> (rmb + "300").equals(held.getText().toString()));
        assertEquals(rmb + "200", ((TextView) wallet.findViewById(R.id.tv_my_see_all_money)).getText().toString());

        tap(screen, "服务师傅");
        MyEngineerListActivity1 engineers = Robolectric.buildActivity(MyEngineerListActivity1.class, started(me)).setup().get();
        tap(engineers.getWindow().getDecorView(), "添加");
        Intent add = started(engineers);
        MyAddEngineerActivity form = Robolectric.buildActivity(MyAddEngineerActivity.class, add).setup().get();
        tap(form.getWindow().getDecorView(), "提交");
        // An empty submit is refused with the name prompt, the first field checked.
        assertEquals("请输入师傅姓名", ShadowToast.getTextOfLatestToast());
        // the user finds each field by its hint, drawn across its row, and types into it
        for (String[] typed : new String[][]{{"请输入师傅姓名", "冯师傅"}, {"请输入11位手机号", "13900001134"}, {"请输入详细地址", "西城路3号"}}) {
            EditText field = field(form.getWindow().getDecorView(), typed[0]);
            assertTrue(typed[0] + " shown with area", field != null && field.getGlobalVisibleRect(new Rect()));
            // Each field must be as wide as its parent row.
            assertEquals(typed[0] + " fills its row", ((View) field.getParent()).getWidth(), field.getWidth());
            field.setText(typed[1]);
        }
        tap(form.getWindow().getDecorView(), "提交");
        waitFor("the engineer added", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The form's result is handed to the list by hand, because Robolectric does not deliver
        // results between separately built activities.
        shadowOf(engineers).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ListView list = engineers.findViewById(R.id.engineer_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The list is polled until the new engineer appears as its only row.
        waitFor("the engineer listed", () -> rows.getCount() == 1);
        assertEquals("冯师傅", ((TextView) rows.getView(0, null, list).findViewById(R.id.engineer_name)).getText().toString());
        TWBiz.isOffice = false;
    }
}
