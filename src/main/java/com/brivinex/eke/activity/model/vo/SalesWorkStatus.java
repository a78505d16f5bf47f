/*
 * Describes one row of a manager's clerk list: salesId as an int, the name and avatar, and three
 * boolean flags, onLine, rightMonthWork and nextMonthWork.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk's work state as the manager's list shows it.
 */
public class SalesWorkStatus {
    private int salesId;
    private String avatar;
    private String salesName;
    private boolean onLine;
    /**
     * All three booleans start false and are set separately; nothing here ties nextMonthWork to
     * rightMonthWork or to onLine.
     */
    private boolean nextMonthWork;
    private boolean rightMonthWork;

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean getNextMonthWork() {
        return nextMonthWork;
    }

    public void setNextMonthWork(boolean nextMonthWork) {
        this.nextMonthWork = nextMonthWork;
    }

    public boolean getRightMonthWork() {
        return rightMonthWork;
    }

    public void setRightMonthWork(boolean rightMonthWork) {
        this.rightMonthWork = rightMonthWork;
    }
}
