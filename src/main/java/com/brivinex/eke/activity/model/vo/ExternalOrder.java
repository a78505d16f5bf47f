/*
 * Serializable bean for one externally placed order: its ids, status, codes, receiver details,
 * amounts and times. Fields mix primitives and wrappers, so some read 0 when unset while others
 * read null, and unboxing a null Long or Integer throws NullPointerException.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * An order taken on an external shop platform.
 */
public class ExternalOrder implements Serializable {
    /**
     * deliveryType is an Integer, so it is null until set rather than 0.
     */
    private Integer deliveryType;
    private long gmtCreate;
    private String extOrderCode;
    private double payment;
    private Long customerId;
    /**
     * status is a primitive int and reads 0 until set.
     */
    private int status;
    /**
     * The receiver's mobile, name and address are three separate strings, with no split into
     * region fields as in CustomerAddress.
     */
    private String receiveMobile;
    private String receivePersonName;
    private String receiveAddress;
    /**
     * payTime is a string while gmtCreate is a long, so the two times need different handling to
     * compare.
     */
    private String payTime;
    /**
     * totalPrice is a float with about seven significant digits, unlike the double payment; for
     * example 123456.78f is stored as 123456.78125.
     */
    private float totalPrice;
    private String remark;
    /**
     * supplierId, salesId and storeId, like customerId, are Long wrappers, null until set.
     */
    private Long supplierId;
    private Long salesId;
    private Long storeId;
    /**
     * id is a Long, so an order without an id reads null, unlike the primitive gmtCreate.
     */
    private Long id;

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getExtOrderCode() {
        return extOrderCode;
    }

    public void setExtOrderCode(String extOrderCode) {
        this.extOrderCode = extOrderCode;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getReceivePersonName() {
        return receivePersonName;
    }

    public void setReceivePersonName(String receivePersonName) {
        this.receivePersonName = receivePersonName;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
