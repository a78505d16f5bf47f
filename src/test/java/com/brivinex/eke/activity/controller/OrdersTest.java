/*
 * Drives the orders screens under Robolectric against the shop backend. Each test starts with
 * PaymentTest.unpaidOrder, which also signs in a store salesperson, and then creates or pays
 * further orders through MallSession.action with the session token. Some tests build a screen and
 * check what it shows through runUntil conditions. Others read the order back from the server
 * through order() and compare it.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.controller.orders.TodaySettlementFragment;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders: today's cash settlement, the search (OrdersActivity and the fragment it is named), shipping, the detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Base URL of the shop backend; each action name is appended to it, e.g. SHOP +
     * "getOrderInfo.json".
     */
    private static final String SHOP = "https://shop-backend.example/";

    /**
     * Builds OrdersActivity fully set up. The "name" extra carries a fragment's simple class name,
     * which the tests use to pick the page (today's settlement or the search). Both callers pass 0
     * as "order_id_key".
     */
    private static OrdersActivity orders(String name, long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("name", name)
                .putExtra("order_id_key", orderId);
        return Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
    }

    /**
     * Reads the order back by walking result, then orderVo, then customerOrder in getOrderInfo's
     * reply; the tests then read single fields such as "status" from it.
     */
    private static JSONObject order(long orderId) throws Exception {
        return action(SHOP + "getOrderInfo.json", "token", token(), "orderId", orderId)
                .getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
    }

    @Test
    public void todaysSettlementTotalsTheCashNotYetHandedIn() throws Exception {
        // Besides its 128.5 order, unpaidOrder signs in this store's salesperson, so token() and
        // MallSession.storeId() below refer to this store.
        long first = PaymentTest.unpaidOrder("S0232", "13600020032");
        action(SHOP + "payOrderByCash.json", "token", token(), "orderId", first);
        // A second order, of 100, for another customer; its id comes from result.orderId of the
        // create call.
        long second = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 502,
                "storeId", MallSession.storeId(), "payment", 100).getJSONObject("result").getLongValue("orderId");
        action(SHOP + "payOrderByCash.json", "token", token(), "orderId", second);
        // an order paid by QR code is no cash to hand in
        long third = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 503,
                "storeId", MallSession.storeId(), "payment", 50).getJSONObject("result").getLongValue("orderId");
        // The third order goes through MallSession.standIn's /standin/pay path instead of
        // payOrderByCash.
        MallSession.standIn("shop-backend.example", "/standin/pay", "orderId", third);

        // Opens the settlement page by its fragment's simple name.
        final OrdersActivity screen = orders(TodaySettlementFragment.class.getSimpleName(), 0);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected total adds only the cash orders: 128.5 + 100 = 228.50. Counting the
                // 50 of the third order would give ¥278.50 instead.
                return "¥228.50".equals(((TextView) screen.findViewById(R.id.unbooked_total_tv)).getText().toString());
            }
        }));
    }

    @Test
    public void theSearchFindsMyOrderByPartOfItsCode() throws Exception {
        PaymentTest.unpaidOrder("S0233", "13600020033");
        // The order to find has a total of 80 (two items at 40). The order from unpaidOrder is in
        // the same store, so seeing exactly one row shows the code fragment narrows the list.
        long wanted = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 504,
                "storeId", MallSession.storeId(), "payment", 80, "shoppingListJson",
                "[{\"productName\":\"减压阀\",\"shoppingCount\":2,\"price\":40}]").getJSONObject("result").getLongValue("orderId");
        final OrdersActivity screen = orders(OrderSearchFragment.class.getSimpleName(), 0);
        // Types the tail of the order code. For id 1234 the code is "SO00001234", and substring(4)
        // gives "001234", dropping "SO" and the first two digits. The field is looked up by its id
        // and hint text.
        com.brivinex.eke.activity.view.fragment.MallSession.field(screen, R.id.search_edit_text, "请输入订单号").setText(String.format("SO%08d", wanted).substring(4));
        // The search runs on the search icon's click, not on typing.
        screen.findViewById(R.id.search_image_view).performClick();
        // The rows sit inside the refresh layout. Its adapter wraps the row adapter, so the count
        // is taken from the wrapped adapter, leaving out any rows the wrapper adds.
        final RecyclerView rows = ((RefreshNestedRecyclerViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((WrapRecyclerAdapter<?>) rows.getAdapter()).getWrappedAdapter().getItemCount() == 1;
            }
        }));
    }

    /** A paid delivery order shipped by the store's own delivery (FillShipGoodsFormActivity, from the order rows). */
    @Test
    public void aPaidDeliveryOrderIsShippedByTheStore() throws Exception {
        PaymentTest.unpaidOrder("S0234", "13600020034");
        // deliveryType 1 makes this a delivery order; it is paid in cash on the next line before
        // the ship form opens.
        long orderId = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 505,
                "storeId", MallSession.storeId(), "payment", 60, "deliveryType", 1).getJSONObject("result").getLongValue("orderId");
        action(SHOP + "payOrderByCash.json", "token", token(), "orderId", orderId);
        // The ship form takes the order id as a long under "order_id_key".
        final FillShipGoodsFormActivity ship = Robolectric.buildActivity(FillShipGoodsFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FillShipGoodsFormActivity.class).putExtra("order_id_key", orderId))
                .setup().get();
        // Opens the shipping-method choice. The option is then found through the window's decor
        // view, not only the activity's content, and the form is submitted with ok_button.
        ship.findViewById(R.id.shipping_method_ll).performClick();
        ship.getWindow().getDecorView().findViewById(R.id.male_text_view).performClick();
        ship.findViewById(R.id.ok_button).performClick();
        // Success is seen as the form finishing with RESULT_OK, and the server then reporting
        // status "2" for the order.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ship.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(ship).getResultCode());
        assertEquals("2", order(orderId).getString("status"));
    }

    /** The order detail (as payment and the order rows open it) shows the order the server keeps. */
    @Test
    public void theOrderDetailShowsTheOrder() throws Exception {
        long orderId = PaymentTest.unpaidOrder("S0235", "13600020035");
        // Unlike the ship form, the detail takes "order_id_key" as a String, the same form the
        // payment screen passes on.
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id_key", String.valueOf(orderId)))
                .setup().get();
        // The number the detail should show, e.g. id 35 gives "SO00000035".
        final String code = String.format("SO%08d", orderId);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The number view may be missing or not yet filled when the condition runs, so
                // null is checked before the text is compared.
                TextView no = detail.findViewById(R.id.no_text_view);
                return no != null && code.equals(no.getText().toString());
            }
        }));
    }
}
