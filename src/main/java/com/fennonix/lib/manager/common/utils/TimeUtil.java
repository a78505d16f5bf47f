package com.fennonix.lib.manager.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them, and the day, week and month bounds (in
 * milliseconds) that their filters send.
 */
public final class TimeUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String convert(long millis, String pattern) {
        return fmt(pattern, millis);
    }

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds; the callers handle a date that does not parse. */
    public static long dateToStamp(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
    }

    public static String format(long millis) {
        return fmt("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatYMD(long millis) {
        return fmt("yyyy-MM-dd", millis);
    }

    public static String formatYMDHM_(long millis) {
        return fmt("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatYmdPoint(long millis) {
        return fmt("yyyy.MM.dd", millis);
    }

    public static String formatYMCN(long millis) {
        return fmt("yyyy年MM月", millis);
    }

    public static String formatYMDCN(long millis) {
        return fmt("yyyy年MM月dd日", millis);
    }

    public static String formatYMDHmCN(long millis) {
        return fmt("yyyy年MM月dd日 HH:mm", millis);
    }

    public static String forYYYYMM(long millis) {
        return fmt("yyyy-MM", millis);
    }

    public static String forHHmm(long millis) {
        return fmt("HH:mm", millis);
    }

    public static String forMMddEn(long millis) {
        return fmt("MM-dd", millis);
    }

    public static String forMMddHHmmCn(long millis) {
        return fmt("MM月dd日 HH:mm", millis);
    }

    /** Like forMMddHHmmCn; a time in another year gets its year in front. */
    public static String forMMddHmCn(long millis, int type) {
        return isThisYear(millis) ? fmt("MM月dd日 HH:mm", millis) : fmt("yyyy年MM月dd日 HH:mm", millis);
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String formatHMS(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String getTime(long millis, String type, int offset) {
        return getTime(millis, type);
    }

    public static String getTime(long millis, String type) {
        long today = getZeroClock();
        if (millis >= today && millis < today + DAY) {
            return fmt("HH:mm", millis);
        } else if (millis >= today - DAY && millis < today) {
            return "昨天 " + fmt("HH:mm", millis);
        }
        return isThisYear(millis) ? fmt("MM-dd HH:mm", millis) : fmt("yyyy-MM-dd HH:mm", millis);
    }

    /** Today "HH:mm", else the date only. */
    public static String formatShortTime(long millis, int type) {
        long today = getZeroClock();
        if (millis >= today && millis < today + DAY) {
            return fmt("HH:mm", millis);
        }
        return isThisYear(millis) ? fmt("MM-dd", millis) : fmt("yyyy-MM-dd", millis);
    }

    /** Whole days from the given time to now. */
    public static int getOFFSETDays(long millis) {
        return (int) ((getZeroClock() - startOfDay(millis)) / DAY);
    }

    private static boolean isThisYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today 00:00:00.000. */
    public static long getZeroClock() {
        return startOfDay(System.currentTimeMillis());
    }

    /** Today 23:59:59.999. */
    public static long get24HourClock() {
        return getZeroClock() + DAY - 1;
    }

    public static long getLastSevenDayMillis() {
        return getZeroClock() - 6 * DAY;
    }

    public static long getLastThirtyDayMillis() {
        return getZeroClock() - 29 * DAY;
    }

    /** Today, with the first day of the week set to Monday. */
    public static Calendar getTodayWeeksOfCalendar() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c;
    }

    /** This week's Monday 00:00. */
    public static long getCurrentWeekMills() {
        return getMondayOfWeekByOffsetMills(0);
    }

    /** Monday 00:00 of the week offset weeks from this one. */
    public static long getMondayOfWeekByOffsetMills(int offset) {
        Calendar c = getTodayWeeksOfCalendar();
        c.setTimeInMillis(getZeroClock());
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, offset);
        return c.getTimeInMillis();
    }

    /** Sunday 23:59:59.999 of the week offset weeks from this one. */
    public static long getSundayByOffsetWeekMills(int offset) {
        return getMondayOfWeekByOffsetMills(offset) + 7 * DAY - 1;
    }

    /** The 1st 00:00 of the month offset months from this one. */
    public static long getFirstDayOfMonthByOffsetMills(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getZeroClock());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c.getTimeInMillis();
    }

    /** The last day 23:59:59.999 of the month offset months from this one. */
    public static long getLastDayOfMonthByOffsetMills(int offset) {
        return getFirstDayOfMonthByOffsetMills(offset + 1) - 1;
    }

    public static long getFirstDayOfThisMonthMills() {
        return getFirstDayOfMonthByOffsetMills(0);
    }

    public static long getLastDayOfThisMonthMills() {
        return getLastDayOfMonthByOffsetMills(0);
    }

    public static long getFirstDayOfOtherMonthMills(int offset) {
        return getFirstDayOfMonthByOffsetMills(offset);
    }

    public static long getLastDayOfOtherMonthMills(int offset) {
        return getLastDayOfMonthByOffsetMills(offset);
    }

    /** Days in the month (1-12) of the year. */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The weekday of the 1st of the month (0-11, as Calendar counts), 1 for Sunday to 7 for Saturday. */
    public static int getFirstDayWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Month counted from 0, as Calendar does. */
    public static long getMillisByYmdhm(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }
}
