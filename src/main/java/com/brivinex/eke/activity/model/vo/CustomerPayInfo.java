/*
 * Order summary for a customer, held by CustomerMore as payInfo: an int count, a double total and
 * the last pay time as a long, all zero until set.
 */
package com.brivinex.eke.activity.model.vo;

public class CustomerPayInfo {
    private int orderCount;
    private double orderMoney;
    private long lastOrderPaytime;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public long getLastOrderPaytime() {
        return lastOrderPaytime;
    }

    public void setLastOrderPaytime(long lastOrderPaytime) {
        this.lastOrderPaytime = lastOrderPaytime;
    }
}
