package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static com.brivinex.eke.activity.view.fragment.MallSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.view.fragment.OrderManagerContentFragment;
import com.fennefen.xls.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.Collections;

/**
 * Orders after the sale: the order detail's 确认订单 (the QR a customer scans to take an anonymous order),
 * 发起售后 and 查看物流; an order row's invoice; the orders of outside channels (订单管理's title → 外部订单).
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Base URL of the shop backend; action names such as createOrderFromSales.json are appended to
     * it.
     */
    private static final String SHOP = "https://shop-backend.example/";

    /**
     * JUnit creates a new instance for each test method, so each test gets its own helper.
     */
    private final com.brivinex.eke.activity.view.fragment.MallSession mall = new com.brivinex.eke.activity.view.fragment.MallSession();

    /**
     * Runs after every test, failed ones included, so the helper is always closed.
     */
    @After
    public void tearDown() {
        mall.close();
    }

    /** A salesperson of a new store signs in at the mall's start; their desk. */
    private SaleMainTabActivity signedIn(String storeCode, String mobile) throws Exception {
        // The staff name is the store code plus 导购; the QR test checks for exactly "S5AS01导购" in
        // its dialog.
        com.brivinex.eke.activity.view.fragment.MallSession.addStaff(storeCode, mobile, storeCode + "导购", "2");
        return mall.enter(mobile, SaleMainTabActivity.class);
    }

    /** An order of two cookers of the signed-in salesperson's for the customer, paid in cash at the counter. */
    private static long paidOrder(long customerId, int deliveryType, Object... more) throws Exception {
        // Six fixed name/value pairs fill the first 12 slots, and copyOf leaves room for the extra
        // pairs. One extra pair ("invoiceJson", json) gives a length of 14. The payment 128.5
        // equals 2 × 64.25 from the shopping list.
        Object[] fields = java.util.Arrays.copyOf(new Object[] {"token", token(), "customerId", customerId, "storeId", MallSession.storeId(),
                "payment", 128.5, "deliveryType", deliveryType, "shoppingListJson",
                "[{\"productName\":\"燃气灶\",\"shoppingCount\":2,\"price\":64.25}]"}, 12 + more.length);
        // Appends the caller's pairs after the fixed ones, in the same name, value order.
        System.arraycopy(more, 0, fields, 12, more.length);
        // The new order's id is read from result.orderId of the answer.
        long orderId = action(SHOP + "createOrderFromSales.json", fields).getJSONObject("result").getLongValue("orderId");
        // Paying in cash here means the order is already paid before any screen opens it.
        action(SHOP + "payOrderByCash.json", "token", token(), "orderId", orderId);
        return orderId;
    }

    /** The same, a delivery order shipped by express (顺丰速运, the code given). */
    private static long shippedOrder(long customerId, String expressCode) throws Exception {
        // Paid first, then expressOrder records the courier and the code that the tracking test
        // looks up.
        long orderId = paidOrder(customerId, 1);
        action(SHOP + "expressOrder.json", "token", token(), "orderId", orderId, "type", 1, "expressCompany", "顺丰速运",
                "expressCode", expressCode, "expressId", "SF");
        return orderId;
    }

    /** 订单管理 from the desk → its search → the order's code → its row: the order detail, once it shows the order. */
    private OrderDetailActivity detail(SaleMainTabActivity main, long orderId) throws Exception {
        // deskTool supplies the intent with which the desk's 订单管理 starts OrdersActivity.
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        orders.findViewById(R.id.search_image_view).performClick();
        // The search fragment is added asynchronously, so this waits until its view exists before
        // any field is looked up in it.
        mall.runUntil(() -> fragment(orders, OrderSearchFragment.class) != null && fragment(orders, OrderSearchFragment.class).getView() != null);
        View search = fragment(orders, OrderSearchFragment.class).getView();
        // The code is SO plus the id zero-padded to eight digits, e.g. id 42 gives "SO00000042".
        String code = String.format("SO%08d", orderId);
        // substring(4) types only part of the code: "SO00000042" becomes "000042". The row found
        // below is then checked against the full code.
        com.brivinex.eke.activity.view.fragment.MallSession.field(search, R.id.search_edit_text, "请输入订单号").setText(code.substring(4));
        search.findViewById(R.id.search_image_view).performClick();
        // The refresh layout wraps the RecyclerView that holds the rows.
        RecyclerView rows = ((RefreshNestedRecyclerViewLayout) search.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // A RecyclerView makes its row views only during layout, so each poll lays it out before
        // searching the rows for the code.
        mall.runUntil(() -> laidOut(rows) && holding(rows, code) != null);
        rows.getChildAt(0).performClick();
        // The click only records the started intent; the detail screen is built from that intent.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The detail counts as ready only once its number field shows this order's full code.
        mall.runUntil(() -> detail.findViewById(R.id.no_text_view) != null
                && code.equals(((TextView) detail.findViewById(R.id.no_text_view)).getText().toString()));
        return detail;
    }

    /** 确认订单 on an anonymous order (the counter's walk-in customer, id 8) shows the QR of the page that takes it. */
    @Test
    public void anAnonymousOrdersQrLeadsToTheOrder() throws Exception {
        SaleMainTabActivity main = signedIn("S5AS01", "13600510001");
        // Customer 8 is the counter's walk-in customer, as the javadoc above says.
        long orderId = shippedOrder(8, "SF5100000001");
        OrderDetailActivity detail = detail(main, orderId);
        tap(detail.getWindow().getDecorView(), "确认订单");
        // The dialog opens after the server answers, so this waits until it is showing.
        mall.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog names the salesperson with the name given in signedIn.
        assertEquals("S5AS01导购", ((TextView) shown.findViewById(R.id.name_text)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.scan_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // pixel >>> 24 is the alpha (0 to 255). ZXing ignores alpha, so a fully transparent
        // 0x00000000 pixel would read as black; such pixels are turned opaque white.
        for (int i = 0; i < pixels.length; i++) {
            // the code's light modules are clear: on the dialog's white
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xFFFFFFFF : pixels[i];
        }
        // PURE_BARCODE tells ZXing the image holds only the code, with no surrounding scene to
        // search.
        String url = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // For id 42 the URL has to end with "orderId=42&code=SO00000042".
        assertTrue(url, url.endsWith("orderId=" + orderId + "&code=" + String.format("SO%08d", orderId)));
    }

    /** 发起售后 on an order paid in cash: the server keeps the case, the goods and the sum to take back. */
    @Test
    public void anAfterSalesCaseIsKeptForTheOrder() throws Exception {
        SaleMainTabActivity main = signedIn("S5AS02", "13600510002");
        // Customer 501 with deliveryType 2; the order is paid but not shipped.
        long orderId = paidOrder(501, 2);
        OrderDetailActivity detail = detail(main, orderId);
        tap(detail.getWindow().getDecorView(), "发起售后");
        // A one-element array lets the lambda below keep the last answer it fetched.
        JSONObject[] order = new JSONObject[1];
        // Polls the server's order record until it holds customerService, i.e. until the screen's
        // request has been stored.
        mall.runUntil(() -> (order[0] = action(SHOP + "getOrderInfo.json", "token", token(), "orderId", orderId)
                .getJSONObject("result").getJSONObject("orderVo")).containsKey("customerService"));
        assertEquals(2, order[0].getJSONObject("customerService").getIntValue("refund"));
        // The sum to take back equals the order's whole payment, 128.5.
        assertEquals(128.5, order[0].getJSONObject("customerService").getDoubleValue("value"), 0.001);
    }

    /** 查看物流 on a shipped order shows its parcel: the courier, the code and what the courier reported. */
    @Test
    public void aShippedOrdersTrackingShowsTheCouriersReports() throws Exception {
        SaleMainTabActivity main = signedIn("S5AS03", "13600510003");
        long orderId = shippedOrder(501, "SF5100000003");
        MallSession.standIn("shop-backend.example", "/standin/express-track", "expressCode", "SF5100000003", "content", "S5AS快件已揽收");
        OrderDetailActivity detail = detail(main, orderId);
        tap(detail.getWindow().getDecorView(), "查看物流");
        // Built from the intent that 查看物流 started.
        ExpressStatusActivity tracking = Robolectric.buildActivity(ExpressStatusActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView parcels = tracking.findViewById(R.id.express_list_rl);
        // The report arrives asynchronously; the code and courier name are checked only after it
        // shows.
        mall.runUntil(() -> laidOut(parcels) && text(parcels, "S5AS快件已揽收") != null);
        assertNotNull(text(parcels, "SF5100000003"));
        assertNotNull(text(parcels, "顺丰速运"));
    }

    /** The invoice asked for with an order: its row in 订单管理 offers 查看发票, which shows it, not issued yet. */
    @Test
    public void anOrdersInvoiceShowsFromItsRow() throws Exception {
        SaleMainTabActivity main = signedIn("S5AS04", "13600510004");
        // The extra pair reaches createOrderFromSales through paidOrder's trailing arguments.
        long orderId = paidOrder(501, 1, "invoiceJson", "{\"invoiceType\":\"3\",\"titleName\":\"S5AS个人抬头\"}");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        RecyclerView[] rows = new RecyclerView[1];
        // Polls until the list fragment exists, has a view, and shows this order's row.
        mall.runUntil(() -> {
            OrderManagerContentFragment list = fragment(orders, OrderManagerContentFragment.class);
            // Null until both the fragment and its view exist, which keeps the condition below
            // false.
            rows[0] = list == null || list.getView() == null ? null
                    : ((RefreshNestedRecyclerViewLayout) list.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return rows[0] != null && laidOut(rows[0]) && holding(rows[0], String.format("SO%08d", orderId)) != null;
        });
        // Clicks the 查看发票 view found under the list's rows.
        text(rows[0], "查看发票").performClick();
        Intent opened = shadowOf(orders).getNextStartedActivity();
        CheckInvoiceActivity invoice = Robolectric.buildActivity(CheckInvoiceActivity.class, opened).setup().get();
        // The invoice screen fills in asynchronously; its title name shows the invoiceJson given
        // at ordering.
        mall.runUntil(() -> "S5AS个人抬头".equals(((TextView) invoice.findViewById(R.id.tv_person_name)).getText().toString()));
        // The status is the no_invoice string, because nothing has been issued.
        assertEquals(invoice.getString(R.string.no_invoice), ((TextView) invoice.findViewById(R.id.tv_invoice_status)).getText().toString());
    }

    /** An outside channel's order for the salesperson: 订单管理's title offers 外部订单, whose list opens the order and its amounts. */
    @Test
    public void anOutsideChannelsOrderIsListedAndOpened() throws Exception {
        // Staff is added and the outside order registered before signing in, so the store's
        // outside orders already exist when the desk opens.
        com.brivinex.eke.activity.view.fragment.MallSession.addStaff("S5AS05", "13600510005", "S5AS05导购", "2");
        // The item total 49.5 × 2 equals the payment of 99.
        MallSession.standIn("shop-backend.example", "/standin/ext-order", "salesMobile", "13600510005", "extOrderCode", "JD5100000005",
                "payment", 99, "deliveryType", 1, "receivePersonName", "S5AS收货人", "receiveMobile", "13600510095", "receiveAddress", "S5AS路5号",
                "items", com.alibaba.fastjson.JSONArray.parseArray("[{\"productName\":\"S5AS减压阀\",\"productPicUrl\":\"\",\"skuPrice\":49.5,\"shoppingCount\":2}]"));
        SaleMainTabActivity main = mall.enter("13600510005", SaleMainTabActivity.class);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        // the title opens the order kinds once the server said the store has outside orders
        mall.runUntil(() -> {
            // The click is repeated on every poll, because the popup appears only after the
            // server's answer.
            orders.findViewById(R.id.title_text_view).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // The outside-orders entry inside the popup's content.
        View kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ext_order_rl);
        assertTrue(kinds.isShown());
        kinds.performClick();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView[] rows = new RecyclerView[1];
        mall.runUntil(() -> {
            ExtOrderFragment page = fragment(list, ExtOrderFragment.class);
            rows[0] = page == null || page.getView() == null ? null
                    : ((RefreshNestedRecyclerViewLayout) page.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            return rows[0] != null && laidOut(rows[0]) && holding(rows[0], "JD5100000005") != null;
        });
        // Opens the first row; the wait above checked that the list holds JD5100000005.
        rows[0].getChildAt(0).performClick();
        ExtOrderDetailActivity detail = Robolectric.buildActivity(ExtOrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> text(detail.getWindow().getDecorView(), "JD5100000005") != null);
        assertNotNull(text(detail.getWindow().getDecorView(), "S5AS收货人"));
        // the goods' amount and the order's, as the list's 实付
        assertNotNull(text(detail.getWindow().getDecorView(), detail.getString(R.string.order_amount_label) + "¥99.00"));
        // Waits for the amount "¥99.00元", which may show later than the rest of the detail.
        mall.runUntil(() -> text(detail.getWindow().getDecorView(), "¥99.00元") != null);
    }

    /** The text view under root whose text holds the words, or null. */
    private static TextView holding(View root, String words) {
        // Depth-first: children are searched in order before the root itself, so the first match
        // in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = holding(((ViewGroup) root).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        // Matches by contains, so the text only has to include the words; e.g. "SO00000042"
        // matches a row text that holds it among other words.
        return root instanceof TextView && ((TextView) root).getText().toString().contains(words) ? (TextView) root : null;
    }

    /** Lays the list out on a phone's screen, as a frame does. */
    private static boolean laidOut(ViewGroup list) {
        // Measures at exactly 720 × 1280 and lays out at that size, so the list creates row views
        // for the searches.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Always true, so it can sit at the start of the && conditions that runUntil polls.
        return true;
    }
}
