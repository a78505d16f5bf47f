/*
 * Runs the market-fee form and the auto-deduct entry under Robolectric, opening each screen from
 * the Intent the previous one started. The first test carries one paid order from the form through
 * the QR, detail, statistics and order-list screens, and back to the form to close it.
 * autoDeductFor holds the code-query steps that the second test runs for a customer who has not
 * signed and one who has.
 */
package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.lpg.LpgDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Market-based fee collection from the home grid (a WeChat QR order that the payer pays, then
 * the collector's order statistics and order list), and the auto-deduct signup from it (offered to unsigned customers only).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFeeTest {


    /** From the home grid: a payer's two items paid by WeChat QR, its detail, and the collector's statistics and order list with it. */
    @Test
    public void marketOrderPaidByQrIsCountedForItsCollector() throws Exception {
        // The form opens straight from its home-grid entry with no customer look-up, and the payer
        // is typed in by hand.
        MarketFeeActivity fee = Robolectric.buildActivity(MarketFeeActivity.class,
                fromHomeGrid("05348", "0", "市场化收费")).setup().get();
        field(fee.getWindow().getDecorView(), R.id.custom_name, "请输入付款人姓名").setText("陈光");
        field(fee.getWindow().getDecorView(), R.id.custom_mobile, "请输入付款人手机号码").setText("13800000708");
        field(fee.getWindow().getDecorView(), R.id.first_item_type, "请输入款项名称").setText("燃气表移位");
        field(fee.getWindow().getDecorView(), R.id.first_unit_price, "请输入单价").setText("150");
        ((ViewGroup) fee.findViewById(R.id.first_count_view)).getChildAt(2).performClick();
        // A second fee item, added under the first.
        fee.findViewById(R.id.add_detail_tv).performClick();
        // The added item is the second child of detail_linear, and its fields go by other IDs than
        // the first item's first_* ones.
        View second = ((ViewGroup) fee.findViewById(R.id.detail_linear)).getChildAt(1);
        field(second, R.id.item_type_edit, "请输入款项名称").setText("燃气管改造");
        field(second, R.id.unit_price_edit, "请输入单价").setText("80");
        ((ViewGroup) second.findViewById(R.id.count_view)).getChildAt(2).performClick();
        // ¥230.00 is 150 + 80, so each item's count stands at one after the tap on the third child
        // of its count view. The total is not set at once, hence the wait.
        until(() -> "¥230.00".equals(((TextView) fee.findViewById(R.id.total_price_tv)).getText().toString()), "price computed");
        fee.findViewById(R.id.market_commit_btn).performClick();
        Intent next = nextScreen(fee);

        // The pay result is set for this order's number before the QR screen is set up, so the
        // screen it starts is the detail.
        standIn("mgr-ui/pay", "payOrderNO", next.getStringExtra("payOrderNO"), "result", "success");
        LpgQRCodeActivity qr = Robolectric.buildActivity(LpgQRCodeActivity.class, next).setup().get();
        LpgDetailActivity detail = Robolectric.buildActivity(LpgDetailActivity.class, nextScreen(qr)).setup().get();
        // The detail writes ¥230 where the form wrote ¥230.00.
        assertEquals("¥230", ((TextView) detail.findViewById(R.id.lpg_pay_amount)).getText().toString());

        fee.findViewById(R.id.top_right_image).performClick();
        LpgOrderActivity stats = Robolectric.buildActivity(LpgOrderActivity.class, nextScreen(fee)).setup().get();
        until(() -> stats.findViewById(R.id.month_money) != null, "months listed");
        // The statistics count the one order just paid for this collector.
        assertEquals("订单数：1", ((TextView) stats.findViewById(R.id.month_account)).getText().toString());

        stats.findViewById(R.id.toolbar_right_tv).performClick();
        LpgOrderDetailActivity orders = Robolectric.buildActivity(LpgOrderDetailActivity.class, nextScreen(stats)).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recycler);
        // Waits until the list has more than one child laid out, then taps the first.
        until(() -> rows.getChildCount() > 1, "the order listed");
        rows.getChildAt(0).performClick();
        MarketDetailActivity order = Robolectric.buildActivity(MarketDetailActivity.class, nextScreen(orders)).setup().get();
        // The opened order names the payer typed into the form.
        assertEquals("付款人：陈光", ((TextView) order.findViewById(R.id.payer_name)).getText().toString());

        // The form's back arrow heads it, above its fields, and closes it.
        int[] arrow = new int[2];
        int[] name = new int[2];
        fee.findViewById(R.id.top_left_image).getLocationOnScreen(arrow);
        fee.findViewById(R.id.custom_name).getLocationOnScreen(name);
        assertTrue(arrow[1] < name[1]);
        fee.findViewById(R.id.top_left_image).performClick();
        until(fee::isFinishing, "the form closed");
    }

    /** The customer's code typed into the auto-deduct entry of the home grid. */
    private static QueryCodeActivity autoDeductFor(String backCode) throws Exception {
        // Opens the code-query screen from the auto-deduct entry for company 05342, with the given
        // back code typed after it and the query pressed.
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class,
                fromHomeGrid("05342", "0", "自动代扣")).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("05342");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText(backCode);
        query.findViewById(R.id.next_query_button).performClick();
        return query;
    }

    @Test
    public void autoDeductSignupIsOfferedOnlyToUnsignedCustomers() throws Exception {
        standIn("mgr-ui/customers", "custCode", "05342000801", "custName", "程峰", "compcode", "05342", "metertype", "01", "envir", "1");
        standIn("mgr-ui/customers", "custCode", "05342000802", "custName", "程雪", "compcode", "05342", "metertype", "01", "envir", "1",
                "entrust", "signed");
        // 000801 has no entrust field, so the look-up opens the web page with the whole code
        // 05342000801 as its custCode extra.
        Intent signup = nextScreen(autoDeductFor("000801"));
        assertEquals(BaseWebViewActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("05342000801", signup.getStringExtra("custCode"));

        QueryCodeActivity signed = autoDeductFor("000802");
        // The signed customer gets only the refusal toast, and the query screen starts nothing.
        until(() -> "该用户已开通自动代扣".equals(ShadowToast.getTextOfLatestToast()), "already signed");
        assertNull(shadowOf(signed).getNextStartedActivity());
    }
}
