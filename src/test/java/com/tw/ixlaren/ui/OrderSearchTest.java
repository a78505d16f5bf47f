/*
 * Tests the order search screen reached from the order tab. One test searches an engineer's two
 * orders by part of an address. The other points the shared config at a port where nothing answers
 * and checks the connection-error toast. Both build MyWorkOrderActivity, click tv_other and build
 * WorkOrderActivity from the intent that click started.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching my work orders (WorkOrderActivity from the order tab's search), and what it shows when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {

    @Test
    public void engineerFindsHisOrderByAddress() throws Exception {
        String me = signIn("13900001211", "pw", "engineer", "35811").getString("userid");
        backOffice("order", "{\"companyid\":\"35811\",\"engineerid\":\"" + me + "\",\"username\":\"甲\",\"useraddress\":\"长春路1号\",\"itemname\":\"灶具\"}");
        backOffice("order", "{\"companyid\":\"35811\",\"engineerid\":\"" + me + "\",\"username\":\"乙\",\"useraddress\":\"沈阳路2号\",\"itemname\":\"灶具\"}");

        MyWorkOrderActivity tab = Robolectric.buildActivity(MyWorkOrderActivity.class).setup().get();
        tab.findViewById(R.id.tv_other).performClick();
        WorkOrderActivity search = Robolectric.buildActivity(WorkOrderActivity.class, started(tab)).setup().get();
        search.findViewById(R.id.iv_wait_order_search).performClick();
        // An empty search box is refused with the wait_order_no1 toast.
        assertEquals(search.getString(R.string.wait_order_no1), ShadowToast.getTextOfLatestToast());

        // Only one of the two addresses contains 长春路, so exactly one row must come back.
        field(search.getWindow().getDecorView(), "请输入搜索内容").setText("长春路");
        search.findViewById(R.id.iv_wait_order_search).performClick();
        ListView list = search.findViewById(R.id.wait_order_listview);
        // The list's adapter is wrapped with header and footer; the wrapped adapter holds only the
        // results.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("found", () -> rows.getCount() == 1);
        assertEquals("长春路1号", ((TWDataInfo) rows.getItem(0)).getString("useraddress"));
    }

    @Test
    public void searchWithTheServerUnreachableSaysSo() throws Exception {
        signIn("13900001212", "pw", "engineer", "35812");
        MyWorkOrderActivity tab = Robolectric.buildActivity(MyWorkOrderActivity.class).setup().get();
        tab.findViewById(R.id.tv_other).performClick();
        WorkOrderActivity search = Robolectric.buildActivity(WorkOrderActivity.class, started(tab)).setup().get();
        TWConfig config = TWService.getInstance().getConfig();
        // The config belongs to the TWService singleton and is shared with every later call. Its
        // URL is saved here and put back in finally, even when the wait fails.
        String server = config.getServerUrl();
        config.setServerUrl("http://fwintf.vendor.example:1/"); // nothing answers there
        try {
            field(search.getWindow().getDecorView(), "请输入搜索内容").setText("长春路");
            search.findViewById(R.id.iv_wait_order_search).performClick();
            // String.valueOf turns a missing toast into the text "null", so the check keeps
            // polling instead of throwing.
            waitFor("the connection error shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                    .startsWith(search.getString(R.string.err_connetion) + "(3)"));
        } finally {
            config.setServerUrl(server);
        }
    }
}
