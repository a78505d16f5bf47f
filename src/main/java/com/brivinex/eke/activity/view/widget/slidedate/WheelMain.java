/*
 * Finds or creates WheelView instances inside the given container and fills them with
 * ListWheelAdapter lists of integers or strings. updateDays is attached to the year and month
 * wheels and rebuilds the day list so its length matches the chosen month. Year positions are
 * offsets from START_YEAR, so START_YEAR must be set before the date wheels are built. getTime
 * turns the wheel positions back into text.
 */
package com.brivinex.eke.activity.view.widget.slidedate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennefen.xls.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the date and time wheels inside a picker view (ids year, month, day, hour, min, or
 * wv_item for a list). A wheel the layout lacks is added to the picker view. Months on the
 * month wheel are 0-based like Calendar.MONTH; the day wheel's item 0 is day 1; the year wheel's
 * item 0 is START_YEAR.
 */
public class WheelMain {

    private static final int DEFAULT_START_YEAR = 1990;
    private static final int DEFAULT_END_YEAR = 2100;

    public int screenheight;

    private final View view;
    private final boolean hasSelectTime;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private WheelView wv_item;
    private int START_YEAR = DEFAULT_START_YEAR;
    private int END_YEAR = DEFAULT_END_YEAR;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public View getView() {
        return view;
    }

    public int getSTART_YEAR() {
        return START_YEAR;
    }

    /**
     * Only stores the value; the year wheel keeps its old list until setEND_YEAR or
     * initDateTimePicker rebuilds it.
     */
    public void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public int getEND_YEAR() {
        return END_YEAR;
    }

    public void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
        if (wv_year != null) {
            int current = wv_year.getCurrentItem();
            wv_year.setAdapter(new ListWheelAdapter<>(numbers(START_YEAR, END_YEAR)));
            // Keeps the old position, clamped to the new last index. For example, with START_YEAR
            // 1990 and the end lowered to 2000, item 20 (2010) becomes min(20, 10) = 10 (2000). A
            // move here also fires the year wheel's changing listeners, which rerun updateDays.
            wv_year.setCurrentItem(Math.min(current, END_YEAR - START_YEAR));
        }
    }

    public WheelView getYearView() {
        return wv_year;
    }

    public WheelView getMonthView() {
        return wv_month;
    }

    public WheelView getDayView() {
        return wv_day;
    }

    public WheelView getHourView() {
        return wv_hours;
    }

    public WheelView getMinsView() {
        return wv_mins;
    }

    public WheelView getWv_item() {
        return wv_item;
    }

    public void initDateTimePicker(int year, int month, int day) {
        initDateTimePicker(year, month, day, 0, 0);
    }

    /**
     * Hour and minute wheels only.
     */
    public void initDateTimePicker(int h, int m) {
        // Builds the time wheels whatever hasSelectTime is, but getTime prints them only when
        // hasSelectTime is true.
        initTime(h, m);
    }

    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_year = wheel(R.id.year, "年");
        wv_year.setAdapter(new ListWheelAdapter<>(numbers(START_YEAR, END_YEAR)));
        // The position is an offset from START_YEAR: 2024 gives 34. A year outside the range is
        // ignored, because the year wheel is not cyclic, and the wheel keeps its current position.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = wheel(R.id.month, "月");
        wv_month.setAdapter(new ListWheelAdapter<>(numbers(1, 12)));
        wv_month.setCyclic(true);
        wv_month.setCurrentItem(month);

        wv_day = wheel(R.id.day, "日");
        wv_day.setCyclic(true);
        // The day wheel has no adapter until updateDays gives it one, and setCurrentItem ignores a
        // wheel without items, so this call must come first.
        updateDays();
        // A day of 0 or less becomes index 0. Because the day wheel is cyclic, an index past the
        // month's end wraps: day 31 in a 30-day month gives index 30, which wraps to 0 (day 1).
        wv_day.setCurrentItem(Math.max(day, 1) - 1);

        // The listener is attached only after the initial positions are set, so those setup calls
        // don't trigger it. Moves of the day wheel itself never trigger it.
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(daysFollow);
        wv_month.addChangingListener(daysFollow);
        if (hasSelectTime) {
            initTime(h, m);
        }
    }

    public void initItemPicker(java.util.List<String> items) {
        initItemPicker(items.toArray(new String[0]), 0);
    }

    public void initItemPicker(String[] items) {
        initItemPicker(items, 0);
    }

    public void initItemPicker(String[] items, int index) {
        // A null label adds no suffix to the middle row.
        wv_item = wheel(R.id.wv_item, null);
        wv_item.setAdapter(new ListWheelAdapter<>(Arrays.asList(items)));
        // An index outside the list is ignored, because this wheel is not made cyclic here.
        wv_item.setCurrentItem(index);
    }

    /**
     * "year-month-day" with a 1-based month, plus " hour:minute" when time is picked.
     */
    public String getTime() {
        StringBuilder sb = new StringBuilder();
        if (wv_year != null) {
            // The output has no zero padding. For example, START_YEAR 1990 with items 34, 2 and 14
            // gives "2024-3-15".
            sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
                    .append(wv_month.getCurrentItem() + 1).append("-")
                    .append(wv_day.getCurrentItem() + 1);
        }
        if (hasSelectTime && wv_hours != null) {
            if (sb.length() > 0) sb.append(" ");
            // Hours and minutes are printed unpadded, so 9 and 5 give "9:5".
            sb.append(wv_hours.getCurrentItem()).append(":").append(wv_mins.getCurrentItem());
        }
        return sb.toString();
    }

    private void initTime(int h, int m) {
        wv_hours = wheel(R.id.hour, "时");
        wv_hours.setAdapter(new ListWheelAdapter<>(numbers(0, 23)));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(h);
        wv_mins = wheel(R.id.min, "分");
        wv_mins.setAdapter(new ListWheelAdapter<>(numbers(0, 59)));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(m);
    }

    /**
     * The calendar is cleared and then set to day 1 of the chosen year and month, so
     * getActualMaximum gives that month's length: 2024 with month index 1 gives 29.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wv_day.getCurrentItem();
        wv_day.setAdapter(new ListWheelAdapter<>(numbers(1, max)));
        // The old day is clamped to the new month. For example, index 30 (the 31st) moved to a
        // 29-day February becomes min(30, 28) = 28, the 29th.
        wv_day.setCurrentItem(Math.min(current, max - 1));
    }

    /**
     * Uses the layout's wheel when it has the id. Otherwise it creates a wheel, gives it that id
     * and adds it with weight 1 to the container, which must be a ViewGroup. The label is set on
     * every call.
     */
    private WheelView wheel(int id, String label) {
        WheelView wheel = (WheelView) view.findViewById(id);
        if (wheel == null) {
            wheel = new WheelView(view.getContext());
            wheel.setId(id);
            ((ViewGroup) view).addView(wheel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheel.setLabel(label);
        return wheel;
    }

    /**
     * Includes both ends, so numbers(1, 12) has 12 items; from greater than to gives an empty
     * list.
     */
    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }
}
