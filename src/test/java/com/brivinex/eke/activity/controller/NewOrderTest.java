package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.view.fragment.MallSession.finger;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static com.brivinex.eke.activity.view.fragment.MallSession.labelled;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static com.brivinex.eke.activity.view.fragment.MallSession.whole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.view.fragment.CouponListFragment;
import com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A salesperson's new order: the goods detail puts a SKU in the cart (FittingRoomActivity), the
 * cart orders it (OrdersActivity with ConfirmOrderFragment), a customer is picked, pick-up chosen,
 * the order submitted (priced, created, handed to payment), then found in the order search; and
 * the desk's quick billing (QuickBillingActivity, its cart, ConfirmBillingOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {

    @Test
    public void aSalespersonOrdersGoodsForACustomerAndTheOrderIsListed() throws Exception {
        OrdersActivity confirm = confirmForMember("S4CB11", "13600100011", "13600100012");
        // the store gives no invoices: no invoice type nor its fields
        assertFalse(confirm.findViewById(R.id.invoice_type_linear_layout).isShown());
        assertFalse(confirm.findViewById(R.id.ll_person_name).isShown());

        // picked up in the store, submitted: the payment screen gets the order, kept on the server at its price
        pickedUpAndSubmitted(confirm);
        Intent pay = nextScreen(confirm);
        assertEquals(WechatPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1299.0, pay.getDoubleExtra("order_payment", 0), 0.001);
        long orderId = pay.getLongExtra("order_id_key", 0);
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", orderId).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
        assertEquals(1299.0, order.getDoubleValue("payment"), 0.001);
        assertEquals(2, order.getIntValue("deliveryType"));

        // the order search lists it by its code
        final OrdersActivity search = Robolectric.buildActivity(OrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrdersActivity.class).putExtra("name", OrderSearchFragment.class.getSimpleName())).setup().get();
        com.brivinex.eke.activity.view.fragment.MallSession.field(search, R.id.search_edit_text, "请输入订单号").setText(String.format("SO%08d", orderId));
        search.findViewById(R.id.search_image_view).performClick();
        final RecyclerView rows = ((RefreshNestedRecyclerViewLayout) search.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && ((WrapRecyclerAdapter<?>) rows.getAdapter()).getWrappedAdapter().getItemCount() == 1;
            }
        }));

        // paid, its row in 订单管理 (from the desk, 我的订单) shows its goods' picture
        MallSession.action("https://shop-backend.example/payOrderByCash.json", "token", MallSession.token(), "orderId", orderId);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class,
                MembersTest.fromDesk(MembersTest.salesDesk("13600100011"), "订单管理")).setup().get();
        ImageView[] picture = new ImageView[1];
        assertTrue(runUntil(() -> fragment(orders, PerformanceOrderFragment.class) != null && fragment(orders, PerformanceOrderFragment.class).getView() != null
                && (picture[0] = fragment(orders, PerformanceOrderFragment.class).getView().findViewById(R.id.order_detail_iv)) != null
                && picture[0].getDrawable() instanceof BitmapDrawable));
        assertTrue(String.valueOf(picture[0].getTag()), String.valueOf(picture[0].getTag()).startsWith("https://qncdn.cdn.example/S4CB11.png"));
    }

    /**
     * A delivery order (物流配送, the default) to a new address, its phone, region and street filled in: kept with that
     * address; the store gives invoices, whose type shows.
     */
    @Test
    public void aDeliveryOrderIsKeptWithItsNewAddress() throws Exception {
        OrdersActivity confirm = confirmForMember("S4CB15", "13600100015", "13600100016", "showInvoice", true);
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), confirm.getString(R.string.invoice_type_label))));
        TextView picked = addressed(confirm, "收货地址", "13600100017", "S4CB路15号");
        tap(confirm.getWindow().getDecorView(), confirm.getString(R.string.submit_order, "1299.00"));
        Intent pay = nextScreen(confirm);
        assertEquals(WechatPaymentActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", pay.getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
        assertEquals(1, order.getIntValue("deliveryType"));
        assertEquals("13600100017", order.getString("receiveMobile"));
        assertEquals(picked.getText().toString().replace(" ", "") + "S4CB路15号", order.getString("receiveAddress"));
    }

    /**
     * Goods installed for the customer (their SKU marked so by the back office, with its material code) in a store whose
     * promotion gives a gift from 1000: the confirmation answers all it asks (no 请稍后再试), shows the gift and asks for
     * the 安装地址; the member's coupon taken there (满1000减100) takes its 100 off the order shown and kept.
     */
    @Test
    public void anOrderOfGoodsToInstallAsksForTheirInstallationAddressAndKeepsItsCoupon() throws Exception {
        long now = System.currentTimeMillis();
        MallSession.standIn("shop-backend.example", "/standin/promotion", "storeCode", "S4CB18", "title", "S4CB满千有礼", "type", 1,
                "startTime", now - 86400000L, "endTime", now + 86400000L, "orderLimitValue", 1000,
                "gifts", JSONArray.parseArray("[{\"productName\":\"S4CB点火器\",\"picUrl\":\"\",\"sendCount\":1}]"));
        OrdersActivity confirm = confirmFor(JSONObject.parseObject("{\"color\":\"黑色\",\"size\":\"嵌入式\",\"price\":1299,"
                + "\"count\":5,\"install\":true,\"materialCode\":\"M4CB18\"}"), "S4CB18", "13600100018", "13600100019");
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), "S4CB点火器")));
        addressed(confirm, "安装地址", "13600100019", "S4CB路18号");
        assertFalse(ShadowToast.showedToast(confirm.getString(R.string.tip_try_again_later)));

        // a second after the phone is typed the order is priced anew without a coupon; then the member's coupon is taken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = confirm.getWindow().getDecorView();
        tap(screen, confirm.getString(R.string.select_discount_way));
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        MallSession.standIn("shop-backend.example", "/standin/views/customer-coupon", "customerId", pick.getLongExtra("customerId", 0),
                "customerCouponId", 41018, "coupon", JSONObject.parseObject("{\"couponName\":\"满1000减100\",\"couponType\":1,"
                        + "\"orderLimitValue\":1000,\"couponValue\":100,\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 86400000L) + "}"));
        CouponListOfOrderActivity coupons = Robolectric.buildActivity(CouponListOfOrderActivity.class, pick).setup().get();
        tap(coupons.getWindow().getDecorView(), "优惠券");
        assertTrue(runUntil(() -> fragment(coupons, CouponListFragment.class) != null
                && ((ListView) fragment(coupons, CouponListFragment.class).getView().findViewById(R.id.discount_list_view)).getCount() == 1));
        ((ListView) fragment(coupons, CouponListFragment.class).getView().findViewById(R.id.discount_list_view)).performItemClick(null, 0, 0);
        shadowOf(confirm).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(runUntil(() -> onScreen(screen, confirm.getString(R.string.submit_order, "1199.00")) != null));
        tap(screen, confirm.getString(R.string.submit_order, "1199.00"));
        Intent pay = nextScreen(confirm);
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", pay.getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
        assertEquals("41018", order.getString("customerCouponId"));
        assertEquals(1199.0, order.getDoubleValue("payment"), 0.001);
    }

    /**
     * The customer's pick-up coupon on the 提货券 tab: a code they hold none of, typed and 查询, shows the error;
     * theirs shows, and 确定 hands it to the order, which is shown and kept less its denomination.
     */
    @Test
    public void aPickUpCouponCheckedOnItsTabTakesItsDenominationOffTheOrder() throws Exception {
        OrdersActivity confirm = confirmFor(JSONObject.parseObject("{\"color\":\"黑色\",\"size\":\"嵌入式\",\"price\":1299,"
                + "\"count\":5,\"materialCode\":\"M4CB20\"}"), "S4CB20", "13600100020", "13600100021");
        View screen = confirm.getWindow().getDecorView();
        pickedUp(confirm);
        tap(screen, confirm.getString(R.string.select_discount_way));
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        MallSession.standIn("shop-backend.example", "/standin/pick-up-coupon", "customerId", pick.getLongExtra("customerId", 0),
                "deliveNo", "T4CB20", "denomination", 300, "days", 30);
        CouponListOfOrderActivity coupons = Robolectric.buildActivity(CouponListOfOrderActivity.class, pick).setup().get();
        View tab = coupons.getWindow().getDecorView();
        EditText code = coupons.findViewById(R.id.et_ladingcoupon_input);
        code.setText("T4CB99");
        tap(tab, "查询");
        assertTrue(runUntil(() -> "提货券不存在".equals(ShadowToast.getTextOfLatestToast())));
        code.setText("T4CB20");
        tap(tab, "查询");
        assertTrue(runUntil(() -> onScreen(tab, "提货券：T4CB20") != null));
        tap(tab, "确定");
        shadowOf(confirm).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(runUntil(() -> onScreen(screen, confirm.getString(R.string.submit_order, "999.00")) != null));
        tap(screen, confirm.getString(R.string.submit_order, "999.00"));
        Intent pay = nextScreen(confirm);
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", pay.getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
        assertEquals(999.0, order.getDoubleValue("payment"), 0.001);
    }

    /** On the order confirmation: a new address's phone, street and region (the row TITLE) filled in; the region shown. */
    static TextView addressed(OrdersActivity confirm, String title, String phone, String street) throws Exception {
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), title)));
        ((EditText) confirm.findViewById(R.id.customer_phone_et)).setText(phone);
        ((EditText) confirm.findViewById(R.id.ed_gas_detail_address)).setText(street);
        tap(confirm.getWindow().getDecorView(), title);
        AlertDialog region = (AlertDialog) ShadowDialog.getLatestDialog();
        region.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView picked = confirm.findViewById(R.id.province_address_tv);
        assertTrue(runUntil(() -> picked.getText().length() > 0 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing()));
        return picked;
    }

    /**
     * A salesperson of the store (STORECODE, MOBILE) puts a gas cooker of 1299 from its goods detail
     * into the cart and orders it; on the order confirmation (ConfirmOrderFragment) they choose their
     * member of the phone CUSTOMER (the store's SETTINGS, keys and values, as the back office made them), and the order is priced: the rest of it shows below the goods,
     * the submit button with the price.
     */
    static OrdersActivity confirmForMember(String storeCode, String mobile, String customer, Object... settings) throws Exception {
        return confirmFor(JSONObject.parseObject("{\"color\":\"黑色\",\"size\":\"嵌入式\",\"price\":1299,\"count\":5}"),
                storeCode, mobile, customer, settings);
    }

    /** The same, the cooker's one SKU as SKU tells (as the back office puts it on sale). */
    static OrdersActivity confirmFor(JSONObject sku, String storeCode, String mobile, String customer, Object... settings) throws Exception {
        JSONObject store = storeWithStaff(storeCode, mobile, storeCode + "导购", "2", settings);
        GoodsScreensTest.signIn(mobile);
        long stockId = MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"),
                "productName", storeCode + "燃气灶", "productPicUrl", "https://qncdn.cdn.example/" + storeCode + ".png", "shapeCode", "69" + customer,
                "skus", new JSONArray(java.util.Collections.singletonList(sku)))
                .getJSONObject("stock").getLongValue("id");
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", storeCode + "顾客", "realName", storeCode + "顾客",
                "phone", customer, "salesMobile", mobile);

        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName()).putExtra("stockId", stockId)).setup().get();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = detail.findViewById(R.id.goods_name_text_view);
                return name != null && (storeCode + "燃气灶").equals(name.getText().toString());
            }
        }));
        // into the cart: the SKU dialog has the first SKU in stock chosen
        detail.findViewById(R.id.add_into_casher_tv).performClick();
        MaterialDialog skus = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing()) {
                skus = (MaterialDialog) shown;
            }
        }
        assertNotNull(skus);
        skus.getActionButton(DialogAction.POSITIVE).performClick();
        FittingRoomActivity cart = Robolectric.buildActivity(FittingRoomActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        cart.findViewById(R.id.right_text_view).performClick();
        final OrdersActivity confirm = Robolectric.buildActivity(OrdersActivity.class, shadowOf(cart).getNextStartedActivity())
                .setup().get();

        memberPicked(confirm, storeCode + "顾客");

        // priced: the payment way and the rest show below the goods (a scroll away)
        ListView goods = confirm.findViewById(R.id.goods_list_view);
        assertTrue(runUntil(() -> scrolledTo(goods, confirm.getString(R.string.payment_type_choice_hint))));
        assertNotNull(onScreen(confirm.getWindow().getDecorView(), confirm.getString(R.string.submit_order, "1299.00")));
        return confirm;
    }

    /** On the order confirmation: 选择客户, the salesperson's member of the name picked and shown. */
    static void memberPicked(OrdersActivity confirm, String name) throws Exception {
        final View screen = confirm.getWindow().getDecorView();
        runUntil(() -> onScreen(screen, "选择客户") != null);
        tap(screen, "选择客户");
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        ConfirmOrderSelectCustomerActivity picker = Robolectric.buildActivity(ConfirmOrderSelectCustomerActivity.class, pick).setup().get();
        final ListView list = ((RefreshNestedListViewLayout) picker.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        }));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(confirm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(runUntil(() -> onScreen(screen, name) != null));
    }

    /** On the order confirmation: 配送方式, 自提 chosen, then the order of 1299 submitted. */
    static void pickedUpAndSubmitted(OrdersActivity confirm) throws Exception {
        pickedUp(confirm);
        tap(confirm.getWindow().getDecorView(), confirm.getString(R.string.submit_order, "1299.00"));
    }

    /** On the order confirmation: 配送方式 (in the list's head, scrolled back to), 自提 chosen. */
    static void pickedUp(OrdersActivity confirm) throws Exception {
        View screen = confirm.getWindow().getDecorView();
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), "配送方式")));
        tap(screen, "配送方式");
        runUntil(() -> onScreen(screen, "自提") != null);
        tap(screen, "自提");
    }

    /** Scrolls the list a finger's swipe (as swiped) unless a view reading the words is on the screen; whether one is. */
    static boolean scrolledTo(ListView list, String words) {
        if (onScreen(list, words) != null) {
            return true;
        }
        swiped(list);
        return false;
    }

    /** Scrolls the list a finger's swipe towards its end (at the end, back to its top: what it shows may come in late). */
    private static void swiped(ListView list) {
        if (list.canScrollList(1)) {
            list.scrollListBy(80);
        } else {
            list.setSelection(0);
        }
    }

    /**
     * The cart panel's row of the goods once its −, count and + stand whole on the screen, a finger dragging the
     * list up by half its height until they do.
     */
    private static View cartRow(View window, ListView cart, String name) {
        for (int drags = 0; drags < 6; drags++) {
            for (int i = 0; i < cart.getChildCount(); i++) {
                View row = cart.getChildAt(i);
                if (onScreen(row, name) != null && whole(row.findViewById(R.id.minus_image_view))
                        && whole(row.findViewById(R.id.selected_count_text_view)) && whole(row.findViewById(R.id.add_image_view))) {
                    return row;
                }
            }
            Rect list = new Rect();
            cart.getGlobalVisibleRect(list);
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.exactCenterX(), list.bottom - 1, 0));
            for (int step = 1; step <= 5; step++) {
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, list.exactCenterX(),
                        list.bottom - 1 - step * list.height() / 10, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, list.exactCenterX(),
                    list.bottom - 1 - list.height() / 2, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        throw new AssertionError(name + "'s −, count and + on the screen");
    }

    /** The SKU dialog shown (a goods' add tapped). */
    private static Dialog skuDialog() {
        Dialog sku = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.select_ok_button) != null) {
                sku = shown;
            }
        }
        assertNotNull(sku);
        return sku;
    }

    /** The desk's quick billing: goods picked from the store's list into the cart, a member chosen (on 选择会员), the order made and paid for. */
    @Test
    public void quickBillingMakesAnOrderForAMember() throws Exception {
        JSONObject store = storeWithStaff("S4CB13", "13600100013", "S4CB收银", "2");
        String[] names = {"S4CB减压阀", "S4CB软管", "S4CB球阀"};
        int[] prices = {45, 30, 12};
        for (int i = 0; i < names.length; i++) {
            MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"),
                    "productName", names[i], "productPicUrl", "", "shapeCode", "690413" + (i + 1), "categoryId", 4131,
                    "categoryName", "S4CB配件", "familyName", "S4CB燃气配件",
                    "skus", JSONArray.parseArray("[{\"color\":\"铜\",\"size\":\"标准\",\"price\":" + prices[i] + ",\"count\":9}]"));
        }
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S4CB老顾客", "realName", "S4CB老顾客",
                "phone", "13600100014", "salesMobile", "13600100013");
        SaleMainTabActivity main = MembersTest.salesDesk("13600100013");
        Intent opened = MembersTest.fromDesk(main, "快速开单");
        assertEquals(QuickBillingActivity.class.getName(), opened.getComponent().getClassName());
        final QuickBillingActivity billing = Robolectric.buildActivity(QuickBillingActivity.class, opened).setup().get();

        // all goods, each one's SKU into the cart
        final ListView families = billing.findViewById(R.id.category_list_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return families.getAdapter() != null && families.getAdapter().getCount() > 1;
            }
        }));
        families.performItemClick(families.getAdapter().getView(0, null, families), 0, 0);
        final ListView goods = billing.findViewById(R.id.goods_list_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getCount() == names.length;
            }
        }));
        for (int i = 0; i < names.length; i++) {
            goods.getAdapter().getView(i, null, goods).findViewById(R.id.add_image_view).performClick();
            skuDialog().findViewById(R.id.select_ok_button).performClick();
        }

        // the bar reads the cart's count and sum; the cart icon opens the panel, which stops above the cart bar at the
        // screen's foot, its shadow on top; a finger reaches each row's + and − (a drag brings those below), the row's
        // count and the bar's sum follow; a finger on the shadow or on the icon closes it, and 结算 takes a finger with it open
        View window = billing.getWindow().getDecorView(), panel = billing.findViewById(R.id.shopping_cart_detail);
        View bar = billing.findViewById(R.id.shopping_cart_layout), icon = billing.findViewById(R.id.shopping_car_image_view);
        View shadow = panel.findViewById(R.id.shadow_text_view);
        Rect foot = new Rect(), open = new Rect(), gap = new Rect();
        assertTrue(runUntil(() -> onScreen(bar, "3") != null));
        assertNotNull("the cart's sum in the bar", onScreen(bar, Util.getMoneyStr(87.0)));
        finger(window, icon);
        assertTrue(panel.isShown() && bar.getGlobalVisibleRect(foot) && panel.getGlobalVisibleRect(open));
        assertEquals(window.getHeight(), foot.bottom);
        assertTrue(open.bottom <= foot.top);
        assertTrue(shadow.getGlobalVisibleRect(gap) && gap.top == open.top);
        ListView cart = panel.findViewById(R.id.goods_list_view);
        for (int i = 0; i < names.length; i++) {
            View row = cartRow(window, cart, names[i]);
            finger(window, row.findViewById(R.id.add_image_view));
            assertNotNull(names[i] + " twice", onScreen(row, "2"));
            assertNotNull(onScreen(bar, Util.getMoneyStr(87.0 + prices[i])));
            finger(window, row.findViewById(R.id.minus_image_view));
            assertNotNull(names[i] + " once", onScreen(row, "1"));
            assertNotNull(onScreen(bar, Util.getMoneyStr(87.0)));
        }
        finger(window, shadow);
        assertFalse(panel.isShown());
        finger(window, icon);
        finger(window, icon);
        assertFalse(panel.isShown());
        finger(window, icon);
        assertTrue(panel.isShown());
        finger(window, onScreen(bar, "结算"));
        Intent confirmIntent = shadowOf(billing).getNextStartedActivity();
        assertEquals(ConfirmBillingOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());

        // 清空 closes the panel and empties the cart: the bar shows no count nor sum, its icon is off, and neither it
        // nor 结算 opens anything; goods picked again by a finger (减压阀 twice) are what the panel shows, with their own
        // count, and 结算 takes them
        finger(window, onScreen(panel, "清空"));
        assertFalse(panel.isShown());
        assertNull("the count in the bar", onScreen(bar, "3"));
        assertEquals("", ((TextView) bar.findViewById(R.id.price_text_view)).getText().toString());
        assertFalse(icon.isEnabled());
        finger(window, icon);
        assertFalse(panel.isShown());
        finger(window, onScreen(bar, "结算"));
        assertNull(shadowOf(billing).getNextStartedActivity());
        for (int i = 0; i < 2; i++) {
            finger(window, goods.getChildAt(0).findViewById(R.id.add_image_view));
            Dialog sku = skuDialog();
            finger(sku.getWindow().getDecorView(), sku.findViewById(R.id.select_ok_button));
        }
        assertNotNull(onScreen(bar, Util.getMoneyStr(90.0)));
        finger(window, icon);
        assertNull(names[1] + " left in the panel", onScreen(panel, names[1]));
        assertNotNull(names[0] + " twice", onScreen(cartRow(window, cart, names[0]), "2"));
        finger(window, onScreen(bar, "结算"));
        confirmIntent = shadowOf(billing).getNextStartedActivity();
        ConfirmBillingOrderActivity confirm = Robolectric.buildActivity(ConfirmBillingOrderActivity.class, confirmIntent).setup().get();

        // the member, then the order: the payment screen gets it
        confirm.findViewById(R.id.member_list_text_view).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        ConfirmOrderSelectCustomerActivity picker = Robolectric.buildActivity(ConfirmOrderSelectCustomerActivity.class, pick).setup().get();
        final ListView members = ((RefreshNestedListViewLayout) picker.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getCount() > members.getHeaderViewsCount();
            }
        }));
        assertNotNull(onScreen(picker.getWindow().getDecorView(), "选择会员"));
        int row = members.getHeaderViewsCount();
        members.performItemClick(members.getAdapter().getView(row, null, members), row, 0);
        shadowOf(confirm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        confirm.findViewById(R.id.commit_order_text_view).performClick();
        Intent pay = nextScreen(confirm);
        assertEquals(WechatPaymentActivity.class.getName(), pay.getComponent().getClassName());
        long orderId = pay.getLongExtra("order_id_key", 0);
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", orderId).getJSONObject("result").getJSONObject("orderVo");
        assertEquals(90.0, order.getJSONObject("customerOrder").getDoubleValue("payment"), 0.001);

        // the payment screen shows the order's amount and offers the pay methods the login grants; cash pays it
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, pay).setup().get();
        assertEquals("¥90.00", ((TextView) payment.findViewById(R.id.account_receivable_text_view)).getText().toString());
        payment.findViewById(R.id.change_payment_text_view).performClick();
        MaterialDialog methods = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getListView() != null) {
                methods = (MaterialDialog) shown;
            }
        }
        assertNotNull(methods);
        assertEquals(1, methods.getListView().getAdapter().getCount());
        methods.getActionButton(DialogAction.POSITIVE).performClick();
        payment.findViewById(R.id.received_cash_button).performClick();
        PaymentTest.confirm(payment.getString(R.string.tip_received_cash));
        Intent toDetail = nextScreen(payment);
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("3", MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", orderId).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder").getString("status"));

        // the detail shows the order as it was made and paid: its price, kind, payment, member and goods
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        final View shown = detail.getWindow().getDecorView();
        assertTrue(runUntil(() -> onScreen(shown, "现金支付") != null));
        assertNotNull(onScreen(shown, "门店订单"));
        assertEquals(detail.getString(R.string.order_amount_label) + "¥90.00",
                ((TextView) detail.findViewById(R.id.order_amount_text_view)).getText().toString());
        assertEquals("S4CB老顾客", ((TextView) detail.findViewById(R.id.name_text_view)).getText().toString());
        assertEquals("S4CB减压阀", ((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString());
    }

    /**
     * Goods a finger puts in the cart on 快速开单 show on 收银台 (商品管理 → a goods' 更多 → 加入订购 → 确定) beside its own
     * goods, none with a delivery label, and an order made there for one of them is kept.
     */
    @Test
    public void theCashierShowsWhatQuickBillingPutInTheCart() throws Exception {
        JSONObject store = storeWithStaff("S76C01", "13607600001", "S76C收银", "2");
        String[] names = {"S76C智能表", "S76C防爆软管", "S76C角阀"};
        double[] prices = {486.9, 37.6, 25};
        for (int i = 0; i < names.length; i++) {
            MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"), "productName", names[i],
                    "productPicUrl", "", "categoryId", 7601, "categoryName", "S76C配件", "familyName", "S76C燃气配件",
                    "skus", JSONArray.parseArray("[{\"color\":\"铜\",\"size\":\"标准\",\"price\":" + prices[i] + ",\"count\":9}]"));
        }
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S76C老顾客", "realName", "S76C老顾客",
                "phone", "13607600002", "salesMobile", "13607600001");
        SaleMainTabActivity main = MembersTest.salesDesk("13607600001");

        // 快速开单: a finger puts the meter and the hose in the cart
        QuickBillingActivity billing = Robolectric.buildActivity(QuickBillingActivity.class, MembersTest.fromDesk(main, "快速开单")).setup().get();
        ListView families = billing.findViewById(R.id.category_list_view), goods = billing.findViewById(R.id.goods_list_view);
        assertTrue(runUntil(() -> families.getAdapter() != null && families.getAdapter().getCount() > 1));
        families.performItemClick(families.getAdapter().getView(0, null, families), 0, 0);
        for (int i = 0; i < 2; i++) {
            finger(billing.getWindow().getDecorView(), rowShowing(goods, names[i], R.id.add_image_view).findViewById(R.id.add_image_view));
            Dialog sku = skuDialog();
            finger(sku.getWindow().getDecorView(), sku.findViewById(R.id.select_ok_button));
        }

        // 商品管理: the valve's 更多 → 加入订购 → 确定 opens 收银台
        GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class, MembersTest.fromDesk(main, "商品管理")).setup().get();
        ListView rows = ((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        FittingRoomActivity room = cashierFromMore(list, rowShowing(rows, names[2], R.id.goods_more_iv));

        // each row shown, none with a delivery label; a finger unticks all but the meter, which is ordered for the member
        ListView cart = room.findViewById(R.id.goods_list_view);
        for (String name : names) {
            View row = rowShowing(cart, name, R.id.check_box);
            assertEquals(name, "", ((TextView) row.findViewById(R.id.goods_delivery_text_view)).getText().toString());
            if (!name.equals(names[0])) {
                finger(room.getWindow().getDecorView(), row.findViewById(R.id.check_box));
            }
        }
        finger(room.getWindow().getDecorView(), room.findViewById(R.id.right_text_view));
        OrdersActivity confirm = Robolectric.buildActivity(OrdersActivity.class, nextScreen(room)).setup().get();
        memberPicked(confirm, "S76C老顾客");
        pickedUp(confirm);
        tap(confirm.getWindow().getDecorView(), confirm.getString(R.string.submit_order, "486.90"));
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", nextScreen(confirm).getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo");
        assertEquals(486.9, order.getJSONObject("customerOrder").getDoubleValue("payment"), 0.001);
        assertEquals(1, order.getJSONArray("orderItemList").size());
        assertEquals(names[0], order.getJSONArray("orderItemList").getJSONObject(0).getString("productName"));
    }

    /**
     * Goods the back office puts on sale for pick-up only and limited to 2: 商品管理's row says so, 收银台's row
     * reads 仅自提, the order confirmation reads 自提 and its sheet offers no 物流配送, and the order is kept for pick-up.
     */
    @Test
    public void goodsSoldForPickUpOnlyAreOrderedForPickUp() throws Exception {
        JSONObject store = storeWithStaff("S79P01", "13607900001", "S79P收银", "2");
        MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"), "productName", "S79P壁挂炉",
                "productPicUrl", "", "limitDelivery", 1, "limitCount", 2,
                "skus", JSONArray.parseArray("[{\"color\":\"白\",\"size\":\"24kW\",\"price\":3999,\"count\":9}]"));
        MallSession.standIn("mall.shop.example", "/standin/customer", "name", "S79P老顾客", "realName", "S79P老顾客",
                "phone", "13607900002", "salesMobile", "13607900001");
        GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class,
                MembersTest.fromDesk(MembersTest.salesDesk("13607900001"), "商品管理")).setup().get();
        View row = rowShowing(((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_nested_layout)).getRefreshableView(),
                "S79P壁挂炉", R.id.goods_more_iv);
        assertTrue(row.findViewById(R.id.only_delivery_status_tv).isShown());
        assertEquals("仅支持到店自提", ((TextView) row.findViewById(R.id.only_delivery_status_tv)).getText().toString());
        assertEquals("限购2件", ((TextView) row.findViewById(R.id.shopping_limit_count_tv)).getText().toString());

        // 更多 → 加入订购 → 确定: 收银台's row reads 仅自提
        FittingRoomActivity room = cashierFromMore(list, row);
        View cart = rowShowing(room.findViewById(R.id.goods_list_view), "S79P壁挂炉", R.id.goods_delivery_text_view);
        assertEquals("仅自提", ((TextView) cart.findViewById(R.id.goods_delivery_text_view)).getText().toString());

        // 立即开单 for the member: 自提, the sheet offering it alone; the order kept for pick-up
        finger(room.getWindow().getDecorView(), room.findViewById(R.id.right_text_view));
        OrdersActivity confirm = Robolectric.buildActivity(OrdersActivity.class, nextScreen(room)).setup().get();
        memberPicked(confirm, "S79P老顾客");
        View screen = confirm.getWindow().getDecorView();
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), "配送方式")));
        assertEquals("自提", ((TextView) confirm.findViewById(R.id.select_shipping_method_tv)).getText().toString());
        tap(screen, "配送方式");
        assertTrue(runUntil(() -> whole(confirm.findViewById(R.id.male_text_view))));
        assertFalse(confirm.findViewById(R.id.female_text_view).isShown());
        finger(screen, confirm.findViewById(R.id.male_text_view));
        tap(screen, confirm.getString(R.string.submit_order, "3999.00"));
        JSONObject order = MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(),
                "orderId", nextScreen(confirm).getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo");
        assertEquals(2, order.getJSONObject("customerOrder").getIntValue("deliveryType"));
    }

    /** Goods on sale with no stock left and barred from coupons: 商品管理's row and its 更多 say so in words. */
    @Test
    public void goodsSoldOutAndBarredFromCouponsSaySo() throws Exception {
        JSONObject store = storeWithStaff("S82G01", "13608200001", "S82G收银", "2");
        MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"), "productName", "S82G调压阀",
                "productPicUrl", "", "couponDisable", 1,
                "skus", JSONArray.parseArray("[{\"color\":\"铜\",\"size\":\"标准\",\"price\":68,\"count\":0}]"));
        GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class,
                MembersTest.fromDesk(MembersTest.salesDesk("13608200001"), "商品管理")).setup().get();
        View row = rowShowing(((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_nested_layout)).getRefreshableView(),
                "S82G调压阀", R.id.goods_more_iv);
        labelled(row.findViewById(R.id.sold_out_flag_tv), "售罄");
        labelled(row.findViewById(R.id.not_support_coupon_tv), "不可使用推广券");
        finger(list.getWindow().getDecorView(), row.findViewById(R.id.goods_more_iv));
        Dialog[] menu = new Dialog[1];
        assertTrue(runUntil(() -> (menu[0] = ManagerScreens.shownDialog(GoodsMoreMenuDialog.class)) != null));
        labelled(menu[0].findViewById(R.id.not_support_coupon_tv), "不可使用推广券");
    }

    /** 商品管理's goods row: a finger on its 更多, 加入订购 and the count's 确定; 收银台, which that opens. */
    private static FittingRoomActivity cashierFromMore(GoodsActivity list, View row) throws Exception {
        finger(list.getWindow().getDecorView(), row.findViewById(R.id.goods_more_iv));
        Dialog[] menu = new Dialog[1];
        assertTrue(runUntil(() -> (menu[0] = ManagerScreens.shownDialog(GoodsMoreMenuDialog.class)) != null));
        finger(menu[0].getWindow().getDecorView(), onScreen(menu[0].getWindow().getDecorView(), "加入订购"));
        MaterialDialog[] count = new MaterialDialog[1];
        assertTrue(runUntil(() -> (count[0] = ManagerScreens.shownDialog(MaterialDialog.class)) != null));
        finger(count[0].getWindow().getDecorView(), count[0].getActionButton(DialogAction.POSITIVE));
        return Robolectric.buildActivity(FittingRoomActivity.class, nextScreen(list)).setup().get();
    }

    /**
     * The list's row whose goods name holds the name, once its view of the id stands whole on the screen, the list
     * scrolled a finger's swipe at a time (at its end, back to its top) until it does.
     */
    private static View rowShowing(ListView list, String name, int id) throws Exception {
        View[] row = new View[1];
        assertTrue(name, runUntil(() -> {
            for (int i = 0; i < list.getChildCount() && !list.isLayoutRequested(); i++) {
                View each = list.getChildAt(i);
                TextView goods = each.findViewById(R.id.goods_name_text_view);
                if (goods != null && goods.getText().toString().contains(name) && whole(each.findViewById(id))) {
                    row[0] = each;
                    return true;
                }
            }
            swiped(list);
            return false;
        }));
        return row[0];
    }
}
