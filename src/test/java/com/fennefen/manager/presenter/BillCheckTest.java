/*
 * Drives the fee-collection screens under Robolectric, with a customer record seeded through
 * standIn. The customer's code is looked up by ID-card number on the serial query screen. Two
 * payment orders are then placed over HTTP, and the bill list reached from the payment screen's
 * toolbar link is checked row by row. Each screen is built from the Intent the previous one
 * started, taken with nextScreen, so the steps must run in this order.
 */
package com.fennefen.manager.presenter;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.BillCheckActivity;
import com.fennefen.manager.ui.activity.QuerySerialActivity;
import com.fennefen.manager.ui.activity.staff.PayStaffActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gas-fee side jobs from the fee collection screens: customer codes found by ID-card number,
 * and a customer's bills checked from the payment screen's record link: an unpaid one is reported
 * as not paid, a paid one confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillCheckTest {

    /** An Alipay QR order of 60 yuan, as the MoneyMeter/PayStaff screens make it. */
    private String order(String custCode) throws Exception {
        // Posts straight to the portal with its own OkHttpClient rather than the app's client,
        // sending the customer code and fee as a form; the whole reply body is read as one string.
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://portal.example/controller/payfee/getPayMentZFBScanTNForMgr.do")
                .post(new FormBody.Builder().add("custCode", custCode).add("totalFee", "6000").build())
                .build()).execute().body().string();
        // Takes data.payOrderNO from the JSON reply; a reply without a data object or that field
        // ends the test with an exception.
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("payOrderNO").getAsString();
    }

    /**
     * Clicks the check button of one bill row and returns the message of the alert that answers
     * it. The row is a child index of the RecyclerView, so that many rows must already be laid
     * out; for example, row 1 needs at least two bound children.
     */
    private static String checked(BillCheckActivity bills, int row) throws Exception {
        // The dialog shown before the click is kept so an older alert is never taken for this
        // row's answer.
        Dialog before = ShadowDialog.getLatestDialog();
        RecyclerView list = bills.findViewById(R.id.recycler);
        list.getChildAt(row).findViewById(R.id.bill_check).performClick();
        // Waits until the latest dialog is both a different one from before and an AlertDialog.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, "bill checked");
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's text sits in the platform's standard message view.
        return ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void codesFoundByIdAndBillsCheckedFromThePaymentScreen() throws Exception {
        // The ID number seeded here is the one typed below, so the serial query lists exactly one
        // code.
        standIn("mgr-ui/customers", "custCode", "05342000601", "custName", "郑洁", "address", "二路6号",
                "idNo", "370102199001010601", "metertype", "01", "envir", "1", "compcode", "05342");
        // Opened with the Intent the home grid item for company 05342 would send, the same way the
        // other screens are opened.
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class,
                fromHomeGrid("05342", "0", "气费代缴")).setup().get();
        // The click only starts the serial query screen; nextScreen hands back that Intent so the
        // screen can be built from it.
        query.findViewById(R.id.get_code_text).performClick();
        QuerySerialActivity serial = Robolectric.buildActivity(QuerySerialActivity.class, nextScreen(query)).setup().get();
        field(serial.getWindow().getDecorView(), R.id.editText, "请输入身份证号").setText("370102199001010601");
        serial.findViewById(R.id.query_button).performClick();
        RecyclerView codes = serial.findViewById(R.id.query_recycler);
        // The query answers asynchronously; until polls until the single matching code is bound.
        until(() -> codes.getChildCount() == 1, "codes listed");

        // Two orders are placed, so the bill list holds two rows. The pay record seeded next names
        // only the second order's number, so one bill stays unpaid and the other is paid.
        order("05342000601");
        standIn("mgr-ui/pay", "payOrderNO", order("05342000601"), "result", "success");
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("05342");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("000601");
        // The code 05342000601 is entered split across the prefix and suffix fields, and the
        // button starts the payment screen for it.
        query.findViewById(R.id.next_query_button).performClick();
        PayStaffActivity pay = Robolectric.buildActivity(PayStaffActivity.class, nextScreen(query)).setup().get();
        // The toolbar's right-hand text opens the bill records for the same customer.
        pay.findViewById(R.id.toolbar_right_tv).performClick();
        BillCheckActivity bills = Robolectric.buildActivity(BillCheckActivity.class, nextScreen(pay)).setup().get();
        RecyclerView list = bills.findViewById(R.id.recycler);
        // Both orders have to be listed before any row can be clicked.
        until(() -> list.getChildCount() == 2, "bills listed");
        // Relies on the list order: row 0 is the order left unpaid, and row 1 is the order with
        // the seeded pay record.
        assertEquals("订单未完成支付。", checked(bills, 0));
        assertEquals("缴费完成通知客服成功！", checked(bills, 1));
    }
}
