/*
 * Checks how service costs reach an order. Each test seeds a company material and an accepted
 * order through acceptedOrder, opens the order detail, and taps 添加费用. It then builds
 * AddFcListActivity from the intent the detail started. receiveResult delivers the price screen's
 * result intent to the detail as if the platform had returned it, and the detail's lv_order_fc
 * list is then checked for the amount. The first test adds a cost with the plus button and deletes
 * it; the second types a quantity against a fractional price.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Service costs on an order (AddFcListActivity from the order detail): chosen from the company's price list, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    /** An order the engineer has accepted, from a company whose price list holds the material. */
    private static String acceptedOrder(String mobile, String companyid, String material) throws Exception {
        // The two tests pass distinct mobiles and company ids, so each signs up its own engineer,
        // and the seeded material is the single row the price-list waits expect.
        String me = signIn(mobile, "pw", "engineer", companyid).getString("userid");
        // material is spliced inside the braces after companyid, so it must be comma-separated
        // key:value pairs without braces of its own.
        backOffice("material", "{\"companyid\":\"" + companyid + "\"," + material + "}");
        String orderid = backOffice("order", "{\"companyid\":\"" + companyid + "\",\"engineerid\":\"" + me
                + "\",\"username\":\"高先生\",\"useraddress\":\"太原路2号\",\"itemname\":\"灶具\"}").getString("orderid");
        // Acceptance brings the order to 待预约, the state in which the first test expects the
        // add-cost action to be VISIBLE.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        return orderid;
    }

    @Test
    public void engineerAddsAndDeletesAServiceCost() throws Exception {
        String orderid = acceptedOrder("13900001201", "35801",
                "\"materialcode\":\"M01\",\"materialname\":\"燃气软管\",\"materialshortname\":\"软管\",\"userprice\":\"15\"");

        // The detail screen takes the order id from a HashMap extra named info. The second test
        // reaches the same screen through RatingTest.open.
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
        View add = detail.findViewById(R.id.tv_details_order_fc);
        android.widget.TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order in hand", () -> "待预约".equals(state.getText().toString()));
        assertEquals(View.VISIBLE, add.getVisibility());
        // The action is tapped through its visible text; the id lookup above only serves the
        // visibility check.
        tap(detail.getWindow().getDecorView(), "添加费用");
        Intent open = started(detail);
        AddFcListActivity prices = Robolectric.buildActivity(AddFcListActivity.class, open).setup().get();
        ListView list = prices.findViewById(R.id.listview);
        // The list's adapter is a HeaderViewListAdapter. The wrapped adapter gives the price rows
        // alone, so a count of 1 means the one seeded material.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the price list", () -> rows.getCount() == 1);

        prices.findViewById(R.id.tv_other).performClick();
        // Submitting with nothing chosen must give a toast starting with 请选择服务成本. String.valueOf
        // turns a missing toast into the text "null", so the check doesn't throw while no toast
        // exists yet.
        waitFor("nothing chosen", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请选择服务成本"));
        // The row view is built from the adapter and acted on directly. The 30 asserted later is
        // the 15 list price times 2, so after cb_choose is checked and iv_add is pressed once, the
        // quantity stands at 2.
        View row = rows.getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_choose)).setChecked(true);
        row.findViewById(R.id.iv_add).performClick();
        prices.findViewById(R.id.tv_other).performClick();
        waitFor("added", prices::isFinishing);
        // The price screen has finished, and its result intent is handed to the detail under the
        // original request intent, which makes the detail reload its cost list.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(prices).getResultIntent());

        ListView costs = detail.findViewById(R.id.lv_order_fc);
        waitFor("the cost on the order", () -> costs.getAdapter().getCount() == 1);
        assertEquals("30", ((TWDataInfo) costs.getAdapter().getItem(0)).getString("amount"));
        costs.getAdapter().getView(0, null, costs).findViewById(R.id.iv_fc_del).performClick();
        // Deleting asks for confirmation; tapping the OK text in the latest dialog confirms it,
        // after which the list must empty.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(android.R.string.ok));
        waitFor("deleted", () -> costs.getAdapter().getCount() == 0);
    }

    @Test
    public void aTypedQuantityPricesACostWithCents() throws Exception {
        String orderid = acceptedOrder("13900001202", "35802",
                "\"materialcode\":\"M02\",\"materialname\":\"减压阀\",\"materialshortname\":\"阀\",\"userprice\":\"12.5\"");
        DetailsOrderActivity detail = RatingTest.open(orderid);
        android.widget.TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order in hand", () -> "待预约".equals(state.getText().toString()));
        tap(detail.getWindow().getDecorView(), "添加费用");
        Intent open = started(detail);
        AddFcListActivity prices = Robolectric.buildActivity(AddFcListActivity.class, open).setup().get();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) prices.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
        waitFor("the price list", () -> rows.getCount() == 1);

        // 3 typed at 12.50 each
        EditText qty = FieldServiceSession.field(prices.getWindow().getDecorView(), "请输入数量");
        qty.requestFocus();
        qty.setText("3");
        ((View) qty.getParent().getParent()).findViewById(R.id.cb_choose).performClick();
        prices.findViewById(R.id.tv_other).performClick();
        waitFor("added", prices::isFinishing);
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(prices).getResultIntent());
        ListView costs = detail.findViewById(R.id.lv_order_fc);
        waitFor("the cost on the order", () -> costs.getAdapter().getCount() == 1);
        // 3 × 12.5 = 37.5: the amount keeps the fractional part rather than rounding it off.
        assertEquals("37.5", ((TWDataInfo) costs.getAdapter().getItem(0)).getString("amount"));
    }
}
