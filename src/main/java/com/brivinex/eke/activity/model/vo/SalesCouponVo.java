/*
 * Links a Coupon to a clerk's issue of it: salesCouponId and amount are ints, while the customer
 * coupon id and customer id are longs. It is Serializable, so a non-null Coupon it holds must be
 * Serializable too, or writing it out throws NotSerializableException.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A coupon a clerk hands out.
 */
public class SalesCouponVo implements Serializable {
    private int salesCouponId;
    private Coupon coupon;
    private int amount;
    private long customerCouponId;
    private long customerId;

    public int getSalesCouponId() {
        return salesCouponId;
    }

    public void setSalesCouponId(int salesCouponId) {
        this.salesCouponId = salesCouponId;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getCustomerCouponId() {
        return customerCouponId;
    }

    public void setCustomerCouponId(long customerCouponId) {
        this.customerCouponId = customerCouponId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
