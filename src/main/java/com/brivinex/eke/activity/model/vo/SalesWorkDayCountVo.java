/*
 * Pairs a clerk's name and avatar with an onLine flag and allOnlineMinute as a whole number of
 * minutes. Converting to hours is left to callers; for example, 135 minutes gives 2 hours by
 * integer division and 15 minutes as the remainder.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk's online time of a day.
 */
public class SalesWorkDayCountVo {
    private String avatar;
    private boolean onLine;
    private String salesName;
    private int allOnlineMinute;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public int getAllOnlineMinute() {
        return allOnlineMinute;
    }

    public void setAllOnlineMinute(int allOnlineMinute) {
        this.allOnlineMinute = allOnlineMinute;
    }
}
