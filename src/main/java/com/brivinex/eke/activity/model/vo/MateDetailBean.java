/*
 * Combines a colleague's Sales and Store records with three figures: shared photos, order volume
 * and praise count. Plain accessors, no checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A colleague's profile with their store and figures.
 */
public class MateDetailBean {
    private Sales sales;
    private Store store;
    /**
     * Both counts are primitive ints, so a missing figure reads as 0.
     */
    private int sharePhotoCount;
    /**
     * The order volume is a double, unlike the two counts, so it can carry fractions.
     */
    private double orderVolume;
    private int praiseOtherCount;

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public int getSharePhotoCount() {
        return sharePhotoCount;
    }

    public void setSharePhotoCount(int sharePhotoCount) {
        this.sharePhotoCount = sharePhotoCount;
    }

    public double getOrderVolume() {
        return orderVolume;
    }

    public void setOrderVolume(double orderVolume) {
        this.orderVolume = orderVolume;
    }

    public int getPraiseOtherCount() {
        return praiseOtherCount;
    }

    public void setPraiseOtherCount(int praiseOtherCount) {
        this.praiseOtherCount = praiseOtherCount;
    }
}
