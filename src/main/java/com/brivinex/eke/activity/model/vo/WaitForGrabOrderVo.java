/*
 * Holds one order waiting to be grabbed: its id and code, creation time, payment, item count,
 * customer name and avatar, an item picture url and an expiry in seconds. Every field has a plain
 * getter and setter with no checks or conversions.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * An order waiting to be grabbed.
 */
public class WaitForGrabOrderVo {
    /**
     * A long kept as given; this class does no unit or time-zone conversion.
     */
    private long gmtCreate;
    private String orderCode;
    /**
     * A double, so amounts that are not exact binary fractions, such as 0.1, carry rounding error
     * and need formatting before display.
     */
    private double payment;
    private int orderItemCount;
    private String customerName;
    private String customerAvatar;
    private String orderItemPicUrl;
    /**
     * Stored as given; nothing here counts it down, so a screen showing the time left must track
     * elapsed time itself.
     */
    private long expireSecond;
    private long id;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public int getOrderItemCount() {
        return orderItemCount;
    }

    public void setOrderItemCount(int orderItemCount) {
        this.orderItemCount = orderItemCount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAvatar() {
        return customerAvatar;
    }

    public void setCustomerAvatar(String customerAvatar) {
        this.customerAvatar = customerAvatar;
    }

    public String getOrderItemPicUrl() {
        return orderItemPicUrl;
    }

    public void setOrderItemPicUrl(String orderItemPicUrl) {
        this.orderItemPicUrl = orderItemPicUrl;
    }

    public long getExpireSecond() {
        return expireSecond;
    }

    public void setExpireSecond(long expireSecond) {
        this.expireSecond = expireSecond;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
