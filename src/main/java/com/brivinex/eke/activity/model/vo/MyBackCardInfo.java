/*
 * Holds one bank card as three strings: bank code, bank name and card number.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A bank card bound to the clerk's account.
 */
public class MyBackCardInfo {
    private String bankCode;
    private String bankName;
    /**
     * The card number is a String, not a number, so leading zeros are kept; the class does not
     * mask or check it.
     */
    private String cardNo;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
