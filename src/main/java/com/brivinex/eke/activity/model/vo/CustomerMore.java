/*
 * Collects separately typed parts in one object: a CustomerBean, a CustomerPayInfo, the nested
 * CouponInfo, and two tag lists, CustomerLabel entries in tagInfo and LabelItemDetailListVo
 * entries in tagVolist. Each part is null until set, and getters return the stored references, so
 * changes made through a returned object show here.
 */
package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.db.dao.CustomerBean;

import java.util.List;

/**
 * A customer's detail page data: the customer, the payment summary, coupon counts and tags.
 */
public class CustomerMore {
    private CustomerBean customerBean;
    private CustomerPayInfo payInfo;
    private CouponInfo couponInfo;
    /**
     * tagInfo and tagVolist hold different types and are set separately; setting one leaves the
     * other as it was.
     */
    private List<CustomerLabel> tagInfo;
    private List<LabelItemDetailListVo> tagVolist;

    public CustomerBean getCustomerBean() {
        return customerBean;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    public CustomerPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(CustomerPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public List<CustomerLabel> getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(List<CustomerLabel> tagInfo) {
        this.tagInfo = tagInfo;
    }

    public List<LabelItemDetailListVo> getTagVolist() {
        return tagVolist;
    }

    public void setTagVolist(List<LabelItemDetailListVo> tagVolist) {
        this.tagVolist = tagVolist;
    }

    /** How many coupons the customer holds, and how many the salesperson can still send. */
    public static class CouponInfo {
        /**
         * CouponInfo is static, so it is built on its own and attached with setCouponInfo; both
         * counts read 0 until set.
         */
        private int customerCouponNum;
        private int salesCouponNum;

        public int getCustomerCouponNum() {
            return customerCouponNum;
        }

        public void setCustomerCouponNum(int customerCouponNum) {
            this.customerCouponNum = customerCouponNum;
        }

        public int getSalesCouponNum() {
            return salesCouponNum;
        }

        public void setSalesCouponNum(int salesCouponNum) {
            this.salesCouponNum = salesCouponNum;
        }
    }
}
