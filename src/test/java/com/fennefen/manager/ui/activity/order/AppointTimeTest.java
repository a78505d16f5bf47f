/*
 * Reaches the new-order form from the work-order list, opens its appointment-time dialog and
 * checks the text that 确定 writes back into the form. The first test shifts the default time zone
 * so the local hour is 21 and expects tomorrow at 08:00. The second logs in from scratch and
 * checks the dialog's layout: the picker must be as wide as its parent and every date label must
 * fit the date wheel. It then taps below the wheel's centre and expects the next day to be set.
 * drawn renders the whole dialog on each poll so the wheel's motion can finish.
 */
package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.firstOf;
import static com.fennefen.manager.ManagerScreens.fromGrid;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.logIn;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.wigdet.TimeWheelView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new work order's 预约时间 picked from its dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppointTimeTest {

    /** The device's clock reads 21:xx (its zone set so): the picker starts at tomorrow 08:00. */
    @Test
    public void after20HoursTheFirstTimeOfferedIsTomorrowAt8() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // offset is the hour offset that makes local time read 21. At 15:xx UTC it is 6, giving
        // UTC+6. At 03:xx UTC it is 18, above the 14 hours a ZoneOffset allows here, so 24 is
        // taken off to give UTC-6, which also reads 21:xx, on the previous calendar day.
        int offset = 21 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        ZoneOffset evening = ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset);
        // The default zone is shared by the whole process; the finally block restores the saved
        // zone so later tests read the real local time.
        TimeZone.setDefault(TimeZone.getTimeZone(evening));
        try {
            // Built from fromHomeGrid with company 05348, so no login screen is driven.
            OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("05348", "0", "工单任务")).setup().get();
            // the loading dialog stays up until the three lists answer: left up, it would be taken for the time picker
            until(() -> shownDialog(Dialog.class) == null, "the work orders listed");
            // The create button starts the form; nextScreen gives the intent it fired, which is
            // used to build the form activity.
            sum.findViewById(R.id.create_order_image).performClick();
            CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, nextScreen(sum)).setup().get();
            form.findViewById(R.id.appoint_time_tv).performClick();
            until(() -> shownDialog(Dialog.class) != null, "the time picker");
            // Confirms the picker without moving it, so the form shows the picker's first offered
            // time.
            tap(shownDialog(Dialog.class).getWindow().getDecorView(), "确定");
            // Both dates are taken in the evening zone so they agree with the shifted default. The
            // expected text is the year, then tomorrow's MM-dd, then 08:00.
            LocalDate tomorrow = LocalDate.now(evening).plusDays(1);
            assertEquals(LocalDate.now(evening).getYear() + "-" + tomorrow.format(DateTimeFormatter.ofPattern("MM-dd")) + " 08:00",
                    ((TextView) form.findViewById(R.id.appoint_time_tv)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so a failure here cannot leave the next test in
            // the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    /** From login, 新建工单's 预约时间: the picker spans the dialog, each day reads whole, and a tap on the next day's row sets it. */
    @Test
    public void eachDayReadsWholeAndTheNextDayIsPicked() throws Exception {
        standIn("orgs", "compCode", "36054", "isClosed", "0", "orgName", "南城燃气");
        standIn("users", "mobile", "13600054001", "password", "pw540001", "userName", "lu", "custCode", "lu",
                "orgCode", "36054", "isClosed", "0", "jobName", "收费员", "isFirstLogin", "否");
        // Logs in through MainTabActivity and opens the list from its grid, so the whole path from
        // login is exercised.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, logIn("13600054001", "pw540001")).setup().get();
        OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromGrid(main, "工单任务")).setup().get();
        // the loading dialog stays up until the three lists answer: left up, it would be taken for the time picker
        until(() -> shownDialog(Dialog.class) == null, "the work orders listed");
        sum.findViewById(R.id.create_order_image).performClick();
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, nextScreen(sum)).setup().get();
        form.findViewById(R.id.appoint_time_tv).performClick();
        until(() -> shownDialog(Dialog.class) != null, "the time picker");
        View dialog = shownDialog(Dialog.class).getWindow().getDecorView();
        View picker = dialog.findViewById(R.id.time_picker_layout);
        TimeWheelView dates = dialog.findViewById(R.id.date_wv);
        // The picker's width must equal its parent's width exactly, not merely fit inside it.
        assertEquals(((View) picker.getParent()).getWidth(), picker.getWidth());
        for (String day : dates.getDisplayedValues()) {
            // Each label is measured with the paint of the first EditText inside the wheel; a
            // label wider than the wheel would be cut off. The message gives the label and the
            // wheel width.
            assertTrue(day + " in " + dates.getWidth() + " px", firstOf(dates, EditText.class).getPaint().measureText(day) <= dates.getWidth());
        }
        long now = SystemClock.uptimeMillis();
        // A down/up pair at the horizontal middle and 5/6 of the height is a tap below the centre
        // row; a 300 px high wheel is tapped at y = 250. The test expects this to select value 1.
        dates.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dates.getWidth() / 2f, dates.getHeight() * 5 / 6f, 0));
        dates.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dates.getWidth() / 2f, dates.getHeight() * 5 / 6f, 0));
        // drawn always returns true; it sits in the condition so that each poll draws the dialog,
        // and the wheel keeps turning until its value reaches 1.
        until(() -> drawn(dialog) && dates.getValue() == 1, "the next day picked, the wheel drawn as it turns");
        tap(dialog, "确定");
        // The second displayed value is split at the full-width comma, and its second part is the
        // MM-dd expected in the field. The year comes from today in the default zone.
        assertEquals(LocalDate.now().getYear() + "-" + dates.getDisplayedValues()[1].split("，")[1] + " 08:00",
                ((TextView) form.findViewById(R.id.appoint_time_tv)).getText().toString());
    }

    /** Draws VIEW as a frame on the screen does (a wheel turns as it is drawn). */
    private static boolean drawn(View view) {
        // The bitmap takes the view's own size, so the view must already be laid out: createBitmap
        // rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }
}
