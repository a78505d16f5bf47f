/*
 * Drives a customer's fee payment end to end under Robolectric. It finds the customer from the
 * home grid through the code query screen, types an amount on the fee screen, opens the pay-way
 * dialog and pays through an outside app, then hands that app's result back with receiveResult and
 * checks the status screen. feeScreen, payBy and assertPaid are the shared steps, and they run in
 * that order: assertPaid takes the fee screen's next started activity, so a result must already
 * have been received. The POS type is set per test and undone in backToNoPos, because the
 * preferences and the static type fields outlive each test.
 */
package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.allinpay.usdk.MainActivity;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.PayStatusActivity;
import com.fennefen.manager.utils.Prefs;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A normal meter's fee on a Woqi POS, paid in the UnionPay app or by bank card in the Allinpay
 * app (each paid only by the test's own call), and the insurance page of the fee screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayByAppsTest {

    /**
     * Runs after each test so that the terminal kind chosen with posTerminal does not carry into
     * the next test.
     */
    @After
    public void backToNoPos() {
        // The app keeps its preferences in one process-wide instance: forget the POS type set here.
        Prefs.with(RuntimeEnvironment.getApplication()).remove("posEnvir");
        // These statics belong to the process, not to the Application that Robolectric makes anew
        // for each test, so they are set back by hand.
        ManagerApp.mCurrentType = 0;
        Entrance.mCurFactory = EnumFactory.FTY_MINGHUA;
    }

    /** The fee screen of the customer, found from the home grid, with AMOUNT typed in. */
    private static PayStaffActivity feeScreen(Intent found, String amount) {
        // setup() runs create, start and resume, so the amount field exists and anything the
        // screen starts loading on create is under way before the amount is typed.
        PayStaffActivity pay = Robolectric.buildActivity(PayStaffActivity.class, found).setup().get();
        // field finds the edit text by its id and hint. The amount is typed as plain text, just as
        // a user would enter it.
        field(pay.getWindow().getDecorView(), R.id.pay_money_edit, "请输入缴费金额").setText(amount);
        return pay;
    }

    /** Opens the pay ways once the company's answer offers WAY, and pays by it: returns the payment app's request. */
    private static Intent payBy(PayStaffActivity pay, int way) throws InterruptedException {
        // Covers the usual case, where the chosen way opens another app's screen.
        return payBy(pay, way, true);
    }

    /**
     * With started false no screen is expected, as when the way refuses because its app is
     * missing. In that case the method returns null instead of waiting in nextScreen.
     */
    private static Intent payBy(PayStaffActivity pay, int way, boolean started) throws InterruptedException {
        // The offered ways come from the company's answer, which can arrive after the screen is
        // up. So each try clicks commit, looks at the newest dialog, and dismisses it if WAY's row
        // is not visible, so that unfinished dialogs do not pile up between tries.
        until(() -> {
            pay.findViewById(R.id.pay_commit_btn).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            boolean offered = shown.findViewById(way).getVisibility() == View.VISIBLE;
            if (!offered) {
                shown.dismiss();
            }
            return offered;
        }, "the pay way");
        // The loop ends with the dialog that offers WAY as the latest one, so it is fetched again
        // here.
        Dialog payWays = ShadowDialog.getLatestDialog();
        payWays.findViewById(way).performClick();
        // Clicking the row only selects the way. btn_pay is what starts the payment.
        payWays.findViewById(R.id.btn_pay).performClick();
        return started ? nextScreen(pay) : null;
    }

    private static void assertPaid(PayStaffActivity pay, String balance) throws InterruptedException {
        // Takes the fee screen's next started activity, which must be the status screen.
        Intent next = nextScreen(pay);
        assertEquals(PayStatusActivity.class.getName(), next.getComponent().getClassName());
        PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class, next).setup().get();
        assertEquals("支付成功", ((TextView) status.findViewById(R.id.pay_status_tv)).getText().toString());
        // The balance is filled in after the screen opens, so it is polled rather than read once.
        untilShown(status, R.id.cust_balance_tv, balance);
    }

    /**
     * Pays one customer twice, 100 through the union pay way and then 30 by bank card, and checks
     * the balance after each payment. It also opens the insurance page in between.
     */
    @Test
    public void feeIsPaidInTheUnionPayAppOrByBankCardInTheAllinpayApp() throws Exception {
        // The customer set up here owes 60 with 0 in the account, is offered wx, ali, union and
        // pos, and has an insurance end date for the fee screen to show.
        standIn("mgr-ui/customers", "custCode", "13600050002", "custName", "孙立", "compcode", "13600", "metertype", "01",
                "envir", "1", "countMoney", "0", "oweMoney", "60", "address", "河西路2号", "payWays", "wx,ali,union,pos",
                "insuranceEnd", "2031-03-31");
        // Sets the terminal kind for this test. backToNoPos undoes it.
        ManagerScreens.posTerminal("WQ");
        // Marks com.allinpay.usdk as installed in the shadow package manager. The other test shows
        // that without it the bank-card way only toasts.
        PackageInfo allinpay = new PackageInfo();
        allinpay.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(allinpay);
        Intent next = fromHomeGrid("13600", "0", "气费代缴");
        // The query screen splits the customer code into the company prefix and the rest: 13600
        // plus 050002 gives 13600050002.
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, next).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("13600");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("050002");
        query.findViewById(R.id.next_query_button).performClick();
        Intent found = nextScreen(query);

        PayStaffActivity pay = feeScreen(found, "100");
        // Waiting for the insurance end date also ensures that the customer's answer has reached
        // the screen before anything is clicked.
        untilShown(pay, R.id.insurance_date, "2031-03-31");
        pay.findViewById(R.id.buy_insurance_btn).performClick();
        next = nextScreen(pay);
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().get();
        // The insurance button opens a web screen, and the shadow WebView records the URL it
        // loaded.
        assertEquals("http://zryx.example/controller/phone/ZRYX/index.html#/insurance",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The request goes to the union pay app. Its paydata extra is reused as tn in the pay
        // answer set up next.
        Intent unionPay = payBy(pay, R.id.rl_union_pay);
        assertEquals("com.unionpay.uppay", unionPay.getComponent().getPackageName());
        standIn("mgr-ui/pay", "tn", unionPay.getStringExtra("paydata"), "result", "success");
        // Hands the fee screen a success result, as the app would when it finishes.
        shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // 100 paid: the 60 owed, 40 into the account.
        assertPaid(pay, "¥40");

        // A fresh fee screen from the same found intent, for a second payment of 30.
        pay = feeScreen(found, "30");
        Intent bankCard = payBy(pay, R.id.rl_tlsk_pay);
        assertEquals("com.allinpay.usdk", bankCard.getComponent().getPackageName());
        // Reads back the order number the fee screen put in the request, so that the pay answer
        // names the same order.
        String orderNo = ((RequestData) bankCard.getSerializableExtra("REQUEST")).getValue("ORDER_NO");
        standIn("mgr-ui/pay", "payOrderNO", orderNo, "result", "success");
        ResponseData approved = new ResponseData();
        approved.putValue("REJCODE", "00");
        approved.putValue("REJCODE_CN", "交易成功");
        // Builds the bank-card activity with the real request after setNextResult. Its result code
        // and intent are then passed to the fee screen unchanged.
        MainActivity.setNextResult(approved);
        MainActivity allinpayApp = Robolectric.buildActivity(MainActivity.class, bankCard).setup().get();
        shadowOf(pay).receiveResult(bankCard, shadowOf(allinpayApp).getResultCode(), shadowOf(allinpayApp).getResultIntent());
        // The 40 already in the account plus 30 gives ¥70.
        assertPaid(pay, "¥70");
    }

    /**
     * A cancelled union payment, a bank-card attempt without the app, and a declined card, each
     * leaving the 50 owed untouched.
     */
    @Test
    public void cancelledOrDeclinedPaymentsLeaveTheFeeOwed() throws Exception {
        standIn("mgr-ui/customers", "custCode", "13600050009", "custName", "林青", "compcode", "13600", "metertype", "01",
                "envir", "1", "countMoney", "0", "oweMoney", "50", "payWays", "wx,ali,union,pos");
        ManagerScreens.posTerminal("WQ");
        Intent found = fromHomeGrid("13600", "0", "气费代缴");
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, found).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("13600");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("050009");
        query.findViewById(R.id.next_query_button).performClick();
        found = nextScreen(query);

        PayStaffActivity pay = feeScreen(found, "80");
        Intent unionPay = payBy(pay, R.id.rl_union_pay);
        // A cancel result only toasts. The null check confirms that no status screen was started.
        shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        untilToast("用户取消了支付");
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // Without the Allinpay app there is no bank card payment.
        payBy(pay, R.id.rl_tlsk_pay, false);
        // With started false no screen is awaited; the missing-plugin toast is what the screen
        // shows instead.
        untilToast("未安装POS刷卡插件");

        // Installing the app now makes the same way start a request.
        PackageInfo allinpay = new PackageInfo();
        allinpay.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(allinpay);
        Intent bankCard = payBy(pay, R.id.rl_tlsk_pay);
        ResponseData declined = new ResponseData();
        declined.putValue("REJCODE", "55");
        declined.putValue("REJCODE_CN", "密码错误");
        // A response code other than the approved one, used here as the decline.
        MainActivity.setNextResult(declined);
        MainActivity allinpayApp = Robolectric.buildActivity(MainActivity.class, bankCard).setup().get();
        shadowOf(pay).receiveResult(bankCard, shadowOf(allinpayApp).getResultCode(), shadowOf(allinpayApp).getResultIntent());
        // A decline still leads to the status screen, this time with the failure text.
        PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class, nextScreen(pay)).setup().get();
        assertEquals("支付失败", ((TextView) status.findViewById(R.id.pay_status_tv)).getText().toString());
        // Nothing was paid: no 30 over the fee in the account.
        untilShown(status, R.id.cust_balance_tv, "¥0");
    }
}
