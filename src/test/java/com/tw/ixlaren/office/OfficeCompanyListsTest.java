/*
 * Checks three lists an office account sees for its own company, each test seeding the back office
 * before signing in. office() adds a company account through backOffice and runs the host-app
 * sign-on from OfficeHomeTest.jump, so every test gets a TabbarActivity and picks a tab by index.
 * Each further screen is built from the intent the previous one started, and list rows are read
 * through the wrapped adapter beneath the header wrapper. TWBiz.isOffice is static and outlives a
 * test, so the After method clears it.
 */
package com.tw.ixlaren.office;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.ui.FieldServiceSession;
import com.tw.ixlaren.ui.StockActivity2;
import com.tw.ixlaren.ui.TabBarHost;
import com.tw.ixlaren.ui.TabbarActivity;
import com.tw.ixlaren.ui.WorkOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An office's lists of its own company: its order tab's tabs and 全部工单, its home's 知识库. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabBarHost.class)
public class OfficeCompanyListsTest {

    @After
    public void leaveTheOffice() {
        TWBiz.isOffice = false;
    }

    /** The office of the company, signed in from the host app. */
    private static TabbarActivity office(String mobile, String companyid) throws Exception {
        backOffice("account", "{\"username\":\"" + mobile + "\",\"password\":\"pw\",\"role\":\"company\",\"companyid\":\"" + companyid + "\",\"name\":\"调度\"}");
        return OfficeHomeTest.jump(mobile);
    }

    /**
     * Unwraps the HeaderViewListAdapter so counts and items skip header and footer rows. The cast
     * throws ClassCastException if the list's adapter is not wrapped.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns the view's rectangle on screen, and fails the test when no part of the view is
     * visible.
     */
    private static Rect drawn(View view) {
        Rect at = new Rect();
        assertTrue(view.getGlobalVisibleRect(at));
        return at;
    }

    /** The tab's words are drawn in the tabs' row, its underline under them. */
    private static void underlined(View screen, String tab, int line, int top) {
        Rect words = drawn(shown(screen, tab));
        Rect under = drawn(screen.findViewById(line));
        assertEquals(tab, top, words.top);
        assertTrue(tab, under.top >= words.bottom && under.left <= words.left && under.right >= words.right);
    }

    @Test
    public void theOrderTabsShareOneRowEachUnderlinedWhenPicked() throws Exception {
        Activity orders = FieldServiceSession.tab(office("13600080021", "6008021"), 1);
        View screen = orders.getWindow().getDecorView();
        waitFor("the tabs drawn", () -> shown(screen, "未完成工单") != null);
        // The first tab's top becomes the row that every later tab must share.
        int top = drawn(shown(screen, "未完成工单")).top;
        underlined(screen, "未完成工单", R.id.view_order_wait, top);
        tap(screen, "已完成");
        underlined(screen, "已完成", R.id.view_order_completed, top);
        tap(screen, "已结束");
        underlined(screen, "已结束", R.id.view_order_finished, top);
        // Once 已结束 is picked, the first tab's underline is INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.view_order_wait).getVisibility());
    }

    @Test
    public void allOrdersCoverTheCompanysUntakenOnes() throws Exception {
        // Two orders for the company with no engineer assigned, so both count as untaken.
        backOffice("order", "{\"companyid\":\"6008022\",\"username\":\"甲\",\"useraddress\":\"-\",\"itemname\":\"灶具\"}");
        backOffice("order", "{\"companyid\":\"6008022\",\"username\":\"乙\",\"useraddress\":\"-\",\"itemname\":\"灶具\"}");
        Activity orders = FieldServiceSession.tab(office("13600080022", "6008022"), 1);
        tap(orders.getWindow().getDecorView(), "搜索工单");
        // started(orders) gives the intent the tap launched; the list screen is built from it.
        WorkOrderActivity all = Robolectric.buildActivity(WorkOrderActivity.class, started(orders)).setup().get();
        ListAdapter rows = rows(all.findViewById(R.id.wait_order_listview));
        // The count is polled until it reaches 2, not read once after setup.
        waitFor("the company's two orders", () -> rows.getCount() == 2);
    }

    @Test
    public void theHomesKnowledgeIsTheCompanys() throws Exception {
        backOffice("notice", "{\"companyid\":\"6008023\",\"kind\":\"knowledge\",\"title\":\"壁挂炉保养\",\"content\":\"每年一次\"}");
        Activity home = FieldServiceSession.tab(office("13600080023", "6008023"), 0);
        tap(home.getWindow().getDecorView(), "知识库");
        StockActivity2 knowledge = Robolectric.buildActivity(StockActivity2.class, started(home)).setup().get();
        ListAdapter rows = rows(knowledge.findViewById(R.id.lv_stock));
        waitFor("the company's knowledge", () -> rows.getCount() == 1);
        // Each row item is a TWDataInfo read by field name, here the title seeded above.
        assertEquals("壁挂炉保养", ((TWDataInfo) rows.getItem(0)).getString("title"));
    }
}
