/*
 * Plain bean for one action on a customer order: its own id, the order's id and code, a payment
 * and two reward amounts as BigDecimal, an int expireSecond, a long gmtCreate and an int status.
 */
package com.brivinex.eke.activity.model.vo;

import java.math.BigDecimal;

public class CustomerOrderActionVo {
    private long id;
    private long orderId;
    private String orderCode;
    /**
     * BigDecimal keeps exact decimals, but equals also compares scale, so 12.3 and 12.30 are
     * unequal by equals and equal by compareTo; the three amounts are null until set.
     */
    private BigDecimal payment;
    private BigDecimal rewardSupplier;
    private BigDecimal rewardPlatform;
    private int expireSecond;
    /**
     * gmtCreate is a long, wide enough for a 13-digit millisecond count.
     */
    private long gmtCreate;
    /**
     * status reads 0 until set.
     */
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getPayment() {
        return payment;
    }

    public void setPayment(BigDecimal payment) {
        this.payment = payment;
    }

    public BigDecimal getRewardSupplier() {
        return rewardSupplier;
    }

    public void setRewardSupplier(BigDecimal rewardSupplier) {
        this.rewardSupplier = rewardSupplier;
    }

    public BigDecimal getRewardPlatform() {
        return rewardPlatform;
    }

    public void setRewardPlatform(BigDecimal rewardPlatform) {
        this.rewardPlatform = rewardPlatform;
    }

    public int getExpireSecond() {
        return expireSecond;
    }

    public void setExpireSecond(int expireSecond) {
        this.expireSecond = expireSecond;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
