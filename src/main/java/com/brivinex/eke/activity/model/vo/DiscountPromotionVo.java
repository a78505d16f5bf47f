/*
 * Serializable bean for one discount promotion: a long id, a name, a double discountPrice, and
 * start and end times as longs.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A discount promotion a clerk can pick for an order.
 */
public class DiscountPromotionVo implements Serializable {
    private String promotionName;
    /**
     * discountPrice is a double, so it holds a binary approximation of the amount.
     */
    private double discountPrice;
    /**
     * Both times read 0 until set, and nothing here checks that start comes before end.
     */
    private long startTime;
    private long endTime;
    private long id;

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
