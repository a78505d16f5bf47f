/*
 * Carries one meter's card and pricing attributes as plain text between layers. Every field is a
 * String with a matching getter and setter, and none of them checks or converts its value, so each
 * stays null until it is set. The class is Serializable but declares no serial version, so Java
 * derives one from the class shape, and adding or removing a field changes it.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class MeterInfoBean implements Serializable {
	private String cardTypeCode;
    private String cardTypeName;
    private String subCardType ;
    private String meterSeq ;
    private String meterType ;
    private String cardNo;
    private String maxGas ; 
    private String calType;//计价公式
   
    
    
    public String getCardTypeCode() {
		return cardTypeCode;
	}
	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}
	public String getCardTypeName() {
		return cardTypeName;
	}
	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}
	public String getSubCardType() {
		return subCardType;
	}
	public void setSubCardType(String subCardType) {
		this.subCardType = subCardType;
	}
	public String getMeterSeq() {
		return meterSeq;
	}
	public void setMeterSeq(String meterSeq) {
		this.meterSeq = meterSeq;
	}
	public String getMeterType() {
		return meterType;
	}
	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getMaxGas() {
		return maxGas;
	}
	public void setMaxGas(String maxGas) {
		this.maxGas = maxGas;
	}
	
	public String getCalType() {
		return calType;
	}
	public void setCalType(String calType) {
		this.calType = calType;
	}
	/**
	 * price is declared among the accessors rather than with the other fields, but it is an
	 * ordinary String property like the rest. Any numeric use of it needs parsing by the caller.
	 */
	private String price;
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
    
    
}
