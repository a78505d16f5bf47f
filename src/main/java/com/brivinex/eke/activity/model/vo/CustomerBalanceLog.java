/*
 * Serializable record of one balance movement: an int action and an int externalInternal, a trade
 * code, in and out amounts, and a creation time.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CustomerBalanceLog implements Serializable {
    private int action;
    private int externalInternal;
    private String tradeCode;
    /**
     * Amounts are float, so a value such as 0.1 is kept only approximately and a running sum of
     * many of them can drift by small fractions.
     */
    private float inAmount;
    private float outAmount;
    /**
     * gmtCreate is a long, wide enough for a 13-digit millisecond count.
     */
    private long gmtCreate;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getExternalInternal() {
        return externalInternal;
    }

    public void setExternalInternal(int externalInternal) {
        this.externalInternal = externalInternal;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public float getInAmount() {
        return inAmount;
    }

    public void setInAmount(float inAmount) {
        this.inAmount = inAmount;
    }

    public float getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(float outAmount) {
        this.outAmount = outAmount;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
