/*
 * Carries twelve text values and a nested MsgError as a plain bean, with a getter and a setter for
 * each and no other logic. When Gson reads or writes it with default settings, as JsonHelper does,
 * JSON keys must match these field names exactly, and a key absent from the JSON leaves its field
 * null.
 */
package com.quaremex.meterpacket;

public class MeterCardObject {
    /**
     * Every value is kept as a String, so numbers and flags are held as text and nothing here
     * checks their format.
     */
    private String factoryFlag;
    private String companyCode;
    private String cardType;
    private String ecuId;
    private String orders;
    private String protocolCode;
    private String cardInfoMsg;
    private String sfInsertedMeter;
    private String cardKey;
    private String ql;
    private String orderId;
    private String writeCardData;
    /**
     * A nested object; it stays null until set or filled from a matching JSON object.
     */
    private MsgError error;

    public String getCardInfoMsg() {
        return cardInfoMsg;
    }

    public String getCardKey() {
        return cardKey;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getEcuId() {
        return ecuId;
    }

    public MsgError getError() {
        return error;
    }

    public String getFactoryFlag() {
        return factoryFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrders() {
        return orders;
    }

    public String getProtocolCode() {
        return protocolCode;
    }

    public String getQl() {
        return ql;
    }

    public String getSfInsertedMeter() {
        return sfInsertedMeter;
    }

    public String getWriteCardData() {
        return writeCardData;
    }

    public void setCardInfoMsg(String cardInfoMsg) {
        this.cardInfoMsg = cardInfoMsg;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    /**
     * Stores the given reference without copying it, so later changes to that MsgError are seen
     * through getError.
     */
    public void setError(MsgError error) {
        this.error = error;
    }

    public void setFactoryFlag(String factoryFlag) {
        this.factoryFlag = factoryFlag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setProtocolCode(String protocolCode) {
        this.protocolCode = protocolCode;
    }

    public void setQl(String ql) {
        this.ql = ql;
    }

    public void setSfInsertedMeter(String sfInsertedMeter) {
        this.sfInsertedMeter = sfInsertedMeter;
    }

    public void setWriteCardData(String writeCardData) {
        this.writeCardData = writeCardData;
    }

}
