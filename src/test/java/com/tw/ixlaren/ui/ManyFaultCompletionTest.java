/*
 * Drives one order through the full completion path in the UI, for a company flagged
 * companymanyfault. The test first seeds the company's batch-type choice and the order through
 * backOffice, and accepts the order with a direct call. It then opens the detail screen and
 * follows its completion action into MyOrderOkActivity2. On that form it picks the single clear
 * subject from a dialog list, signs, and submits through a popup. The order fetched afterwards
 * must read 已完工. Each step depends on the server state the previous one left, so the order of
 * steps matters.
 */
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The third completion screen (MyOrderOkActivity2), which the order detail opens for a company with several faults an order. */
@RunWith(RobolectricTestRunner.class)
public class ManyFaultCompletionTest {

    @Test
    public void aManyFaultOrderIsCompletedThroughTheThirdScreen() throws Exception {
        // External storage is reported as mounted before any screen opens, so anything the
        // completion form reads or writes there sees a mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String me = signIn("13600070041", "pw", "engineer", "36241").getString("userid");
        // This single batch-type choice is what the clear-subject dialog is later expected to
        // list, hence the wait for a count of exactly 1.
        backOffice("choice", "{\"companyid\":\"36241\",\"kind\":\"batchtype\",\"batchtypename\":\"更换配件\"}");
        // companymanyfault set to 1 is the flag the test relies on to send the detail screen's
        // completion action to MyOrderOkActivity2.
        String orderid = backOffice("order", "{\"companyid\":\"36241\",\"engineerid\":\"" + me
                + "\",\"username\":\"韩先生\",\"useraddress\":\"友谊路2号\",\"itemname\":\"壁挂炉\",\"companymanyfault\":\"1\"}").getString("orderid");
        // Accepting over the API puts the order into the 待预约 state that the detail screen is
        // waited on for next.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        DetailsOrderActivity detail = RatingTest.open(orderid);
        TextView state = detail.findViewById(R.id.details_order_state);
        waitFor("the order", () -> "待预约".equals(state.getText().toString()));
        // 完工 is also the completion time's placeholder: the user taps the one among the actions
        tap((View) detail.findViewById(R.id.tv_details_order_ok).getParent(), detail.getString(R.string.details_order_ok));
        // started gives the intent the detail screen launched. The assertion pins its target
        // class, and the same intent then builds the form, so its extras carry over.
        Intent report = started(detail);
        assertEquals(MyOrderOkActivity2.class.getName(), report.getComponent().getClassName());
        MyOrderOkActivity2 form = Robolectric.buildActivity(MyOrderOkActivity2.class, report).setup().get();

        form.findViewById(R.id.tv_clear_subject).performClick();
        // Of the dialogs shown so far, the first one still showing that holds pop_listview is
        // taken, which skips any dismissed leftovers.
        ListView subjects = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.pop_listview) != null)
                .findFirst().get().findViewById(R.id.pop_listview);
        waitFor("the company's clear subjects", () -> subjects.getAdapter().getCount() == 1);
        // The row view comes from the adapter itself, and performItemClick at position 0 taps the
        // only subject.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        form.findViewById(R.id.tv_start_signature).performClick();
        CompletionTest.sign(form);

        form.findViewById(R.id.tv_other).performClick();
        // Submitting opens a popup window. Clicking tx_01 in the latest one confirms; the test
        // then waits for the form to finish and reads the status back from the server.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tx_01).performClick();
        waitFor("completed", form::isFinishing);
        assertEquals("已完工", call("/newapp/order/getorderdetail.jhtml", "orderid", orderid).getString("statname"));
    }
}
