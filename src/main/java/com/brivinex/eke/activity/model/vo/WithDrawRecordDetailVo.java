/*
 * Holds one order line of a withdrawal: a follow code, a creation time as a long and an amount,
 * each stored and returned as given.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * One order of a withdrawal.
 */
public class WithDrawRecordDetailVo {
    private String followCode;
    private long gmtCreate;
    /**
     * A double, so adding many lines can pick up rounding error.
     */
    private double amount;

    public String getFollowCode() {
        return followCode;
    }

    public void setFollowCode(String followCode) {
        this.followCode = followCode;
    }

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
