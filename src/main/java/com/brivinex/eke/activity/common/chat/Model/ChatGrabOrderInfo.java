/*
 * A plain serializable bean for a grabbed order's code, receiver name, receiver mobile and order
 * id. Each field is read and written only through its getter and setter. Nothing is checked or
 * defaulted, so every field starts null.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * A grabbed order.
 */
public class ChatGrabOrderInfo implements Serializable {
    private String orderCode;
    private String receivePersonName;
    private String receiveMobile;
    /**
     * This is a boxed Long, so an unset id reads as null rather than 0. Code that unboxes it must
     * check for null first.
     */
    private Long orderId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReceivePersonName() {
        return receivePersonName;
    }

    public void setReceivePersonName(String receivePersonName) {
        this.receivePersonName = receivePersonName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
