/*
 * Walks an engineer through replacing a part from the order detail: the company's parts
 * (ChangePJActivity), the bill of new parts (ChangePjInfoActivity), and the pick of the part taken
 * out (ChangePJFormerActivity). Each screen is built from the intent the one before it started,
 * and each result is passed back by hand with receiveResult, innermost screen first. backOffice
 * sets up the company with changes tied to inventory and two parts, one holding a stock of 1. That
 * lets the test check that the quantity stays at the stock and that the stock reads 0 after
 * submitting.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replacing parts on an order (ChangePJActivity, then ChangePjInfoActivity, from the order detail), within the stock. */
@RunWith(RobolectricTestRunner.class)
public class ReplacePartsTest {

    @Test
    public void engineerReplacesAPartOutOfHisStock() throws Exception {
        // The setting and both parts are created before the engineer signs in and the order
        // exists; P-71 gets invqty 1 and P-72 none, and the quantity and stock checks below rest
        // on that.
        backOffice("choice", "{\"companyid\":\"36271\",\"kind\":\"setting\",\"companypartschangeoninv\":\"1\"}");
        backOffice("choice", "{\"companyid\":\"36271\",\"kind\":\"parts\",\"partscode\":\"P-71\",\"partsname\":\"比例阀\",\"partsprice\":\"80\",\"invqty\":\"1\"}");
        backOffice("choice", "{\"companyid\":\"36271\",\"kind\":\"parts\",\"partscode\":\"P-72\",\"partsname\":\"旧式比例阀\",\"partsprice\":\"60\"}");
        String me = signIn("13600070071", "pw", "engineer", "36271").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"36271\",\"engineerid\":\"" + me
                + "\",\"username\":\"杜女士\",\"useraddress\":\"滨江路7号\",\"itemname\":\"壁挂炉\",\"partflag\":\"1\",\"partstype\":\"1\"}").getString("orderid");
        // The order is accepted through the server before the screen opens, so it loads as 待预约
        // with tv_details_changes visible.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        DetailsOrderActivity detail = RatingTest.open(orderid);
        TextView change = detail.findViewById(R.id.tv_details_changes);
        TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order in hand", () -> "待预约".equals(state.getText().toString()));
        assertEquals(View.VISIBLE, change.getVisibility());
        tap(detail.getWindow().getDecorView(), "更换配件");
        Intent choosing = started(detail);
        ChangePJActivity parts = Robolectric.buildActivity(ChangePJActivity.class, choosing).setup().get();
        ListView list = parts.findViewById(R.id.listview);
        // The list carries header views, so rows are read from the wrapped adapter; the two rows
        // are the company's two parts.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the company's parts", () -> rows.getCount() == 2);
        // Row 0 is chosen through its img_haschoose control, and it is this part that ends up on
        // the order as 比例阀; tv_other then opens the bill with it.
        rows.getView(0, null, list).findViewById(R.id.img_haschoose).performClick();
        parts.findViewById(R.id.tv_other).performClick();
        Intent filling = started(parts);
        ChangePjInfoActivity bill = Robolectric.buildActivity(ChangePjInfoActivity.class, filling).setup().get();
        ListView lines = bill.findViewById(R.id.peijian_list);

        // the part taken out: picked from the company's parts
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_reelect).performClick();
        Intent old = started(bill);
        ChangePJFormerActivity former = Robolectric.buildActivity(ChangePJFormerActivity.class, old).setup().get();
        ListView olds = former.findViewById(R.id.listview);
        ListAdapter oldRows = ((HeaderViewListAdapter) olds.getAdapter()).getWrappedAdapter();
        waitFor("the parts to take out", () -> oldRows.getCount() == 2);
        // Row 1 is taken as the removed part; its partsid must match the order line's oldpartsid
        // at the end.
        oldRows.getView(1, null, olds).findViewById(R.id.tv_change_click).performClick();
        waitFor("taken", former::isFinishing);
        // The former screen finishes itself, and its result intent goes back to the bill under the
        // old request, which puts 旧式比例阀 in the line's tv_name_jiu.
        shadowOf(bill).receiveResult(old, Activity.RESULT_OK, shadowOf(former).getResultIntent());
        assertEquals("旧式比例阀", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_name_jiu)).getText().toString());

        // one in stock: the quantity goes no higher
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.cart_item_add).performClick();
        // Each check rebuilds the row with a fresh getView, so the text read shows the line's data
        // after the press rather than a view held from before.
        assertEquals("1", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_feelprice)).getText().toString());
        bill.findViewById(R.id.tv_other).performClick();
        waitFor("submitted", bill::isFinishing);
        // The bill's result goes to the parts list and the parts list's result to the detail
        // screen, each read only after that screen is seen finishing.
        shadowOf(parts).receiveResult(filling, Activity.RESULT_OK, shadowOf(bill).getResultIntent());
        waitFor("back to the order", parts::isFinishing);
        shadowOf(detail).receiveResult(choosing, Activity.RESULT_OK, shadowOf(parts).getResultIntent());

        ListView onOrder = detail.findViewById(R.id.lv_order_pj);
        waitFor("the part on the order", () -> onOrder.getAdapter().getCount() == 1);
        // With a part on the order, the button text changes to details_change_cx.
        assertEquals(detail.getString(R.string.details_change_cx), change.getText().toString());
        TWDataInfo line = (TWDataInfo) onOrder.getAdapter().getItem(0);
        assertEquals("比例阀", line.getString("partsname"));
        assertEquals(((TWDataInfo) oldRows.getItem(1)).getString("partsid"), line.getString("oldpartsid"));
        // getparts with an empty partsname lists the company's parts again; the first entry must
        // now read invqty 0.
        List<?> left = (List<?>) call("m/member/graborader/getparts.jhtml", "orderid", orderid, "partsname", "").get("resultmap");
        assertEquals("0", ((TWDataInfo) left.get(0)).getString("invqty"));
    }
}
