package com.tw.ixlaren.controls;

/** Booking time picker: date, time and a note ("bookremark"), sent as message 103. */
public class DateUI4 extends DateUI1 {
	public DateUI4() {
		what = 103;
		withTime = true;
		noteKey = "bookremark";
	}
}
