package com.fennefen.manager.model;

import java.io.Serializable;

public class WriteCardLogBean implements Serializable {
    private String amount;
    private String cardNo;
    private String custCode;
    private String failureReason;
    private String qty;
    private String reqTimeStr;
    private String retCode;
    private String retMsg;
    private String sysType;
    private String writeResult;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getReqTimeStr() {
        return reqTimeStr;
    }

    public void setReqTimeStr(String reqTimeStr) {
        this.reqTimeStr = reqTimeStr;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getWriteResult() {
        return writeResult;
    }

    public void setWriteResult(String writeResult) {
        this.writeResult = writeResult;
    }

}
