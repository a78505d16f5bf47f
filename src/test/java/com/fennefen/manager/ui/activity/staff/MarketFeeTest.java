package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ScreenRecorder;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.ui.activity.lpg.LpgDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Market-based fee collection from the home grid (a WeChat QR order that the payer pays, then
 * the collector's order statistics), and the auto-deduct check of a customer (QueryCode presenter).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFeeTest {

    private final ScreenRecorder<MarketFeeActivityConstract.View> market = new ScreenRecorder<>(MarketFeeActivityConstract.View.class);
    private final ScreenRecorder<QueryCodeActivityConstract.View> query = new ScreenRecorder<>(QueryCodeActivityConstract.View.class);

    /** From the home grid: a payer's item paid by WeChat QR, its detail, and the collector's statistics with it. */
    @Test
    public void marketOrderPaidByQrIsCountedForItsCollector() throws Exception {
        MarketFeeActivity fee = Robolectric.buildActivity(MarketFeeActivity.class,
                fromHomeGrid("05348", "0", "市场化收费")).setup().get();
        ((EditText) fee.findViewById(R.id.custom_name)).setText("陈光");
        ((EditText) fee.findViewById(R.id.custom_mobile)).setText("13800000708");
        ((EditText) fee.findViewById(R.id.first_item_type)).setText("燃气表移位");
        ((EditText) fee.findViewById(R.id.first_unit_price)).setText("150");
        ((ViewGroup) fee.findViewById(R.id.first_count_view)).getChildAt(2).performClick();
        until(() -> "¥150.00".equals(((TextView) fee.findViewById(R.id.total_price_tv)).getText().toString()), "price computed");
        fee.findViewById(R.id.market_commit_btn).performClick();
        Intent next = nextScreen(fee);

        standIn("mgr-ui/pay", "payOrderNO", next.getStringExtra("payOrderNO"), "result", "success");
        LpgQRCodeActivity qr = Robolectric.buildActivity(LpgQRCodeActivity.class, next).setup().get();
        LpgDetailActivity detail = Robolectric.buildActivity(LpgDetailActivity.class, nextScreen(qr)).setup().get();
        assertEquals("¥150", ((TextView) detail.findViewById(R.id.lpg_pay_amount)).getText().toString());

        fee.findViewById(R.id.top_right_image).performClick();
        LpgOrderActivity stats = Robolectric.buildActivity(LpgOrderActivity.class, nextScreen(fee)).setup().get();
        until(() -> stats.findViewById(R.id.month_money) != null, "months listed");
        assertEquals("订单数：1", ((TextView) stats.findViewById(R.id.month_account)).getText().toString());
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
