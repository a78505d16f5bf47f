/*
 * Plain bean for confirming an order: an id, the order code, the customer's name and a BigDecimal
 * payment.
 */
package com.brivinex.eke.activity.model.vo;

import java.math.BigDecimal;

public class CustomerOrderConfirmActionVo {
    private long id;
    private String orderCode;
    private String customerName;
    /**
     * payment is null until set, unlike the primitive id, which reads 0; compare amounts with
     * compareTo, since equals also checks scale.
     */
    private BigDecimal payment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public BigDecimal getPayment() {
        return payment;
    }

    public void setPayment(BigDecimal payment) {
        this.payment = payment;
    }
}
