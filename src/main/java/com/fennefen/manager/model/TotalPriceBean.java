/*
 * Carries a pricing result: String summary values such as return code, totals, average price and
 * balance, plus a list of per-tier entries. The caller chooses the entry type through T. Unlike
 * the two beans above, it does not implement Serializable.
 */
package com.fennefen.manager.model;

import java.util.List;

public class TotalPriceBean<T> {

    /**
     * Held as text and not interpreted here. Deciding whether a call succeeded is left to the
     * reader.
     */
    private String retCode;
    private String avgGasPrice;
    private String totalAmount;
    private String calType;
    private String gasQtyUsed;
    private String acctBal;
    private String buyQty;

    /**
     * The list reference is stored and returned as is, so a change made through either reference
     * is seen by the other. It is null until set.
     */
    private List<T> lstTieredPricingInfo;

    public String getAvgGasPrice() {
        return avgGasPrice;
    }

    public void setAvgGasPrice(String avgGasPrice) {
        this.avgGasPrice = avgGasPrice;
    }

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    public String getGasQtyUsed() {
        return gasQtyUsed;
    }

    public void setGasQtyUsed(String gasQtyUsed) {
        this.gasQtyUsed = gasQtyUsed;
    }


    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<T> getLstTieredPricingInfo() {
        return lstTieredPricingInfo;
    }

    public void setLstTieredPricingInfo(List<T> lstTieredPricingInfo) {
        this.lstTieredPricingInfo = lstTieredPricingInfo;
    }

    public String getAcctBal() {
        return acctBal;
    }

    public void setAcctBal(String acctBal) {
        this.acctBal = acctBal;
    }

    public String getBuyQty() {
        return buyQty;
    }

    public void setBuyQty(String buyQty) {
        this.buyQty = buyQty;
    }
}
