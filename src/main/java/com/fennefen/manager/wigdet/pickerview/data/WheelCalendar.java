/*
 * Splits epoch milliseconds into the wheel fields in the default time zone.
 */
package com.fennefen.manager.wigdet.pickerview.data;

import java.util.Calendar;

/**
 * A moment split into the fields the wheels show.
 */
public class WheelCalendar {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public WheelCalendar(long millseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based; +1 makes January 1, matching the month wheel's 1..12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
