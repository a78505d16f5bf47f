package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ScreenRecorder.service;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayResultBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Collecting a normal meter's gas fee: the customer found by code (QueryCodeActivity's
 * presenter), a WeChat QR order of the fee (PayStaffActivity's presenter) that the payer pays,
 * and the customer's account after it (TradeInfoActivity's presenter); a failed payment.
 */
@RunWith(RobolectricTestRunner.class)
public class GasFeeCollectionTest {

    private final ScreenRecorder<QueryCodeActivityConstract.View> query = new ScreenRecorder<>(QueryCodeActivityConstract.View.class);
    private final ScreenRecorder<PayStaffAcitivityConstract.View> pay = new ScreenRecorder<>(PayStaffAcitivityConstract.View.class);
    private final ScreenRecorder<TradeInfoActivityConstract.View> trade = new ScreenRecorder<>(TradeInfoActivityConstract.View.class);

    private String order(PayStaffActivityPresenter presenter, String custCode, String fen) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        map.put("totalFee", fen);
        map.put("orderType", "JF");
        presenter.getWXPayCode(map);
        return ((BaseDataBean<PayResultBean>) pay.await("initWxQrCode")[0]).getData().getPayOrderNO();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feeFoundByCodeIsPaidIntoTheAccount() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000201", "custName", "李强", "compcode", "05342",
                "metertype", "01", "countMoney", "5", "oweMoney", "80");
        QueryCodeActivityPresenter queryPresenter = QueryCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> query.view).get();
        queryPresenter.queryCustInfo("05342", "000201");
        Object[] found = query.await("initCustInfo");
        CustInfoBean cust = ((BaseDataBean<CustInfoBean>) found[0]).getData();
        assertEquals("李强", cust.getCustName());
        assertEquals("01", cust.getMetertype());

        PayStaffActivityPresenter payPresenter = PayStaffActivityPresenter_Factory.create(ScreenRecorder::service, () -> pay.view).get();
        String payOrderNO = order(payPresenter, cust.getCustCode(), "10000");
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");
        Map<String, String> logQuery = new HashMap<>();
        logQuery.put("payOrderNO", payOrderNO);
        payPresenter.getPayResult(logQuery);
        assertEquals(2, ((BaseDataBean) pay.await("initPayResult")[0]).getStatus());

        TradeInfoActivityPresenter tradePresenter = TradeInfoActivityPresenter_Factory.create(ScreenRecorder::service, () -> trade.view).get();
        tradePresenter.queryCustInfo(cust.getCustCode());
        CustInfoBean after = ((BaseDataBean<CustInfoBean>) trade.await("initCustInfo")[0]).getData();
        assertEquals("0", after.getOweMoney());
        assertEquals("25", after.getCountMoney());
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
