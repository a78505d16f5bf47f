/*
 * Tests the two actions a measuring order adds to the order detail. measuringOrder seeds an
 * accepted order with measureflag 1 and maxplans 2 for a fresh engineer. open waits for the order
 * to load and checks that the upload action shows while the completion action is hidden. The first
 * test enters a service code through a popup and checks that the server refuses a second one. The
 * second test builds a plan from the company's product list in UpLoadFangAnActivity and checks
 * that it reaches the server as 未审核.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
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
import com.tw.ixlaren.util.TWException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A measuring order (measureflag 1) in the order detail: the service code entered once, the service plan uploaded (UpLoadFangAnActivity). */
@RunWith(RobolectricTestRunner.class)
public class MeasureOrderTest {

    /** A measuring order of the company's for a new engineer, accepted by him; its id. */
    private static String measuringOrder(String mobile, String companyid) throws Exception {
        String me = signIn(mobile, "pw", "engineer", companyid).getString("userid");
        // measureflag 1 marks the order as measuring, and maxplans 2 is the value the second test
        // waits to see in UpLoadFangAnActivity's maxplans field.
        String orderid = backOffice("order", "{\"companyid\":\"" + companyid + "\",\"engineerid\":\"" + me
                + "\",\"username\":\"宋女士\",\"useraddress\":\"中山路9号\",\"itemname\":\"燃气管道\",\"measureflag\":\"1\",\"maxplans\":\"2\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        return orderid;
    }

    private static DetailsOrderActivity open(String orderid) throws Exception {
        DetailsOrderActivity detail = RatingTest.open(orderid);
        TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the measuring order", () -> "待预约".equals(state.getText().toString()));
        // Both tests rely on these two checks: on a measuring order tv_upload_order shows and
        // tv_details_order_ok is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_upload_order).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_details_order_ok).getVisibility());
        return detail;
    }

    @Test
    public void engineerEntersTheServiceCodeOnce() throws Exception {
        String orderid = measuringOrder("13600070031", "36231");
        DetailsOrderActivity detail = open(orderid);
        TextView code = detail.findViewById(R.id.tv_input_code);
        code.performClick();
        // The code is typed into a popup window. Pressing tv_bt02 with the field still empty must
        // give the service_code_tips toast.
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        input.findViewById(R.id.tv_bt02).performClick();
        assertEquals(detail.getString(R.string.service_code_tips), ShadowToast.getTextOfLatestToast());

        // The code is typed with spaces round it. Both the label and the server then show SC0031,
        // so the spaces are trimmed before the upload.
        field(input, "请输入用户提供的服务码").setText(" SC0031 ");
        tap(input, detail.getString(android.R.string.ok));
        waitFor("the code taken", () -> (detail.getString(R.string.service_code) + "SC0031").equals(code.getText().toString()));
        // Once the code is taken, the label loses its click listener, so it can't be entered again
        // from the screen.
        assertFalse(code.hasOnClickListeners());
        assertEquals("SC0031", call("/newapp/order/getorderdetail.jhtml", "orderid", orderid).getString("servicecode"));
        // A second upload straight over the API must be refused with 服务编码已上传.
        try {
            call("/newapp/order/uploadservicecode.jhtml", "orderid", orderid, "servicecode", "SC0032");
            fail("a second code");
        } catch (TWException e) {
            assertEquals("服务编码已上传", e.getMessage());
        }
    }

    @Test
    public void engineerUploadsAServicePlanOfTheCompanysProducts() throws Exception {
        // One product choice is seeded; the product list below waits for exactly this row and
        // later checks its skuid SKU-9.
        backOffice("choice", "{\"companyid\":\"36232\",\"kind\":\"product\",\"skuid\":\"SKU-9\",\"productname\":\"燃气报警器\",\"type\":\"JB-1\",\"brandname\":\"安宁\"}");
        String orderid = measuringOrder("13600070032", "36232");
        DetailsOrderActivity detail = open(orderid);
        tap(detail.getWindow().getDecorView(), "上传服务方案");
        UpLoadFangAnActivity plan = Robolectric.buildActivity(UpLoadFangAnActivity.class, started(detail)).setup().get();
        ListView plans = plan.findViewById(R.id.listview);
        HeaderViewListAdapter all = (HeaderViewListAdapter) plans.getAdapter();
        ListAdapter groups = all.getWrappedAdapter();
        // maxplans is read straight from the activity's field; the 2 comes from the seeded order.
        waitFor("the plan loaded", () -> "2".equals(plan.maxplans));

        // a plan with no product is refused on the screen
        all.getView(groups.getCount(), null, plans).findViewById(R.id.ly_add_new).performClick();
        assertEquals(1, groups.getCount());
        plan.findViewById(R.id.tv_other).performClick();
        assertEquals("请选择服务方案1的项目", ShadowToast.getTextOfLatestToast());

        // Pending main-looper work is run before 添加配件 is looked up inside the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(plans, "添加配件");
        Intent pick = started(plan);
        SelectSPListActivity products = Robolectric.buildActivity(SelectSPListActivity.class, pick).setup().get();
        ListView list = products.findViewById(R.id.country_lvcountry);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the company's products", () -> rows.getCount() == 1);
        // Clicking the row's ly_layout picks the product; its result intent is then delivered to
        // the plan screen under the pick intent.
        rows.getView(0, null, list).findViewById(R.id.ly_layout).performClick();
        shadowOf(plan).receiveResult(pick, Activity.RESULT_OK, shadowOf(products).getResultIntent());

        plan.findViewById(R.id.tv_other).performClick();
        waitFor("uploaded", plan::isFinishing);
        // The uploaded plan comes back first in plans, with statname 未审核 and the chosen SKU as its
        // first item.
        TWDataInfo first = (TWDataInfo) ((List<?>) call("/newapp/order/getserviceplan.jhtml", "orderid", orderid).get("plans")).get(0);
        assertEquals("未审核", first.getString("statname"));
        assertEquals("SKU-9", ((TWDataInfo) ((List<?>) first.get("items")).get(0)).getString("skuid"));
    }
}
