/*
 * Drives the order detail screen under Robolectric through three payment paths: the customer
 * scanning a WeChat pay code and paying, the code being closed and shown again, and cash
 * collection checked against the amount owed. Each test signs in an engineer, creates an order for
 * him through backOffice with a payamount, and opens DetailsOrderActivity on it with open, and
 * showPayCode brings the code dialog up. Payments made outside the app are played through
 * backOffice calls. The app's state is read from the tv_pay label, toasts and dialogs, and the
 * countdown is stepped with idleFor on the main looper's virtual clock.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tw.ixlaren.R;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment from the order detail: the pay code the customer scans (getpaymoneycode), cash, and the payment result (PayResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Builds the detail screen the way the app opens it, with an Intent extra named info holding a
     * HashMap whose orderid key names the order; setup() takes the activity through create, start
     * and resume before it is returned.
     */
    private static DetailsOrderActivity open(String orderid) {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        return Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
    }

    /** Once the order shows its amount to pay, the engineer asks for the WeChat pay code: the dialog showing it. */
    private static android.app.Dialog showPayCode(DetailsOrderActivity detail) throws Exception {
        // The wait comes before the click, since tv_pay only leads to the code once it reads
        // saoma_pay; the click opens a popup window, and its 微信 entry is then tapped.
        TextView pay = detail.findViewById(R.id.tv_pay);
        waitFor("the amount to pay", () -> detail.getString(R.string.saoma_pay).equals(pay.getText().toString()));
        pay.performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "微信");
        // other dialogs (the loading dialog, a background thread's) may come after it: look for this one
        waitFor("the pay code shown", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.iv_code_photo) != null));
        // Picks the dialog with the same filter the wait used, the one still showing that contains
        // iv_code_photo; the wait has just seen such a dialog, so get() has one to return.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.iv_code_photo) != null).findFirst().get();
    }

    @Test
    public void customerPaysTheCodeAndTheResultShowsIt() throws Exception {
        // The userid from signIn becomes the order's engineerid, so the order belongs to the
        // engineer now signed in.
        String me = signIn("13900001191", "pw", "engineer", "35791").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35791\",\"engineerid\":\"" + me
                + "\",\"username\":\"林女士\",\"useraddress\":\"南京路8号\",\"itemname\":\"壁挂炉\",\"payamount\":\"80\"}").getString("orderid");

        DetailsOrderActivity detail = open(orderid);
        TextView pay = detail.findViewById(R.id.tv_pay);
        // its countdown shows the seconds left, a second less each second
        TextView left = showPayCode(detail).findViewById(R.id.tv_time);
        // The 100 ms idle lets the countdown's first update run without a whole second passing, so
        // the label still reads 60; one more virtual second then drops it to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("待支付，剩余60秒", left.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("待支付，剩余59秒", left.getText().toString());

        // the customer scans the code with WeChat and pays
        backOffice("pay?orderid=" + orderid, "{}");
        // Tapping the 工单信息 tab is the step the test relies on to bring the back office's paid
        // state onto the screen, where tv_pay must come to read pay_check.
        tap(detail.getWindow().getDecorView(), "工单信息");
        waitFor("paid", () -> detail.getString(R.string.pay_check).equals(pay.getText().toString()));
        pay.performClick();
        // Once the order is paid, clicking tv_pay starts PayResultActivity, and it is built from
        // the intent that click started, so it gets the extras the detail screen passed.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started(detail)).setup().get();
        TextView status = result.findViewById(R.id.tv_pay_status);
        waitFor("the result", () -> "支付状态：已支付".equals(status.getText().toString()));
        assertEquals("支付方式：微信", ((TextView) result.findViewById(R.id.tv_pay_way)).getText().toString());
    }

    @Test
    public void aPayCodeClosedAndShownAgainGivesTheCustomerAFullMinute() throws Exception {
        // Each test uses its own phone, company and order, so orders and payments do not mix
        // between tests.
        String me = signIn("13900001193", "pw", "engineer", "35793").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35793\",\"engineerid\":\"" + me
                + "\",\"username\":\"吴女士\",\"useraddress\":\"长江路3号\",\"itemname\":\"热水器\",\"payamount\":\"60\"}").getString("orderid");
        DetailsOrderActivity detail = open(orderid);
        android.app.Dialog first = showPayCode(detail);
        // Ten virtual seconds pass on the first code before it is closed, so a countdown carried
        // over would stand at 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the engineer closes it and shows it again
        touch(first.findViewById(R.id.iv_delete));
        android.app.Dialog code = showPayCode(detail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms plus 35 s after reopening, a fresh 60-second countdown reads 60 − 35 = 25 with
        // the dialog still up, whereas one carried on from 50 would read 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertTrue(code.isShowing());
        assertEquals("待支付，剩余25秒", ((TextView) code.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void cashMustMatchTheAmountOwed() throws Exception {
        String me = signIn("13900001192", "pw", "engineer", "35792").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"35792\",\"engineerid\":\"" + me
                + "\",\"username\":\"何先生\",\"useraddress\":\"黄河路1号\",\"itemname\":\"灶具\",\"payamount\":\"45\"}").getString("orderid");
        DetailsOrderActivity detail = open(orderid);
        TextView pay = detail.findViewById(R.id.tv_pay);
        waitFor("the amount to pay", () -> detail.getString(R.string.saoma_pay).equals(pay.getText().toString()));

        // The dialog opened by tapping the 现金收款 text is taken as the latest shown dialog.
        tap(detail.getWindow().getDecorView(), "现金收款");
        android.app.Dialog cash = ShadowDialog.getLatestDialog();
        // Pressing OK with no amount only raises the input_cash toast and leaves the same dialog
        // open for the next entry.
        cash.findViewById(R.id.tv_cash_ok).performClick();
        assertEquals(detail.getString(R.string.input_cash), ShadowToast.getTextOfLatestToast());
        // 40 against the 45 owed must be refused, with a toast starting 收款金额与应付金额不符.
        field(cash.getWindow().getDecorView(), "请输入金额").setText("40");
        cash.findViewById(R.id.tv_cash_ok).performClick();
        waitFor("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收款金额与应付金额不符"));
        // After the refusal the cash dialog is opened again through the details_cash_pay text, so
        // the latest dialog is fetched anew.
        tap(detail.getWindow().getDecorView(), detail.getString(R.string.details_cash_pay));
        cash = ShadowDialog.getLatestDialog();
        field(cash.getWindow().getDecorView(), "请输入金额").setText("45");
        // This time confirm is found by the platform's ok text rather than tv_cash_ok; 45 matches
        // payamount, so tv_pay must turn to pay_check.
        tap(cash.getWindow().getDecorView(), detail.getString(android.R.string.ok));
        waitFor("paid in cash", () -> detail.getString(R.string.pay_check).equals(pay.getText().toString()));
        // The payment is read back from the server through searchpayresult, so the check covers
        // the stored payway and not only the screen.
        assertEquals("现金", call("newapp/order/searchpayresult.jhtml", "orderid", orderid).getString("payway"));
    }
}
