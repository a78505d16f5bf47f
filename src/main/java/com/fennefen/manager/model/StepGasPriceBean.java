/*
 * Holds one tiered gas-pricing row as a Serializable bean of seven String fields with plain
 * getters and setters. Quantities, prices and amounts therefore arrive as text, and the reader
 * must parse them.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class StepGasPriceBean implements Serializable {
    private String custCode;

    /**
     * Stored as given; no month format is checked.
     */
    private String recordmonth;
    /**
     * Quantity, price and tiered amount are separate strings. The bean never computes one from the
     * others, so tieredAmount is not guaranteed to equal qty times gasPrice.
     */
    private String qty;
    private String gasPrice;
    private String fromCal;
    private String tieredAmount;
    private String zoneid;

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getRecordmonth() {
        return recordmonth;
    }

    public void setRecordmonth(String recordmonth) {
        this.recordmonth = recordmonth;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getFromCal() {
        return fromCal;
    }

    public void setFromCal(String fromCal) {
        this.fromCal = fromCal;
    }

    public String getTieredAmount() {
        return tieredAmount;
    }

    public void setTieredAmount(String tieredAmount) {
        this.tieredAmount = tieredAmount;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
}
