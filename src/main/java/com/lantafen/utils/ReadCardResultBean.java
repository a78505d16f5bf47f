/*
 * Carries the outcome of one card read: either just an error text, set through the one-argument
 * constructor, or the company code, card type, number, raw card data and balance. When a read
 * matches several card kinds, the type, number and info fields hold '|'-joined lists in matching
 * order.
 */
package com.lantafen.utils;

public class ReadCardResultBean {
	// 客户编码
	private String compCode;
	// 卡类型
	private String cardType;
	// 卡号
	private String cardNo;
	// 错误信息
	private String errInfo;
	// 卡   原始数据
	private String cardInfo;
	// 卡上余额
	private int cardBalance = 0;

	public ReadCardResultBean(){

	}

	/**
	 * Used for failures: every other field stays null and the balance stays 0.
	 */
	public ReadCardResultBean(String errInfo){
		this.errInfo = errInfo;
	}

	public ReadCardResultBean(String compCode, String cardType, String cardNo, String cardInfo, int cardBalance) {
		super();
		this.compCode = compCode;
		this.cardType = cardType;
		this.cardNo = cardNo;
		this.cardInfo = cardInfo;
		this.cardBalance = cardBalance;
	}

	public String getCompCode() {
		return compCode;
	}

	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public String getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(String cardInfo) {
		this.cardInfo = cardInfo;
	}

	public int getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(int cardBalance) {
		this.cardBalance = cardBalance;
	}

	
}
