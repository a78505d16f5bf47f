package com.quaremex.meterpacket;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text in a given pattern.
 */
public class DateHelper {

    public static String formatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String parseDate(Date date, String pattern) {
        return formatToString(date, pattern);
    }
}
