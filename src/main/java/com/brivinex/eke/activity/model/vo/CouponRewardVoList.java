/*
 * Serializable bean with one coupon name and an int couponSend, which reads 0 until set; each
 * instance holds a single name and count.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CouponRewardVoList implements Serializable {
    private String couponName;
    private int couponSend;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponSend() {
        return couponSend;
    }

    public void setCouponSend(int couponSend) {
        this.couponSend = couponSend;
    }
}
