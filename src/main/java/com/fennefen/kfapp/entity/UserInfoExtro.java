/*
 * Holds extra customer account details as eleven String fields, each initialised to null, with
 * plain getters and setters. Unlike UserInfo, it does not implement Serializable. Every value,
 * including the balances, is text, so any arithmetic needs parsing by the caller.
 */
package com.fennefen.kfapp.entity;

public class UserInfoExtro {
    private   String  contrNo=null;
    private   String  compcode=null;
    private   String  custcode=null;
    private   String  balance=null; //账户余额
    private   String  boiler=null;
    private   String  icSpace=null;
    private   String  meterSeq=null;
    public String getMeterSeq() {
        return meterSeq;
    }

    public void setMeterSeq(String meterSeq) {
        this.meterSeq = meterSeq;
    }
    public String getIcSpace() {
        return icSpace;
    }

    public void setIcSpace(String icSpace) {
        this.icSpace = icSpace;
    }


    public String getBoiler() {
        return boiler;
    }

    public void setBoiler(String boiler) {
        this.boiler = boiler;
    }
    /**
     * These accessors read and write balance, but the JavaBeans property name derived from them is
     * blance, so code that looks the value up through the accessors by the name balance will not
     * find it.
     */
    public String getBlance() {
        return balance;
    }

    public void setBlance(String blance) {
        this.balance = blance;
    }
    public String getContrNo() {
        return contrNo;
    }

    public void setContrNo(String contrNo) {
        this.contrNo = contrNo;
    }

    public String getCompcode() {
        return compcode;
    }

    public void setCompcode(String compcode) {
        this.compcode = compcode;
    }

    public String getCustcode() {
        return custcode;
    }

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getQtyBalance() {
        return qtyBalance;
    }

    public void setQtyBalance(String qtyBalance) {
        this.qtyBalance = qtyBalance;
    }

    public String getQtyMeterBalance() {
        return qtyMeterBalance;
    }

    public void setQtyMeterBalance(String qtyMeterBalance) {
        this.qtyMeterBalance = qtyMeterBalance;
    }

    public String getVolumeno() {
        return volumeno;
    }

    public void setVolumeno(String volumeno) {
        this.volumeno = volumeno;
    }

    /**
     * Declared after the accessors; field position has no effect. qtyBalance, qtyMeterBalance and
     * balance are set independently, and nothing here relates them.
     */
    private   String  meterType=null;
    private   String  qtyBalance=null;
    private   String  qtyMeterBalance=null;

    private   String  volumeno=null;
}
