package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.back;
import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.xls.ScreenTools;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Collecting a normal meter's gas fee from the home grid: the customer found by code, a WeChat QR
 * order of the fee that the payer pays, and the customer's account after it; a failed payment
 * and an unknown code; the customer found by reading the card.
 */
@RunWith(RobolectricTestRunner.class)
public class GasFeeCollectionTest {

    private final ScreenRecorder<QueryCodeActivityConstract.View> query = new ScreenRecorder<>(QueryCodeActivityConstract.View.class);
    private final ScreenRecorder<PayStaffAcitivityConstract.View> pay = new ScreenRecorder<>(PayStaffAcitivityConstract.View.class);

    private String order(PayStaffActivityPresenter presenter, String custCode, String fen) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        map.put("totalFee", fen);
        map.put("orderType", "JF");
        presenter.getWXPayCode(map);
        return ((BaseDataBean<PayResultBean>) pay.await("initWxQrCode")[0]).getData().getPayOrderNO();
    }

    /** The colour drawn on SCREEN at the left edge of its button ID, halfway down. */
    private static int drawn(Activity screen, int id) {
        View button = screen.findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        return ScreenTools.capture(screen).getPixel(at[0] + 2, at[1] + button.getHeight() / 2);
    }

    /** From the home grid: the code typed in, the fee paid by WeChat QR, the account shown after it. */
    @Test
    public void feeFoundByCodeIsPaidByWeChatQrIntoTheAccount() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000211", "custName", "李强", "compcode", "05342",
                "metertype", "01", "envir", "1", "countMoney", "5", "oweMoney", "80", "address", "东城路1号", "insuranceEnd", "2030-06-30");
        Intent next = fromHomeGrid("05342", "0", "气费代缴");
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, next).setup().get();
        // No red-packet campaign runs and this is no card-reading terminal: neither entry is offered.
        assertEquals(View.GONE, query.findViewById(R.id.zfb_relative).getVisibility());
        assertEquals(View.GONE, query.findViewById(R.id.auto_reco).getVisibility());
        field(query.getWindow().getDecorView(), R.id.edit_front_code, "请输入项目公司编号").setText("05342");
        // 查询 is drawn one way while the back code is missing and another once the code is whole.
        int notReady = drawn(query, R.id.next_query_button);
        field(query.getWindow().getDecorView(), R.id.edit_back_code, "请输入燃气编号后段").setText("000211");
        assertNotEquals(notReady, drawn(query, R.id.next_query_button));
        // and 记录, which the code then writes white, stands on the title bar's colour, not the white screen
        View records = query.findViewById(R.id.toolbar_right_tv);
        int[] at = new int[2];
        records.getLocationInWindow(at);
        assertNotEquals(Color.WHITE, ScreenTools.capture(query).getPixel(at[0], at[1]));
        query.findViewById(R.id.next_query_button).performClick();
        next = nextScreen(query);
        assertEquals(PayStaffActivity.class.getName(), next.getComponent().getClassName());

        PayStaffActivity pay = Robolectric.buildActivity(PayStaffActivity.class, next).setup().get();
        assertEquals("80", ((EditText) pay.findViewById(R.id.pay_money_edit)).getText().toString());
        field(pay.getWindow().getDecorView(), R.id.pay_money_edit, "请输入缴费金额").setText("100");
        untilShown(pay, R.id.insurance_date, "2030-06-30");
        // The pay ways come in their own answer (initPaySupport): open the dialog once it offers WeChat.
        until(() -> {
            pay.findViewById(R.id.pay_commit_btn).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            boolean wx = shown.findViewById(R.id.rl_wx_pay).getVisibility() == View.VISIBLE;
            if (!wx) {
                shown.dismiss();
            }
            return wx;
        }, "the WeChat pay way");
        Dialog payWays = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, payWays.findViewById(R.id.rl_wx_pay).getVisibility());
        payWays.findViewById(R.id.rl_wx_pay).performClick();
        payWays.findViewById(R.id.btn_pay).performClick();
        next = nextScreen(pay);
        assertEquals(QRCodeStaffActivity.class.getName(), next.getComponent().getClassName());

        standIn("mgr-ui/pay", "payOrderNO", next.getStringExtra("payOrderNO"), "result", "success");
        QRCodeStaffActivity qr = Robolectric.buildActivity(QRCodeStaffActivity.class, next).setup().get();
        next = nextScreen(qr);
        TradeInfoActivity trade = Robolectric.buildActivity(TradeInfoActivity.class, next).setup().get();
        assertEquals("支付成功", ((TextView) trade.findViewById(R.id.pay_status_tv)).getText().toString());
        untilShown(trade, R.id.cust_balance_tv, "¥25");
        // The campaign check was answered long since: still no entry, and no error shown for it.
        assertEquals(View.GONE, query.findViewById(R.id.zfb_relative).getVisibility());
        assertFalse(ShadowToast.showedToast("暂无活动"));
        back(query, "气费代缴, 记录"); // the bar holds the screen's name and its 记录 link
    }

    /** From the home grid on a Minghua reader: the card read, its customer shown on the fee screen. */
    @Test
    public void feeCustomerIsFoundByReadingTheCard() throws Exception {
        standIn("mgr-ui/customers", "custCode", "36450000301", "custName", "钱进", "compcode", "3645",
                "metertype", "01", "envir", "1", "cardNo", "36450000000301", "cardType", "2", "oweMoney", "30");
        standIn("mgr-ui/customers", "custCode", "36450000302", "custName", "孙悦", "compcode", "3645",
                "metertype", "01", "envir", "1", "cardNo", "36450000000302", "cardType", "2", "oweMoney", "40");
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        ManagerScreens.posTerminal("MH");
        prefs.setBoolean("autoReco", true);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT24C);
        byte[] cardNo = {0x36, 0x45, 0, 0, 0, 0x03, 0x02};
        System.arraycopy(cardNo, 0, card.zone(0), 81, cardNo.length);
        try {
            QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, fromHomeGrid("3645", "0", "气费代缴")).setup().get();
            ((EditText) query.findViewById(R.id.edit_front_code)).setText("3645");
            assertEquals(View.VISIBLE, query.findViewById(R.id.auto_reco).getVisibility());
            query.findViewById(R.id.auto_reco).performClick();
            Intent next = nextScreen(query);
            assertEquals(PayStaffActivity.class.getName(), next.getComponent().getClassName());
            PayStaffActivity pay = Robolectric.buildActivity(PayStaffActivity.class, next).setup().get();
            assertEquals("36450000302", ((TextView) pay.findViewById(R.id.cust_code_tv)).getText().toString());
            assertEquals("孙悦", ((TextView) pay.findViewById(R.id.cust_name_tv)).getText().toString());
        } finally {
            StandInCard.remove();
            prefs.remove("posEnvir");
            prefs.remove("autoReco");
            ManagerApp.mCurrentType = 0;
            Entrance.mCurFactory = EnumFactory.FTY_MINGHUA;
        }
    }

    @Test
    public void failedPaymentIsReportedAndUnknownCodeRefused() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000202", "custName", "赵敏", "compcode", "05342", "metertype", "01");
        PayStaffActivityPresenter payPresenter = PayStaffActivityPresenter_Factory.create(ScreenRecorder::service, () -> pay.view).get();
        String payOrderNO = order(payPresenter, "05342000202", "5000");
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "fail");
        Map<String, String> logQuery = new HashMap<>();
        logQuery.put("payOrderNO", payOrderNO);
        payPresenter.getPayResult(logQuery);
        assertEquals(1, ((BaseDataBean) pay.await("initPayResult")[0]).getStatus());

        QueryCodeActivityPresenter queryPresenter = QueryCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> query.view).get();
        queryPresenter.queryCustInfo("05342", "999999");
        assertEquals("未查询到该用户", query.awaitError());
    }
}
