/*
 * Drives the sales app's order screens end to end under Robolectric against the mall server. Each
 * test adds a store and a salesperson, signs in through MallSession.enter, and seeds orders,
 * coupons or grab offers by posting to the server. It then opens a screen and acts on it as a user
 * would. A screen is reached either from the intent a desk tool starts, which the test then builds
 * into an activity itself, or from an intent built the way the app would send it. Replies and the
 * app's services arrive asynchronously, so waits go through mall.runUntil, which pumps the
 * services and the main looper until a condition holds. Results are checked on screen (row texts,
 * toasts, started intents) and, where the order itself changes, through getOrderInfo queries to
 * the server.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CouponListOfOrderActivity;
import com.brivinex.eke.activity.controller.CouponWriteActivity;
import com.brivinex.eke.activity.controller.GrabPerformanceActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.PickUpGoods.HandoverGoodsFragment;
import com.brivinex.eke.activity.view.fragment.grab.GrabConsultFragment;
import com.brivinex.eke.activity.view.fragment.grab.GrabOrderFragment;
import com.brivinex.eke.activity.view.widget.gridpassword.GridPasswordView;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order fragments in their screens: picking up goods, coupons for an order, grabbing orders. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderFragmentsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own session.
     */
    private final MallSession mall = new MallSession();

    /**
     * Runs after every test, failed ones included, so the IM client and the services one test
     * started are ended before the next test signs in.
     */
    @After
    public void tearDown() {
        mall.close();
    }

    /**
     * Finds the first RecyclerView under root and forces a measure and layout at a fixed 720 by
     * 1280 pixel size, so its children exist and can be read or hit-tested. Without this, the rows
     * may not be laid out yet when the tests read them. A null root gives null rather than a
     * crash. The layout is redone on every call, so calling it inside a runUntil condition re-lays
     * out the rows as new data arrives.
     */
    private static RecyclerView laidOut(View root) {
        RecyclerView rows = root == null ? null : MallDesksTest.recycler(root);
        if (rows != null) {
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
        }
        return rows;
    }

    /** One of the order server's actions as the signed-in salesperson (token added), its result. */
    private static JSONObject shop(String action, String query) throws Exception {
        // The query must begin with "&", because it is appended after the token parameter. The
        // token is read from the app's singleton at call time, so this works only after enter has
        // signed in. Only the reply's "result" object is returned, so a reply without one yields
        // null and the caller's next getter throws.
        return JSONObject.parseObject(MallSession.post("https://shop-backend.example//" + action + "?token="
                + com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken() + query, null)).getJSONObject("result");
    }

    /**
     * Reads the store id from the JSON the app keeps under "sales_bean_data". The tests call it
     * only after enter, once that value is in place.
     */
    private static long storeId(android.content.Context context) {
        return JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(context, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
    }

    /** The desk's shipping list: a paid delivery order's row opens the ship form, which ships it by logistics (the company picked, a tracking number). */
    @Test
    public void aPaidDeliveryOrderIsShippedFromTheDesksShippingList() throws Exception {
        // The roles argument "2" is the sales role, as addStaff documents it.
        MallSession.addStaff("G4SH01", "13600470011", "G4SH导购", "2");
        SaleMainTabActivity main = mall.enter("13600470011", SaleMainTabActivity.class);
        // deliveryType=1 makes this a delivery order. The order is then paid in cash on the
        // server, so it should appear on the desk's shipping list.
        long orderId = shop("createOrderFromSales.json", "&customerId=470011&storeId=" + storeId(main) + "&payment=60&deliveryType=1")
                .getLongValue("orderId");
        shop("payOrderByCash.json", "&orderId=" + orderId);
        // The desk tool only returns the intent it started, so the shipping list is built here
        // from that intent.
        final com.brivinex.eke.activity.controller.ShipGoodsActivity list = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.ShipGoodsActivity.class, mall.deskTool(main, "发货")).setup().get();
        // Waits until the laid-out list shows the order's code and its middle menu button is
        // visible. For example, order id 4711 formats as SO00004711.
        mall.runUntil(() -> laidOut(list.getWindow().getDecorView()) != null
                && MallDesksTest.textShown(laidOut(list.getWindow().getDecorView()), String.format("SO%08d", orderId))
                && laidOut(list.getWindow().getDecorView()).findViewById(R.id.middle_menu_tv).getVisibility() == View.VISIBLE);
        // The first row's middle menu opens the ship form. That intent is then taken from the
        // list's shadow.
        laidOut(list.getWindow().getDecorView()).findViewById(R.id.middle_menu_tv).performClick();
        final com.brivinex.eke.activity.controller.FillShipGoodsFormActivity form = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.FillShipGoodsFormActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Opens the delivery way chooser and picks the logistics option. The logistics company
        // field is set after this, through the company picker.
        MallSession.tap(form.getWindow().getDecorView(), "配送方式");
        MallSession.tap(form.getWindow().getDecorView(), form.getString(R.string.delivery_by_logistics));
        ((EditText) form.findViewById(R.id.ship_goods_no)).setText("SF1234567890");
        form.findViewById(R.id.logistics_company_label_text_view).performClick();
        // The picker is started for a result. Its intent is kept so the result can be handed back
        // to the form with the same request.
        Intent pick = shadowOf(form).getNextStartedActivity();
        final com.brivinex.eke.activity.controller.SelectLogisticsCompanyActivity companies = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.SelectLogisticsCompanyActivity.class, pick).setup().get();
        // The company list loads from the server, so the test waits for the name to be on the
        // screen before clicking its row.
        mall.runUntil(() -> MallSession.onScreen(companies.getWindow().getDecorView(), "顺丰速运") != null);
        ListView names = companies.findViewById(R.id.logistic_company_list);
        // The list needs the row view itself, not the text inside it, to find the position for the
        // item click.
        View row = (View) MallSession.onScreen(names, "顺丰速运").getParent();
        names.performItemClick(row, names.getPositionForView(row), 0);
        // The two activities were built apart, so the picker's result code and intent are
        // delivered to the form by hand, as the system would on return.
        shadowOf(form).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        form.findViewById(R.id.ok_button).performClick();
        // The form finishes once the ship request succeeds. After that, the order on the server is
        // checked for its new status and for the company and tracking number that were entered.
        mall.runUntil(form::isFinishing);
        JSONObject shipped = shop("getOrderInfo.json", "&orderId=" + orderId).getJSONObject("orderVo").getJSONObject("customerOrder");
        assertEquals("2", shipped.getString("status"));
        assertEquals("顺丰速运", shipped.getString("expressCompany"));
        assertEquals("SF1234567890", shipped.getString("expressCode"));

        // a pull down on the shipping list asks again: no order waits to be shipped now
        View window = list.getWindow().getDecorView();
        // The pull starts a quarter of the way down the refresh layout's visible area. It drags
        // 150 dp, scaled by the display density (150 pixels at density 1), so it goes far enough
        // to set off a refresh.
        android.graphics.Rect area = new android.graphics.Rect();
        list.findViewById(R.id.refresh_nested_layout).getGlobalVisibleRect(area);
        float x = area.exactCenterX(), y = area.top + area.height() / 4f, pull = 150 * list.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each a tenth of the pull further down. At density 1 they land at
        // y+15, y+30 and so on up to y+150, so the layout sees a steady drag rather than a jump.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + pull * i / 10, 0));
        }
        // The up comes at t+220, 20 ms after the last move and at the full pull distance, which
        // releases the drag and starts the reload.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + pull, 0));
        // After the reload, the empty-list text must show and the shipped order's code must be
        // gone.
        mall.runUntil(() -> MallSession.onScreen(window, "暂无待发货订单") != null
                && !MallDesksTest.textShown(laidOut(window), String.format("SO%08d", orderId)));
    }

    /** Order management's search finds a coupon write-off order (an amount, no goods) and shows its row. */
    @Test
    public void theOrderSearchShowsACouponWriteOffOrder() throws Exception {
        // Seeds a customer coupon worth 50 off orders from 500. Its customerCouponId from the
        // reply is used to create the write-off order.
        MallSession.addStaff("G4WO01", "13600470021", "G4WO导购", "2");
        SaleMainTabActivity main = mall.enter("13600470021", SaleMainTabActivity.class);
        long couponId = JSONObject.parseObject(MallSession.post("https://shop-backend.example//standin/coupon", "{\"customerId\":470021,"
                + "\"barCode\":\"8847002101\",\"couponName\":\"G4WO满减券\",\"couponType\":0,\"couponValue\":50,"
                + "\"orderLimitValue\":500,\"days\":30}")).getJSONObject("result").getLongValue("customerCouponId");
        // specialPayment 600 with the 50 coupon should leave 550 to pay, which is the "550.00" the
        // search row must show.
        long orderId = shop("createWriteOffOrderFromSales.json", "&customerCouponId=" + couponId + "&specialPayment=600&customerId=470021&storeId="
                + storeId(main)).getLongValue("orderId");
        // The search is run through searched. Its fragment's view is then read for the order's
        // row.
        View search = fragment(searched(main, orderId), com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class).getView();
        final String code = String.format("SO%08d", orderId);
        mall.runUntil(() -> MallDesksTest.textShown(laidOut(search), code) && MallDesksTest.textShown(laidOut(search), "550.00"));
    }

    /** 订单管理 → its search: the order's code (its last digits) typed in and searched; the orders screen. */
    private com.brivinex.eke.activity.controller.OrdersActivity searched(SaleMainTabActivity main, long orderId) throws Exception {
        // Opens order management from the desk and taps its search icon. The search fragment is
        // added asynchronously, so the test waits until it has a view before typing.
        final com.brivinex.eke.activity.controller.OrdersActivity orders = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        orders.findViewById(R.id.search_image_view).performClick();
        mall.runUntil(() -> fragment(orders, com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class) != null
                && fragment(orders, com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class).getView() != null);
        View search = fragment(orders, com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class).getView();
        // Types only the code's tail. For order id 1234, SO00001234 becomes "001234", which drops
        // "SO" and two leading digits. The search must therefore match a partial code.
        MallSession.field(search, R.id.search_edit_text, "请输入订单号").setText(String.format("SO%08d", orderId).substring(4));
        search.findViewById(R.id.search_image_view).performClick();
        return orders;
    }

    /**
     * 订单管理 → search → a 待付款 order's 关闭: the close memo's title bar stands at the top; a finger on 提交 with no
     * reason sends nothing, one on a reason then 提交 closes the order with that reason.
     */
    @Test
    public void anUnpaidOrderFoundBySearchIsClosedWithAReason() throws Exception {
        // The order is created unpaid with one line item. Its shopping list is URL-encoded because
        // it travels in the query string.
        MallSession.addStaff("G60C01", "13606000031", "G60C导购", "2");
        SaleMainTabActivity main = mall.enter("13606000031", SaleMainTabActivity.class);
        long orderId = shop("createOrderFromSales.json", "&customerId=601&payment=128.5&storeId=" + storeId(main)
                + "&shoppingListJson=" + java.net.URLEncoder.encode("[{\"productName\":\"燃气灶\",\"shoppingCount\":1,\"price\":128.5}]", "UTF-8"))
                .getLongValue("orderId");
        final com.brivinex.eke.activity.controller.OrdersActivity orders = searched(main, orderId);
        View search = fragment(orders, com.brivinex.eke.activity.controller.orders.OrderSearchFragment.class).getView();
        // The close button comes from the searched row, so the test waits for it to be on screen
        // before tapping.
        mall.runUntil(() -> MallSession.onScreen(search, main.getString(R.string.close)) != null);
        MallSession.tap(search, main.getString(R.string.close));
        View window = orders.getWindow().getDecorView();
        // Waits for the close memo, which opens over the orders screen, to show its title.
        mall.runUntil(() -> MallSession.onScreen(window, main.getString(R.string.close_order_text)) != null);
        android.graphics.Rect title = new android.graphics.Rect();
        android.graphics.Rect reason = new android.graphics.Rect();
        MallSession.onScreen(window, main.getString(R.string.close_order_text)).getGlobalVisibleRect(title);
        MallSession.onScreen(window, main.getString(R.string.close_reason_customer)).getGlobalVisibleRect(reason);
        // The memo's title bar must lie wholly above the first reason. If the title overlapped the
        // reason list, this check would fail.
        assertTrue(title + " above " + reason, title.bottom <= reason.top);
        // The submit control is the memo fragment's right image view. Real touches are sent at it
        // through the window, not performClick, so its touch handling is what gets tested.
        View submit = fragment(orders, com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment.class).getView()
                .findViewById(R.id.right_image_view);
        MallSession.finger(window, submit);
        // Submitting with no reason must show the hint toast and leave the order's status on the
        // server unchanged at "1".
        assertTrue(ShadowToast.showedToast(main.getString(R.string.non_input_full_hint)));
        assertEquals("1", shop("getOrderInfo.json", "&orderId=" + orderId).getJSONObject("orderVo").getJSONObject("customerOrder").getString("status"));
        MallSession.finger(window, MallSession.onScreen(window, main.getString(R.string.close_reason_customer)));
        MallSession.finger(window, submit);
        // The close request is asynchronous, so the server is polled until it reports "5". Then
        // the stored close comment must equal the chosen reason text.
        mall.runUntil(() -> "5".equals(shop("getOrderInfo.json", "&orderId=" + orderId).getJSONObject("orderVo").getJSONObject("customerOrder").getString("status")));
        assertEquals(main.getString(R.string.close_reason_customer), shop("getOrderInfo.json", "&orderId=" + orderId)
                .getJSONObject("orderVo").getJSONObject("customerOrder").getString("closeComment"));
    }

    /** The desk's pick-up tool: the code typed into the grid finds the order, whose goods are handed over. */
    @Test
    public void pickUpCodeFindsTheOrderWhoseGoodsAreHandedOver() throws Exception {
        MallSession.addStaff("V3111", "13600031011", "沈冰", "2");
        // Seeds a pick-up order for the store with pick-up code 318842, order code SO31011 and one
        // item. The code typed below must match it.
        MallSession.post("https://shop-backend.example//standin/views/pickup-order", "{\"storeCode\":\"V3111\",\"pickUpCode\":\"318842\","
                + "\"code\":\"SO31011\",\"receivePersonName\":\"许女士\",\"receiveMobile\":\"13600031095\","
                + "\"items\":[{\"productName\":\"燃气热水器\",\"price\":1999,\"shoppingCount\":1}]}");
        SaleMainTabActivity main = mall.enter("13600031011", SaleMainTabActivity.class);
        // The desk tool must open the pick-up control screen. The intent's class is checked before
        // the screen is built from it.
        Intent opened = mall.deskTool(main, "提货");
        assertEquals(PickUpGoodsControlActivity.class.getName(), opened.getComponent().getClassName());
        final PickUpGoodsControlActivity screen = Robolectric.buildActivity(PickUpGoodsControlActivity.class, opened).setup().get();
        // The screen first shows its code-entry fragment. The six-digit code goes into its
        // password grid, and its button looks the order up.
        Fragment code = screen.getVisibleFragment();
        ((GridPasswordView) code.getView().findViewById(R.id.code_pwdv)).setPassword("318842");
        code.getView().findViewById(R.id.pick_up_code_bt).performClick();
        // A found order swaps the visible fragment for the order detail. The wait ends once that
        // swap has happened.
        mall.runUntil(() -> screen.getVisibleFragment() instanceof com.brivinex.eke.activity.view.fragment.PickUpGoods.OrderDetailFragment);
        Fragment order = screen.getVisibleFragment();
        assertTrue(MallDesksTest.textShown(order.getView(), "燃气热水器"));
        assertEquals(View.VISIBLE, order.getView().findViewById(R.id.accessible_goods_linear_layout).getVisibility());

        // Confirming hands over the goods. The handover fragment must then show the order code and
        // the receiver's name seeded above.
        order.getView().findViewById(R.id.confirm_button).performClick();
        mall.runUntil(() -> screen.getVisibleFragment() instanceof HandoverGoodsFragment);
        assertTrue(MallDesksTest.textShown(screen.getVisibleFragment().getView(), "SO31011"));
        assertTrue(MallDesksTest.textShown(screen.getVisibleFragment().getView(), "许女士"));
    }

    /**
     * The order's coupon list: the customer's coupons the payment reaches are offered and one is taken
     * back to the order; one whose threshold it misses is refused.
     */
    @Test
    public void couponListOffersTheCouponsThePaymentReaches() throws Exception {
        MallSession.addStaff("V3113", "13600031013", "朱琳", "2");
        // Both coupons are valid from a day before now to a day after. A day is 86,400,000 ms, so
        // expiry cannot be the reason one is refused.
        long now = System.currentTimeMillis();
        // Each entry holds the coupon id, name, order threshold and value. Against a payment of
        // 258, the 100 threshold is reached and the 500 one is not.
        for (String[] coupon : new String[][] {{"313001", "满100减20", "100", "20"}, {"313002", "满500减80", "500", "80"}}) {
            MallSession.post("https://shop-backend.example//standin/views/customer-coupon", "{\"customerId\":31013,\"customerCouponId\":"
                    + coupon[0] + ",\"coupon\":{\"couponName\":\"" + coupon[1] + "\",\"couponType\":1,\"orderLimitValue\":" + coupon[2]
                    + ",\"couponValue\":" + coupon[3] + ",\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 86400000L) + "}}");
        }
        SaleMainTabActivity main = mall.enter("13600031013", SaleMainTabActivity.class);
        // as the order confirmation opens it for a customer's order of 258 yuan
        final CouponListOfOrderActivity screen = Robolectric.buildActivity(CouponListOfOrderActivity.class,
                new Intent(main, CouponListOfOrderActivity.class).putExtra("shoppingListJson", "[{\"stockSkuId\":1,\"shoppingCount\":1}]")
                        .putExtra("payment", "258").putExtra("customerId", 31013L).putExtra("salesId", 1L)).setup().get();
        // The list is filled asynchronously. The wait ends when the adapter holds both coupons, so
        // the one the payment misses is listed too, not filtered out.
        mall.runUntil(() -> {
            CouponListFragment list = fragment(screen, CouponListFragment.class);
            ListView rows = list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.discount_list_view);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 2;
        });
        ListView rows = (ListView) fragment(screen, CouponListFragment.class).getView().findViewById(R.id.discount_list_view);
        // The reachable coupon is expected first. The position-based clicks below rely on this
        // order.
        assertEquals(313001L, ((CouponModel) rows.getAdapter().getItem(0)).getCustomerCouponId());

        // Position 1 is the 500 coupon, which 258 does not reach, so the tap is refused with a
        // toast and the screen stays open.
        rows.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.showedToast("该优惠券不符合条件，不能使用"));
        // Position 0 is accepted. The screen finishes and returns the chosen coupon under "data".
        rows.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(313001L, ((CouponModel) shadowOf(screen).getResultIntent().getSerializableExtra("data")).getCustomerCouponId());
    }

    /** An order put up for grabs in the store is listed; grabbing it opens the chat with its customer. */
    @Test
    public void grabbingAnOrderOpensTheChatWithItsCustomer() throws Exception {
        MallSession.addStaff("V3109", "13600031009", "冯涛", "2");
        // The offer pays 258.00 with a 5.00 reward and expires in 3600 seconds. These are the
        // texts and countdown checked below.
        MallSession.post("http://mall.shop.example//standin/views/rob-order", "{\"storeCode\":\"V3109\",\"orderCode\":\"SO31009\","
                + "\"payment\":258.00,\"rewardSupplier\":5.00,\"expireSecond\":3600,\"customer\":{\"id\":31009,\"name\":\"何先生\"}}");
        SaleMainTabActivity main = mall.enter("13600031009", SaleMainTabActivity.class);
        // the grab notification's screen, on its orders tab
        final GrabPerformanceActivity screen = Robolectric.buildActivity(GrabPerformanceActivity.class,
                new Intent(main, GrabPerformanceActivity.class).putExtra("data", 0)).setup().get();
        mall.runUntil(() -> {
            GrabOrderFragment list = fragment(screen, GrabOrderFragment.class);
            RecyclerView rows = list == null ? null : laidOut(list.getView());
            return rows != null && MallDesksTest.textShown(rows, "258.00元") && MallDesksTest.textShown(rows, "商家奖励5.00元");
        });
        // the row's texts each in their place; its countdown runs on the server's clock, from the hour the order has
        View grab = laidOut(fragment(screen, GrabOrderFragment.class).getView()).findViewHolderForAdapterPosition(0).itemView;
        // The bottom-left text must start below the middle-left one, so the row's texts do not
        // overlap.
        assertTrue(grab.findViewById(R.id.left_bottom_text_view).getTop() >= grab.findViewById(R.id.left_middle_text_view).getBottom());
        final TextView countdown = grab.findViewById(R.id.right_bottom_text_view);
        // The countdown starts from 3600 seconds. A reading from 00:50:00 to 00:59:59, or 01:00:00
        // itself, shows it began at the hour and has run less than ten minutes.
        mall.runUntil(() -> countdown.getText().toString().matches("00:5\\d:\\d\\d|01:00:00"));

        RecyclerView rows = laidOut(fragment(screen, GrabOrderFragment.class).getView());
        MallSession.tap(rows.findViewHolderForAdapterPosition(0).itemView, "立即抢单");
        final Intent[] chat = new Intent[1];
        // The lambda can only capture effectively final locals, so the started intent is stored in
        // a one-element array.
        mall.runUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ChatCustomerActivity.class.getName(), chat[0].getComponent().getClassName());
        // The chat intent must carry the grabbed order's customer, id 31009, as its customer_info.
        assertEquals(Long.valueOf(31009), ((CustomerVo) chat[0].getSerializableExtra("customer_info")).getId());
        org.junit.Assert.assertTrue(ShadowToast.showedToast("抢单成功"));
    }

    /** A customer's question put up for grabs is listed on the consults tab; grabbing it opens the chat with the customer, and so does grabbing another after it. */
    @Test
    public void grabbingAConsultOpensTheChatWithItsCustomer() throws Exception {
        MallSession.addStaff("S4AU04", "13600160005", "S4AU郭平", "2");
        // Two consults from different customers are seeded for the same store. The second is
        // grabbed after the first.
        MallSession.post("http://mall.shop.example//standin/views/rob-consult", "{\"storeCode\":\"S4AU04\",\"chatContent\":\"S4AU灶具怎么安装\","
                + "\"expireTime\":3600,\"customer\":{\"id\":160005,\"name\":\"S4AU陈女士\"}}");
        MallSession.post("http://mall.shop.example//standin/views/rob-consult", "{\"storeCode\":\"S4AU04\",\"chatContent\":\"S4AU烟机多少钱\","
                + "\"expireTime\":3600,\"customer\":{\"id\":160008,\"name\":\"S4AU林先生\"}}");
        SaleMainTabActivity main = mall.enter("13600160005", SaleMainTabActivity.class);
        final GrabPerformanceActivity screen = Robolectric.buildActivity(GrabPerformanceActivity.class,
                new Intent(main, GrabPerformanceActivity.class).putExtra("data", 1)).setup().get();
        mall.runUntil(() -> {
            GrabConsultFragment list = fragment(screen, GrabConsultFragment.class);
            RecyclerView rows = list == null || list.getView() == null ? null : laidOut(list.getView());
            return rows != null && MallDesksTest.textShown(rows, "S4AU灶具怎么安装") && MallDesksTest.textShown(rows, "S4AU陈女士");
        });

        RecyclerView rows = laidOut(fragment(screen, GrabConsultFragment.class).getView());
        // The first row is expected to be the first consult seeded, whose customer id 160005 is
        // checked in the chat intent.
        MallSession.tap(rows.findViewHolderForAdapterPosition(0).itemView, "立即抢单");
        final Intent[] chat = new Intent[1];
        mall.runUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ChatCustomerActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(Long.valueOf(160005), ((CustomerVo) chat[0].getSerializableExtra("customer_info")).getId());

        // a second consult grabbed later opens its own chat
        rows = laidOut(fragment(screen, GrabConsultFragment.class).getView());
        // The rows are re-read after the first grab. Whichever of the first two rows names the
        // second customer is tapped, so the test does not rely on the order of the remaining rows.
        int other = MallDesksTest.textShown(rows.findViewHolderForAdapterPosition(0).itemView, "S4AU林先生") ? 0 : 1;
        MallSession.tap(rows.findViewHolderForAdapterPosition(other).itemView, "立即抢单");
        mall.runUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Long.valueOf(160008), ((CustomerVo) chat[0].getSerializableExtra("customer_info")).getId());
    }

    /** The coupon write-off tool finds a member by phone with the coupons they hold; a coupon taken opens its write-off. */
    @Test
    public void couponWriteOffFindsTheMembersCouponsByPhone() throws Exception {
        MallSession.addStaff("S4AU06", "13600160006", "S4AU钱多", "2");
        // Creates the member under this salesperson's mobile. The reply's id is used as the coupon
        // holder.
        JSONObject member = JSONObject.parseObject(MallSession.post("http://mall.shop.example//standin/customer",
                "{\"name\":\"S4AU小韩\",\"realName\":\"S4AU韩梅\",\"phone\":\"13600160007\",\"salesMobile\":\"13600160006\"}")).getJSONObject("result");
        long now = System.currentTimeMillis();
        // The coupon takes 30 off orders from 200 and carries the code S4AU160007. The code must
        // show on the list with an "NO：" prefix.
        MallSession.post("https://shop-backend.example//standin/views/customer-coupon", "{\"customerId\":" + member.getLongValue("id")
                + ",\"customerCouponId\":160007,\"couponCode\":\"S4AU160007\",\"coupon\":{\"couponName\":\"S4AU满200减30\",\"couponType\":1,"
                + "\"orderLimitValue\":200,\"couponValue\":30,\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 86400000L) + "}}");
        SaleMainTabActivity main = mall.enter("13600160006", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "优惠券核销");
        assertEquals(CouponWriteActivity.class.getName(), opened.getComponent().getClassName());
        final CouponWriteActivity screen = Robolectric.buildActivity(CouponWriteActivity.class, opened).setup().get();
        View input = fragment(screen, CouponOfPhoneInputFragment.class).getView();
        MallSession.field(input, R.id.phone_edit_text, "请输入手机号码").setText("13600160007");
        input.findViewById(R.id.right_text_view).performClick();
        // The phone lookup is asynchronous. The wait ends once the list fragment shows the
        // member's real name and has its card number view.
        mall.runUntil(() -> {
            CouponListOfPhoneFragment list = fragment(screen, CouponListOfPhoneFragment.class);
            return list != null && list.getView() != null && ((TextView) list.getView().findViewById(R.id.custom_info_text_view))
                    .getText().toString().contains("S4AU韩梅") && list.getView().findViewById(R.id.card_no_text_view) != null;
        });
        View list = fragment(screen, CouponListOfPhoneFragment.class).getView();
        assertEquals("NO：S4AU160007", ((TextView) list.findViewById(R.id.card_no_text_view)).getText().toString());
        ListView rows = ((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_list_view)).getRefreshableView();
        // The item click uses the first position after any header views, which is the first coupon
        // row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        mall.runUntil(() -> fragment(screen, CouponWriteByPhoneFragment.class) != null
                && fragment(screen, CouponWriteByPhoneFragment.class).getView() != null);
        View writeOff = fragment(screen, CouponWriteByPhoneFragment.class).getView();
        assertTrue(((TextView) writeOff.findViewById(R.id.card_detail_text_view)).getText().toString().contains("S4AU满200减30"));

        // an order of 250 reaches the coupon's limit: 220 to pay, on the payment screen
        writeOff.findViewById(R.id.sale_input_money).performClick();
        // Picks the showing MaterialDialog that has an input field. If several qualify, the last
        // one shown wins. The amount is typed there and confirmed with the positive button.
        com.afollestad.materialdialogs.MaterialDialog amount = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof com.afollestad.materialdialogs.MaterialDialog && shown.isShowing()
                    && ((com.afollestad.materialdialogs.MaterialDialog) shown).getInputEditText() != null) {
                amount = (com.afollestad.materialdialogs.MaterialDialog) shown;
            }
        }
        amount.getInputEditText().setText("250");
        amount.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // 250 reaches the 200 threshold, so 30 comes off: 250 − 30 = 220 is the hint's amount and
        // the payment passed on.
        mall.runUntil(() -> ((TextView) writeOff.findViewById(R.id.hint_content_text_view)).getText().toString().contains("220"));
        writeOff.findViewById(R.id.next_button).performClick();
        Intent[] toPay = new Intent[1];
        mall.runUntil(() -> (toPay[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(com.brivinex.eke.activity.controller.WechatPaymentActivity.class.getName(), toPay[0].getComponent().getClassName());
        // The payment screen's order_payment extra must be 220, within 0.001 for the double.
        assertEquals(220, toPay[0].getDoubleExtra("order_payment", 0), 0.001);
    }

    /** Order management's "my orders" page lists the orders the salesperson was paid for today. */
    @Test
    public void myOrdersListTodaysPaidOrders() throws Exception {
        MallSession.addStaff("S4AU16", "13600160020", "S4AU谢飞", "2");
        SaleMainTabActivity main = mall.enter("13600160020", SaleMainTabActivity.class);
        // Builds the same server calls as shop, by hand, from the token and store id the app
        // stored at sign-in.
        String token = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "current_user_info")).getString("token");
        String storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(main, "sales_bean_data"))
                .getJSONObject("store").getString("id");
        String[] codes = new String[2];
        // Creates two orders of 100 and 101 and pays only the first. Only codes[0] counts as paid
        // today, and codes[1] must not be listed.
        for (int i = 0; i < 2; i++) {
            long orderId = JSONObject.parseObject(MallSession.post("https://shop-backend.example//createOrderFromSales.json?token=" + token
                    + "&customerId=160020&storeId=" + storeId + "&payment=" + (100 + i) + "&shoppingListJson=" + java.net.URLEncoder.encode(
                    "[{\"productName\":\"S4AU热水器\",\"productPicUrl\":\"\",\"shoppingCount\":1,\"price\":" + (100 + i) + "}]", "UTF-8"), null)).getJSONObject("result").getLongValue("orderId");
            codes[i] = String.format("SO%08d", orderId);
            if (i == 0) {
                MallSession.post("https://shop-backend.example//payOrderByCash.json?token=" + token + "&orderId=" + orderId, null);
            }
        }
        final com.brivinex.eke.activity.controller.OrdersActivity screen = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        final RecyclerView[] rows = new RecyclerView[1];
        mall.runUntil(() -> {
            PerformanceOrderFragment mine = fragment(screen, PerformanceOrderFragment.class);
            rows[0] = mine == null || mine.getView() == null ? null : MallDesksTest.recycler(mine.getView());
            return rows[0] != null && MallDesksTest.textShown(rows[0], codes[0]);
        });
        // the page gives its rows room on the screen
        assertTrue(rows[0].getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(!MallDesksTest.textShown(rows[0], codes[1]));

        // 昨日 asks for yesterday's paid orders (none) and is then the only range checked
        View mine = fragment(screen, PerformanceOrderFragment.class).getView();
        // 昨日 asks for yesterday's orders. The wait ends once the list is hidden or no longer shows
        // today's paid order, and the today button must then be unchecked.
        MallSession.tap(mine, "昨日");
        mall.runUntil(() -> !rows[0].isShown() || !MallDesksTest.textShown(rows[0], codes[0]));
        assertTrue(!((android.widget.RadioButton) mine.findViewById(R.id.rb_today_order)).isChecked());

        // 今日 again, then the store's orders before its answer comes: back on my orders, today's order is listed
        MallSession.tap(mine, "今日");
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.ll_store_order).performClick();
        int[] ticks = {0};
        // The tick count rises only once the dialog has closed. The wait therefore runs at least
        // 26 more rounds after the answer, so a late reply has time to land before switching back.
        mall.runUntil(() -> !loading.isShowing() && ++ticks[0] > 25);
        screen.findViewById(R.id.ll_my_order).performClick();
        // Back on my orders, the list must be shown and list today's paid order again, whichever
        // tab was current when the answer came.
        mall.runUntil(() -> rows[0].isShown() && MallDesksTest.textShown(rows[0], codes[0]));
    }
}
