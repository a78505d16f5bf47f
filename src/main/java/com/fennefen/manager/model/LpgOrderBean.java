/*
 * Generic holder of order statistics: T types lstLPGOrderStatistics, while the counts, the money
 * total and the date, month and year stay strings. Unlike AchieveOrderBean or LpgPaymentBean it is
 * not Serializable, so it cannot be put in a Bundle as a Serializable extra.
 */
package com.fennefen.manager.model;

public class LpgOrderBean<T> {
    private String date;
    /**
     * T is left open, so the caller's type argument decides whether this is a list or a single
     * object.
     */
    private T lstLPGOrderStatistics;
    private String moneyCount;
    private String month;
    private String orderCount;
    private String year;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public T getLstLPGOrderStatistics() {
        return lstLPGOrderStatistics;
    }

    public void setLstLPGOrderStatistics(T lstLPGOrderStatistics) {
        this.lstLPGOrderStatistics = lstLPGOrderStatistics;
    }

    public String getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(String moneyCount) {
        this.moneyCount = moneyCount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
