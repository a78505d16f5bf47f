package com.fennefen.manager.model;

public class MarketOrderBean<T> {
    private String date;
    private T lstMarketizationOrderStatistics;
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

    public T getLstMarketizationOrderStatistics() {
        return lstMarketizationOrderStatistics;
    }

    public void setLstMarketizationOrderStatistics(T lstMarketizationOrderStatistics) {
        this.lstMarketizationOrderStatistics = lstMarketizationOrderStatistics;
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
