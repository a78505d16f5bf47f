/*
 * Checks the money-meter fee screens under Robolectric, with the POS type and a card reader set
 * per test and restored by noPosType after each one. One path runs from the code look-up to
 * MoneyMeterActivity, then through the pay-way dialog, the QR and trade screens, and on to the
 * card-type choice. meterScreen skips the look-up by passing a hand-built customer, so the amount
 * rules can be tried against a chosen balance and limit. The change-user test hands the result of
 * the second look-up back to the meter screen itself.
 */
package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.PurchaseGasActivity;
import com.fennefen.manager.ui.activity.card.CardTypeActivity;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.ui.activity.card.LeRechargeActivity;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.ui.activity.card.TRMLNFCActivity;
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
 * Charging an IoT (money) meter from the home grid on a phone without a POS: the customer found by
 * code, the company's prepay award shown for the amount, the payer paying the mini-program QR,
 * the money in the account, and the card write handed to the BLE-reader or NFC screen; and the
 * screen changed over to another customer.
 */
@RunWith(RobolectricTestRunner.class)
public class IotMeterFeeTest {

    /**
     * Runs after every test here, whether it passed or failed. It puts back the posEnvir
     * preference and the two static POS fields, so a terminal type set in one test does not leak
     * into the next.
     */
    @After
    public void noPosType() {
        // The app keeps its preferences in one process-wide instance: forget the POS type set here.
        Prefs.with(RuntimeEnvironment.getApplication()).remove("posEnvir");
        // Both fields are static and keep their values across tests in the same process, so they
        // are reset to 0 and FTY_MINGHUA whatever the test set.
        ManagerApp.mCurrentType = 0;
        Entrance.mCurFactory = EnumFactory.FTY_MINGHUA;
    }

    @Test
    public void iotMeterIsChargedThroughTheMiniProgramQrAndWrittenByReaderOrNfc() throws Exception {
        // This metertype 02 customer is routed to MoneyMeterActivity, as asserted below.
        // countMoney 20 is the balance shown as ¥20, and it is taken off the amount to pay.
        standIn("mgr-ui/customers", "custCode", "13600050001", "custName", "周宁", "compcode", "13600", "metertype", "02",
                "cardType", "3100", "subCardType", "0", "cardNo", "3100050001", "envir", "2", "countMoney", "20",
                "awardMoney", "0", "oweMoney", "0", "maxGas", "2000", "address", "南湖路5号");
        standIn("mgr-ui/awards", "compcode", "13600", "eventTheme", "预存有礼", "presentMode", "2", "tiers", "100:10,500:60");
        // A phone, not a POS: the POS type the app keeps says so.
        Prefs.with(RuntimeEnvironment.getApplication()).set("posEnvir", "NOT_POS");
        Intent next = fromHomeGrid("13600", "0", "气费代缴");
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, next).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("13600");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("050001");
        query.findViewById(R.id.next_query_button).performClick();
        next = nextScreen(query);
        // A normal-meter customer goes to PayStaffActivity instead, and the money meter gets its
        // own screen.
        assertEquals(MoneyMeterActivity.class.getName(), next.getComponent().getClassName());

        MoneyMeterActivity meter = Robolectric.buildActivity(MoneyMeterActivity.class, next).setup().get();
        assertEquals("¥20", ((TextView) meter.findViewById(R.id.cust_balance_tv)).getText().toString());
        // The award frame is not shown right after setup, so the test waits for it before picking
        // an amount.
        until(() -> meter.findViewById(R.id.award_frame).getVisibility() == View.VISIBLE, "the award campaign");
        tap(meter.getWindow().getDecorView(), "500元");
        // 500 on the meter, 20 already in the account: 480 to pay, which reaches the 100 tier.
        assertEquals("确认支付 480.0元", ((TextView) meter.findViewById(R.id.pay_commit_btn)).getText().toString());
        // 480 to pay reaches the 100 pair of the tiers but not the 500 one, so the award shown is
        // the 10 paired with 100.
        untilShown(meter, R.id.award_money_tv, "10元");
        // The pay-way dialog can open before the supported ways are known. Each try that lacks the
        // mini-program row is dismissed, and the commit button is pressed again.
        until(() -> {
            meter.findViewById(R.id.pay_commit_btn).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            boolean applet = shown.findViewById(R.id.rl_applet_pay).getVisibility() == View.VISIBLE;
            if (!applet) {
                shown.dismiss();
            }
            return applet;
        }, "the mini-program pay way");
        Dialog payWays = ShadowDialog.getLatestDialog();
        payWays.findViewById(R.id.rl_applet_pay).performClick();
        payWays.findViewById(R.id.btn_pay).performClick();
        next = nextScreen(meter);
        assertEquals(QRCodeStaffActivity.class.getName(), next.getComponent().getClassName());
        // The order number in the extra also ends the mini-program page URL, so the QR leads the
        // payer to this order.
        String payOrderNO = next.getStringExtra("payOrderNO");
        assertEquals("http://zryx.example/controller/phone/wxapp?page=gasPay&pon=" + payOrderNO, next.getStringExtra("qrcodeUrl"));

        // The pay result for this order is set before the QR screen is set up, and the screen it
        // then starts is the trade result.
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");
        QRCodeStaffActivity qr = Robolectric.buildActivity(QRCodeStaffActivity.class, next).setup().get();
        next = nextScreen(qr);
        TradeInfoActivity trade = Robolectric.buildActivity(TradeInfoActivity.class, next).setup().get();
        assertEquals("支付成功", ((TextView) trade.findViewById(R.id.pay_status_tv)).getText().toString());
        assertEquals("微信小程序", ((TextView) trade.findViewById(R.id.pay_method_tv)).getText().toString());
        // The account now shows ¥500: the 480 paid plus the 20 already there.
        untilShown(trade, R.id.cust_balance_tv, "¥500");

        trade.findViewById(R.id.write_card_btn).performClick();
        next = nextScreen(trade);
        assertEquals(CardTypeActivity.class.getName(), next.getComponent().getClassName());
        // The card write carries the meter amount of 500, not the 480 that was paid.
        assertEquals("500", next.getBundleExtra("bundle").getString("price"));
        assertEquals("13600", next.getBundleExtra("bundle").getString("compcode"));
        CardTypeActivity cardType = Robolectric.buildActivity(CardTypeActivity.class, next).setup().get();

        // Both card ways start from the same CardTypeActivity and are tried one after the other
        // from it.
        cardType.findViewById(R.id.ble_card_linear).performClick();
        Intent ble = nextScreen(cardType);
        assertEquals(LeRechargeActivity.class.getName(), ble.getComponent().getClassName());
        LeRechargeActivity reader = Robolectric.buildActivity(LeRechargeActivity.class, ble).setup().get();
        reader.findViewById(R.id.btn_charge_ready).performClick();
        // No BLE card reader is switched on near this phone.
        until(() -> reader.findViewById(R.id.l_charge_research).getVisibility() == View.VISIBLE, "no reader found");
        assertEquals(reader.getString(R.string.tip_research_nodev), ((TextView) reader.findViewById(R.id.tip_charge_research)).getText().toString());

        cardType.findViewById(R.id.nfc_card_linear).performClick();
        Intent nfc = nextScreen(cardType);
        assertEquals(TRMLNFCActivity.class.getName(), nfc.getComponent().getClassName());
        TRMLNFCActivity phone = Robolectric.buildActivity(TRMLNFCActivity.class, nfc).setup().get();
        // No card has been held to the phone: it waits for one, offering no recharge yet.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.nfc_ready).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.btn_nfc_recharge).getVisibility());
    }

    /** The meter screen as the code look-up opens it for a customer with BALANCE in the account and a meter that takes up to LIMIT. */
    private static MoneyMeterActivity meterScreen(String custCode, String balance, String limit) {
        // Builds the customer record by hand and passes it as the cardData extra, so no look-up or
        // server answer is involved. Only code, balance and limit vary between calls.
        CustInfoBean cust = new CustInfoBean();
        cust.setCustCode(custCode);
        cust.setCompcode("13600");
        cust.setMetertype("02");
        cust.setCardType("3200");
        cust.setEnvir("1");
        cust.setCountMoney(balance);
        cust.setAwardMoney("0");
        cust.setOweMoney("0");
        // maxGas holds the limit, and a limit of 0 is what the test below uses to see online
        // charging refused.
        cust.setMaxGas(limit);
        return Robolectric.buildActivity(MoneyMeterActivity.class, new Intent().putExtra("cardData", cust)).setup().get();
    }

    @Test
    public void amountIsCappedAtTheMetersLimitAndAnAmountTheAccountCoversGoesStraightToTheCard() throws Exception {
        // The terminal type is set before the screen is built so that the screen sees a POS.
        // noPosType resets it afterwards.
        ManagerScreens.posTerminal("WQ");
        MoneyMeterActivity meter = meterScreen("13600050007", "600", "800");
        field(meter.getWindow().getDecorView(), R.id.other_price_edit, "请输入充值金额").setText("900");
        // 900 is typed against a limit of 800, so the screen caps the field at 800 and says so in
        // a toast.
        untilToast("您本次实际充值800元");
        assertEquals("800", ((EditText) meter.findViewById(R.id.other_price_edit)).getText().toString());
        // 800 to charge, less the 600 already in the account, leaves 200 to pay.
        assertEquals("确认支付 200.0元", ((TextView) meter.findViewById(R.id.pay_commit_btn)).getText().toString());

        // 500 is in the account already: nothing to pay, the meter's card is written (on this POS).
        tap(meter.getWindow().getDecorView(), "500元");
        // 500 is within the 600 balance, so nothing is left to pay.
        assertEquals("确认支付 0.00元", ((TextView) meter.findViewById(R.id.pay_commit_btn)).getText().toString());
        meter.findViewById(R.id.pay_commit_btn).performClick();
        Intent card = nextScreen(meter);
        // With nothing to pay, no pay-way dialog appears and the commit goes straight to the POS
        // card screen, carrying 500.
        assertEquals(TRMLChargeActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("500", card.getBundleExtra("bundle").getString("price"));

        // A limit of 0 blocks online charging whatever amount is tapped.
        MoneyMeterActivity closed = meterScreen("13600050008", "0", "0");
        tap(closed.getWindow().getDecorView(), "1000元");
        untilToast("对不起，您暂时不能线上充值，请线下充值！");
        // The refusal is only a toast, and no screen is started.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    /** "Change user" on the money-meter screen: another IoT customer found by code takes the screen's place. */
    @Test
    public void anotherCustomerIsTakenOnByChangeUser() throws Exception {
        // Two customers of one company; the second has balance 45 and cardType 3200, so the change
        // shows in both name and balance.
        standIn("mgr-ui/customers", "custCode", "36447000001", "custName", "曹阳", "compcode", "36447", "metertype", "02",
                "cardType", "3100", "subCardType", "0", "cardNo", "3644700001", "envir", "2", "countMoney", "30",
                "awardMoney", "0", "oweMoney", "0", "maxGas", "2000", "address", "北湖路1号");
        standIn("mgr-ui/customers", "custCode", "36447000002", "custName", "范琳", "compcode", "36447", "metertype", "02",
                "cardType", "3200", "subCardType", "0", "cardNo", "3644700002", "envir", "2", "countMoney", "45",
                "awardMoney", "0", "oweMoney", "0", "maxGas", "2000", "address", "北湖路2号");
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, fromHomeGrid("36447", "0", "气费代缴")).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("36447");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("000001");
        query.findViewById(R.id.next_query_button).performClick();
        MoneyMeterActivity meter = Robolectric.buildActivity(MoneyMeterActivity.class, nextScreen(query)).setup().get();
        tap(meter.getWindow().getDecorView(), "更换用户");
        Intent change = nextScreen(meter);
        // The change screen is started from the meter screen, and the Intent it used is kept so
        // the result can be routed back below.
        PurchaseGasActivity other = Robolectric.buildActivity(PurchaseGasActivity.class, change).setup().get();
        field(other.getWindow().getDecorView(), R.id.cust_code_edit, "请输入用户编号").setText("36447000002");
        other.findViewById(R.id.query_btn).performClick();
        // PurchaseGasActivity finishes itself once it has found the code, leaving its result
        // Intent set.
        until(other::isFinishing, "the customer found");
        // Activities built one by one in Robolectric do not pass results to each other, so the
        // result is handed to the meter screen by hand with the Intent that started the change
        // screen.
        shadowOf(meter).receiveResult(change, android.app.Activity.RESULT_OK, shadowOf(other).getResultIntent());
        assertEquals("范琳", ((TextView) meter.findViewById(R.id.cust_name_tv)).getText().toString());
        // The meter screen now shows the second customer's balance of 45 in place of 30.
        assertEquals("¥45", ((TextView) meter.findViewById(R.id.cust_balance_tv)).getText().toString());
    }
}
