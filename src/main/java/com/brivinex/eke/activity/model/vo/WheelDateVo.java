/*
 * Holds a year, month and day as plain ints; nothing checks that they form a real date, and
 * whether months start at 0 or 1 is set by whoever fills it.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A date picked on the wheel selector.
 */
public class WheelDateVo {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
