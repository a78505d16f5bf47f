package com.fennefen.manager.ui.activity.lpg;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LpgOrderBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LPG collection: a bottle-gas order paid by WeChat QR (BottleGas and LpgQRCode presenters) and
 * the worker's order statistics by month and day (LpgOrder presenter); unpaid orders are not
 * counted.
 */
@RunWith(RobolectricTestRunner.class)
public class LpgCollectionTest {

    private final ScreenRecorder<BottleGasActivityConstract.View> bottle = new ScreenRecorder<>(BottleGasActivityConstract.View.class);
    private final ScreenRecorder<LpgQRCodeActivityConstract.View> qr = new ScreenRecorder<>(LpgQRCodeActivityConstract.View.class);
    private final ScreenRecorder<LpgOrderActivityConstract.View> stats = new ScreenRecorder<>(LpgOrderActivityConstract.View.class);

    @SuppressWarnings("unchecked")
    private String order(BottleGasActivityPresenter presenter, String fen) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sqworkerId", "u501");
        map.put("shopName", "城东门店");
        map.put("orderInfo", "15kg液化气1瓶");
        map.put("totalCost", fen);
        presenter.wxScanPayForLPG(map);
        return ((BaseDataBean<PayResultBean>) bottle.await("initWxScanPay")[0]).getData().getPayOrderNO();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void paidBottleOrdersAreCountedByMonthAndDay() throws Exception {
        BottleGasActivityPresenter bottlePresenter = BottleGasActivityPresenter_Factory.create(ScreenRecorder::service, () -> bottle.view).get();
        String paid = order(bottlePresenter, "12000");
        order(bottlePresenter, "9000");
        standIn("mgr-ui/pay", "payOrderNO", paid, "result", "success");

        LpgQRCodeActivityPresenter qrPresenter = LpgQRCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> qr.view).get();
        Map<String, String> log = new HashMap<>();
        log.put("payOrderNO", paid);
        qrPresenter.getPayLog(log);
        assertEquals(2, ((BaseDataBean<PayLogBean>) qr.await("initPayLog")[0]).getStatus());

        LpgOrderActivityPresenter statsPresenter = LpgOrderActivityPresenter_Factory.create(ScreenRecorder::service, () -> stats.view).get();
        Map<String, String> map = new HashMap<>();
        map.put("sqworkerId", "u501");
        statsPresenter.getLpgOrderData(map);
        List<LpgOrderBean<List<LpgOrderBean>>> months = ((BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>)
                stats.await("initLpgOrder")[0]).getData().getLstLPGOrderStatistics();
        assertEquals(1, months.size());
        assertEquals("1", months.get(0).getOrderCount());
        assertEquals("12000", months.get(0).getMoneyCount());
        assertEquals("1", months.get(0).getLstLPGOrderStatistics().get(0).getOrderCount());
    }
}
