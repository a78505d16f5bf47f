/*
 * Holds one payment of an order: its id, a numeric payment type, the amount, the time as text and
 * a phase number. The id and type are boxed and may be null. The amount and phase default to zero.
 */
package com.fennefen.bean;

import java.io.Serializable;

/**
 * One payment of a mall order.
 */
public class CustomerOrderPayVo implements Serializable {
    /**
     * Server-side id, or null if it was never set.
     */
    private Long id;
    private Integer payType;
    private double payment;
    /**
     * Kept as text exactly as received, not parsed.
     */
    private String payTime;
    private int payPhase;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPayPhase() {
        return payPhase;
    }

    public void setPayPhase(int payPhase) {
        this.payPhase = payPhase;
    }
}
