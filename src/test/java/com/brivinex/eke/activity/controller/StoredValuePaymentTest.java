package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stored value (储值) topped up by WeChat or Alipay, and an order paid by scanning the customer's pay code. */
@RunWith(RobolectricTestRunner.class)
public class StoredValuePaymentTest {

    /** A store (its pay switches PAY_STATUS) and a salesperson of it, granted PRIVILEGES beside the role's ("" none). */
    private static void staff(String storeCode, String mobile, String name, String payStatus, String privileges) throws Exception {
        standIn("mall.example", "/standin/store", "name", "门店" + storeCode, "code", storeCode, "bossMobile", mobile,
                "payStatus", JSONObject.parseObject(payStatus));
        standIn("mall.example", "/standin/staff", "mobile", mobile, "password", "pw" + mobile, "name", name, "realName", name,
                "roles", "2", "storeCode", storeCode, "privileges", privileges);
    }

    /** Taps the view as a finger does: it is shown, with area on the screen. */
    private static void press(View view) {
        assertTrue(view.isShown() && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    /** Picks the row of the list (RefreshNestedListViewLayout) in the screen that reads the words, once it is listed. */
    private static void pickRow(Activity screen, String words) throws Exception {
        final ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(() -> onScreen(list, words) != null));
        for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount(); row++) {
            if (onScreen(list.getChildAt(row - list.getFirstVisiblePosition()), words) != null) {
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
                return;
            }
        }
    }

    /** On the deposit page: 选择客户, the member of the name picked from the list, and the amount typed in. */
    private static void memberAndAmount(DepositManageActivity deposit, View page, String member, String amount) throws Exception {
        press(page.findViewById(R.id.choice_customer));
        Intent toCustomers = shadowOf(deposit).getNextStartedActivity();
        ConfirmOrderSelectCustomerActivity customers = Robolectric.buildActivity(ConfirmOrderSelectCustomerActivity.class, toCustomers)
                .setup().get();
        pickRow(customers, member);
        shadowOf(deposit).receiveResult(toCustomers, shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
        com.brivinex.eke.activity.view.fragment.MallSession.field(page, R.id.deposit_money_et, "请输入充值金额").setText(amount);
    }

    /** The customer's top-ups as the order server keeps them. */
    private static JSONArray topUps(long customerId) throws Exception {
        return JSONObject.parseObject(MallSession.post("https://shop-backend.example//standin/views/balance-logs?customerId=" + customerId,
                "application/json", "")).getJSONArray("result");
    }

    /** 我的 → 设置 → 默认收款方式: scanning the customer's pay code. */
    private static void scanByDefault() {
        DefaultPaymentMethodActivity settings = Robolectric.buildActivity(DefaultPaymentMethodActivity.class).setup().get();
        tap(settings.getWindow().getDecorView(), settings.getString(R.string.scan_payment_mode));
        silent();
    }

    /** The phone is on silent: the scanner does not beep. */
    private static void silent() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The payment screen in scan mode reads the customer's pay code; the payment waits for the customer, who confirms it in their app; the refresh finds it paid. */
    private static void customerCodeScannedAndConfirmed(WechatPaymentActivity payment, long orderId, String code) throws Exception {
        assertTrue(runUntil(() -> payment.findViewById(R.id.scan_relative_layout).getVisibility() == View.VISIBLE));
        payment.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(runUntil(() -> ShadowToast.showedToast(payment.getString(R.string.tip_order_waiting_paid))));
        standIn("shop-backend.example", "/standin/pay", "orderId", orderId);
        tap(payment.getWindow().getDecorView(), payment.getString(R.string.refresh_payment_result));
    }

    /**
     * A cashier (granted cashier_store_sales) tops up, for a salesperson found by name, that salesperson's
     * member by the WeChat QR code; the customer pays it, the refresh opens the member and the top-up is paid.
     */
    @Test
    public void aCashierTopsUpForASalespersonFoundByNameByTheWechatQrCode() throws Exception {
        staff("S48P01", "13600480001", "S48P收银", "{\"wechatStatus\":0}", "cashier_store_sales");
        long salesId = standIn("mall.example", "/standin/staff", "mobile", "13600480002", "password", "pw", "name", "S48P王芳",
                "realName", "王芳", "roles", "2", "storeCode", "S48P01").getLongValue("id");
        standIn("mall.example", "/standin/staff", "mobile", "13600480003", "password", "pw", "name", "S48P李强", "realName", "李强",
                "roles", "2", "storeCode", "S48P01");
        standIn("shop-backend.example", "/standin/views/value-card", "storeCode", "S48P01", "status", 1, "valueCardDesc", "充500送50");
        long customerId = standIn("mall.shop.example", "/standin/customer", "name", "S48P老周", "realName", "S48P周文",
                "phone", "13600480091", "salesMobile", "13600480002").getLongValue("id");
        SaleMainTabActivity main = MembersTest.salesDesk("13600480001");
        final DepositManageActivity deposit = Robolectric.buildActivity(DepositManageActivity.class, MembersTest.fromDesk(main, "储值"))
                .setup().get();
        assertTrue(runUntil(() -> onScreen(deposit.getWindow().getDecorView(), "充500送50") != null));
        final View page = deposit.getSupportFragmentManager().getFragments().get(0).getView();
        // the title bar at the screen's top, before the offer's pictures
        int[] back = new int[2];
        int[] pictures = new int[2];
        page.findViewById(R.id.back_image_view).getLocationOnScreen(back);
        page.findViewById(R.id.image_pager).getLocationOnScreen(pictures);
        assertTrue(back[1] + page.findViewById(R.id.back_image_view).getHeight() <= pictures[1]);
        assertTrue("选择导购's arrow", com.brivinex.eke.activity.view.fragment.MallSession.whole(page.findViewById(R.id.sales_image)));

        // 选择导购 → the search → the salesperson of the name
        press(page.findViewById(R.id.choice_sales));
        Intent toSales = shadowOf(deposit).getNextStartedActivity();
        SalesListActivity sales = Robolectric.buildActivity(SalesListActivity.class, toSales).setup().get();
        press(sales.findViewById(R.id.right_image_view));
        Intent toSearch = shadowOf(sales).getNextStartedActivity();
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, toSearch).setup().get();
        com.brivinex.eke.activity.view.fragment.MallSession.field(search, R.id.search_edit_text, "搜索客户姓名或手机号").setText("王芳");
        press(search.findViewById(R.id.search_image_view));
        pickRow(search, "S48P王芳");
        assertNull(onScreen(search.getWindow().getDecorView(), "S48P李强"));
        shadowOf(sales).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(deposit).receiveResult(toSales, shadowOf(sales).getResultCode(), shadowOf(sales).getResultIntent());
        assertEquals("S48P王芳", ((TextView) page.findViewById(R.id.sales_name_tv)).getText().toString());

        // their member, the amount, 立即收款 by 微信支付
        memberAndAmount(deposit, page, "S48P周文", "200");
        assertEquals(deposit.getString(R.string.wechat_payment), ((TextView) page.findViewById(R.id.pay_for_mode_tv)).getText().toString());
        tap(page, "立即收款");
        final WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, nextScreen(deposit)).setup().get();
        final ImageView qr = payment.findViewById(R.id.wechat_rqcode_image_view);
        assertTrue(runUntil(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null));
        long orderId = topUps(customerId).getJSONObject(0).getLongValue("orderId");

        standIn("shop-backend.example", "/standin/pay", "orderId", orderId);
        tap(payment.getWindow().getDecorView(), payment.getString(R.string.refresh_payment_result));
        Intent member = nextScreen(payment);
        assertEquals(CustomerDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(customerId, member.getLongExtra("customer_id", 0));
        JSONObject paid = topUps(customerId).getJSONObject(0);
        assertEquals(1, paid.getIntValue("payStatus"));
        assertEquals(salesId, paid.getLongValue("salesId"));
    }

    /** A salesperson who scans by default tops up their member by the customer's Alipay pay code; the refresh opens the member. */
    @Test
    public void aTopUpIsPaidByTheCustomersAlipayCodeScanned() throws Exception {
        staff("S48P04", "13600480004", "S48P赵敏", "{\"alipayStatus\":0}", "");
        standIn("shop-backend.example", "/standin/views/value-card", "storeCode", "S48P04", "status", 1, "valueCardDesc", "充300送20");
        long customerId = standIn("mall.shop.example", "/standin/customer", "name", "S48P小吴", "realName", "S48P吴迪",
                "phone", "13600480094", "salesMobile", "13600480004").getLongValue("id");
        SaleMainTabActivity main = MembersTest.salesDesk("13600480004");
        scanByDefault();
        final DepositManageActivity deposit = Robolectric.buildActivity(DepositManageActivity.class, MembersTest.fromDesk(main, "储值"))
                .setup().get();
        assertTrue(runUntil(() -> onScreen(deposit.getWindow().getDecorView(), "充300送20") != null));
        View page = deposit.getSupportFragmentManager().getFragments().get(0).getView();
        memberAndAmount(deposit, page, "S48P吴迪", "300");
        tap(page, "立即收款");
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, nextScreen(deposit)).setup().get();
        long orderId = topUps(customerId).getJSONObject(0).getLongValue("orderId");

        customerCodeScannedAndConfirmed(payment, orderId, "286612345678901234");
        assertEquals(CustomerDetailActivity.class.getName(), nextScreen(payment).getComponent().getClassName());
        assertEquals(1, topUps(customerId).getJSONObject(0).getIntValue("payStatus"));
    }

    /** An order submitted in a store with WeChat Pay on, by a salesperson who scans by default, is paid by the customer's WeChat pay code. */
    @Test
    public void anOrderIsPaidByTheCustomersWechatCodeScanned() throws Exception {
        // the default payment method as 我的 → 设置 → 默认收款方式 keeps it: scanning the customer's pay code
        com.fennonix.lib.manager.common.utils.SharedUtil.putInt(RuntimeEnvironment.getApplication(), "default_payment_method", 1);
        silent();
        OrdersActivity confirm = NewOrderTest.confirmForMember("S48P05", "13600480005", "13600480095",
                "payStatus", JSONObject.parseObject("{\"wechatStatus\":0}"));
        NewOrderTest.pickedUpAndSubmitted(confirm);
        Intent toPay = nextScreen(confirm);
        long orderId = toPay.getLongExtra("order_id_key", 0);
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, toPay).setup().get();

        customerCodeScannedAndConfirmed(payment, orderId, "134612345678901234");
        Intent detail = nextScreen(payment);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, action("https://shop-backend.example/getOrderInfo.json", "token", token(), "orderId", orderId)
                .getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder").getIntValue("payType"));
    }
}
