/*
 * Builds five NumberPickers, always in the order year, month, day, hour, minute, into the given
 * view group. All five exist even when hidden, so each getter always has a value. The config's
 * type picks which wheels show, its min and max calendars bound only the year, and cyclic sets
 * wrapping. One shared listener on year and month resets the day wheel's maximum to the month's
 * length. getCurrentMillSeconds folds the five values back into epoch milliseconds in the default
 * time zone.
 */
package com.fennefen.manager.wigdet.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fennefen.manager.wigdet.pickerview.config.PickerConfig;
import com.fennefen.manager.wigdet.pickerview.data.Type;

import java.util.Calendar;

/**
 * Year, month, day, hour and minute wheels (as the config's type asks) added to a view group,
 * within the config's bounds.
 */
public class TimeWheel {

    private final PickerConfig mConfig;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;

    public TimeWheel(View view, PickerConfig config) {
        // Assigned first because wheel() reads mConfig.cyclic for every picker it builds.
        mConfig = config;
        // The view must be a ViewGroup; the LinearLayout weight params in wheel() split the width
        // equally only inside a LinearLayout.
        ViewGroup root = (ViewGroup) view;
        Calendar now = Calendar.getInstance();
        // date is true for every type but HOURS_MINS; time only for ALL, MONTH_DAY_HOUR_MIN and
        // HOURS_MINS. E.g. YEAR_MONTH shows year and month and hides day, hour and minute.
        boolean date = config.mType != Type.HOURS_MINS;
        boolean time = config.mType == Type.ALL || config.mType == Type.MONTH_DAY_HOUR_MIN || config.mType == Type.HOURS_MINS;
        // Bounds come from the config's calendars, else 1970..2100; the year is hidden for
        // MONTH_DAY_HOUR_MIN but still feeds the result.
        year = wheel(root, config.mMinCalendar != null ? config.mMinCalendar.year : 1970,
                config.mMaxCalendar != null ? config.mMaxCalendar.year : 2100, now.get(Calendar.YEAR),
                date && config.mType != Type.MONTH_DAY_HOUR_MIN);
        month = wheel(root, 1, 12, now.get(Calendar.MONTH) + 1, date);
        day = wheel(root, 1, 31, now.get(Calendar.DAY_OF_MONTH), date && config.mType != Type.YEAR_MONTH);
        hour = wheel(root, 0, 23, now.get(Calendar.HOUR_OF_DAY), time);
        minute = wheel(root, 0, 59, now.get(Calendar.MINUTE), time);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                // Calendar months are 0-based, hence the -1 on the 1-based wheel value.
                c.set(year.getValue(), month.getValue() - 1, 1);
                // February gives 28, or 29 in a leap year; NumberPicker pulls a current day of 31
                // down to the new maximum.
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        // Called once by hand, because setting values from code does not fire the listener and the
        // day limit must match the starting month.
        monthLength.onValueChange(month, 0, month.getValue());
    }

    private NumberPicker wheel(ViewGroup root, int min, int max, int value, boolean shown) {
        NumberPicker picker = new NumberPicker(root.getContext());
        picker.setMinValue(min);
        // An inverted range is raised to min..min, and the start value is clamped into range, e.g.
        // min 10, max 20, value 25 gives 20.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(mConfig.cyclic);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        root.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getCurrentYear() {
        return year.getValue();
    }

    public int getCurrentMonth() {
        return month.getValue();
    }

    public int getCurrentDay() {
        return day.getValue();
    }

    public int getCurrentHour() {
        return hour.getValue();
    }

    public int getCurrentMinute() {
        return minute.getValue();
    }

    public long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() leaves seconds and milliseconds at 0; hidden wheels still supply their starting
        // values, e.g. an HOURS_MINS pick carries the date the picker was built on.
        c.set(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay(), getCurrentHour(), getCurrentMinute());
        return c.getTimeInMillis();
    }
}
