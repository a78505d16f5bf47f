/*
 * Serializable record of one payment entry: fourteen strings with plain getters and setters.
 * Amounts and times such as totalCost and orderTime stay as text, so totals and sorting need
 * parsing first, and tradeStatus and payWay are compared as strings.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class LpgPaymentBean implements Serializable {
    private String address;
    private String compName;
    private String mobile;
    private String orderInfo;
    private String orderTime;
    /**
     * payOrderNo is held as a string, so any leading zeros survive, which parsing it to a number
     * would drop.
     */
    private String payOrderNo;
    private String payWay;
    /**
     * payer and receiver are separate names with no link to mobile or address; nothing here says
     * which party those belong to.
     */
    private String payer;
    private String qn;
    private String receiver;
    private String shopName;
    private String sqworkerName;
    /**
     * totalCost is text: summing "12.50" and "7.5" needs a new BigDecimal for each, giving 20.00,
     * whereas doubles could introduce rounding.
     */
    private String totalCost;
    /**
     * tradeStatus reads null when absent, so put the constant first in equals to avoid a
     * NullPointerException.
     */
    private String tradeStatus;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getQn() {
        return qn;
    }

    public void setQn(String qn) {
        this.qn = qn;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSqworkerName() {
        return sqworkerName;
    }

    public void setSqworkerName(String sqworkerName) {
        this.sqworkerName = sqworkerName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

}
