/*
 * Covers handling a task on its screens. disposeWithOneItem passes a task to standIn, opens its
 * detail and then its dispose screen, and adds one pay item through PayItemListActivity and
 * ModifyItemActivity, feeding each result back by hand. It leaves the dispose screen showing ¥25
 * and a result memo. The cash test finishes the order to the report and then finds it closed
 * through the search. The WeChat tests read the pay order number from PayCodeActivity by
 * reflection and pass a success for it to standIn, so the polling screen moves on to
 * PayStatusActivity; the Alipay test decodes the shown QR image with ZXing. openedFromSearch types
 * a customer code into the order search and returns the intent that the single result starts.
 */
package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.homeTab;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.ui.activity.PayStatusActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.Collections;

/**
 * A task handled on its screens: the dispose screen opened from the task, a pay item added on the
 * pay-item list (ModifyItemActivity), then finished for cash (the order report) or paid by the
 * work-order WeChat QR that the pay-code screen polls until the payer pays; and a customer's orders
 * found by the search of the work-order list.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderScreensTest {

    /** The dispose screen of paper PAPER_ID, opened from its task screen, with one pay item of 20 + 5 yuan added. */
    private static DisposeOrderActivity disposeWithOneItem(String orgCode, String paperId, String custName) throws Exception {
        // The customer code is orgCode followed by 0000001, a 12-digit code the search accepts;
        // for 36441 it is 364410000001, the code the cash test searches for.
        standIn("mgr-ui/papers", "paperId", paperId, "paperTypeName", "维修", "custCode", orgCode + "0000001",
                "custName", custName, "doPerson", "员工" + orgCode, "recieveAppointmentTime", "2026-12-16 10:00", "isPrint", "否");
        homeTab(orgCode, "0");
        OrderItemBean row = new OrderItemBean();
        row.setPaperId(paperId);
        // The task screen is opened directly from an intent whose OrderItemBean carries only the
        // paper id, not from a tapped list row.
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("itemBean", row)).setup().get();
        untilShown(task, R.id.cust_name_tv, custName);
        tap(task.getWindow().getDecorView(), task.getString(R.string.mu_btn_dispose_order_btn));
        DisposeOrderActivity dispose = Robolectric.buildActivity(DisposeOrderActivity.class, nextScreen(task)).setup().get();
        // Waiting for ¥0 ensures the dispose screen has loaded before any item is added, so the
        // later ¥25 comes from the added item alone.
        untilShown(dispose, R.id.receiveble_money, "¥0");

        tap(dispose.getWindow().getDecorView(), "收费项目");
        // Kept because receiveResult below must be given the very intent that started the item
        // list.
        Intent itemsIntent = nextScreen(dispose);
        PayItemListActivity items = Robolectric.buildActivity(PayItemListActivity.class, itemsIntent).setup().get();
        items.findViewById(R.id.add_pay_item_btn).performClick();
        Intent addIntent = nextScreen(items);
        ModifyItemActivity add = Robolectric.buildActivity(ModifyItemActivity.class, addIntent).setup().get();
        field(add.getWindow().getDecorView(), R.id.pay_item_name, "请输入收费项目名称").setText("减压阀");
        field(add.getWindow().getDecorView(), R.id.pay_item_unit, "请输入单位").setText("个");
        field(add.getWindow().getDecorView(), R.id.pay_item_material_cost, "请输入材料费").setText("20");
        field(add.getWindow().getDecorView(), R.id.pay_item_service_cost, "请输入服务费").setText("5");
        ((com.fennefen.manager.wigdet.NumberAddView) add.findViewById(R.id.material_count_view)).setAmount(1);
        // a new item offers only 添加: the edit row's 保存/删除 is for an item already on the order
        assertTrue("no delete on a new item", com.tw.ixlaren.ui.FieldServiceSession.shown(add.getWindow().getDecorView(), "删除") == null);
        // With quantity 1 set on the count view, the added item should bring the total to 20 + 5 =
        // 25.
        tap(add.getWindow().getDecorView(), "添加");
        // Activities built separately do not pass results to each other here, so the add screen's
        // result is handed to the list by hand, and on the next steps the list's result to the
        // dispose screen, each under the intent that started it.
        shadowOf(items).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        items.findViewById(R.id.sure_btn).performClick();
        shadowOf(dispose).receiveResult(itemsIntent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        assertEquals("¥25", ((TextView) dispose.findViewById(R.id.receiveble_money)).getText().toString());
        // The memo the cash test later expects in the report's result field.
        field(dispose.getWindow().getDecorView(), R.id.done_memo_edit, "请输入处理结果").setText("更换减压阀");
        return dispose;
    }

    @Test
    public void ordersAreFoundByTheCustomersTwelveDigitCode() throws Exception {
        standIn("mgr-ui/papers", "paperId", "S4MAW3", "paperTypeName", "安检", "custCode", "364430000001", "custName", "周敏",
                "doPerson", "王强", "recieveAppointmentTime", "2026-12-16 10:00", "isPrint", "否");
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("36443", "0", "工单任务")).setup().get();
        sum.findViewById(R.id.search_image).performClick();
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, nextScreen(sum)).setup().get();
        // An 11-digit code first (5 + 6 digits); the search must refuse it with the toast asking
        // for 12 digits.
        field(search.getWindow().getDecorView(), R.id.search_edt, "请输入12位燃气编号").setText("36443000001");
        search.findViewById(R.id.iv_right).performClick();
        untilToast("请输入12位燃气编号");
        // The full 12-digit code finds the one order; since it is still open, its row starts
        // TaskDetailActivity.
        Intent task = openedFromSearch(search, "364430000001");
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        // The started screen carries the order under "itemBean", so the paper id shows which order
        // was opened.
        assertEquals("S4MAW3", ((OrderItemBean) task.getSerializableExtra("itemBean")).getPaperId());
    }

    @Test
    public void taskFinishedForCashWithItsPayItemShowsTheReport() throws Exception {
        DisposeOrderActivity dispose = disposeWithOneItem("36441", "S4MAW1", "钱坤");
        // No pay method is checked before finishing, and the next screen is the report, not the
        // pay code.
        dispose.findViewById(R.id.finish_order_btn).performClick();
        OrderReportActivity report = Robolectric.buildActivity(OrderReportActivity.class, nextScreen(dispose)).setup().get();
        assertEquals("更换减压阀", ((TextView) report.findViewById(R.id.order_deal_result_tv)).getText().toString());
        assertEquals("钱坤", ((TextView) report.findViewById(R.id.order_custname_tv)).getText().toString());

        // Searched by its customer, the finished order opens its detail, not the dispose screen.
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("36441", "0", "工单任务")).setup().get();
        sum.findViewById(R.id.search_image).performClick();
        Intent detail = openedFromSearch(Robolectric.buildActivity(OrderSearchActivity.class, nextScreen(sum)).setup().get(), "364410000001");
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        untilShown(Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get(), R.id.paper_status_tv, "已结单");
    }

    @Test
    public void taskPaidByWeChatQrIsFinishedOnceThePayerPays() throws Exception {
        DisposeOrderActivity dispose = disposeWithOneItem("36442", "S4MAW2", "孙悦");
        ((RadioGroup) dispose.findViewById(R.id.pay_method_rgroup)).check(R.id.wx_method_rb);
        dispose.findViewById(R.id.finish_order_btn).performClick();
        PayCodeActivity pay = Robolectric.buildActivity(PayCodeActivity.class, nextScreen(dispose)).setup().get();
        // The pay screen shows the total with two decimals, ¥25.00, where the dispose screen
        // showed ¥25.
        assertEquals("¥25.00", ((TextView) pay.findViewById(R.id.scan_money)).getText().toString());
        // The payer scans the QR (weixin://wxpay/bizpayurl?pr=ORDER) and pays that order.
        String order = untilQrShown(pay);
        // Once standIn records a success for that order number, the screen's polling finds it
        // paid, and the next screen started is PayStatusActivity with status 0.
        standIn("mgr-ui/pay", "payOrderNO", order, "result", "success");
        Intent status = nextScreen(pay);
        assertEquals(PayStatusActivity.class.getName(), status.getComponent().getClassName());
        // -1 is only the fallback, so the assertion also fails when the status extra is absent.
        assertEquals(0, status.getIntExtra("status", -1));

        // Reuses the dispose screen's "orderInfo" extra to reopen the task, which must now read
        // 已结单.
        TaskDetailActivity reopened = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("itemBean", (OrderItemBean) dispose.getIntent().getSerializableExtra("orderInfo"))).setup().get();
        untilShown(reopened, R.id.paper_status_tv, "已结单");
    }

    /** Waits for the pay screen to show its QR and gives the pay order that the QR holds. */
    private static String untilQrShown(PayCodeActivity pay) throws Exception {
        // A private field of PayCodeActivity, read by reflection; the wait treats it as unset
        // while it is null.
        java.lang.reflect.Field shown = PayCodeActivity.class.getDeclaredField("payOrderNO");
        shown.setAccessible(true);
        // IllegalAccessException is checked, so inside the condition lambda it is rethrown as an
        // unchecked exception.
        until(() -> {
            try {
                return shown.get(pay) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, "the QR shown");
        // Read once more after the wait, so the value returned is the one that ended it.
        return (String) shown.get(pay);
    }

    /** The clerk taps 微信 again while the WeChat QR is shown: the payment is still found and the task finished. */
    @Test
    public void taskPaidAfterTheShownProvidersButtonIsTappedAgainIsFinished() throws Exception {
        DisposeOrderActivity dispose = disposeWithOneItem("36453", "S4MAW6", "周琪");
        ((RadioGroup) dispose.findViewById(R.id.pay_method_rgroup)).check(R.id.wx_method_rb);
        dispose.findViewById(R.id.finish_order_btn).performClick();
        PayCodeActivity pay = Robolectric.buildActivity(PayCodeActivity.class, nextScreen(dispose)).setup().get();
        String order = untilQrShown(pay);
        // mCurrentTimes is read as the count of payment queries so far; its value at the moment of
        // the tap is the baseline.
        java.lang.reflect.Field asked = PayCodeActivity.class.getDeclaredField("mCurrentTimes");
        asked.setAccessible(true);
        int before = asked.getInt(pay);
        // Taps 微信 again while its QR is already shown.
        pay.findViewById(R.id.wx_scan_tv).performClick();
        // The payer pays only after the app has asked once more (still unpaid then).
        until(() -> {
            try {
                return asked.getInt(pay) > before;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, "the payment asked after again");
        // The success is given only after a query has run after the tap and found the order
        // unpaid, so the finish must come from polling that went on after the second tap.
        standIn("mgr-ui/pay", "payOrderNO", order, "result", "success");
        assertEquals(PayStatusActivity.class.getName(), nextScreen(pay).getComponent().getClassName());
    }

    /** The payer's Alipay scans the QR of a task paid by Alipay: it holds an Alipay link to the order. */
    @Test
    public void taskPaidByAlipayShowsAnAlipayQr() throws Exception {
        DisposeOrderActivity dispose = disposeWithOneItem("36445", "S4MAW4", "李雷");
        ((RadioGroup) dispose.findViewById(R.id.pay_method_rgroup)).check(R.id.zfb_method_rb);
        dispose.findViewById(R.id.finish_order_btn).performClick();
        PayCodeActivity pay = Robolectric.buildActivity(PayCodeActivity.class, nextScreen(dispose)).setup().get();
        ImageView qr = pay.findViewById(R.id.qr_code_image);
        // The drawable becomes a BitmapDrawable only once the QR is generated; until then the wait
        // keeps polling.
        until(() -> qr.getDrawable() instanceof BitmapDrawable, "the QR shown");
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text doubles as the failure message, so a wrong link is shown in full.
        assertTrue(link, link.startsWith("https://qr.alipay.com/WO"));
    }

    /** Searches the customer's orders by CUST_CODE and taps the one listed; the screen it opens. */
    private static Intent openedFromSearch(OrderSearchActivity search, String custCode) throws InterruptedException {
        // Sets the search field to the code and starts the search with the right-hand icon.
        field(search.getWindow().getDecorView(), R.id.search_edt, "请输入12位燃气编号").setText(custCode);
        search.findViewById(R.id.iv_right).performClick();
        RecyclerView found = search.findViewById(R.id.search_result_recycler);
        // Waits for an adapter and exactly one result row; more rows or none keep the wait going
        // until it gives up.
        until(() -> found.getAdapter() != null && found.getChildCount() == 1, "the customer's order listed");
        found.getChildAt(0).performClick();
        // The intent of the screen the row started; the caller checks its class and extras.
        return nextScreen(search);
    }
}
