/*
 * Serializable pair of a Coupon and its CustomerCouponVo; Java serialization writes both objects,
 * so each class must be Serializable, as CustomerCouponVo is.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CouponPromotionVo implements Serializable {
    private Coupon coupon;
    private CustomerCouponVo customerCoupon;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public CustomerCouponVo getCustomerCoupon() {
        return customerCoupon;
    }

    public void setCustomerCoupon(CustomerCouponVo customerCoupon) {
        this.customerCoupon = customerCoupon;
    }
}
