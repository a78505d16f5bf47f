/*
 * The platform's DatePicker and TimePicker in a dialog stand in for the library's wheel view.
 * Seconds always come out zero here, even when the builder's type asks for a seconds column.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for the Android-PickerView library (stubs/): the platform's DatePicker and TimePicker
 * in a dialog, starting at now; OK reports the chosen moment (seconds zero).
 */
public class TimePickerView {

    private final Context context;
    private final boolean showDate;
    private final boolean showTime;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, boolean showDate, boolean showTime, OnTimeSelectListener listener) {
        this.context = context;
        this.showDate = showDate;
        this.showTime = showTime;
        this.listener = listener;
    }

    public void show() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        date.setVisibility(showDate ? View.VISIBLE : View.GONE);
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        box.addView(date);
        box.addView(time);
        new AlertDialog.Builder(context).setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                time.getCurrentHour(), time.getCurrentMinute(), 0);
                        chosen.set(Calendar.MILLISECOND, 0);
                        listener.onTimeSelect(chosen.getTime(), date);
                    }
                }).show();
    }
}
