/*
 * Serializable holder for one order's fields, read and written only through its getters and
 * setters. money and totalDetuct are doubles and read as 0.0 when never set, while price,
 * shoppingCount and the time fields are strings and read as null, so callers must parse them
 * before any arithmetic.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class AchieveOrderBean implements Serializable {
    private String code;
    private String createTime;
    /**
     * Because money is a double, it carries binary rounding: 0.1 plus 0.2 gives
     * 0.30000000000000004, so format it before display rather than printing it raw.
     */
    private double money;
    private String orderType;
    private String payment;
    /**
     * price and shoppingCount are text, so a total needs both parsed; with "12.5" and "2" that is
     * 25.0, and a non-numeric value makes Double.parseDouble throw.
     */
    private String price;
    private String productName;
    private String productPicUrl;
    private String shoppingCount;
    private String statusName;
    private double totalDetuct;
    private String updateTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public String getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(String shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public double getTotalDetuct() {
        return totalDetuct;
    }

    public void setTotalDetuct(double totalDetuct) {
        this.totalDetuct = totalDetuct;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
