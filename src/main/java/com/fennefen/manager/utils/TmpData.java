/*
 * Holds payment amounts as strings plus one flag in a lazily created shared instance, so screens
 * can pass values through it; three of the amount getters fall back to "0.00" when unset or empty.
 */
package com.fennefen.manager.utils;

import android.text.TextUtils;

public class TmpData {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private volatile static TmpData instance = null;

    private String needPay;
    private String acclPay;
    private String balancePay;
    private String totalPay;
    private boolean moneyGas;

    public TmpData() {

    }

    /**
     * The unlocked check skips synchronization once created; the second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static TmpData getInstance() {
        if (instance == null) {
            synchronized (TmpData.class) {
                if (instance == null) {
                    instance = new TmpData();
                }
            }
        }
        return instance;
    }

    public String getNeedPay() {
        return TextUtils.isEmpty(needPay) ? "0.00" : needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getAcclPay() {
        return TextUtils.isEmpty(acclPay) ? "0.00" : acclPay;
    }

    public void setAcclPay(String acclPay) {
        this.acclPay = acclPay;
    }

    public String getBalancePay() {
        return TextUtils.isEmpty(balancePay) ? "0.00" : balancePay;
    }

    public void setBalancePay(String balancePay) {
        this.balancePay = balancePay;
    }

    public boolean isMoneyGas() {
        return moneyGas;
    }

    public void setMoneyGas(boolean moneyGas) {
        this.moneyGas = moneyGas;
    }

    /**
     * Unlike the other amounts, this returns the stored value as is, so it may be null.
     */
    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }
}
