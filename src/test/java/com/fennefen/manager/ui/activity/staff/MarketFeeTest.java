package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.MarketOrderBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Market-based fee collection (MarketFee presenter: a WeChat QR order that the payer pays, then
 * the collector's order statistics as LpgOrderActivity reads them for pageType 2), and the
 * auto-deduct check of a customer (QueryCode presenter).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFeeTest {

    private final ScreenRecorder<MarketFeeActivityConstract.View> market = new ScreenRecorder<>(MarketFeeActivityConstract.View.class);
    private final ScreenRecorder<QueryCodeActivityConstract.View> query = new ScreenRecorder<>(QueryCodeActivityConstract.View.class);

    @SuppressWarnings("unchecked")
    @Test
    public void paidMarketOrderIsCountedForItsCollector() throws Exception {
        MarketFeeActivityPresenter presenter = MarketFeeActivityPresenter_Factory.create(ScreenRecorder::service, () -> market.view).get();
        Map<String, String> map = new HashMap<>();
        map.put("receiverId", "u701");
        map.put("payer", "陈光");
        map.put("orderInfo", "燃气表移位");
        map.put("totalCost", "15000");
        presenter.getWXPayCode(map);
        String payOrderNO = ((BaseDataBean<PayResultBean>) market.await("initWxQrCode")[0]).getData().getPayOrderNO();
        standIn("mgr-ui/pay", "payOrderNO", payOrderNO, "result", "success");

        final Object[] answer = new Object[1];
        Map<String, String> stats = new HashMap<>();
        stats.put("receiverId", "u701");
        ScreenRecorder.service().getMarketOrderData(stats, new NetworkCallBack<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>>() {
            @Override
            public void onSuccess(BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>> data) {
                answer[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                answer[0] = msg;
            }
        });
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<MarketOrderBean<List<MarketOrderBean>>> months =
                ((BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>) answer[0]).getData().getLstMarketizationOrderStatistics();
        assertEquals("1", months.get(0).getOrderCount());
        assertEquals("15000", months.get(0).getMoneyCount());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void autoDeductSignupIsOfferedOnlyToUnsignedCustomers() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000801", "compcode", "05342", "metertype", "01");
        standIn("mgr-ui/customers", "custCode", "05342000802", "compcode", "05342", "metertype", "01", "entrust", "signed");
        QueryCodeActivityPresenter presenter = QueryCodeActivityPresenter_Factory.create(ScreenRecorder::service, () -> query.view).get();
        Map<String, String> map = new HashMap<>();
        map.put("custCode", "05342000801");
        presenter.getEntrustStatus(map);
        BaseDataBean<EntrustBean> unsigned = (BaseDataBean<EntrustBean>) query.await("initEntrustStatus")[0];
        assertEquals(4, unsigned.getStatus());
        assertEquals("05342000801", unsigned.getData().getCustCode());
        map.put("custCode", "05342000802");
        presenter.getEntrustStatus(map);
        assertEquals(2, ((BaseDataBean<EntrustBean>) query.await("initEntrustStatus")[0]).getStatus());
    }
}
