package com.tw.ixlaren.im.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as the chat lists show them: only the hour and minute for today, else the date too.
 */
public class TimeUtil {

    /** A time written in the given pattern, shortened to "HH:mm" when it falls on today. */
    public static String getConversationDateString(String time, String pattern) {
        Date date;
        try {
            date = new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && then.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
                && (!pattern.contains("y") || then.get(Calendar.YEAR) == now.get(Calendar.YEAR));
        return today ? new SimpleDateFormat("HH:mm").format(date) : time;
    }

    /** A stored message time ("yyyy-MM-dd HH:mm:ss") as the conversation list shows it. */
    public static String converToDate(String time) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        String full = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        return getConversationDateString(full, "yyyy-MM-dd HH:mm");
    }
}
