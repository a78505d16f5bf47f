/*
 * Drives the completion form opened from an order detail, through a signed-in session whose config
 * later calls reuse. The first test runs the full path: the back office adds a clear subject and
 * an order for the engineer, who accepts it, opens the form and picks the subject. A submit is
 * refused until the customer signs, after which the form finishes and the server reports the order
 * done. The second test signs in through the login screen and checks on the screen that each of
 * five order values sits right beside its label.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The completion report (MyOrderOkActivity from the order detail): clear subject, the customer's signature, done; the order's values beside their labels. */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    /**
     * Submitting is a two-step menu: tv_other opens a popup window and 提交 is tapped in the latest
     * one, so no other popup may open in between.
     */
    private static void submit(MyOrderOkActivity form) {
        form.findViewById(R.id.tv_other).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提交");
    }

    /** The customer signs on the pad the form opened (its 用户签名), and the form gets the signature. */
    static void sign(Activity form) throws InterruptedException {
        // started() waits for the intent the form sent out; the pad is built from that same intent
        // so the result handed back below answers that request.
        Intent signing = started(form);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, signing).setup().get();
        View sign = pad.findViewById(R.id.signature_view);
        // A down at (5,5) and a move 50 ms later to (60,40) on one gesture time draw a single
        // stroke, enough for the pad to hold a signature.
        long t = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.findViewById(R.id.tv_ok).performClick();
        // Delivers the pad's result intent to the form as its answer to the signing intent, as
        // returning from the pad would.
        shadowOf(form).receiveResult(signing, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }

    @Test
    public void engineerCompletesAnOrderWithTheCustomersSignature() throws Exception {
        // a phone with its memory card in: the signature is saved there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The userid from the account load is used to assign the order to this engineer.
        String me = signIn("13900001161", "pw", "engineer", "35761").getString("userid");
        // Adds one clear subject for the company, so the picker below can wait for exactly one
        // row.
        backOffice("choice", "{\"companyid\":\"35761\",\"kind\":\"batchtype\",\"batchtypename\":\"上门维修\"}");
        String orderid = backOffice("order", "{\"companyid\":\"35761\",\"engineerid\":\"" + me
                + "\",\"username\":\"冯先生\",\"useraddress\":\"长江路6号\",\"itemname\":\"灶具\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        // The detail gets the order id in an "info" map extra and loads the order on a worker
        // thread, hence the wait on its state text.
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
        TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order", () -> "待预约".equals(state.getText().toString()));
        // 完工 is also the completion time's placeholder: the user taps the one among the actions
        tap((View) detail.findViewById(R.id.tv_details_order_ok).getParent(), detail.getString(R.string.details_order_ok));
        Intent report = started(detail);
        MyOrderOkActivity form = Robolectric.buildActivity(MyOrderOkActivity.class, report).setup().get();
        assertEquals("工单完工", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

        form.findViewById(R.id.tv_clear_subject).performClick();
        // The subject picker is a dialog; its list fills once the company's subjects come back.
        ListView subjects = ShadowDialog.getLatestDialog().findViewById(R.id.pop_listview);
        waitFor("the company's clear subjects", () -> subjects.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter and clicked as position 0, the single
        // subject added above.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        assertEquals("上门维修", ((TextView) form.findViewById(R.id.tv_clear_subject)).getText().toString());

        // not signed: refused on the screen
        submit(form);
        assertEquals(form.getString(R.string.please_signature), ShadowToast.getTextOfLatestToast());

        // This starts the signature pad that sign() then picks up through started(form).
        form.findViewById(R.id.tv_start_signature).performClick();
        sign(form);

        submit(form);
        // The form finishing marks a successful submit; waitFor keeps the main looper running so
        // the worker's reply is applied.
        waitFor("completed", form::isFinishing);
        assertEquals("已完工", call("/newapp/order/getorderdetail.jhtml", "orderid", orderid).getString("statname"));
        List<?> history = (List<?>) call("/newapp/order/getorderoperation.jhtml", "orderid", orderid).get("date");
        // The newest operation is the last entry of the history list, found under the key "date".
        assertEquals("完工", ((TWDataInfo) history.get(history.size() - 1)).getString("title"));
    }

    @Test
    @Config(shadows = TabBarHost.class)
    public void eachValueOfTheFormStandsBesideItsLabel() throws Exception {
        // Signs in through the login screen itself, which needs the TabBarHost shadow named in the
        // Config annotation.
        TabbarActivity tabs = FieldServiceSession.logIn("13900001162", "pw", "35762", "feng");
        TextView grab = FieldServiceSession.tab(tabs, 0).findViewById(R.id.tx_qiang_num);
        // The grab count reading 0 shows the home tab's account load has come back; only then is
        // UserId read from the config below.
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        // the back office's order comes with its fault, repair step, service mode and handling type
        String orderid = backOffice("order", "{\"companyid\":\"35762\",\"engineerid\":\"" + TWService.getInstance().getConfig().UserId
                + "\",\"itemname\":\"壁挂炉\",\"parentfaultname\":\"燃烧异常\",\"faultname\":\"点火失败\",\"stepname\":\"更换点火针\","
                + "\"servicemode\":\"上门服务\",\"finishtypeid\":\"1\",\"finishtypename\":\"维修完成\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        DetailsOrderActivity detail = FieldServiceSession.acceptedOrder(tabs, "壁挂炉");
        tap((View) detail.findViewById(R.id.tv_details_order_ok).getParent(), detail.getString(R.string.details_order_ok));
        MyOrderOkActivity form = Robolectric.buildActivity(MyOrderOkActivity.class, started(detail)).setup().get();
        View screen = form.getWindow().getDecorView();
        // The form fills its values after a request, so the test waits for the handling type
        // before checking any row.
        waitFor("the order's values", () -> shown(screen, "维修完成") != null);

        // Each pair is a label as the form words it and the value the order was created with.
        String[][] rows = {{form.getString(R.string.fault_phenomenon), "燃烧异常"}, {form.getString(R.string.fault_cause), "点火失败"},
                {form.getString(R.string.my_order_ok_wx), "更换点火针"}, {form.getString(R.string.my_order_ok_fwfs), "上门服务"},
                {form.getString(R.string.my_order_ok_mgtype), "维修完成"}};
        for (String[] row : rows) {
            View label = shown(screen, row[0]);
            View value = shown(screen, row[1]);
            // the value is drawn right after its label, in the label's row
            assertSame(row[1], label.getParent(), value.getParent());
            Rect l = new Rect();
            Rect v = new Rect();
            assertTrue(label.getGlobalVisibleRect(l) && value.getGlobalVisibleRect(v));
            // Adjacent means touching edges: a label ending at x=200 needs its value to start at
            // x=200 with the same top.
            assertEquals(row[1], l.right, v.left);
            assertEquals(row[1], l.top, v.top);
        }
    }
}
