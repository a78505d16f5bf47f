/*
 * Calls ICGasActivityPresenter directly and checks each callback the recording view receives for
 * one seeded IC-card customer. ScreenRecorder captures calls made on the view interface, and await
 * blocks until the named method is called, then returns its arguments. For this reason each
 * presenter call is followed by the await of its own callback. The payment steps share the order
 * number from the WeChat QR reply, and the pay record is seeded only after the first status check,
 * so that check still sees the order unpaid.
 */
package com.fennefen.manager.presenter;

import static com.fennefen.manager.ScreenRecorder.service;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.model.TotalPriceBean;
import com.fennefen.manager.presenter.constract.ICGasActivityConstract;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying gas for an IC-card meter (ICGasActivity's presenter): the ways the company takes, tier
 * prices by quantity and by amount, a WeChat QR order that stays unpaid until the payer pays, then the pay log and the
 * status check, through BaseService and Retrofit to the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ICGasPurchaseTest {

    /**
     * Records every call made on its view proxy; that proxy is the view handed to the presenter
     * below.
     */
    private final ScreenRecorder<ICGasActivityConstract.View> screen = new ScreenRecorder<>(ICGasActivityConstract.View.class);
    /**
     * The generated factory takes the members injector plus providers for the service and the
     * view; get builds a fresh presenter for each test instance.
     */
    private final ICGasActivityPresenter presenter = ICGasActivityPresenter_Factory.create(
            ICGasActivityPresenter_MembersInjector.create(), ScreenRecorder::service, () -> screen.view).get();

    @SuppressWarnings("unchecked")
    @Test
    public void tierPricesThenQrPaymentIsUnpaidUntilThePayerPays() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000101", "custName", "王芳", "compcode", "05342",
                "metertype", "02", "cardNo", "K0101", "countMoney", "0", "oweMoney", "0", "tiers", "100:2.5,0:3.0",
                "payWays", "wx,union");
        Map<String, String> ways = new HashMap<>();
        ways.put("custCode", "05342000101");
        presenter.getPayMethod(ways);
        BaseDataBean<PaySupportBean> support = (BaseDataBean<PaySupportBean>) screen.await("initPaySupport")[0];
        assertEquals(2, support.getStatus());
        assertTrue(support.getData().isUnion());
        assertFalse(support.getData().isTLSKPay());

        // Buying by quantity across the two seeded tiers: 100 m³ × 2.5 + 50 m³ × 3.0 = 250 + 150 =
        // 400.00. Both tiers are listed, and the second is priced at 3.0.
        presenter.calculatePrice("150", "05342000101", "1", "K0101");
        TotalPriceBean<StepGasPriceBean> byGas = (TotalPriceBean<StepGasPriceBean>) screen.await("initPrice")[0];
        assertEquals("400.00", byGas.getTotalAmount());
        assertEquals(2, byGas.getLstTieredPricingInfo().size());
        assertEquals("3.0", byGas.getLstTieredPricingInfo().get(1).getGasPrice());

        // Buying by amount is the inverse: 400 buys back the same 150 m³.
        presenter.calculateMoney("400", "05342000101", "1", "K0101");
        assertEquals("150", ((TotalPriceBean<StepGasPriceBean>) screen.await("initMoneyBuy")[0]).getBuyQty());

        Map<String, String> order = new HashMap<>();
        order.put("custCode", "05342000101");
        // Given in the same units as the 6000 that the other test uses for 60 yuan, so 40000 is
        // the 400.00 computed above.
        order.put("totalFee", "40000");
        order.put("orderType", "GQ");
        presenter.getWXPayCode(order);
        String payOrderNO = ((BaseDataBean<PayResultBean>) screen.await("initWxQrCode")[0]).getData().getPayOrderNO();

        Map<String, String> query = new HashMap<>();
        query.put("payOrderNO", payOrderNO);
        presenter.getPayResult(query);
        // No pay record exists for this order yet, so the status query answers 3; the same query
        // answers 2 once the record is seeded.
        assertEquals(3, ((BaseDataBean) screen.await("initPayResult")[0]).getStatus());

        // Seeding a success record under this order number is how the payer's payment reaches the
        // portal.
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");
        presenter.getPayResult(query);
        assertEquals(2, ((BaseDataBean) screen.await("initPayResult")[0]).getStatus());
        // The same query map, holding only the order number, is sent to update the status once
        // payment is seen.
        presenter.updatePayStatus(query);
        assertTrue(((BaseDataBean) screen.await("initUpdate")[0]).isSucceed());
    }

    @Test
    public void unknownCustomerIsRefused() throws Exception {
        // An unknown customer code with an empty card number: the portal's refusal text arrives
        // through showError, which awaitError returns.
        presenter.calculatePrice("10", "99999999999", "1", "");
        assertEquals("未查询到该用户", screen.awaitError());
    }
}
