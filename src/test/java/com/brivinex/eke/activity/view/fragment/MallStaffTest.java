/*
 * Robolectric tests that drive a boss's staff management screens and then check the results both
 * on screen and through the server's JSON actions. Each test seeds a store, its boss and its
 * staff, then opens the staff list through staffList. It moves from screen to screen by building
 * each next activity from the intent the previous one recorded. The session's runUntil polls for
 * anything loaded asynchronously. The helpers confirmDialog, pick and tapCell act on whichever
 * dialog or calendar is current, so each must follow the tap that brings it up.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallDesksTest.recycler;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.manage.ClassTemplateActivity;
import com.brivinex.eke.activity.controller.manage.EditScheduleActivity;
import com.brivinex.eke.activity.controller.manage.ManageSalesActivity;
import com.brivinex.eke.activity.controller.manage.ManageTemplateActivity;
import com.brivinex.eke.activity.controller.manage.SalesScheduleActivity;
import com.brivinex.eke.activity.controller.manage.ShopSalesActivity;
import com.brivinex.eke.activity.controller.manage.TransferFansActivity;
import com.brivinex.eke.activity.view.fragment.salesManage.SalesListFragment;
import com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment;
import com.brivinex.eke.activity.view.widget.CalendarView;
import com.brivinex.eke.activity.view.widget.slidedate.WheelView;
import com.fennefen.xls.R;

import java.net.URLEncoder;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The boss's 店员管理: a salesperson dismissed with their customers handed to a colleague, added, edited; their shifts set on the calendar; the shift patterns edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MallStaffTest {

    /**
     * A fresh session for every test; tearDown closes it, so no signed-in state or seeded data is
     * carried from one test to the next.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        mall.close();
    }

    /**
     * Adds a salesperson with role "2" (sales) to the store and returns their id, which the tests
     * later pass as salesId.
     */
    private static long staff(String store, String mobile, String name) throws Exception {
        // Delegates so every test seeds staff in the same way.
        return MallTasksTest.staff(store, mobile, name, "2");
    }

    /**
     * Sends a server action as the token's owner and returns the parsed answer; query must begin
     * with "&" because the token is already the first parameter.
     */
    private static JSONObject action(String path, String token, String query) throws Exception {
        return MallTasksTest.action(path, token, query);
    }

    /** The boss's 店员管理 opened on its staff list, once the list shows the name. */
    private FragmentActivity staffList(String bossMobile, String shown) throws Exception {
        // Signs the boss in on the main tab screen, then builds the 店员管理 screen from the intent
        // its tool tap produced.
        BossMainTabActivity main = mall.enter(bossMobile, BossMainTabActivity.class);
        final FragmentActivity staff = Robolectric.buildActivity(ShopSalesActivity.class, mall.bossTool(main, "店员管理")).setup().get();
        // rows returns null until the list fragment has a view, so the null check comes first and
        // short-circuits before onScreen is called.
        mall.runUntil(() -> rows(staff) != null && MallSession.onScreen(rows(staff), shown) != null);
        // The name being visible means the asynchronous staff fetch has answered.
        return staff;
    }

    /**
     * Finds the RecyclerView inside the staff list fragment.
     */
    private static RecyclerView rows(FragmentActivity staff) {
        SalesListFragment list = fragment(staff, SalesListFragment.class);
        // Returns null while the fragment is missing or not yet inflated, so callers have to poll
        // rather than assume the list exists.
        return list == null || list.getView() == null ? null : recycler(list.getView());
    }

    /** Taps the words in the row of the staff list that shows the name. */
    private static void tapInRow(FragmentActivity staff, String name, String words) {
        // Assumes the row is already shown; onScreen returning null here would fail inside
        // findContainingItemView.
        RecyclerView list = rows(staff);
        // Tapping within the containing row keeps the search to that person's buttons, because
        // every row carries the same button words.
        MallSession.tap(list.findContainingItemView(MallSession.onScreen(list, name)), words);
    }

    /** Confirms (确定) the dialog asking the words, once it shows. */
    private void confirmDialog(String words) throws Exception {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found dialog back out.
        final MaterialDialog[] asking = new MaterialDialog[1];
        mall.runUntil(() -> {
            // getShownDialogs also lists dialogs that were shown earlier and have since closed,
            // hence the isShowing check.
            for (Dialog each : ShadowDialog.getShownDialogs()) {
                // Matching on the asked words tells apart the two successive confirmations in the
                // leaver test.
                if (each instanceof MaterialDialog && each.isShowing() && MallSession.onScreen(each.getWindow().getDecorView(), words) != null) {
                    asking[0] = (MaterialDialog) each;
                }
            }
            // If several open dialogs match, the last one in the shown list is kept.
            return asking[0] != null;
        });
        // The positive action is the dialog's 确定.
        asking[0].getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Turns the wheel of the bottom picker shown to the row and takes it (确定). */
    private static void pick(int row) {
        // Takes the newest dialog, so this must run right after the tap that opens the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_item)).setCurrentItem(row);
        // The wheel's position only counts once 确定 is tapped.
        MallSession.tap(picker.getWindow().getDecorView(), "确定");
    }

    /** 办理离职 of a salesperson with customers: they go all to the colleague picked, then the salesperson leaves the store. */
    @Test
    public void aLeaversCustomersGoToAColleagueAndTheyLeave() throws Exception {
        // Role "1" is the boss who later signs in; the staff list therefore shows the boss as
        // well.
        MallSession.addStaff("B48S01", "13600480001", "B48老板", "1");
        staff("B48S01", "13600480002", "B48小刘");
        staff("B48S01", "13600480003", "B48小陈");
        for (String phone : new String[] {"13600480011", "13600480012"}) {
            // Each customer is tied to 小刘 through salesMobile; substring(9) keeps the last two
            // digits, giving the names B48客11 and B48客12.
            MallSession.post("http://mall.shop.example/standin/customer", "{\"name\":\"B48客" + phone.substring(9)
                    + "\",\"realName\":\"\",\"phone\":\"" + phone + "\",\"salesMobile\":\"13600480002\"}");
        }
        FragmentActivity staff = staffList("13600480001", "B48小刘");
        // Tapping inside 小刘's row keeps the action from reaching 小陈's 办理离职.
        tapInRow(staff, "B48小刘", "办理离职");
        confirmDialog("您正在操作客户经理离职，是否继续操作？");
        // two customers to hand on: the dialog leads to the transfer screen
        confirmDialog("该客户经理还粉丝需要转移，需要进行转移粉丝操作");
        // Robolectric records started activities instead of running them, so the transfer screen
        // is built from the recorded intent.
        final TransferFansActivity transfer = Robolectric.buildActivity(TransferFansActivity.class,
                shadowOf(staff).getNextStartedActivity()).setup().get();
        View screen = transfer.getWindow().getDecorView();
        MallSession.tap(screen, "转移方式");
        // Row 1 of the 转移方式 wheel.
        pick(1);
        MallSession.tap(screen, "选择店员");
        // Until the staff picker appears, the newest dialog may still be the 转移方式 picker, and pick
        // would turn the wrong wheel.
        mall.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wv_item) != null && ShadowDialog.getLatestDialog().isShowing());
        // the colleagues besides the leaver: the boss, then 小陈
        pick(1);
        // Confirms that the wheel's choice reached the screen before transferring.
        assertEquals("B48小陈", ((android.widget.TextView) transfer.findViewById(R.id.tv_sales_name)).getText().toString());
        MallSession.tap(screen, "确定");
        // none left to hand on: the leaving is asked for and done
        confirmDialog("客户经理：B48小刘，粉丝数为0，是否确认对其进行离职操作");
        // A finishing transfer screen and the success toast together show the leaving went
        // through.
        mall.runUntil(() -> transfer.isFinishing() && ShadowToast.showedToast("客户经理B48小刘离职成功"));

        // Signs in as 小陈 to see the customers from their side.
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600480003")).getString("token");
        JSONObject theirs = JSONObject.parseObject(MallSession.post("http://mall.shop.example//getCustomerListBySales.json?token=" + token, null));
        // Both of 小刘's customers now belong to 小陈.
        assertEquals(2, theirs.getJSONObject("result").getIntValue("count"));
        // 小刘 no longer appears on the store's work list.
        assertTrue(!action("/sales/getSalesWorkList.json", token, "").toJSONString().contains("B48小刘"));
    }

    /** The add icon opens the form for a new salesperson; saved, they are on the store's staff list. */
    @Test
    public void theBossAddsASalesperson() throws Exception {
        MallSession.addStaff("B48S02", "13600480021", "B48王总", "1");
        final FragmentActivity staff = staffList("13600480021", "B48王总");
        // The second image on the right of the title bar is the add icon.
        staff.findViewById(R.id.right_second_image_view).performClick();
        final ManageSalesActivity form = Robolectric.buildActivity(ManageSalesActivity.class, shadowOf(staff).getNextStartedActivity())
                .setup().get();
        // MallSession.field finds each input by its id together with its hint.
        MallSession.field(form, R.id.ed_sales_name, form.getString(R.string.my_info_name_s)).setText("B48赵敏");
        MallSession.field(form, R.id.ed_nick_name, form.getString(R.string.nickname_input_hint)).setText("小赵");
        MallSession.field(form, R.id.ed_phone_number, form.getString(R.string.lable_info5)).setText("13600480022");
        MallSession.tap(form.getWindow().getDecorView(), "确定");
        // The form closes only after a successful save, and the toast confirms it.
        mall.runUntil(() -> form.isFinishing() && ShadowToast.showedToast("添加客户经理成功"));
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600480022")).getString("token");
        // Signs in as the new salesperson; their nickname on the work list proves the record
        // exists and can sign in.
        assertTrue(action("/sales/getSalesWorkList.json", token, "").toJSONString().contains("小赵"));
    }

    /** 编辑资料 loads the salesperson's record into the form; the name and phone changed are saved. */
    @Test
    public void theBossEditsASalesperson() throws Exception {
        MallSession.addStaff("B48S03", "13600480031", "B48钱总", "1");
        // The returned id is used to read the record back as the boss.
        long clerk = staff("B48S03", "13600480032", "B48孙丽");
        FragmentActivity staff = staffList("13600480031", "B48孙丽");
        tapInRow(staff, "B48孙丽", "编辑资料");
        final ManageSalesActivity form = Robolectric.buildActivity(ManageSalesActivity.class, shadowOf(staff).getNextStartedActivity())
                .setup().get();
        // The record loads asynchronously; typing before the phone appears could be overwritten
        // when it arrives.
        mall.runUntil(() -> "13600480032".equals(MallSession.field(form, R.id.ed_phone_number, form.getString(R.string.lable_info5))
                .getText().toString()));
        MallSession.field(form, R.id.ed_nick_name, form.getString(R.string.nickname_input_hint)).setText("丽丽");
        MallSession.field(form, R.id.ed_phone_number, form.getString(R.string.lable_info5)).setText("13600480033");
        // The save button is found by its string resource rather than fixed words.
        MallSession.tap(form.getWindow().getDecorView(), form.getString(R.string.save_txt));
        mall.runUntil(() -> form.isFinishing() && ShadowToast.showedToast("修改成功"));
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600480031")).getString("token");
        // Reads the salesperson back with the boss's token.
        JSONObject saved = action("/sales/getSales.json", token, "&salesId=" + clerk).getJSONObject("result").getJSONObject("sales");
        // The answer's "name" holds the nickname typed into ed_nick_name, so the expected value
        // joins 丽丽 and the new phone.
        assertEquals("丽丽 13600480033", saved.getString("name") + " " + saved.getString("phone"));
    }

    /** 排班 → 编辑班次, once it lists the salesperson. */
    private ActivityController<EditScheduleActivity> shiftEditor(final FragmentActivity staff, final String name) throws Exception {
        MallSession.tap(staff.findViewById(R.id.tab_page_indicator), "排班");
        // The schedule fragment and its view only exist after the 排班 tab is chosen, so both are
        // polled.
        mall.runUntil(() -> fragment(staff, SalesScheduleFragment.class) != null && fragment(staff, SalesScheduleFragment.class).getView() != null);
        MallSession.tap(fragment(staff, SalesScheduleFragment.class).getView(), "编辑班次");
        final Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // condition keeps the first non-null one.
        mall.runUntil(() -> (opened[0] = shadowOf(staff).getNextStartedActivity()) != null);
        // Returns the controller rather than the activity so a test can later pause and resume the
        // editor.
        ActivityController<EditScheduleActivity> editor = Robolectric.buildActivity(EditScheduleActivity.class, opened[0]).setup();
        final RecyclerView rows = recycler(editor.get().getWindow().getDecorView());
        // Waits for the asynchronous staff list to include the person.
        mall.runUntil(() -> MallSession.onScreen(rows, name) != null);
        return editor;
    }

    /** The salesperson's 编辑 in 编辑班次: their schedule, once it shows the shift pattern, its calendar drawn. */
    private SalesScheduleActivity schedule(EditScheduleActivity editor, String name, final String pattern) throws Exception {
        RecyclerView rows = recycler(editor.getWindow().getDecorView());
        // Taps 编辑 in that person's row only.
        MallSession.tap(rows.findContainingItemView(MallSession.onScreen(rows, name)), "编辑");
        final SalesScheduleActivity schedule = Robolectric.buildActivity(SalesScheduleActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The pattern's name appearing means the store's shift patterns have loaded.
        mall.runUntil(() -> MallSession.onScreen(schedule.getWindow().getDecorView(), pattern) != null);
        View calendar = schedule.findViewById(R.id.rv_days_grid_layout);
        // The calendar has to be visible on the screen before it is drawn and tapped.
        assertTrue(calendar.getGlobalVisibleRect(new Rect()));
        // Draws one frame into a bitmap the size of the view.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        return schedule;
    }

    /** Taps the calendar's cell (counted from the top left, seven a row), drawn as it is shown. */
    private static void tapCell(View calendar, int cell) {
        // Redraws before every touch, because earlier taps change what the calendar shows.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The grid is seven columns by six rows of equal cells, and the touch lands in the cell's
        // centre; cell 10 is column 3, row 1, so x = 3.5·width/7 and y = 1.5·height/6.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 0.5f) * calendar.getHeight() / 6;
        // A down and an up at the same point make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The days of the month (yyyyMM) the stand-in keeps a shift on for the salesperson. */
    private static java.util.List<String> shiftDays(String token, long clerk, String month) throws Exception {
        // salesWorkDetail comes back as a JSON string that is parsed a second time; it is keyed by
        // day number, and each day holds a "time" array.
        JSONObject days = JSONObject.parseObject(action("/sales/getSalesWork.json", token, "&salesId=" + clerk + "&statDate=" + month)
                .getJSONObject("result").getJSONObject("salesWork").getString("salesWorkDetail"));
        java.util.List<String> given = new java.util.ArrayList<>();
        for (String day : days.keySet()) {
            com.alibaba.fastjson.JSONArray time = days.getJSONObject(day).getJSONArray("time");
            // Days with a missing or empty time array have no shift and are left out.
            if (time != null && !time.isEmpty()) {
                given.add(day);
            }
        }
        // Sorts as numbers so that "10" comes after "9", which string order would not do.
        java.util.Collections.sort(given, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return given;
    }

    /**
     * 编辑班次 → a salesperson's 编辑 → 编辑排班: today is given the store's first shift pattern on the
     * calendar and 完成排班 saves the month, which then marks their row in 编辑班次.
     */
    @Test
    public void aSalespersonsShiftsOfThisMonthMarkTheirRow() throws Exception {
        MallSession.addStaff("B48S05", "13600480051", "B48周总", "1");
        long clerk = staff("B48S05", "13600480052", "B48吴敏");
        FragmentActivity staff = staffList("13600480051", "B48吴敏");
        // The token of the boss who signed in through staffList.
        String token = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken();
        // The new pattern's id is what a scheduled day is expected to hold.
        long pattern = action("/sales/addSalesWorkPattern.json", token, "&name=" + URLEncoder.encode("B48早班", "UTF-8")
                + "&startTime=0900&endTime=1800").getJSONObject("result").getLongValue("id");
        final ActivityController<EditScheduleActivity> editor = shiftEditor(staff, "B48吴敏");
        final RecyclerView rows = recycler(editor.get().getWindow().getDecorView());
        // Before any shift is saved, the row's current-month mark is hidden.
        assertEquals(View.GONE, rows.findContainingItemView(MallSession.onScreen(rows, "B48吴敏"))
                .findViewById(R.id.tv_current_month_status).getVisibility());
        SalesScheduleActivity schedule = schedule(editor.get(), "B48吴敏", "B48早班");
        MallSession.tap(schedule.getWindow().getDecorView(), "编辑排班");

        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the weekday offset of the 1st (Sunday is 0) plus today minus one; a
        // month starting on Tuesday (DAY_OF_WEEK 3) with today the 10th gives 2 + 9 = 11, which is
        // row 1, column 4.
        tapCell(schedule.findViewById(R.id.rv_days_grid_layout), first.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DAY_OF_MONTH) - 1);
        MallSession.tap(schedule.getWindow().getDecorView(), "完成排班");
        mall.runUntil(() -> ShadowToast.showedToast("排班成功"));

        String month = new java.text.SimpleDateFormat("yyyyMM").format(today.getTime());
        JSONObject work = action("/sales/getSalesWork.json", token, "&salesId=" + clerk + "&statDate=" + month).getJSONObject("result")
                .getJSONObject("salesWork");
        // Today's time array holds just that pattern id; an id of 17 would read "[17]".
        assertEquals("[" + pattern + "]", JSONObject.parseObject(work.getString("salesWorkDetail"))
                .getJSONObject(String.valueOf(today.get(Calendar.DAY_OF_MONTH))).getString("time"));
        schedule.findViewById(R.id.back_image_view).performClick();
        assertTrue(schedule.isFinishing());
        // Takes the editor through onPause and onResume, as on returning from the schedule, and
        // the test then waits for its row to be marked.
        editor.pause().resume();
        mall.runUntil(() -> rows.findContainingItemView(MallSession.onScreen(rows, "B48吴敏"))
                .findViewById(R.id.tv_current_month_status).getVisibility() == View.VISIBLE);
        // Only this month was saved, so the next-month mark stays hidden.
        assertEquals(View.GONE, rows.findContainingItemView(MallSession.onScreen(rows, "B48吴敏"))
                .findViewById(R.id.tv_next_month_status).getVisibility());
    }

    /**
     * After this month's calendar, the month picker steps to the next month; in 编辑排班 its first
     * and last days are picked and every cell it leaves empty is tapped: 完成排班 saves the two days
     * only (the empty cells kept this month's day numbers).
     */
    @Test
    public void theEmptyCellsOfNextMonthGiveNoDayAShift() throws Exception {
        MallSession.addStaff("B53K01", "13600539001", "B53郑总", "1");
        long clerk = staff("B53K01", "13600539002", "B53冯洁");
        FragmentActivity staff = staffList("13600539001", "B53冯洁");
        String token = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken();
        action("/sales/addSalesWorkPattern.json", token, "&name=" + URLEncoder.encode("B53早班", "UTF-8") + "&startTime=0900&endTime=1800");
        final SalesScheduleActivity schedule = schedule(shiftEditor(staff, "B53冯洁").get(), "B53冯洁", "B53早班");
        View screen = schedule.getWindow().getDecorView();
        Calendar today = Calendar.getInstance();
        final Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // The month title opens the month picker; Calendar.MONTH counts from 0, hence the +1.
        MallSession.tap(screen, today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月排班");
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // Moves the year wheel by the year difference: 0 in most months, 1 in December, when next
        // month is January of the next year.
        year.setCurrentItem(year.getCurrentItem() + next.get(Calendar.YEAR) - today.get(Calendar.YEAR));
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(next.get(Calendar.MONTH));
        MallSession.tap(picker.getWindow().getDecorView(), "确定");
        // first is the column of day 1, with Sunday as 0.
        final int days = next.getActualMaximum(Calendar.DAY_OF_MONTH), first = next.get(Calendar.DAY_OF_WEEK) - 1;
        // The calendar has taken the new month once its data holds that month's number of days.
        mall.runUntil(() -> ((CalendarView) schedule.findViewById(R.id.rv_days_grid_layout)).getmData().size() == days);
        MallSession.tap(screen, "编辑排班");
        // 42 cells, six rows of seven.
        for (int cell = 0; cell < 42; cell++) {
            // Taps every cell up to and including day 1, and every cell from the last day on; with
            // first 3 and 30 days that is cells 0–3 and 32–41.
            if (cell <= first || cell >= first + days - 1) {
                tapCell(schedule.findViewById(R.id.rv_days_grid_layout), cell);
            }
        }
        MallSession.tap(screen, "完成排班");
        mall.runUntil(() -> ShadowToast.showedToast("排班成功"));
        // Only day 1 and the last day were given a shift; the empty cells added none.
        assertEquals("[1, " + days + "]", shiftDays(token, clerk, new java.text.SimpleDateFormat("yyyyMM").format(next.getTime())).toString());
    }

    /** 排班 → 班次模板 lists the store's shift patterns; one is edited (编辑) and another deleted (删除). */
    @Test
    public void theBossEditsAndDeletesShiftPatterns() throws Exception {
        MallSession.addStaff("B48S04", "13600480041", "B48李总", "1");
        FragmentActivity staff = staffList("13600480041", "B48李总");
        String token = com.brivinex.eke.activity.app.GuideAppLike.getInstance().getToken();
        // Two patterns with the same hours, told apart only by name.
        for (String name : new String[] {"B48早班", "B48晚班"}) {
            action("/sales/addSalesWorkPattern.json", token, "&name=" + URLEncoder.encode(name, "UTF-8") + "&startTime=0900&endTime=1800");
        }
        MallSession.tap(staff.findViewById(R.id.tab_page_indicator), "排班");
        mall.runUntil(() -> fragment(staff, SalesScheduleFragment.class) != null && fragment(staff, SalesScheduleFragment.class).getView() != null);
        MallSession.tap(fragment(staff, SalesScheduleFragment.class).getView(), "班次模板");
        final ClassTemplateActivity patterns = Robolectric.buildActivity(ClassTemplateActivity.class,
                shadowOf(staff).getNextStartedActivity()).setup().get();
        final RecyclerView list = recycler(patterns.getWindow().getDecorView());
        // Waiting for the second pattern shows the whole list has loaded.
        mall.runUntil(() -> MallSession.onScreen(list, "B48晚班") != null);

        // 编辑 is tapped within the 早班 row, so 晚班 is left alone.
        MallSession.tap(list.findContainingItemView(MallSession.onScreen(list, "B48早班")), "编辑");
        final ManageTemplateActivity edit = Robolectric.buildActivity(ManageTemplateActivity.class,
                shadowOf(patterns).getNextStartedActivity()).setup().get();
        MallSession.field(edit, R.id.ed_template_name, edit.getString(R.string.template_name_input_hint)).setText("B48白班");
        MallSession.tap(edit.getWindow().getDecorView(), edit.getString(R.string.confirm));
        // The edit screen closes with the toast once the rename is saved.
        mall.runUntil(() -> edit.isFinishing() && ShadowToast.showedToast("修改班次模板成功"));

        MallSession.tap(list.findContainingItemView(MallSession.onScreen(list, "B48晚班")), "删除");
        // Deleting asks for confirmation first.
        confirmDialog("确定删除该模板?");
        // The row disappears once the list reloads after the delete.
        mall.runUntil(() -> MallSession.onScreen(list, "B48晚班") == null);
        String patternsNow = action("/sales/getSalesWorkPattern.json", token, "").toJSONString();
        // Renaming 早班 to 白班 removes the old name; patternsNow is the failure message, so a failing
        // run shows the list.
        assertTrue(patternsNow, patternsNow.contains("B48白班") && !patternsNow.contains("B48晚班") && !patternsNow.contains("B48早班"));
    }
}
