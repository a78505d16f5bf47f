/*
 * Groups the per-clerk SalesTargetDataVo shares with figures for the whole target: an int type, an
 * int total and a double money. Nothing here sums the shares, so total and money need not match
 * the list; callers set each separately.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A target divided over the clerks of a store.
 */
public class SalesTargetDataList {
    private List<SalesTargetDataVo> salesTargetDataVos;
    private int type;
    private int total;
    private double money;

    public List<SalesTargetDataVo> getSalesTargetDataVos() {
        return salesTargetDataVos;
    }

    public void setSalesTargetDataVos(List<SalesTargetDataVo> salesTargetDataVos) {
        this.salesTargetDataVos = salesTargetDataVos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
