/*
 * Checks what an engineer's and a site's tabbed screens list and show, each test under its own
 * company id, with TabBarHost shadowing the tab host for the whole class. Five of the six tests
 * log in through FieldServiceSession.logIn and wait on home for the account to load. The back
 * office then creates orders through order, some of which are accepted through the API. Screens
 * are reached by tab index, or by tapping a tile and building the activity the tap started. The
 * urge test switches TWBiz.isOffice and the config's user id to the office and back, so the tabs
 * it reads afterwards run as the engineer again.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What an engineer's and a site's tabs list and show: 我的工单's 更多, the 紧急工单 tile after the office's 催单, the 挂起/撤销 tiles, 我的 without a site's 充值/签到, a site's 工单跟踪, 现场建单 before the product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class OrderListsByRoleTest {

    /** The engineer's tabs after his login, his account loaded on the home tab; the home tab. */
    private static Activity home(TabbarActivity tabs) throws Exception {
        // Tab 0 is the home screen, and tx_qian_num gets its text once the account's counts
        // arrive, so non-empty text is the readiness signal. Calling this again later, as the urge
        // test does, re-reads tab 0 and waits anew.
        Activity home = FieldServiceSession.tab(tabs, 0);
        waitFor("the account loaded", () -> ((TextView) home.findViewById(R.id.tx_qian_num)).getText().length() > 0);
        return home;
    }

    private static ListAdapter rows(Activity screen, int list) {
        // The order lists wrap their adapter in a HeaderViewListAdapter. The wrapped adapter holds
        // only the order rows, so counts and positions leave the header and footer out.
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(list)).getAdapter()).getWrappedAdapter();
    }

    /** An order the back office gives the signed-in engineer (or site: "siteid"), to accept; its customer's name is his address too. */
    private static String order(String companyid, String to, String username, String more) throws Exception {
        // The JSON is built by concatenation without escaping, so no argument may hold a double
        // quote or backslash. more goes in raw before the closing brace and must start with a
        // comma, as in ,"isurgent":"2". With to set to "engineerid" the order goes to the
        // signed-in engineer, with "siteid" to the signed-in site; either way the id comes from
        // the config.
        return backOffice("order", "{\"companyid\":\"" + companyid + "\",\"" + to + "\":\"" + TWService.getInstance().getConfig().UserId
                + "\",\"username\":\"" + username + "\",\"useraddress\":\"" + username + "\",\"itemname\":\"灶具\"" + more + "}").getString("orderid");
    }

    @Test
    public void theMorePopupListsTheUrgentOrdersAndAllOfTheEngineers() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600080011", "pw", "6008011", "lu");
        home(tabs);
        // The urgent order is left unaccepted while the other is accepted. The tab's default list
        // then holds one order (缓), 紧急工单 a different one (急), and 全部工单 both.
        order("6008011", "engineerid", "急", ",\"isurgent\":\"2\"");
        call("/newapp/order/orderaccept.jhtml", "orderid", order("6008011", "engineerid", "缓", ""));

        MyWorkOrderActivity orders = (MyWorkOrderActivity) FieldServiceSession.tab(tabs, 1);
        ListAdapter rows = rows(orders, R.id.ly_work_order);
        waitFor("the accepted order", () -> rows.getCount() == 1 && "缓".equals(((TWDataInfo) rows.getItem(0)).getString("username")));
        // 更多 opens the Popmore popup, read straight from the activity's field. Each choice reloads
        // the same list, so the same rows adapter is polled.
        tap(orders.getWindow().getDecorView(), "更多");
        tap(orders.Popmore.getContentView(), "紧急工单");
        waitFor("the urgent order", () -> rows.getCount() == 1 && "急".equals(((TWDataInfo) rows.getItem(0)).getString("username")));
        // isShown is true only when the row's urgent marker and all its parents are visible.
        waitFor("急 on the urgent order's row", () -> orders.findViewById(R.id.wait_order_ji).isShown());
        tap(orders.getWindow().getDecorView(), "更多");
        tap(orders.Popmore.getContentView(), "全部工单");
        waitFor("both orders", () -> rows.getCount() == 2);
    }

    @Test
    public void anOrderTheOfficeUrgesShowsUrgentToItsEngineer() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600080016", "pw", "6008016", "lu");
        home(tabs);
        String me = TWService.getInstance().getConfig().UserId;
        // an order put in as "1", which the app does not mark 急, is no urgent one
        order("6008016", "engineerid", "周先生", ",\"isurgent\":\"1\"");
        // A second order, put in with no urgency, is opened in state 待接单 on an office account's
        // detail screen. 催单 and the dialog's OK urge it.
        DetailsOrderActivity detail = FieldServiceSession.officeOpens("13600080017", "6008016", order("6008016", "engineerid", "吴女士", ""), "待接单");
        tap(detail.getWindow().getDecorView(), "催单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(android.R.string.ok));
        waitFor("急 on the urged order's detail", () -> shown(detail.getWindow().getDecorView(), "急") != null);

        // Back to the engineer: the office flag is turned off and his saved user id restored
        // before home re-reads tab 0.
        TWBiz.isOffice = false;
        TWService.getInstance().getConfig().UserId = me;
        Activity home = home(tabs);
        // The urgent count reads 1. Only the urged order counts, not the one put in with isurgent
        // 1.
        assertEquals("1" + home.getString(R.string.home_num), ((TextView) home.findViewById(R.id.tx_ji_num)).getText().toString());
        tap(home.getWindow().getDecorView(), "紧急工单");
        // The 紧急工单 tile starts WaitOrderActivity, which is built here from the intent the tap
        // started.
        View list = Robolectric.buildActivity(WaitOrderActivity.class, started(home)).setup().get().getWindow().getDecorView();
        waitFor("急 on the urged order's row", () -> shown(list, "吴女士") != null && shown(list, "急") != null);
    }

    @Test
    public void theHeldAndRevokedTilesListNoOpenOrder() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600080012", "pw", "6008012", "lu");
        Activity home = home(tabs);
        order("6008012", "engineerid", "刘", "");
        // One open order exists, yet each tile's list must report a total of 0. The count text is
        // wait_order_all, then the number, then wait_order_nums.
        for (String tile : new String[] {"挂起工单", "撤销工单"}) {
            tap(home.getWindow().getDecorView(), tile);
            // Each pass builds a new list screen from the intent this tile's tap started.
            WaitOrderActivity list = Robolectric.buildActivity(WaitOrderActivity.class, started(home)).setup().get();
            TextView count = list.findViewById(R.id.wait_order_num);
            String none = list.getString(R.string.wait_order_all) + "0" + list.getString(R.string.wait_order_nums);
            // The count stays empty until the list answers, so any text means the result is in.
            waitFor(tile + " answered", () -> count.getText().length() > 0);
            assertEquals(tile, none, count.getText().toString());
        }
    }

    @Test
    public void anEngineersMeTabShowsNoTopUpOrSignIn() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600080013", "pw", "6008013", "lu");
        home(tabs);
        // Tab 3 is 我的. 考试记录 marks it as drawn, and only after that do the two absent entries prove
        // anything.
        View me = ((SettingActivity) FieldServiceSession.tab(tabs, 3)).getWindow().getDecorView();
        waitFor("the tab drawn", () -> shown(me, "考试记录") != null);
        assertNull(shown(me, "充值"));
        assertNull(shown(me, "签到"));
    }

    @Test
    public void aSiteFollowsItsOrdersHistory() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        // The site signs in without logIn. A site account is registered with the back office, and
        // JumpActivity is started with its mobile and isSite 1. The tab screen is then built from
        // the intent JumpActivity started.
        FieldServiceSession.post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=13600080014&password=pw&role=site&companyid=6008014&name=west");
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("mMobile", "13600080014").putExtra("isSite", 1);
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, started(Robolectric.buildActivity(JumpActivity.class, sso).setup().get())).setup().get();
        TextView grab = FieldServiceSession.tab(tabs, 0).findViewById(R.id.tx_qiang_num);
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        // An urgent order for the site, accepted at once, so it lists on the orders tab and its
        // detail opens in 待预约.
        call("/newapp/order/orderaccept.jhtml", "orderid", order("6008014", "siteid", "孙先生", ",\"isurgent\":\"2\""));

        Activity orders = FieldServiceSession.tab(tabs, 1);
        ListView list = orders.findViewById(R.id.ly_work_order);
        waitFor("the site's order", () -> shown(list, "孙先生") != null);
        // A width above 0 means the urgent marker was laid out, not merely present.
        waitFor("急 on the urgent order's row", () -> shown(list, "急") != null && shown(list, "急").getWidth() > 0);
        tap(list, "孙先生");
        // Tapping the row starts the detail, built here from the intent the orders tab launched.
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class, started(orders)).setup().get();
        waitFor("the order", () -> "待预约".equals(((TextView) detail.findViewById(R.id.details_order_state)).getText().toString()));
        tap(detail.getWindow().getDecorView(), detail.getString(R.string.details_follow1));
        FollowActivity history = Robolectric.buildActivity(FollowActivity.class, started(detail)).setup().get();
        ListView entries = history.findViewById(R.id.listviews);
        // Only the acceptance has happened, so the history holds one entry.
        waitFor("the history", () -> entries.getAdapter().getCount() == 1);
        assertEquals("接单", ((TWDataInfo) entries.getAdapter().getItem(0)).getString("title"));
    }

    @Test
    public void aFaultCodeBeforeTheProductAsksForTheProduct() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600080015", "pw", "6008015", "lu");
        Activity home = home(tabs);
        // One service type for the company, so the type list holds exactly one row, at position 0.
        backOffice("catalog", "{\"companyid\":\"6008015\",\"kind\":\"servicetype\",\"servicetypename\":\"维修\",\"type\":\"2\"}");
        tap(home.getWindow().getDecorView(), "现场建单");
        XcjdActivity screen = Robolectric.buildActivity(XcjdActivity.class, started(home)).setup().get();
        // the tap shows the service types the screen's first load fetched
        waitFor("the screen's first load", () -> screen.infos_servertype != null);
        screen.findViewById(R.id.tv_servicetype).performClick();
        waitFor("the service types", () -> screen.pwMyPopWindow.isShowing());
        // The first service type is chosen. No product has been scanned, so 故障代码 is refused with a
        // toast.
        screen.type_list.performItemClick(null, 0, 0);
        tap(screen.getWindow().getDecorView(), "故障代码");
        assertEquals("请先扫码识别产品", ShadowToast.getTextOfLatestToast());
    }
}
