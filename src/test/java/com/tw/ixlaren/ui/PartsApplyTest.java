/*
 * Walks an engineer through a parts application for an accepted order. The back office seeds the
 * company's areas, application types, delivery types and one part. The detail screen starts
 * PeiJianShenQingActivity, and the form fills from popups, the area picker and the parts list.
 * Each child activity is built from the intent its parent started, and its result is handed back
 * with receiveResult using that same intent. The test checks the refusal without a part, the
 * detail's title after applying and the delivery type the server stored.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Applying for parts for an order (PeiJianShenQingActivity from the order detail): types, delivery address, the company's parts. */
@RunWith(RobolectricTestRunner.class)
public class PartsApplyTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list showing this text, waiting for it. */
    private static void pick(ListView list, int textId, String text) throws InterruptedException {
        // A one-element array, so the lambda can write the found position. It stays -1 until a
        // row's textId view shows the text.
        int[] at = {-1};
        waitFor(text, () -> {
            ListAdapter rows = list.getAdapter();
            // Rows are made through getView, so the search does not depend on what is drawn. The
            // loop stops at the first match, and a row without the textId view counts as no match.
            for (int i = 0; i < rows.getCount() && at[0] < 0; i++) {
                View row = rows.getView(i, null, list);
                at[0] = row.findViewById(textId) != null && text.equals(((TextView) row.findViewById(textId)).getText().toString()) ? i : -1;
            }
            return at[0] >= 0;
        });
        // The click goes through the list with a fresh row view and the found position, so it
        // reaches the list's item listener.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
    }

    private static ListView popupList() {
        // The latest popup the application showed. It is called right after each click, so it is
        // the popup that click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
    }

    @Test
    public void engineerAppliesForPartsDeliveredToHisAddress() throws Exception {
        // Three area levels, each after the first naming its parent, so the picker goes from
        // province to city to district.
        for (String area : new String[] {"{\"area_name\":\"东省36261\"", "{\"area_name\":\"东市36261\",\"parent\":\"东省36261\"", "{\"area_name\":\"东区36261\",\"parent\":\"东市36261\""}) {
            backOffice("choice", area + ",\"kind\":\"area\",\"companyid\":\"36261\"}");
        }
        backOffice("choice", "{\"companyid\":\"36261\",\"kind\":\"applytype\",\"name\":\"保内申请\",\"value\":\"1\"}");
        backOffice("choice", "{\"companyid\":\"36261\",\"kind\":\"delivertype\",\"name\":\"快递\",\"value\":\"2\"}");
        backOffice("choice", "{\"companyid\":\"36261\",\"kind\":\"parts\",\"partscode\":\"P-61\",\"partsname\":\"点火针\",\"partsprice\":\"12.5\"}");
        String me = signIn("13600070061", "pw", "engineer", "36261").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"36261\",\"engineerid\":\"" + me
                + "\",\"username\":\"许先生\",\"useraddress\":\"湖滨路6号\",\"itemname\":\"热水器\"}").getString("orderid");
        // Accepted through the API, so the detail opens in 待预约.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        DetailsOrderActivity detail = RatingTest.open(orderid);
        waitFor("the order", () -> "待预约".equals(text(detail, R.id.details_order_state)));
        tap(detail.getWindow().getDecorView(), "申请配件");
        Intent applying = started(detail);
        PeiJianShenQingActivity form = Robolectric.buildActivity(PeiJianShenQingActivity.class, applying).setup().get();
        waitFor("the application", () -> "engineer0061".equals(text(form, R.id.tv_wd)));

        form.findViewById(R.id.tv_sqtype).performClick();
        pick(popupList(), R.id.tv_names, "保内申请");
        form.findViewById(R.id.tv_pstype).performClick();
        pick(popupList(), R.id.tv_names, "快递");
        assertEquals("快递", text(form, R.id.tv_pstype));

        form.findViewById(R.id.tv_selectaddress).performClick();
        Intent where = started(form);
        ChangeAddrActivity areas = Robolectric.buildActivity(ChangeAddrActivity.class, where).setup().get();
        ListView levels = areas.findViewById(R.id.addr_list);
        pick(levels, R.id.addrname, "东省36261");
        pick(levels, R.id.addrname, "东市36261");
        pick(levels, R.id.addrname, "东区36261");
        // The area picker's result goes back to the form. The address shown joins the three level
        // names in order.
        shadowOf(form).receiveResult(where, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("东省36261东市36261东区36261", text(form, R.id.tv_selectaddress));
        field(form.getWindow().getDecorView(), "请输入详细地址").setText("湖滨路6号");
        field(form.getWindow().getDecorView(), "请输入收货人").setText("许工");
        field(form.getWindow().getDecorView(), "请输入收货电话").setText("13600070061");

        // no part chosen: refused on the screen
        form.findViewById(R.id.tv_other).performClick();
        assertEquals(form.getString(R.string.shenqing_err), ShadowToast.getTextOfLatestToast());

        tap(form.getWindow().getDecorView(), "添加配件");
        Intent choosing = started(form);
        PeiJianListActivity parts = Robolectric.buildActivity(PeiJianListActivity.class, choosing).setup().get();
        ListView list = parts.findViewById(R.id.country_lvcountry);
        // the list's refresh header comes first
        waitFor("the company's parts", () -> list.getAdapter().getCount() == 3);
        // each part's row is as wide as the list, the part's name drawn
        waitFor("the part's name drawn", () -> shown(list, "点火针") != null && shown(list, "点火针").getWidth() > 0);
        // Position 1 is the part's row, just after the refresh header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        parts.findViewById(R.id.tv_other).performClick();
        // The chosen part returns to the form, which shows its price, 12.5.
        shadowOf(form).receiveResult(choosing, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        assertEquals("12.5", text(form, R.id.tv_bcsq));

        form.findViewById(R.id.tv_other).performClick();
        waitFor("applied", form::isFinishing);
        // After the form finishes, its result goes to the detail, whose parts title then reads
        // 申请中.
        shadowOf(detail).receiveResult(applying, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor("the application on the order", () -> (detail.getString(R.string.peijianshenqing) + "[申请中]").equals(text(detail, R.id.tv_pjsq_title)));
        // The server's record of the application carries the delivery type chosen in the form.
        assertEquals("快递", call("newapp/order/applypartsdetail.jhtml", "orderid", orderid).getString("delivertypename"));
    }
}
