package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.DepositManageActivity;
import com.brivinex.eke.activity.controller.ExtensionManagerActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennefen.xls.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fragments that the sales desk's tools open: promotion codes and customer deposit. */
@RunWith(RobolectricTestRunner.class)
public class MallDeskToolsTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    private static View content(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The promotion-code tool pages through the salesperson's Android and iOS codes. */
    @Test
    public void extensionCentreShowsThePromotionCodes() throws Exception {
        MallSession.addStaff("V3106", "13600031006", "周敏", "2");
        SaleMainTabActivity main = mall.enter("13600031006", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "推广码");
        assertEquals(ExtensionManagerActivity.class.getName(), opened.getComponent().getClassName());
        final ExtensionManagerActivity screen = Robolectric.buildActivity(ExtensionManagerActivity.class, opened).setup().get();
        mall.runUntil(() -> content(screen) != null && ((ViewPager) content(screen).findViewById(R.id.qr_code_image)).getAdapter() != null);
        assertEquals(2, ((ViewPager) content(screen).findViewById(R.id.qr_code_image)).getAdapter().getCount());
        assertEquals(View.VISIBLE, content(screen).findViewById(R.id.sliding_tabs).getVisibility());
    }

    /** The deposit tool shows the store's value-card offer and starts a top-up for the chosen customer. */
    @Test
    public void depositTopsUpTheChosenCustomerThroughPayment() throws Exception {
        MallSession.addStaff("V3107", "13600031007", "吴昊", "2");
        MallSession.post("https://shop-backend.example//standin/views/value-card", "{\"storeCode\":\"V3107\",\"status\":\"1\","
                + "\"valueCardBg\":\"https://cdn.example/value-card/V3107.png\",\"valueCardDesc\":\"充500送50\"}");
        SaleMainTabActivity main = mall.enter("13600031007", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "储值");
        assertEquals(DepositManageActivity.class.getName(), opened.getComponent().getClassName());
        final DepositManageActivity screen = Robolectric.buildActivity(DepositManageActivity.class, opened).setup().get();
        mall.runUntil(() -> content(screen) != null
                && "充500送50".equals(((TextView) content(screen).findViewById(R.id.activity_explain_ev)).getText().toString()));
        assertEquals(View.VISIBLE, content(screen).findViewById(R.id.deposit_page_info_ll).getVisibility());

        // the customer picked on the customer list screen
        content(screen).findViewById(R.id.choice_customer).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CustomerVo customer = new CustomerVo();
        customer.setId(31007L);
        customer.setName("陈女士");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", customer));
        ((EditText) content(screen).findViewById(R.id.deposit_money_et)).setText("500");
        content(screen).findViewById(R.id.pay_for_tv).performClick();

        final Intent[] payment = new Intent[1];
        mall.runUntil(() -> (payment[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WechatPaymentActivity.class.getName(), payment[0].getComponent().getClassName());
        JSONArray logs = JSONObject.parseObject(MallSession.post("https://shop-backend.example//standin/views/balance-logs?customerId=31007", null))
                .getJSONArray("result");
        assertEquals(1, logs.size());
        assertEquals(logs.getJSONObject(0).getLongValue("orderId"), payment[0].getLongExtra("order_id_key", 0));
        assertEquals(500.0, payment[0].getDoubleExtra("order_payment", 0), 0.001);
    }
}
