/*
 * Drives the order confirmation screen under Robolectric against standIn records seeded on the
 * shop backend, then checks what the screen shows and what the backend keeps. Each test builds a
 * confirmation for a member with confirmForMember, seeds a record, and works the screen through
 * view ids and visible text. The helper taken opens the offer picker, clicks the single offer
 * listed on one tab, and passes the picker's result back to the confirmation by hand. The helper
 * submitted taps the submit button that shows a given price and reads the stored order through the
 * id carried to the next screen.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.NewOrderTest.confirmForMember;
import static com.brivinex.eke.activity.controller.NewOrderTest.pickedUp;
import static com.brivinex.eke.activity.controller.NewOrderTest.scrolledTo;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.view.fragment.SaleDiscountFragment;
import com.brivinex.eke.activity.view.fragment.SalesCouponListFragment;
import com.fennefen.xls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Taking an order on the order confirmation (ConfirmOrderFragment): a gas customer found by gas number, and
 * under 选择优惠方式 the salesperson's discounts (导购优惠) and coupons (导购券), one handed to the order's customer.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingTest {

    /** The gas number typed on the confirmation finds the utility's customer: their phone and address fill the order's. */
    @Test
    public void aGasNumberFillsInTheGasCustomersPhoneAndAddress() throws Exception {
        OrdersActivity confirm = confirmForMember("S5OT01", "13600500001", "13600500002");
        // Seeds the gas customer the search should find; the gas number here must match the one
        // typed below.
        MallSession.standIn("shop-backend.example", "/standin/gas-customer", "gasNo", "G5OT01", "showName", "S5OT燃气户",
                "phone", "13600500003", "addr", "S5OT路1号");
        // The gas search icon is only reachable once the list has scrolled to the address section,
        // so the test waits for both before typing.
        assertTrue(runUntil(() -> scrolledTo(confirm.findViewById(R.id.goods_list_view), "收货地址")
                && confirm.findViewById(R.id.search_gas_img).isShown()));
        ((EditText) confirm.findViewById(R.id.gas_code_et)).setText("G5OT01");
        // Clicking the icon starts the lookup, and the address is filled in later, so the next
        // step waits rather than reading at once.
        confirm.findViewById(R.id.search_gas_img).performClick();
        EditText address = confirm.findViewById(R.id.ed_gas_detail_address);
        assertTrue(runUntil(() -> "S5OT路1号".equals(address.getText().toString())));
        // The phone is read only after the address has appeared, so by then the lookup has filled
        // both.
        assertEquals("13600500003", ((EditText) confirm.findViewById(R.id.customer_phone_et)).getText().toString());
    }

    /** 导购优惠 lists the store's discount the cart reaches; taken, it comes off the order shown and kept. */
    @Test
    public void aSalespersonsDiscountComesOffTheOrder() throws Exception {
        long now = System.currentTimeMillis();
        // A type 2 promotion that runs from one day before now to one day after (86400000 ms each
        // way), needs an order of at least 1000 and takes 100 off; it is seeded before the
        // confirmation is built.
        MallSession.standIn("shop-backend.example", "/standin/promotion", "storeCode", "S5OT04", "title", "S5OT立减100", "type", 2,
                "startTime", now - 86400000L, "endTime", now + 86400000L, "orderLimitValue", 1000, "discountPrice", 100);
        OrdersActivity confirm = confirmForMember("S5OT04", "13600500004", "13600500005");
        pickedUp(confirm);
        taken(confirm, "导购优惠", SaleDiscountFragment.class);
        // 1199.00 must appear on the submit button and also as the stored payment, so the discount
        // is both shown and kept.
        assertEquals(1199.0, submitted(confirm, "1199.00").getDoubleValue("payment"), 0.001);
    }

    /** 导购券 lists the salesperson's coupons the cart reaches; one taken is handed to the customer and comes off the order. */
    @Test
    public void aSalespersonsCouponIsHandedToTheCustomerAndComesOffTheOrder() throws Exception {
        OrdersActivity confirm = confirmForMember("S5OT06", "13600500006", "13600500007");
        // The salesperson, matched by the same mobile the confirmation was built with, holds 2
        // copies of a coupon worth 100 on orders of 1000 or more.
        MallSession.standIn("shop-backend.example", "/standin/sales-coupon", "salesMobile", "13600500006", "amount", 2,
                "couponName", "S5OT满1000减100", "couponType", 0, "couponValue", 100, "orderLimitValue", 1000, "days", 30);
        pickedUp(confirm);
        taken(confirm, "导购券", SalesCouponListFragment.class);
        JSONObject order = submitted(confirm, "1199.00");
        assertEquals(1199.0, order.getDoubleValue("payment"), 0.001);
        JSONObject left = MallSession.action("https://shop-backend.example/getAvailableCouponOfSales.json", "token", MallSession.token())
                .getJSONObject("result").getJSONArray("salesCouponVoList").getJSONObject(0);
        // Two copies held, minus the one handed to the customer, leaves 1.
        assertEquals(1, left.getIntValue("amount"));
        // The barcode is "88" followed by the coupon id zero-padded to ten digits, so id 42 gives
        // 880000000042; the coupon it finds must belong to the order's customer.
        JSONObject held = MallSession.action("https://shop-backend.example/getCouponByBarCode.json", "token", MallSession.token(),
                "barCode", String.format("88%010d", order.getLongValue("customerCouponId"))).getJSONObject("result").getJSONObject("customerCouponVo");
        assertEquals(order.getLongValue("customerId"), held.getLongValue("customerId"));
    }

    /** 选择优惠方式, the tab of the title, its one offer taken back to the confirmation. */
    private static void taken(OrdersActivity confirm, String tab, Class<? extends Fragment> page) throws Exception {
        tap(confirm.getWindow().getDecorView(), confirm.getString(R.string.select_discount_way));
        // The tap only records the picker's start intent in the shadow, so the picker is built
        // from that intent below and receives the same extras.
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        CouponListOfOrderActivity offers = Robolectric.buildActivity(CouponListOfOrderActivity.class, pick).setup().get();
        tap(offers.getWindow().getDecorView(), tab);
        // Waits until the tab's fragment has a view and its list holds exactly one offer, so the
        // click below takes the seeded offer.
        assertTrue(runUntil(() -> fragment(offers, page) != null && fragment(offers, page).getView() != null
                && ((ListView) fragment(offers, page).getView().findViewById(R.id.discount_list_view)).getCount() == 1));
        ((ListView) fragment(offers, page).getView().findViewById(R.id.discount_list_view)).performItemClick(null, 0, 0);
        // The picker's result code and intent are delivered to the confirmation by hand, paired
        // with the request intent it was started with.
        shadowOf(confirm).receiveResult(pick, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
    }

    /** The order submitted at the price its button shows, as the server keeps it. */
    private static JSONObject submitted(OrdersActivity confirm, String price) throws Exception {
        View screen = confirm.getWindow().getDecorView();
        // The button text is formatted with the price, so finding it proves that total is
        // displayed.
        assertTrue(runUntil(() -> onScreen(screen, confirm.getString(R.string.submit_order, price)) != null));
        tap(screen, confirm.getString(R.string.submit_order, price));
        // The intent opened after submitting carries the order id, read as 0 if absent, which keys
        // the backend lookup.
        Intent pay = nextScreen(confirm);
        return MallSession.action("https://shop-backend.example/getOrderInfo.json", "token", MallSession.token(), "orderId",
                pay.getLongExtra("order_id_key", 0)).getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
    }
}
