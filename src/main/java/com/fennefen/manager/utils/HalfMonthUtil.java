/*
 * Builds a two-week booking calendar of day labels, each with half-hour time slots. The
 * constructor calls getAllTimes, which first calls getAllDate to produce 15 labels such as
 * "周一，03-04" and to record the current hour. It then maps each label to "HH:mm" slots from 08:00
 * to 20:00 in 30-minute steps. Before 20:00, today is the first label, and its slots start at the
 * next whole hour, or at 8:00 if that is later. getTimeByDate looks a label up in this map, so
 * callers must pass back a string taken exactly from getAllDate.
 */
package com.fennefen.manager.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class HalfMonthUtil {
    /**
     * Built once by the constructor. The key is a day label, and the value is that day's slot
     * list.
     */
    private HashMap<String, List<String>> mTimesMap = new HashMap<>();
    private boolean isLessTwenty = false;
    /**
     * Set by getAllDate. getAllTimes reads it only after calling getAllDate, so the order of those
     * two steps matters.
     */
    private int hour;

    public HalfMonthUtil(Context context) {
        getAllTimes();
    }

    /**
     * 获取当前时间点到未来15天的集合
     *
     * @return
     */
    public ArrayList<String> getAllDate() {
        ArrayList<String> dateList = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        int start = 15; //往后顺延多少天
        dateList.clear();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Before 20:00 today still has bookable slots, so it becomes the first label, and only 14
        // later days are added to keep the total at 15.
        if (hour < 20) {
            isLessTwenty = true;
            start = 14;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0 to 6, the range
            // convertWeek accepts.
            week -= 1;
            int month = calendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so January is 0 and becomes 1 here.
            month = month + 1;
            // Pads to two digits: month 3 gives "03", month 11 gives "11".
            String month1 = month < 10 ? "0" + month : String.valueOf(month);
            String day1 = day < 10 ? "0" + day : String.valueOf(day);
            dateList.add("周" + convertWeek(week) + "，" + month1 + "-" + day1);
        }
        for (int i = 0; i < start; i++) {
            int beforeDays = calendar.get(Calendar.DAY_OF_MONTH);
            // The calendar is lenient, so moving past the last day rolls over; for example, day 31
            // + 1 in January becomes February 1.
            calendar.set(Calendar.DAY_OF_MONTH, beforeDays + 1);//让日期加1

            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            week -= 1;
            String month1 = month < 10 ? "0" + month : String.valueOf(month);
            String day1 = day < 10 ? "0" + day : String.valueOf(day);
            // Each later day gets its label: 14 after today before 20:00, the next 15 from 20:00.
            dateList.add("周" + convertWeek(week) + "，" + month1 + "-" + day1);
        }
        return dateList;
    }

    /**
     * Converts 0 to 6 (Sunday first) to the one-character weekday name; any other value returns
     * "".
     */
    private String convertWeek(int week) {
        String weekStr = "";
        switch (week) {
            case 0:
                weekStr = "日";
                break;
            case 1:
                weekStr = "一";
                break;
            case 2:
                weekStr = "二";
                break;
            case 3:
                weekStr = "三";
                break;
            case 4:
                weekStr = "四";
                break;
            case 5:
                weekStr = "五";
                break;
            case 6:
                weekStr = "六";
                break;
        }
        return weekStr;
    }

    /**
     * 获取所有时间点的集合
     *
     * @return
     */
    public HashMap<String, List<String>> getAllTimes() {
        // Parsed times fall on one fixed day, so only hours and minutes matter when 30 minutes are
        // added below.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        List<String> timeList = new ArrayList<>();
        List<String> firstTimeList = new ArrayList<>();
        ArrayList<String> allDates = getAllDate();
        int k = 0;
        // The hour check must come after getAllDate has run, since that call sets hour.
        if (hour < 20) {
            //获取下一个整点时间
            String currentStr = Math.max(hour + 1, 8) + ":00";
            firstTimeList.clear();
            // The count covers every half hour up to 20:00. For hour 14 the start is 15:00, and
            // (20 - 15) * 2 + 1 = 11 slots run from 15:00 to 20:00. For hour 19 there is a single
            // 20:00 slot.
            for (int i = 0; i < ((20 - Math.max(hour + 1, 8)) * 2 + 1); i++) {
                Date dt = null;
                try {
                    dt = sdf.parse(currentStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //得到日历
                Calendar rightNow = Calendar.getInstance();
                //把当前时间赋给日历
                rightNow.setTime(dt);
                //此处修改半点时间进行循环赋值
                rightNow.add(Calendar.MINUTE, 30);
                //设置结束时间
                Date nextTime = rightNow.getTime();
                //取出HH:mm
                String nextTimeStr = nextTime.toString().substring(11, 16);
                // Date.toString places HH:mm at characters 11 to 16. The loop stops once the next
                // slot would pass hour 20, so 20:00 is the last slot kept.
                if (Integer.parseInt(nextTime.toString().substring(11, 13)) > 20) {
                    break;
                }
                firstTimeList.add(currentStr);
                currentStr = nextTimeStr;
            }
            // k = 1 makes the loop below skip index 0, since today's partial list is already
            // stored.
            k++;
            mTimesMap.put(allDates.get(0), firstTimeList);
        }

        for (int j = k; j < allDates.size(); j++) {
            String str = "08:00";
            // One list object is cleared, refilled and put for every remaining day, so all full
            // days share the same 25-entry list from 08:00 to 20:00.
            timeList.clear();
            // From 08:00, 25 half-hour steps end at 20:00. When 20:00 is reached, the next time is
            // 20:30, and the following check stops the loop after 20:00 is added.
            for (int i = 0; i < 25; i++) {
                Date dt = null;
                try {
                    dt = sdf.parse(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //得到日历
                Calendar rightNow = Calendar.getInstance();
                //把当前时间赋给日历
                rightNow.setTime(dt);
                //此处修改半点时间进行循环赋值
                rightNow.add(Calendar.MINUTE, 30);
                //设置结束时间
                Date nextTime = rightNow.getTime();
                //取出HH:mm
                String nextTimeStr = nextTime.toString().substring(11, 16);
                if(Integer.parseInt(nextTime.toString().substring(11, 13))>20){
                    break;
                }
                timeList.add(str);
                str = nextTimeStr;
            }
            mTimesMap.put(allDates.get(j), timeList);
        }
        return mTimesMap;
    }

    /**
     * 根据日期获取当前半点时间
     *
     * @param dateStr
     * @return
     */
    public ArrayList<String> getTimeByDate(String dateStr) {
        // A label not in the map gives null, and the loop below then throws NullPointerException.
        List<String> list = mTimesMap.get(dateStr);
        // Returns a new list, so changing it does not affect the list that several days share
        // inside the map.
        ArrayList<String> arrList = new ArrayList<>();
        for (String time : list) {
            arrList.add(time);
        }
        return arrList;
    }
}
