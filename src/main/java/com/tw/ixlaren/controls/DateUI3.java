package com.tw.ixlaren.controls;

/** Booking time picker: date, time and a note ("booknote"), sent as message 4017. */
public class DateUI3 extends DateUI1 {
	public DateUI3() {
		what = 4017;
		withTime = true;
		noteKey = "booknote";
	}

	/** data: the order being booked; the picker starts empty either way. */
	public void show(android.content.Context ctx, com.tw.ixlaren.data.TWDataInfo data) {
		show(ctx);
	}
}
