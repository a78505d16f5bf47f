package com.brivinex.eke.activity.model.vo;

/**
 * One cell of the sign-in month calendar (SignInDetailDialog, CustomMonthCalendarAdapter):
 * content is its text; type 0 a plain cell (week-day name or day number), 1 a signed day,
 * 2 a header.
 */
public class CustomCalendarItemVo {
    public String content;
    public int type;
}
