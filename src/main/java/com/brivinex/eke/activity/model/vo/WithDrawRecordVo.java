/*
 * Holds one withdrawal's creation time as a long and its amount as a double, with plain getters
 * and setters and no checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A withdrawal of the clerk's account.
 */
public class WithDrawRecordVo {
    private long gmtCreate;
    private double amount;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
