/*
 * Drives the LPG collection screens under Robolectric, building each screen from the Intent the
 * one before it started and handing a picker's answer back with receiveResult. Shops and the
 * payment result are given to standIn before the screen that lists or pays them starts. The first
 * test follows one 170-yuan order from the bottle form through QR payment, its detail, the monthly
 * statistics and the order list, then narrows the dates to last year and expects the empty view.
 * The second test changes a unit price after the total was computed and checks the fee that
 * reaches the QR screen.
 */
package com.fennefen.manager.ui.activity.lpg;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.mine.RecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LPG collection from the home grid: the shop picked, a bottle order of two bottle types paid by WeChat QR, its
 * detail, and the worker's order statistics and order list with it, and none in last year's.
 */
@RunWith(RobolectricTestRunner.class)
public class LpgCollectionTest {

    @Test
    public void bottleOrderPaidByQrIsCountedInTheStatistics() throws Exception {
        // Both shops share the parent org05310, so the store list is expected to show two rows.
        standIn("mgr-ui/shops", "orgCode", "LPG0531", "orgName", "城东液化气站", "parOrgId", "org05310");
        standIn("mgr-ui/shops", "orgCode", "LPG0532", "orgName", "城西液化气站", "parOrgId", "org05310");
        Intent next = fromHomeGrid("05310", "0", "LPG收款");
        BottleGasActivity bottle = Robolectric.buildActivity(BottleGasActivity.class, next).setup().get();
        bottle.findViewById(R.id.choose_store).performClick();
        Intent pick = nextScreen(bottle);
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, pick).setup().get();
        RecyclerView list = stores.findViewById(R.id.stores_recycler);
        // The list fills in after setup, so the test waits for the adapter and both rows before
        // clicking the first one, 城东液化气站.
        until(() -> list.getAdapter() != null && list.getChildCount() == 2, "both shops listed");
        list.getChildAt(0).performClick();
        // The shop is clicked on the store list first, and the list's result Intent is then handed
        // to bottle as the answer to the pick request.
        shadowOf(bottle).receiveResult(pick, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        assertEquals("城东液化气站", ((TextView) bottle.findViewById(R.id.store_name)).getText().toString());

        // The first bottle type is 15 at 120. One click on the count view's third child gives the
        // count of 1 that bottleInfo shows below.
        field(bottle.getWindow().getDecorView(), R.id.first_bottle_type, "请输入瓶型").setText("15");
        field(bottle.getWindow().getDecorView(), R.id.first_unit_price, "请输入单价").setText("120");
        ((ViewGroup) bottle.findViewById(R.id.first_count_view)).getChildAt(2).performClick();
        // A second bottle type, added under the first.
        bottle.findViewById(R.id.add_bottle_tv).performClick();
        // The added row is the second child of bottle_linear and has its own field ids.
        View second = ((ViewGroup) bottle.findViewById(R.id.bottle_linear)).getChildAt(1);
        field(second, R.id.bottle_type_edit, "请输入瓶型").setText("5");
        field(second, R.id.unit_price_edit, "请输入单价").setText("50");
        ((ViewGroup) second.findViewById(R.id.count_view)).getChildAt(2).performClick();
        // The wait ends once the commit button is clickable. 120×1 + 50×1 = 170, the total the
        // statistics show later.
        until(() -> bottle.findViewById(R.id.bottle_commit_btn).isClickable(), "price computed");
        bottle.findViewById(R.id.bottle_commit_btn).performClick();
        next = nextScreen(bottle);
        // bottleInfo gives each row as type型*price with two decimals*count, joined by 、.
        assertEquals("15型*120.00*1、5型*50.00*1", next.getStringExtra("bottleInfo"));

        standIn("mgr-ui/pay", "payOrderNO", next.getStringExtra("payOrderNO"), "result", "success");
        LpgQRCodeActivity qr = Robolectric.buildActivity(LpgQRCodeActivity.class, next).setup().get();
        // The QR screen goes on to a detail screen for the same shop.
        LpgDetailActivity detail = Robolectric.buildActivity(LpgDetailActivity.class, nextScreen(qr)).setup().get();
        assertEquals("城东液化气站", ((TextView) detail.findViewById(R.id.detail_store_name)).getText().toString());

        bottle.findViewById(R.id.top_right_image).performClick();
        LpgOrderActivity stats = Robolectric.buildActivity(LpgOrderActivity.class, nextScreen(bottle)).setup().get();
        until(() -> stats.findViewById(R.id.month_money) != null, "months listed");
        // One order holding the 15 and the 5 bottle comes to 170 yuan.
        assertEquals("订单数：1", ((TextView) stats.findViewById(R.id.month_account)).getText().toString());
        assertEquals("金额：170元", ((TextView) stats.findViewById(R.id.month_money)).getText().toString());

        stats.findViewById(R.id.toolbar_right_tv).performClick();
        LpgOrderDetailActivity orders = Robolectric.buildActivity(LpgOrderDetailActivity.class, nextScreen(stats)).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recycler);
        // The wait is for more than one child in the list. The first child is opened, and its
        // detail must carry the same shop and total.
        until(() -> rows.getChildCount() > 1, "the order listed");
        rows.getChildAt(0).performClick();
        RecordDetailActivity order = Robolectric.buildActivity(RecordDetailActivity.class, nextScreen(orders)).setup().get();
        assertEquals("城东液化气站", ((TextView) order.findViewById(R.id.lpg_shop_name_tv)).getText().toString());
        assertEquals("170元", ((TextView) order.findViewById(R.id.lpg_total_amount_tv)).getText().toString());

        // Last year's orders only (the same day a year back): none.
        stats.findViewById(R.id.date_choose_tv).performClick();
        Intent range = nextScreen(stats);
        DateChooseActivity dates = Robolectric.buildActivity(DateChooseActivity.class, range).setup().get();
        NumberPicker year = (NumberPicker) ((ViewGroup) dates.findViewById(R.id.linear_wheel)).getChildAt(0);
        // The first wheel in linear_wheel is the year, and one less than its current value is last
        // year.
        int lastYear = year.getValue() - 1;
        year.setValue(lastYear);
        // Each date field is focused before 选定日期 is tapped, so both the start and the end take the
        // chosen year.
        field(dates.getWindow().getDecorView(), R.id.start_time_tv, "请选择开始日期").requestFocus();
        tap(dates.getWindow().getDecorView(), "选定日期");
        field(dates.getWindow().getDecorView(), R.id.end_time_tv, "请选择结束日期").requestFocus();
        tap(dates.getWindow().getDecorView(), "选定日期");
        tap(dates.getWindow().getDecorView(), "确定");
        // The chosen range goes back to stats as the date picker's result. Its label then shows
        // only the year, and the list for that year is expected to be empty.
        shadowOf(stats).receiveResult(range, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        assertEquals(String.valueOf(lastYear), ((TextView) stats.findViewById(R.id.date_choose_tv)).getText().toString());
        until(() -> stats.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE, "no orders last year");
    }

    /** A price changed while the keyboard is still up, then pay tapped: the order carries the new price. */
    @Test
    public void priceChangedJustBeforePayIsTheOneCharged() throws Exception {
        standIn("mgr-ui/shops", "orgCode", "LPG0533", "orgName", "城南液化气站", "parOrgId", "org05320");
        BottleGasActivity bottle = Robolectric.buildActivity(BottleGasActivity.class, fromHomeGrid("05320", "0", "LPG收款")).setup().get();
        bottle.findViewById(R.id.choose_store).performClick();
        Intent pick = nextScreen(bottle);
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, pick).setup().get();
        RecyclerView list = stores.findViewById(R.id.stores_recycler);
        // Only one shop is given under org05320, so a single row is awaited.
        until(() -> list.getAdapter() != null && list.getChildCount() == 1, "the shop listed");
        list.getChildAt(0).performClick();
        shadowOf(bottle).receiveResult(pick, Activity.RESULT_OK, shadowOf(stores).getResultIntent());

        field(bottle.getWindow().getDecorView(), R.id.first_bottle_type, "请输入瓶型").setText("15");
        field(bottle.getWindow().getDecorView(), R.id.first_unit_price, "请输入单价").setText("120");
        ((ViewGroup) bottle.findViewById(R.id.first_count_view)).getChildAt(2).performClick();
        // The total for 120 is computed first, and the change to 100 comes only after it.
        until(() -> bottle.findViewById(R.id.bottle_commit_btn).isClickable(), "price computed");
        // A lower price typed, and pay tapped before the keyboard goes down.
        field(bottle.getWindow().getDecorView(), R.id.first_unit_price, "请输入单价").setText("100");
        bottle.findViewById(R.id.bottle_commit_btn).performClick();
        // totalFee is read from the Intent that the commit starts. It must reflect 100 × 1, not
        // the 12000 that the earlier price would give.
        Intent next = nextScreen(bottle);
        // The order the payer's QR pays, as the server took it: 100 yuan in fen.
        assertEquals("10000", next.getStringExtra("totalFee"));
    }
}
