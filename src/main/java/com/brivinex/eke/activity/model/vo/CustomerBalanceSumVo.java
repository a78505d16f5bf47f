/*
 * Plain bean with four double totals, balance, realPay, reward and orderPay, each 0.0 until set.
 */
package com.brivinex.eke.activity.model.vo;

public class CustomerBalanceSumVo {
    /**
     * Doubles hold binary approximations: adding 0.1 and 0.2 gives 0.30000000000000004, so
     * printing a raw total can show such digits.
     */
    private double balance;
    private double realPay;
    private double reward;
    private double orderPay;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getRealPay() {
        return realPay;
    }

    public void setRealPay(double realPay) {
        this.realPay = realPay;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(double orderPay) {
        this.orderPay = orderPay;
    }
}
