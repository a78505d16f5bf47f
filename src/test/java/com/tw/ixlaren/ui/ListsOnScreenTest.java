package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The field-service lists as an engineer sees them from the tabs: the orders tab's tabs and rows, the parts to sign for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabBarHost.class})
public class ListsOnScreenTest {

    /** The home tab the tabs open on, once it has loaded the engineer's account (its counters shown). */
    private static Activity home(TabbarActivity tabs) throws Exception {
        Activity home = FieldServiceSession.tab(tabs, 0);
        waitFor("the account loaded", () -> ((TextView) home.findViewById(R.id.tx_qian_num)).getText().length() > 0);
        return home;
    }

    private static Rect drawn(View view) {
        Rect at = new Rect();
        assertTrue(view.getGlobalVisibleRect(at));
        return at;
    }

    /** The row of the list that holds the view. */
    private static View row(ListView list, View inside) {
        while (inside.getParent() != list) {
            inside = (View) inside.getParent();
        }
        return inside;
    }

    @Test
    public void theOrdersTabDrawsItsTabsInOneRowAndEachOrderWhole() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600060071", "pw", "6006071", "han");
        home(tabs);
        backOffice("order", "{\"companyid\":\"6006071\",\"username\":\"韩先生\",\"useraddress\":\"新华路3号\",\"itemname\":\"灶具\"}");
        TWDataInfo order = (TWDataInfo) ((List<?>) call("/newapp/order/graborderlist.jhtml", "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));

        Activity orders = FieldServiceSession.tab(tabs, 1);
        View screen = orders.getWindow().getDecorView();
        ListView list = orders.findViewById(R.id.ly_work_order);
        waitFor("the order's row drawn", () -> shown(list, "灶具") != null);

        // the five tabs share one row; the picked one is underlined under its words, the popup's entries are not on the screen
        Rect picked = drawn(shown(screen, "待执行"));
        for (String tab : new String[] {"设置中", "已完成", "完结", "更多"}) {
            assertEquals(tab, picked.top, drawn(shown(screen, tab)).top);
        }
        Rect line = drawn(orders.findViewById(R.id.view_order_wait));
        assertTrue(line.top >= picked.bottom && line.left <= picked.left && line.right >= picked.right);
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.view_order_setting).getVisibility());
        assertNull(orders.findViewById(R.id.tx_01));

        // the order's row starts at the list's top (below the divider of the refresh header, hidden) and shows whole, its product drawn
        View product = shown(list, "灶具");
        assertTrue(product.getWidth() > 0);
        View row = row(list, product);
        assertEquals(list.getDividerHeight(), row.getTop());
        assertTrue(row.getBottom() <= list.getHeight());
    }

    @Test
    public void thePartsToSignForShowTheirShippedAndSignedCounts() throws Exception {
        TabbarActivity tabs = FieldServiceSession.logIn("13600060072", "pw", "6006072", "han");
        Activity home = home(tabs);
        String me = TWService.getInstance().getConfig().UserId;
        backOffice("parts", "{\"companyid\":\"6006072\",\"engineerid\":\"" + me + "\",\"orderid\":\"7\","
                + "\"lines\":[{\"partsname\":\"热电偶\",\"outqty\":2},{\"partsname\":\"水阀\",\"outqty\":1}]}");
        tap(home.getWindow().getDecorView(), "配件签收");
        PeiJianListActivity2 shipments = Robolectric.buildActivity(PeiJianListActivity2.class, started(home)).setup().get();
        ListView list = shipments.findViewById(R.id.country_lvcountry);

        waitFor("the shipment's row drawn", () -> shown(list, "数量3") != null);
        assertNotNull(shown(list, "签收数量0"));
        assertEquals(list.getDividerHeight(), row(list, shown(list, "数量3")).getTop());
    }
}
