/*
 * Tests taking payment on WechatPaymentActivity under Robolectric. Each test creates an order or a
 * top-up through MallSession.action, then opens the payment screen with extras that pick the data
 * type, amount, pay type and default method. It drives the screen by clicks, dialogs, a decoded
 * scan or an answer from the Allinpay activity, and checks the next started screen and the order
 * read back from the server. unpaidOrder, payScreen and confirm are shared with the other tests.
 * Entrance.mCurFactory is global state: some tests switch the terminal type, and the @After method
 * restores the value seen when the test instance was made.
 */
package com.brivinex.eke.activity.controller;

import com.fennefen.manager.ManagerScreens;
import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allinpay.usdk.MainActivity;
import com.allinpay.usdk.core.data.ResponseData;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.fennefen.xls.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.tormerix.print.DataCollecter;
import com.tormerix.printService.PrintParams;
import com.tormerix.printService.PrintPrepareService;
import com.tormerix.printService.PrintStack;
import com.tormerix.printService.PrintStackBean;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking payment for an order (WechatPaymentActivity, as the order confirmation opens it): QR, cash, value-card balance, bank card. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final String SHOP = "https://shop-backend.example/";

    /**
     * JUnit makes a new instance for each test, so this captures the terminal factory before the
     * test body can change it.
     */
    private final EnumFactory factory = Entrance.mCurFactory;

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        ManagerScreens.startLookedUp();
    }

    @After
    public void sameTerminal() {
        // Restores the factory, so a test that switched to FTY_WOQI does not carry that terminal
        // type into the next test.
        Entrance.mCurFactory = factory;
    }

    /** A salesperson signed in, with an unpaid order of 128.5 for a customer; its id. */
    static long unpaidOrder(String storeCode, String mobile) throws Exception {
        // Role "2", staff named "收银员" plus the store code. The sign-in then makes token() and
        // MallSession.storeId() refer to this store.
        storeWithStaff(storeCode, mobile, "收银员" + storeCode, "2");
        GoodsScreensTest.signIn(mobile);
        // Customer 501 with one item at 128.5, so the payment and the shopping list agree; the id
        // is read from result.orderId.
        return action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 501,
                "storeId", MallSession.storeId(), "payment", 128.5, "shoppingListJson",
                "[{\"productName\":\"燃气灶\",\"shoppingCount\":1,\"price\":128.5}]")
                .getJSONObject("result").getLongValue("orderId");
    }

    /** The payment screen for a confirmed order, the pay type chosen, QR mode (the customer scans). */
    static WechatPaymentActivity payScreen(long orderId, int payType) {
        // The amount extra is fixed at 128.5, matching unpaidOrder's orders. payType comes from
        // the caller, and default method 0 keeps the QR mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatPaymentActivity.class)
                .putExtra("data_type", PaymentEnum.CONFIRM_ORDER).putExtra("order_id_key", orderId)
                .putExtra("order_payment", 128.5).putExtra("order_payment_type", payType)
                .putExtra("order_default_payment_method", 0);
        return Robolectric.buildActivity(WechatPaymentActivity.class, intent).setup().get();
    }

    private static JSONObject order(long orderId) throws Exception {
        return action(SHOP + "getOrderInfo.json", "token", token(), "orderId", orderId)
                .getJSONObject("result").getJSONObject("orderVo").getJSONObject("customerOrder");
    }

    /**
     * Success after payment means three things. The next started activity is OrderDetailActivity,
     * it carries the id as a String rather than a long, and the payment screen is finishing.
     */
    private static void assertOpensTheOrder(Activity payment, long orderId) throws Exception {
        Intent next = nextScreen(payment);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(orderId), next.getStringExtra("order_id_key"));
        assertTrue(payment.isFinishing());
    }

    /**
     * A store with WeChat Pay on (its pay switches): the order confirmation offers it first, the
     * payment screen it opens offers it beside cash; the customer pays by the WeChat QR code, and
     * the refresh opens the order.
     */
    @Test
    public void theCustomerPaysByWechatQrAndTheRefreshOpensTheOrder() throws Exception {
        // confirmForMember gets payStatus with wechatStatus 0 for the store, and the WeChat label
        // must be on the confirmation before the order is submitted.
        OrdersActivity confirm = NewOrderTest.confirmForMember("S0211", "13600020011", "13600020091",
                "payStatus", JSONObject.parseObject("{\"wechatStatus\":0}"));
        View screen = confirm.getWindow().getDecorView();
        assertNotNull(onScreen(screen, confirm.getString(R.string.wechat_payment)));
        NewOrderTest.pickedUpAndSubmitted(confirm);
        Intent toPay = nextScreen(confirm);
        // The submitted confirmation starts payment with order_payment_type 2, and this same
        // intent builds the payment screen.
        assertEquals(2, toPay.getIntExtra("order_payment_type", 0));
        long orderId = toPay.getLongExtra("order_id_key", 0);
        WechatPaymentActivity payment = Robolectric.buildActivity(WechatPaymentActivity.class, toPay).setup().get();
        View paying = payment.getWindow().getDecorView();
        // Runs the main looper's posted work so the pay-method label is in place before the tap.
        // The label text is the WeChat name followed by the change-payment text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(paying, payment.getString(R.string.wechat_payment) + payment.getString(R.string.change_payment));
        MaterialDialog ways = null;
        // Keeps the last MaterialDialog that is showing and has a list view, which is the method
        // picker. If none matches, ways stays null and the next line fails with a
        // NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getListView() != null) {
                ways = (MaterialDialog) shown;
            }
        }
        // Two methods are offered: WeChat beside cash.
        assertEquals(2, ways.getListView().getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirms the picked method. The QR image view then has to hold a BitmapDrawable with a
        // bitmap before the test goes on.
        tap(ways.getWindow().getDecorView(), payment.getString(R.string.confirm));

        final ImageView qr = payment.findViewById(R.id.wechat_rqcode_image_view);
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null;
            }
        }));
        // Not paid yet: the refresh keeps the screen open.
        tap(paying, payment.getString(R.string.refresh_payment_result));
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("订单未支付");
            }
        }));
        assertFalse(payment.isFinishing());

        // MallSession.standIn is called on /standin/pay for this order. After that, the same
        // refresh button opens the order detail, and the server reports payType 106.
        MallSession.standIn("shop-backend.example", "/standin/pay", "orderId", orderId);
        tap(paying, payment.getString(R.string.refresh_payment_result));
        assertOpensTheOrder(payment, orderId);
        assertEquals(106, order(orderId).getIntValue("payType"));
    }

    @Test
    public void cashReceivedPaysTheOrder() throws Exception {
        long orderId = unpaidOrder("S0212", "13600020012");
        WechatPaymentActivity payment = payScreen(orderId, 99);
        // With payType 99 the cash button asks for confirmation with the text of
        // tip_received_cash. After the positive click, the order opens and its status reads "3".
        payment.findViewById(R.id.received_cash_button).performClick();
        confirm(payment.getString(R.string.tip_received_cash));
        assertOpensTheOrder(payment, orderId);
        assertEquals("3", order(orderId).getString("status"));
    }

    /** A customer's value card topped up in cash (the deposit's payment), whose code then pays an order from its balance. */
    @Test
    public void theValueCardToppedUpInCashPaysAnOrderByItsCode() throws Exception {
        storeWithStaff("S0214", "13600020014", "郑爽", "2");
        GoodsScreensTest.signIn("13600020014");
        // Switches the value card on for store S0214 with its description. The customer standIn
        // call returns JSON whose "id" is used for both the top-up and the later order.
        MallSession.standIn("shop-backend.example", "/standin/views/value-card", "storeCode", "S0214", "status", 1,
                "valueCardDesc", "充值满500送50");
        long customerId = MallSession.standIn("mall.shop.example", "/standin/customer", "name", "老陈", "realName", "陈立",
                "phone", "13600020097", "salesMobile", "13600020014").getLongValue("id");
        // A balance log of 200 returns a top-up order id. The DEPOSIT_ORDER intent pays it as
        // "order_id_key", with the customer id in "data" and the amount 200.0.
        long topUp = action(SHOP + "sales/createBalanceLog.json", "token", token(), "customerId", customerId,
                "amount", 200).getJSONObject("result").getLongValue("orderId");
        Intent deposit = new Intent(RuntimeEnvironment.getApplication(), WechatPaymentActivity.class)
                .putExtra("data_type", PaymentEnum.DEPOSIT_ORDER).putExtra("data", customerId).putExtra("order_id_key", topUp)
                .putExtra("order_payment", 200.0).putExtra("order_payment_type", 99).putExtra("order_default_payment_method", 0);
        WechatPaymentActivity cash = Robolectric.buildActivity(WechatPaymentActivity.class, deposit).setup().get();
        cash.findViewById(R.id.received_cash_button).performClick();
        confirm(cash.getString(R.string.tip_received_cash));
        // After a deposit, the screen goes back to CustomerDetailActivity for that customer rather
        // than to an order detail.
        Intent back = nextScreen(cash);
        assertEquals(CustomerDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(customerId, back.getLongExtra("customer_id", 0));

        // the customer's app shows the card's code; the scanner reads it for an order of 128.5
        long orderId = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", customerId,
                "storeId", MallSession.storeId(), "payment", 128.5).getJSONObject("result").getLongValue("orderId");
        // payType 111 with default method 1 opens the scan mode, whose layout must turn visible
        // before a code is fed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatPaymentActivity.class)
                .putExtra("data_type", PaymentEnum.CONFIRM_ORDER).putExtra("order_id_key", orderId)
                .putExtra("order_payment", 128.5).putExtra("order_payment_type", 111)
                .putExtra("order_default_payment_method", 1);
        // the phone is on silent: the scanner does not beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        final WechatPaymentActivity scan = Robolectric.buildActivity(WechatPaymentActivity.class, intent).setup().get();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.findViewById(R.id.scan_relative_layout).getVisibility() == View.VISIBLE;
            }
        }));
        // The code fed in is 280000000000 plus the customer id, e.g. id 42 gives "280000000042".
        // handleDecode receives it directly as a QR_CODE Result with no raw bytes or points, and
        // no bitmap.
        scan.handleDecode(new Result(String.valueOf(280000000000L + customerId), null, null, BarcodeFormat.QR_CODE), null);
        assertOpensTheOrder(scan, orderId);
        assertEquals("111", order(orderId).getString("payType"));
    }

    /** A POS terminal hands the card payment to the Allinpay app: unpaid when it is cancelled, the order opens paid when approved. */
    @Test
    public void bankCardGoesThroughTheAllinpayApp() throws Exception {
        // With the factory on FTY_WOQI, payType 105 leaves the payment screen for the Allinpay
        // MainActivity as soon as the screen is set up.
        Entrance.mCurFactory = EnumFactory.FTY_WOQI;
        long orderId = unpaidOrder("S0213", "13600020013");
        WechatPaymentActivity payment = payScreen(orderId, 105);

        Intent toTerminal = nextScreen(payment);
        assertEquals(MainActivity.class.getName(), toTerminal.getComponent().getClassName());
        // The request's ORDER_NO is "P" followed by the SO code, e.g. id 7 gives "PSO00000007".
        assertEquals("P" + String.format("SO%08d", orderId),
                ((com.allinpay.usdk.core.data.RequestData) toTerminal.getSerializableExtra("REQUEST")).getValue("ORDER_NO"));
        // No answer has been set with setNextResult yet, and the test expects the cancel toast and
        // the screen to stay open.
        terminalAnswers(payment, toTerminal);
        assertTrue(ShadowToast.showedToast("交易结果：交易取消"));
        assertFalse(payment.isFinishing());

        // An approval: REJCODE "00" with its text. setNextResult hands it to the next MainActivity
        // run on the same request.
        ResponseData paid = new ResponseData();
        paid.putValue("REJCODE", "00");
        paid.putValue("REJCODE_CN", "交易成功");
        MainActivity.setNextResult(paid);
        terminalAnswers(payment, toTerminal);
        assertOpensTheOrder(payment, orderId);
        // the acquirer's notice has paid the order on the mall server, by bank card
        assertEquals("3", order(orderId).getString("status"));
        assertEquals("105", order(orderId).getString("payType"));
    }

    /**
     * On a POS terminal the order paid in cash opens its detail, which prints the receipt (the more
     * goods, the more rows; its rows drawing the order's number, goods and total) and records the print.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cashPaymentPrintsTheReceiptOnThePosPrinter() throws Exception {
        // Sets up the FTY_WOQI device before the store and sign-in. Both receipts below are
        // printed in this one store, and native graphics lets text be drawn to bitmaps for
        // comparing with the printed dots.
        Entrance.DeviceInit(EnumFactory.FTY_WOQI, RuntimeEnvironment.getApplication());
        storeWithStaff("S4PR01", "13600150001", "S4PR收银员", "2");
        GoodsScreensTest.signIn("13600150001");
        // Receipts for one good and for three goods. Both total 128.5 (100 + 20 + 8.5 for three),
        // and the three-good receipt must print more rows.
        int oneGood = receiptRows("[{\"productName\":\"燃气灶\",\"shoppingCount\":1,\"price\":128.5}]", "燃气灶");
        int threeGoods = receiptRows("[{\"productName\":\"燃气灶\",\"shoppingCount\":1,\"price\":100},"
                + "{\"productName\":\"减压阀\",\"shoppingCount\":1,\"price\":20},{\"productName\":\"软管\",\"shoppingCount\":1,\"price\":8.5}]",
                "燃气灶", "减压阀", "软管");
        assertTrue(oneGood + " rows, then " + threeGoods, oneGood > 0 && threeGoods > oneGood);
    }

    /** A delivery order of GOODS (NAMES) paid in cash, its detail shown: the dot rows the printer got for its receipt. */
    private static int receiptRows(String goods, String... names) throws Exception {
        final long orderId = action(SHOP + "createOrderFromSales.json", "token", token(), "customerId", 501, "storeId",
                MallSession.storeId(), "payment", 128.5, "deliveryType", 1, "shoppingListJson", goods)
                .getJSONObject("result").getLongValue("orderId");
        // Commands already on the printer's list before this payment. Later commands are sliced
        // off starting at before.size().
        final List<byte[]> before = PosAccessoryManager.getDefault().getPrintedCommands();
        WechatPaymentActivity payment = payScreen(orderId, 99);
        payment.findViewById(R.id.received_cash_button).performClick();
        confirm(payment.getString(R.string.tip_received_cash));
        // The detail is built from the intent the payment screen started, so it gets the id in the
        // same String form.
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, nextScreen(payment)).setup().get();
        assertTrue(runUntil(() -> {
            TextView no = detail.findViewById(R.id.no_text_view);
            return no != null && String.format("SO%08d", orderId).equals(no.getText().toString());
        }));
        // The print counts as recorded once the server reports receiptCount 1 for the order.
        assertTrue(runUntil(() -> order(orderId).getIntValue("receiptCount") == 1));
        // every row the print prepared reaches the printer, in print commands (0x32, rows | 0x80, rows of 48 bytes)
        int prepared = 0;
        // Adds up the rows of every prepared print block in PrintStack, skipping null entries.
        // That sum is what the printer must receive.
        for (PrintStackBean rows : PrintStack.getInstance()) {
            prepared += rows == null ? 0 : rows.getLine();
        }
        final int[] printed = new int[1];
        final ByteArrayOutputStream dots = new ByteArrayOutputStream();
        final int expected = prepared;
        // Recounted from scratch on each check, since the list may still grow. Only commands after
        // the earlier ones with 0x32 at index 4 count. The low seven bits of index 5 give their
        // rows (0x83 gives 3), and each payload, without its first six and last two bytes, goes
        // into dots.
        assertTrue(runUntil(() -> {
            List<byte[]> sent = PosAccessoryManager.getDefault().getPrintedCommands();
            printed[0] = 0;
            dots.reset();
            for (byte[] command : sent.subList(before.size(), sent.size())) {
                if (command[4] == 0x32) {
                    printed[0] += command[5] & 0x7F;
                    dots.write(command, 6, command.length - 8);
                }
            }
            return printed[0] == expected;
        }));
        // Each check draws the text the same way and looks for those dot rows in what was printed.
        assertTrue("订单号", printedText(dots.toByteArray(), "订单号：" + String.format("SO%08d", orderId)));
        for (String name : names) {
            assertTrue(name, printedText(dots.toByteArray(), name));
        }
        // "实收金额：" (10 columns) and the total right-aligned in the 32 columns after it
        assertTrue("实收金额", printedText(dots.toByteArray(), "实收金额：" + " ".repeat(27) + "128.5"));
        // Returns the rows printed, which by the wait above equal the prepared rows.
        return printed[0];
    }

    /**
     * Whether the printer's dot rows DOTS draw TEXT as a receipt row does (24-dot font from the
     * left, drawn by the print service): its rows, up to the byte of its last dot.
     */
    private static boolean printedText(byte[] dots, String text) throws Exception {
        // Draws the text with the print service's own private textBitmap, through reflection, at
        // the 24x24 font and 1x1 zoom. The bitmap is then turned into print data laid out like the
        // printed rows.
        PrintParams row = new PrintParams(DataCollecter.FONT_24x24, DataCollecter.ZOOM_1X1, 0);
        Method draw = PrintPrepareService.class.getDeclaredMethod("textBitmap", String.class, PrintParams.class);
        draw.setAccessible(true);
        byte[] drawn = DataCollecter.getBmpPrintData((Bitmap) draw.invoke(null, text, row), row);
        // width becomes the highest column index, within a row of ONELINE bytes, that holds a
        // nonzero byte. For example, a last dot in column 20 gives 20, and only columns 0 to 19
        // are compared below, so the blank part right of the text need not match.
        int width = 0;
        for (int i = 0; i < drawn.length; i++) {
            width = drawn[i] != 0 ? Math.max(width, i % DataCollecter.ONELINE) : width;
        }
        // A text that draws no dot would match anything, so it fails here instead.
        assertTrue("no dot drawn for " + text, width > 0);
        // Tries each row start in dots, a whole row at a time, and compares the drawn rows byte by
        // byte on those columns. The first full match returns true, and running out of room
        // returns false.
        for (int at = 0; at + drawn.length <= dots.length; at += DataCollecter.ONELINE) {
            boolean same = true;
            for (int i = 0; i < drawn.length && same; i++) {
                same = i % DataCollecter.ONELINE >= width || dots[at + i] == drawn[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /** Confirms the shown question ASK (a MaterialDialog's positive button). */
    static void confirm(String ask) {
        // Keeps the last showing MaterialDialog whose content text equals ask, so a dialog with
        // other text is passed over.
        MaterialDialog question = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getContentView() != null
                    && ask.equals(((MaterialDialog) shown).getContentView().getText().toString())) {
                question = (MaterialDialog) shown;
            }
        }
        assertNotNull(question);
        question.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The Allinpay app run on the request; its answer handed back to the payment screen. */
    private static void terminalAnswers(Activity payment, Intent request) {
        // Only create() runs the Allinpay activity on the request. Its result code and intent are
        // then handed to the payment screen as the answer to that request.
        MainActivity terminal = Robolectric.buildActivity(MainActivity.class, request).create().get();
        shadowOf(payment).receiveResult(request, shadowOf(terminal).getResultCode(), shadowOf(terminal).getResultIntent());
    }
}
