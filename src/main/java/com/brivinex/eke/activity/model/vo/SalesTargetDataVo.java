/*
 * Describes one clerk's part of a divided target: saleId and name, a money amount, an int total
 * and an int ratio. The ratio is stored, not computed from money or total, so whoever sets these
 * keeps them consistent; as an int it holds no fractions.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * One clerk's share of a divided target.
 */
public class SalesTargetDataVo {
    private long saleId;
    private String name;
    private double money;
    private int ratio;
    private int total;

    public long getSaleId() {
        return saleId;
    }

    public void setSaleId(long saleId) {
        this.saleId = saleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
