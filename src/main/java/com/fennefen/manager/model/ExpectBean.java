/*
 * Holds expected commission figures: commission amounts, order and refund counts, refund money for
 * this month and last month, and an order rate. All values are kept as strings as received. Only
 * getOrderRate supplies a default; every other getter returns null when unset.
 */
package com.fennefen.manager.model;

import android.text.TextUtils;

public class ExpectBean {
    /***
     * allCommissionMoney:1130<!--预计提成-->
     commissionMoney:1130<!--佣金-->
     lastMonthRefundMoney:0<!--上月用户表退总金额-->
     lastMonthRefundNum:0<!--上月用户表退总客户数-->
     notFinishedcommissionMoney:0<!--未发放提成-->
     orderNum:130<!--用户表开总客户数-->
     orderRate:60%<!--提成比-->
     refundMoney:0<!--本月用户表退总金额-->
     refundNum:0<!--本月用户表退总客户数-->
     refundOrderCommissionMoney:0<!--本月退表扣减提成-->
     */

    private  String  commissionMoney;
    /**
     * The figures are independent fields. Nothing here derives allCommissionMoney from
     * commissionMoney, notFinishedcommissionMoney or refundOrderCommissionMoney, so callers must
     * not expect them to stay consistent after a setter call.
     */
    private  String  notFinishedcommissionMoney;
    private  String  refundOrderCommissionMoney;
    private  String  refundNum;
    private  String  orderRate;
    private  String  lastMonthRefundNum;
    private  String  lastMonthRefundMoney;
    private  String  allCommissionMoney;
    /**
     * Counts such as orderNum and refundNum are strings too, so a value like "130" must be parsed
     * before arithmetic.
     */
    private  String  orderNum;
    private  String  refundMoney;

    public String getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(String commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public String getNotFinishedcommissionMoney() {
        return notFinishedcommissionMoney;
    }

    public void setNotFinishedcommissionMoney(String notFinishedcommissionMoney) {
        this.notFinishedcommissionMoney = notFinishedcommissionMoney;
    }

    public String getRefundOrderCommissionMoney() {
        return refundOrderCommissionMoney;
    }

    public void setRefundOrderCommissionMoney(String refundOrderCommissionMoney) {
        this.refundOrderCommissionMoney = refundOrderCommissionMoney;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    /**
     * Null or empty becomes "0"; any other value is returned unchanged. A rate like "60%" keeps
     * its percent sign and must be stripped before it is parsed as a number. Example: unset gives
     * "0", and "60%" gives "60%".
     */
    public String getOrderRate() {

        return TextUtils.isEmpty(orderRate) ? "0" : orderRate;
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }

    public String getLastMonthRefundNum() {
        return lastMonthRefundNum;
    }

    public void setLastMonthRefundNum(String lastMonthRefundNum) {
        this.lastMonthRefundNum = lastMonthRefundNum;
    }

    public String getLastMonthRefundMoney() {
        return lastMonthRefundMoney;
    }

    public void setLastMonthRefundMoney(String lastMonthRefundMoney) {
        this.lastMonthRefundMoney = lastMonthRefundMoney;
    }

    public String getAllCommissionMoney() {
        return allCommissionMoney;
    }

    public void setAllCommissionMoney(String allCommissionMoney) {
        this.allCommissionMoney = allCommissionMoney;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }
}
