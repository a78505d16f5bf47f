/*
 * Holds one income line as a creation value and an amount, with no checks.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * One income line of the clerk's account.
 */
public class IncomeDetailItemVo implements Serializable {
    private long gmtCreate;
    /**
     * A double, so adding up many lines can drift by binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double money;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
