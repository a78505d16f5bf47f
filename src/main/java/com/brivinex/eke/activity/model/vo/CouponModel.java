/*
 * Serializable wrapper for a Coupon with the customer coupon id and a checked flag; serializing it
 * also writes the Coupon, so Coupon's class must itself be Serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CouponModel implements Serializable {
    private Coupon coupon;
    private long customerCouponId;
    /**
     * checked starts false until setChecked is called.
     */
    private boolean checked;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public long getCustomerCouponId() {
        return customerCouponId;
    }

    public void setCustomerCouponId(long customerCouponId) {
        this.customerCouponId = customerCouponId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
