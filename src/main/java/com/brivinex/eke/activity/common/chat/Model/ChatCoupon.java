/*
 * Serializable bean for a coupon's display data. Its setters store values as given and its getters
 * return them; nothing checks ranges, so a coupon with an end before its start or a negative value
 * is kept unchanged. Fields never set stay null for text and zero for numbers.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A coupon sent in a chat.
 */
public class ChatCoupon implements Serializable {
    private String couponName;
    /**
     * Kept as text; nothing here parses it into a colour.
     */
    private String color;
    /**
     * Amounts are doubles, so sums and comparisons are subject to binary rounding.
     */
    private double orderLimitValue;
    private double couponValue;
    /**
     * Start and end are raw longs with no ordering enforced.
     */
    private long startTime;
    private long endTime;
    /**
     * Zero when no type was set.
     */
    private int couponType;
    private String productName;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getOrderLimitValue() {
        return orderLimitValue;
    }

    public void setOrderLimitValue(double orderLimitValue) {
        this.orderLimitValue = orderLimitValue;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
