/*
 * Collects the values a mall order receipt prints. These are the store and salesperson names, the
 * customer's name, id and install address, the goods lines, the discount and reduction, the item
 * count, the payment with its type and time, a code and a QR code bitmap. Each setter stores its
 * value directly, so the list and the bitmap are shared with the caller. Unlike the Vo beans, this
 * class is not Serializable.
 */
package com.fennefen.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What a mall order receipt prints (PrintOrderUtils).
 */
public class PrintOrderBean {
    private String performanceStoreName;
    private String saleName;
    private String customerName;
    /**
     * Boxed, so it may be null when the customer is unknown.
     */
    private Long customerId;
    private String installAddress;
    /**
     * Goods lines, stored as the given list rather than a copy. It is null until set.
     */
    private List<GoodsItmeList> goodsItemList;
    /**
     * The discount and the reduction are floats, while the payment is a double.
     */
    private float relDiscountValue;
    private float reducePrice;
    /**
     * Stored as given. No code here derives it from the goods lines.
     */
    private int sumCount;
    private double payment;
    /**
     * The payment type is text here, whereas CustomerOrderPayVo keeps it as an Integer.
     */
    private String payType;
    private String payTime;
    private String code;
    /**
     * A Bitmap held in memory for printing. It stays referenced for as long as this bean does.
     */
    private Bitmap compQrCode;

    public String getPerformanceStoreName() {
        return performanceStoreName;
    }

    public void setPerformanceStoreName(String performanceStoreName) {
        this.performanceStoreName = performanceStoreName;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getInstallAddress() {
        return installAddress;
    }

    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }

    public List<GoodsItmeList> getGoodsItemList() {
        return goodsItemList;
    }

    public void setGoodsItemList(List<GoodsItmeList> goodsItemList) {
        this.goodsItemList = goodsItemList;
    }

    public float getRelDiscountValue() {
        return relDiscountValue;
    }

    public void setRelDiscountValue(float relDiscountValue) {
        this.relDiscountValue = relDiscountValue;
    }

    public float getReducePrice() {
        return reducePrice;
    }

    public void setReducePrice(float reducePrice) {
        this.reducePrice = reducePrice;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Bitmap getCompQrCode() {
        return compQrCode;
    }

    public void setCompQrCode(Bitmap compQrCode) {
        this.compQrCode = compQrCode;
    }
}
