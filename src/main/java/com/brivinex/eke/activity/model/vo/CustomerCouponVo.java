/*
 * Serializable bean for one customer coupon, a long id and two code strings, couponCode and
 * barCode; CouponPromotionVo holds it next to a Coupon.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CustomerCouponVo implements Serializable {
    /**
     * id is a primitive long, so it reads 0 until set.
     */
    private long id;
    private String couponCode;
    private String barCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
