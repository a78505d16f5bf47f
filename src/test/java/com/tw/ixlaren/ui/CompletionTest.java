package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The completion report (MyOrderOkActivity from the order detail): clear subject, the customer's signature, done. */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    private static void submit(MyOrderOkActivity form) {
        form.findViewById(R.id.tv_other).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提交");
    }

    /** The customer signs on the pad the form opened (its 用户签名), and the form gets the signature. */
    static void sign(Activity form) throws InterruptedException {
        Intent signing = started(form);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, signing).setup().get();
        View sign = pad.findViewById(R.id.signature_view);
        long t = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.findViewById(R.id.tv_ok).performClick();
        shadowOf(form).receiveResult(signing, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }

    @Test
    public void engineerCompletesAnOrderWithTheCustomersSignature() throws Exception {
        // a phone with its memory card in: the signature is saved there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String me = signIn("13900001161", "pw", "engineer", "35761").getString("userid");
        backOffice("choice", "{\"companyid\":\"35761\",\"kind\":\"batchtype\",\"batchtypename\":\"上门维修\"}");
        String orderid = backOffice("order", "{\"companyid\":\"35761\",\"engineerid\":\"" + me
                + "\",\"username\":\"冯先生\",\"useraddress\":\"长江路6号\",\"itemname\":\"灶具\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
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
        ListView subjects = ShadowDialog.getLatestDialog().findViewById(R.id.pop_listview);
        waitFor("the company's clear subjects", () -> subjects.getAdapter().getCount() == 1);
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        assertEquals("上门维修", ((TextView) form.findViewById(R.id.tv_clear_subject)).getText().toString());

        // not signed: refused on the screen
        submit(form);
        assertEquals(form.getString(R.string.please_signature), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_start_signature).performClick();
        sign(form);

        submit(form);
        waitFor("completed", form::isFinishing);
        assertEquals("已完工", call("/newapp/order/getorderdetail.jhtml", "orderid", orderid).getString("statname"));
        List<?> history = (List<?>) call("/newapp/order/getorderoperation.jhtml", "orderid", orderid).get("date");
        assertEquals("完工", ((TWDataInfo) history.get(history.size() - 1)).getString("title"));
    }
}
