/*
 * Checks that an order the engineer grabbed shows on the order tab. The test sets up the
 * application and TWService itself, registers and logs in an engineer, and writes his company id
 * and user id into the shared config. The back office then posts an order assigned to nobody,
 * which the engineer takes from the grab list before MyWorkOrderActivity is built.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order tab (MyWorkOrderActivity) lists the engineer's orders from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

    @Test
    public void grabbedOrderShowsOnTheOrderTab() throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        // TWService is initialised with a bare Activity, since the tab is later built without any
        // login screen.
        TWService.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        TWConfig config = TWService.getInstance().getConfig();
        FieldServiceSession.register("username=13900000051&password=pg&role=engineer&companyid=35651&name=zhou");
        TWDataInfo login = call("/m/login/engineerlogin.jhtml", "username", "13900000051", "password", "pg");
        TWDataInfo account = (TWDataInfo) ((List<?>) login.get("data")).get(0);
        // Both ids come from the server's login answers and are set in the config before the calls
        // that follow.
        config.ComPanyId = account.getString("companyid");
        config.UserId = call("/newapp/login/engineerLoginByEngineerId.jhtml", "engineerid", account.getString("engineerid")).getString("userid");
        post("http://fwintf.vendor.example/standin/order", "application/json",
                "{\"companyid\":\"35651\",\"username\":\"王先生\",\"useraddress\":\"解放路1号\",\"itemname\":\"空调\"}");
        // The first entry of the grab list under "datas". Its "id" is both grabbed and later
        // expected on the tab.
        TWDataInfo order = (TWDataInfo) ((List<?>) call("/newapp/order/graborderlist.jhtml", "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        call("/newapp/order/graborder.jhtml", "orderid", order.getString("id"));

        MyWorkOrderActivity tab = Robolectric.buildActivity(MyWorkOrderActivity.class).setup().get();
        // the ListViewPlus wraps the adapter with its refresh header and load-more footer
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) tab.findViewById(com.tw.ixlaren.R.id.ly_work_order)).getAdapter()).getWrappedAdapter();
        // Polls by hand: each pass runs what is queued on the main looper, then sleeps 20 ms.
        // After 250 passes, about 5 s of sleep, the loop ends whether or not a row arrived, and
        // the assertion decides.
        for (int i = 0; i < 250 && rows.getCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(order.getString("id"), ((TWDataInfo) rows.getItem(0)).getString("id"));
    }
}
