package com.fennefen.manager.ui.activity.order;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.fennefen.manager.R;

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
        int offset = 21 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        ZoneOffset evening = ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset);
        TimeZone.setDefault(TimeZone.getTimeZone(evening));
        try {
            OrderSumActivity sum = Robolectric.buildActivity(OrderSumActivity.class, fromHomeGrid("05348", "0", "工单任务")).setup().get();
            sum.findViewById(R.id.create_order_image).performClick();
            CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, nextScreen(sum)).setup().get();
            form.findViewById(R.id.appoint_time_tv).performClick();
            until(() -> shownDialog(Dialog.class) != null, "the time picker");
            tap(shownDialog(Dialog.class).getWindow().getDecorView(), "确定");
            LocalDate tomorrow = LocalDate.now(evening).plusDays(1);
            assertEquals(LocalDate.now(evening).getYear() + "-" + tomorrow.format(DateTimeFormatter.ofPattern("MM-dd")) + " 08:00",
                    ((TextView) form.findViewById(R.id.appoint_time_tv)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
