/*
 * Drives an IC-card gas purchase through the real activities under Robolectric, building each
 * screen from the Intent the one before it started. The path runs from the code query to
 * ICGasActivity, then the tier detail and the payment-way dialog, then the QR payment, the trade
 * detail and finally the card write. Before the write, the test switches the static device factory
 * in Entrance and inserts a card. The finally block removes the card and restores the factory,
 * because both outlive the test. The customer record given to standIn at the start supplies every
 * value checked along the way.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.ManagerScreens;
import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.card.CardChargeScreenTest;
import com.fennefen.manager.ui.activity.card.CardTypeActivity;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.ui.activity.staff.QRCodeStaffActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivity;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying gas for an IC-card meter from the home grid: the customer found by code, the tier price
 * of the quantity (the tier detail), a WeChat QR payment, and the trade detail that goes on to write the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ICGasScreenTest {

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        ManagerScreens.startLookedUp();
    }

    @Test
    public void tierPricedGasIsPaidAndGoesOnToTheCard() throws Exception {
        // insuranceEnd is the value the gas screen is waited on below, compcode comes back in the
        // card-write bundle, and tiers sets the prices the total is checked against.
        standIn("mgr-ui/customers", "custCode", "05349000111", "custName", "黄磊", "compcode", "05349",
                "metertype", "02", "envir", "1", "cardNo", "00000111", "cardType", "5", "countMoney", "0", "oweMoney", "0",
                "tiers", "100:2.5,0:3.0", "insuranceEnd", "2031-01-31");
        // The query screen opens with the Intent fromHomeGrid builds for the gas-fee item; the
        // front and back codes typed next match the custCode above, 05349 followed by 000111.
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class,
                fromHomeGrid("05349", "0", "气费代缴")).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("05349");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText("000111");
        query.findViewById(R.id.next_query_button).performClick();
        Intent next = nextScreen(query);
        // Checking the started component confirms that this customer's meter type routes to the
        // IC-card screen.
        assertEquals(ICGasActivity.class.getName(), next.getComponent().getClassName());

        // The gas screen is built from that same Intent, so it gets the query's extras.
        ICGasActivity gas = Robolectric.buildActivity(ICGasActivity.class, next).setup().get();
        // untilShown returns once the field shows the insuranceEnd value, so the customer's
        // details are loaded before the quantity is calculated.
        untilShown(gas, R.id.insurance_date, "2031-01-31");
        // field finds the input by both its id and its hint text.
        field(gas.getWindow().getDecorView(), R.id.buy_value_edit, "请输入购买数量").setText("150");
        gas.findViewById(R.id.calculate_btn).performClick();
        // Worked: the first 100 m³ at 2.5 give 250.00 and the remaining 50 at 3.0 give 150.00, so
        // 150 m³ totals ¥400.00.
        untilShown(gas, R.id.total_amount_tv, "¥400.00");
        tap(gas.getWindow().getDecorView(), "气价明细");
        // The tier detail opened by the "气价明细" text splits the same 150 into 100 and 50, as
        // asserted next.
        GasPriceActivity tiers = Robolectric.buildActivity(GasPriceActivity.class, nextScreen(gas)).setup().get();
        assertEquals("100", ((TextView) tiers.findViewById(R.id.step1_gas_count)).getText().toString());
        assertEquals("50", ((TextView) tiers.findViewById(R.id.step2_gas_count)).getText().toString());
        gas.findViewById(R.id.pay_commit_btn).performClick();
        // The commit button opens the payment-way dialog; the latest shown dialog is taken, its
        // rl_wx_pay option chosen and then confirmed.
        Dialog payWays = ShadowDialog.getLatestDialog();
        payWays.findViewById(R.id.rl_wx_pay).performClick();
        payWays.findViewById(R.id.btn_pay).performClick();
        next = nextScreen(gas);
        assertEquals(QRCodeStaffActivity.class.getName(), next.getComponent().getClassName());

        // The payment result is keyed by the payOrderNO extra the QR screen was started with, and
        // it is given before that screen is built.
        standIn("mgr-ui/pay", "payOrderNO", next.getStringExtra("payOrderNO"), "result", "success");
        QRCodeStaffActivity qr = Robolectric.buildActivity(QRCodeStaffActivity.class, next).setup().get();
        TradeInfoActivity trade = Robolectric.buildActivity(TradeInfoActivity.class, nextScreen(qr)).setup().get();
        // The trade detail fills the balance asynchronously, so until polls until the field has
        // text before the write button is checked.
        until(() -> ((TextView) trade.findViewById(R.id.cust_balance_tv)).length() > 0, "account shown");
        assertEquals(View.VISIBLE, trade.findViewById(R.id.write_card_btn).getVisibility());
        trade.findViewById(R.id.write_card_btn).performClick();
        next = nextScreen(trade);
        // A plain start is a phone: the card is written through the phone's readers.
        assertEquals(CardTypeActivity.class.getName(), next.getComponent().getClassName());
        // The bundle extra carries the bought quantity and the company code on to the write-way
        // choice.
        assertEquals("150", next.getBundleExtra("bundle").getString("gascount"));
        assertEquals("05349", next.getBundleExtra("bundle").getString("compcode"));

        // Written on a Minghua reader: the write of the 150 m³ reported to the card service.
        EnumFactory terminal = Entrance.mCurFactory;
        // The current static factory is saved first, so the finally block can switch back and
        // later tests don't run on this reader.
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        StandInCard.insert(StandInCard.Kind.SLE4442);
        try {
            // The charge screen is built straight from the write-way Intent, without going through
            // the choice screen itself.
            TRMLChargeActivity charge = Robolectric.buildActivity(TRMLChargeActivity.class, next).setup().get();
            charge.findViewById(R.id.btn_ready_ok).performClick();
            // Waiting for either layout ends the wait on a failed write too; the assertion then
            // reports tip_err_msg as its message.
            until(() -> charge.findViewById(R.id.layout_recharge_complete).getVisibility() == View.VISIBLE
                    || charge.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, "the card written");
            assertEquals(((TextView) charge.findViewById(R.id.tip_err_msg)).getText().toString(),
                    View.VISIBLE, charge.findViewById(R.id.layout_recharge_complete).getVisibility());
            // The write is reported asynchronously, so the orders are polled until exactly one is
            // "written" with 150 gas; the failure message is built once, when until is called.
            until(() -> {
                JSONArray orders = JSON.parseArray(CardChargeScreenTest.orders("05349000111"));
                return orders.size() == 1 && "written".equals(orders.getJSONObject(0).getString("state"))
                        && orders.getJSONObject(0).getDoubleValue("gas") == 150;
            }, "the write reported: " + CardChargeScreenTest.orders("05349000111"));
        } finally {
            StandInCard.remove();
            // A null saved factory means none was set before, so nothing is restored.
            if (terminal != null) {
                Entrance.DeviceInit(terminal, RuntimeEnvironment.getApplication());
            }
        }
    }
}
