/*
 * Seeds a salesperson and their orders with standIn, then opens AchieveActivity from the My tab as
 * that user and checks the figures it shows. The orders must be seeded before achievements builds
 * the screen. order puts the salesperson's salesId in front of each order's name/value pairs. The
 * screen fills its tabs asynchronously, so each check first waits with until or untilShown. Order
 * times come from the current clock, so each order falls in today or in last month whenever the
 * test runs.
 */
package com.fennefen.manager.ui.activity.mine;

import static com.fennefen.manager.ManagerScreens.fromMyTab;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilShown;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennefen.manager.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 我的业绩: the expected commission of the salesperson's orders, and the sales of a custom span. */
@RunWith(RobolectricTestRunner.class)
public class AchieveFiguresTest {

    /**
     * Registers a user whose password is "pw" plus the mobile and whose custCode and salesId are
     * both salesId, then builds the achievements screen through the My tab's my_achieve_rl entry.
     * For example, mobile 13600049011 logs in with pw13600049011.
     */
    private static AchieveActivity achievements(String mobile, String salesId) throws Exception {
        standIn("users", "mobile", mobile, "password", "pw" + mobile, "userName", "业务员" + salesId, "custCode", salesId,
                "salesId", salesId, "orgCode", "36004", "jobName", "收费员", "isFirstLogin", "否");
        return Robolectric.buildActivity(AchieveActivity.class, fromMyTab(mobile, "pw" + mobile, R.id.my_achieve_rl)).setup().get();
    }

    /**
     * Builds the form for standIn with salesId and its value first, then the given name/value
     * pairs. With four fields, form has six slots and the fields land in slots 2 to 5.
     */
    private static void order(String salesId, String... fields) throws Exception {
        String[] form = new String[fields.length + 2];
        form[0] = "salesId";
        form[1] = salesId;
        System.arraycopy(fields, 0, form, 2, fields.length);
        standIn("orders", form);
    }

    /** Today's finished, undone and cancelled orders' commissions, less last month's order cancelled today. */
    @Test
    public void expectedCommissionSumsTodaysOrdersLessLastMonthsRefunds() throws Exception {
        // Current time in the yyyy-MM-dd HH:mm:ss form the seeded orders use, so every order
        // stamped with it is one of today's.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order("S13600049011", "productName", "燃气灶", "status", "1", "payment", "100", "totalDetuct", "12.5", "orderType", "普通", "createTime", now);
        order("S13600049011", "productName", "热水器", "status", "2", "payment", "80", "totalDetuct", "4", "orderType", "普通", "createTime", now);
        order("S13600049011", "productName", "烟机", "status", "3", "payment", "60", "totalDetuct", "3", "orderType", "普通", "createTime", now,
                "updateTime", now);
        // The 単品爆破 order carries its commission in money rather than totalDetuct, and the test
        // expects that figure alone as hot_commission_amount, 8.00.
        order("S13600049011", "productName", "壁挂炉", "status", "1", "payment", "90", "money", "8", "orderType", "单品爆破", "createTime", now);
        // Created a month ago but cancelled now. It is expected in the last-period figures (count
        // 1, amount 2.00) and to be taken off today's commission.
        order("S13600049011", "productName", "报警器", "status", "3", "payment", "20", "totalDetuct", "2", "orderType", "普通",
                "createTime", LocalDate.now().minusMonths(1) + " 10:00:00", "updateTime", now);
        AchieveActivity screen = achievements("13600049011", "S13600049011");
        until(() -> screen.findViewById(R.id.normal_sale_amount) != null, "the sales tab");
        // 180.00 is the 100 and 80 payments of today's normal orders with status 1 and 2. The
        // status-3 order and the 単品爆破 order are not in it.
        untilShown(screen, R.id.normal_sale_amount, "180.00");
        tap(screen.getWindow().getDecorView(), "预计佣金");
        until(() -> screen.findViewById(R.id.normal_commission_amount) != null, "the commission tab");
        // 10.50 is the status-1 order's 12.5 less the 2 of last month's order cancelled today. The
        // expect amount of 4.00 is the status-2 order's totalDetuct.
        untilShown(screen, R.id.normal_commission_amount, "10.50");
        assertEquals("4.00", ((TextView) screen.findViewById(R.id.normal_expect_amount)).getText().toString());
        assertEquals("15.50", ((TextView) screen.findViewById(R.id.normal_before_refund_amount)).getText().toString());
        assertEquals("33.00", ((TextView) screen.findViewById(R.id.normal_refund_rate)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.normal_last_period_num)).getText().toString());
        assertEquals("2.00", ((TextView) screen.findViewById(R.id.normal_last_period_amount)).getText().toString());
        assertEquals("8.00", ((TextView) screen.findViewById(R.id.hot_commission_amount)).getText().toString());
    }

    /** 本月, then 自定义 from the month's first day: the figures and a figure's orders of that span, its end still as shown. */
    @Test
    public void customSpanAfterAPeriodShowsItsFiguresAndOrders() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // This status-3 order is stamped now, so it lies inside a span from the month's first day
        // to today, and its 30 payment is the refund amount awaited below.
        order("S13600049021", "productName", "热水器", "status", "3", "payment", "30", "orderType", "普通", "createTime", now, "updateTime", now);
        AchieveActivity screen = achievements("13600049021", "S13600049021");
        until(() -> screen.findViewById(R.id.normal_sale_amount) != null, "the sales tab");
        // 本月 is chosen before 自定义 so that the custom span follows a period. Only the start is
        // changed, and the end stays the one already shown.
        tap(screen.getWindow().getDecorView(), "本月");
        tap(screen.getWindow().getDecorView(), "自定义");
        screen.findViewById(R.id.start_time_tv).performClick();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        DatePickerDialog picker = shownDialog(DatePickerDialog.class);
        // DatePicker months are zero-based, so the month value is lowered by one; for example,
        // March is passed as 2.
        picker.updateDate(first.getYear(), first.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilShown(screen, R.id.normal_refund_amount, "30.00");

        tap(screen.getWindow().getDecorView(), "普通订单退款");
        // The list is opened from the intent that the refund figure's tap started. The single
        // seeded order must be its only row.
        AchieveListActivity refunds = Robolectric.buildActivity(AchieveListActivity.class, nextScreen(screen)).setup().get();
        RecyclerView list = refunds.findViewById(R.id.order_recycler);
        until(() -> list.getChildCount() == 1, "the refunded order");
        assertEquals("热水器", ((TextView) list.getChildAt(0).findViewById(R.id.achieve_good_name)).getText().toString());
    }
}
