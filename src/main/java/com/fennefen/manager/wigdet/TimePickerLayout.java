/*
 * Links two wheels into a date-and-time picker: the date wheel lists every date from
 * HalfMonthUtil, and the time wheel lists the times for the selected date. The date list is loaded
 * in the constructor. The wheels are built in onFinishInflate, which Android calls only when this
 * layout is inflated from XML. When a scroll on the date wheel ends, the time wheel is refilled
 * for the new date and reset to its first entry. Callers read the current choice as text through
 * the two getters.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.HalfMonthUtil;

import java.util.ArrayList;

public class TimePickerLayout extends LinearLayout {

    private TimeWheelView mDatePicker;
    private TimeWheelView mTimePicker;

    private HalfMonthUtil mHalfMonthUtil;

    /**
     * Starting at -1 means the first end of a scroll, even onto index 0, is not ignored as a
     * repeat.
     */
    private int mCurrDateIndex = -1;
    private int mCurrTimeIndex = -1;

    private ArrayList<String> mDateList = new ArrayList<>();

    public TimePickerLayout(Context context) {
        this(context, null);
    }

    public TimePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before onFinishInflate, so mDateList is already filled when the wheels are set up.
        getTimesInfo();
    }

    private void getTimesInfo() {
        mHalfMonthUtil = new HalfMonthUtil(getContext());
        mDateList = mHalfMonthUtil.getAllDate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the wheels into this layout itself; when the view is created only in code the
        // wheels stay null and the getters return null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_picker, this);

        mDatePicker = findViewById(R.id.date_wv);
        mTimePicker = findViewById(R.id.time_wv);

        mDatePicker.setData(mDateList);
        mDatePicker.setDefault(0);

        //获取0日期对应的time
        String defaultDate = mDateList.get(0);
        // Assumes at least one date, because mDateList.get(0) throws on an empty list.
        mTimePicker.setData(mHalfMonthUtil.getTimeByDate(defaultDate));
        mTimePicker.setDefault(0);

        mDatePicker.setOnSelectListener(new TimeWheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                // Skips blank text and a scroll that ends on the date already handled, so the time
                // wheel is not reset without need.
                if (text == null || text.equals("") || mCurrDateIndex == id) return;
                mCurrDateIndex = id;

                String selectDate = mDatePicker.getSelectedText();
                if (null == selectDate || selectDate.equals("")) return;

                // Looks the date up by wheel index, so the wheel order must match mDateList.
                ArrayList<String> time = mHalfMonthUtil.getTimeByDate(mDateList.get(id));

                // When a date has no times, the time wheel keeps the previous date's times.
                if (time.size() == 0) return;

                mTimePicker.setData(time);
                mTimePicker.setDefault(0);
            }
        });

        mTimePicker.setOnSelectListener(new TimeWheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {

                if (text == null || text.equals("") || mCurrTimeIndex == id) return;
                mCurrTimeIndex = id;

                String selectTime = mTimePicker.getSelectedText();

                if (null == selectTime || selectTime.equals("")) return;

                int lastIndex = Integer.valueOf(mTimePicker.getListSize());

                // An index past the list size snaps to the last entry; for example, with 5 times
                // and id 7 it calls setDefault(4).
                if (id > lastIndex) {
                    mTimePicker.setDefault(lastIndex - 1);
                }
            }
        });

    }

    /**
     * 获取date
     */
    public String getDateText() {
        // Returns null until onFinishInflate has found the wheel.
        return null == mDatePicker ? null : mDatePicker.getSelectedText();
    }

    /**
     * 获取time
     */
    public String getTimeText() {
        return null == mTimePicker ? null : mTimePicker.getSelectedText();
    }
}
