/*
 * Carries four account figures as primitives, so an unset field reads as 0.0, 0 or false rather
 * than null.
 */
package com.brivinex.eke.activity.model.vo;

public class AccountCenterInfo {
    /**
     * balanceTotal and frozenAmount are separate doubles, and nothing here relates one to the
     * other.
     */
    private double balanceTotal;
    private double frozenAmount;
    private int frozenDays;
    private boolean hasAuth;

    public double getBalanceTotal() {
        return balanceTotal;
    }

    public void setBalanceTotal(double balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public double getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(double frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public int getFrozenDays() {
        return frozenDays;
    }

    public void setFrozenDays(int frozenDays) {
        this.frozenDays = frozenDays;
    }

    public boolean getHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }
}
