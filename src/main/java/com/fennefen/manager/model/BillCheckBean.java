/*
 * Carries one row of bill reconciliation detail: ids, order numbers, amounts, state, pay way,
 * customer code and creation time, all kept as strings. Every getter returns the stored value
 * unchanged, so unset fields read as null.
 */
package com.fennefen.manager.model;

/** 账单对账的明细数据*/
public class BillCheckBean {

    private String id;
    private String payOrderNO;//  订单号
    /**
     * Held as text, like actualPay. Nothing here converts or compares the two amounts, so any
     * parsing and rounding happens in the caller.
     */
    private String orderTotalFee;
    private String state;
    private String payWay;
    private String custCode;
    /**
     * Stored as text in whatever format was supplied; no date parsing is done here.
     */
    private String createTime;
    private String tn;//银联订单号
    private String actualPay;//实付金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayOrderNO() {
        return payOrderNO;
    }

    public void setPayOrderNO(String payOrderNO) {
        this.payOrderNO = payOrderNO;
    }

    public String getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(String orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }
}
