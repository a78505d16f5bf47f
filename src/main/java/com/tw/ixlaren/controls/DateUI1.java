/*
 * Builds a new dialog on each show call: a date picker bounded by begYear and endYear, plus a
 * 24-hour time picker and a note field when withTime or noteKey is set. On OK it formats the
 * choice and, only if a handler was set, posts it as message what with a TWDataInfo. Cancel posts
 * nothing.
 */
package com.tw.ixlaren.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.Locale;

/**
 * Date picker dialog. The chosen date goes to the handler as message {@link #what} with a
 * TWDataInfo holding "redti2" (yyyy-MM-dd). Subclasses add the time and a note.
 */
public class DateUI1 {
	/**
	 * Subclasses set what, withTime and noteKey in their constructors, before show reads them.
	 */
	protected int what = 8;
	protected boolean withTime;
	protected String noteKey;
	private int begYear;
	private int endYear;
	private Handler mHandler;

	public void setBegYear(int begYear) {
		this.begYear = begYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void show(Context ctx) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker dp = new DatePicker(ctx, null, 0, R.style.spinnerDatePicker);
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar months count from 0, so this is 1 January of begYear. Both bounds keep the
		// current time of day.
		c.set(begYear, 0, 1);
		dp.setMinDate(c.getTimeInMillis());
		c.set(endYear, 11, 31);
		dp.setMaxDate(c.getTimeInMillis());
		layout.addView(dp);
		final TimePicker tp = withTime ? new TimePicker(ctx, null, 0, R.style.spinnerTimePicker) : null;
		if (tp != null) {
			tp.setIs24HourView(true);
			layout.addView(tp);
		}
		final EditText note = noteKey != null ? new EditText(ctx) : null;
		if (note != null) {
			layout.addView(note);
		}
		// the pickers and the note scroll above the buttons on a short screen
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(layout);
		new AlertDialog.Builder(ctx).setView(scroll).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					// getMonth is 0-based, hence the + 1. Locale.US keeps the digits ASCII, so
					// month index 2 prints as 03.
					String s = String.format(Locale.US, "%04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
					if (tp != null) {
						// Hour 9 and minute 5 append 09:05 after a space.
						s += String.format(Locale.US, " %02d:%02d", tp.getHour(), tp.getMinute());
					}
					TWDataInfo info = new TWDataInfo();
					info.put("redti2", s);
					if (note != null) {
						info.put(noteKey, note.getText().toString());
					}
					if (mHandler != null) {
						mHandler.obtainMessage(what, info).sendToTarget();
					}
				}).show();
	}
}
