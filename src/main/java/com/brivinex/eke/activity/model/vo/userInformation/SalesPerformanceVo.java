/*
 * Serializable value object for one salesperson's performance figures. Money totals are floats,
 * counts are ints or boxed Longs, rates are pre-formatted Strings, and a list of
 * PerformanceChartVo entries holds the increase statistics. The class has no logic of its own:
 * each field is read and written only through its plain getter and setter, so the code that fills
 * the object decides units, rounding and how fields relate. Fields never set keep Java defaults: 0
 * for the float and int fields, and null for the Long, String and List fields.
 */
package com.brivinex.eke.activity.model.vo.userInformation;

import java.io.Serializable;
import java.util.List;

public class SalesPerformanceVo implements Serializable {

    /**
     * Amounts are stored as float, which keeps about seven significant digits. For example,
     * 1234567.89 is held as 1234567.875, so large sums are exact only to a fraction of a unit.
     */
    private float orderPayment;

    //自己的排名
    private int selfRank;
    private float allPayment;
    private float memberPayment;
    private float nonmember;
    /**
     * Holds the rate as ready-made text rather than a number, so callers can show it directly but
     * must parse it before doing any arithmetic.
     */
    private String paymentRate;
    /**
     * Boxed type, so it stays null until set. Unboxing the result of getOrderCount() into a long
     * throws a NullPointerException in that case.
     */
    private Long orderCount;
    /**
     * Nothing in this class derives this from orderPayment and orderCount. Whoever fills the
     * object must set it so it agrees with them.
     */
    private float pricePerCount;
    private String relatedRate;
    private float specialOrderPayment;

    private int shoppingCount;
    //销售人员本月办卡数量
    private int salesCount;
    //增员阶段该推销员订单数-正向订单
    private int positiveOrderNum;
    //增员阶段该推销员订单金额-正向订单
    private float positiveMoney;
    //增员阶段该推销员订单数-反向订单
    private int minusOrderNum;
    //增员阶段该推销员订单金额-反向订单
    private float minusMoney;

    //正向增员系数
    private float positiveParam;
    //二级渠道正向增员系数
    private float sepPositiveParam;
    //二级渠道反向增员系数
    private float sepMinusParam;
    //二级渠道支付比例
    private String sepPaymentRate;

    /**
     * Like orderCount, this is null rather than 0 until it is set.
     */
    private Long specialOrderCount;

    //增员
    private Long increasedCount;

    //增员统计
    private List<PerformanceChartVo> list;

    /**
     * Returns null if setIncreasedCount was never called, so check for null before unboxing.
     */
    public Long getIncreasedCount() {
        return increasedCount;
    }

    public void setIncreasedCount(Long increasedCount) {
        this.increasedCount = increasedCount;
    }

    public float getAllPayment() {
        return allPayment;
    }

    public void setAllPayment(float allPayment) {
        this.allPayment = allPayment;
    }

    public float getMemberPayment() {
        return memberPayment;
    }

    public void setMemberPayment(float memberPayment) {
        this.memberPayment = memberPayment;
    }

    public float getNonmember() {
        return nonmember;
    }

    public void setNonmember(float nonmember) {
        this.nonmember = nonmember;
    }

    public String getPaymentRate() {
        return paymentRate;
    }

    public void setPaymentRate(String paymentRate) {
        this.paymentRate = paymentRate;
    }

    public Long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Long orderCount) {
        this.orderCount = orderCount;
    }

    public float getPricePerCount() {
        return pricePerCount;
    }

    public void setPricePerCount(float pricePerCount) {
        this.pricePerCount = pricePerCount;
    }

    public String getRelatedRate() {
        return relatedRate;
    }

    public void setRelatedRate(String relatedRate) {
        this.relatedRate = relatedRate;
    }

    /**
     * Returns the same list reference that was passed to setList, not a copy, so changes made
     * through it are seen by every holder of this object.
     */
    public List<PerformanceChartVo> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as it is, and null is accepted.
     */
    public void setList(List<PerformanceChartVo> list) {
        this.list = list;
    }

    public int getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(int shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public int getSelfRank() {
        return selfRank;
    }

    public void setSelfRank(int selfRank) {
        this.selfRank = selfRank;
    }

    /**
     * Defaults to 0 when the object is built without this field.
     */
    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public int getPositiveOrderNum() {
        return positiveOrderNum;
    }

    public void setPositiveOrderNum(int positiveOrderNum) {
        this.positiveOrderNum = positiveOrderNum;
    }

    public float getPositiveMoney() {
        return positiveMoney;
    }

    public void setPositiveMoney(float positiveMoney) {
        this.positiveMoney = positiveMoney;
    }

    public int getMinusOrderNum() {
        return minusOrderNum;
    }

    public void setMinusOrderNum(int minusOrderNum) {
        this.minusOrderNum = minusOrderNum;
    }

    public float getMinusMoney() {
        return minusMoney;
    }

    public void setMinusMoney(float minusMoney) {
        this.minusMoney = minusMoney;
    }

    public float getOrderPayment() {
        return orderPayment;
    }

    public void setOrderPayment(float orderPayment) {
        this.orderPayment = orderPayment;
    }

    public float getSpecialOrderPayment() {
        return specialOrderPayment;
    }

    public void setSpecialOrderPayment(float specialOrderPayment) {
        this.specialOrderPayment = specialOrderPayment;
    }

    public Long getSpecialOrderCount() {
        return specialOrderCount;
    }

    public void setSpecialOrderCount(Long specialOrderCount) {
        this.specialOrderCount = specialOrderCount;
    }

    public float getSepPositiveParam() {
        return sepPositiveParam;
    }

    public void setSepPositiveParam(float sepPositiveParam) {
        this.sepPositiveParam = sepPositiveParam;
    }

    public float getSepMinusParam() {
        return sepMinusParam;
    }

    public void setSepMinusParam(float sepMinusParam) {
        this.sepMinusParam = sepMinusParam;
    }

    public String getSepPaymentRate() {
        return sepPaymentRate;
    }

    public void setSepPaymentRate(String sepPaymentRate) {
        this.sepPaymentRate = sepPaymentRate;
    }

    public float getPositiveParam() {
        return positiveParam;
    }

    public void setPositiveParam(float positiveParam) {
        this.positiveParam = positiveParam;
    }
}
