/*
 * Carries the text and QR-code image for one printed receipt. This includes company and customer
 * details, gas quantity and payment, and up to three tiers, each with a gas amount, unit and
 * total. Values are kept as Strings and returned as given. The nine tier getters substitute a
 * placeholder for null, while the other getters return null unchanged. Unlike the other beans it
 * is not Serializable, and it holds an Android Bitmap.
 */
package com.fennefen.bean;

import android.graphics.Bitmap;

public class PrintPosBean {
	private String compName;
	private String custCode;
	private String custName;
	private String custAddr;
	private String bugGasCount; //燃气
	private String payAmount;	//气款
	private String payee; //付款人
	private String orderDate;	//date
	private String stepOneGas;	//第一阶梯 购气量
	private String stepOneUnit;	//第一阶梯 单位
	private String stepOneAmount;	// 第一阶梯 合计金额
	/**
	 * Tier two and three fields follow the tier one pattern, and their getters apply the same null
	 * placeholder.
	 */
	private String stepTwoGas;
	private String stepTwoUnit;
	private String stepTwoAmount;
	private String stepThreeGas;
	private String stepThreeUnit;
	private String stepThreeAmount;
	/**
	 * Holds the Bitmap reference as given; the bean neither creates nor recycles it.
	 */
	private Bitmap qrcodeBitmap;
	
	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCustCode() {
		return custCode;
	}

	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustAddr() {
		return custAddr;
	}

	public void setCustAddr(String custAddr) {
		this.custAddr = custAddr;
	}

	/**
	 * Returns null when unset, with no placeholder, unlike the tier getters.
	 */
	public String getBugGasCount() {
		return bugGasCount;
	}

	public void setBugGasCount(String bugGasCount) {
		this.bugGasCount = bugGasCount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getStepOneGas() {
		// Returns the literal " 0  ", a zero padded with spaces, when the tier value is null, so
		// an unset tier still yields printable text. An empty string is not null and is returned
		// as is.
		return stepOneGas == null ? " 0  " : stepOneGas;
	}

	public void setStepOneGas(String stepOneGas) {
		this.stepOneGas = stepOneGas;
	}

	public String getStepOneUnit() {
		return stepOneUnit == null ? " 0  " : stepOneUnit;
	}

	public void setStepOneUnit(String stepOneUnit) {
		this.stepOneUnit = stepOneUnit;
	}

	public String getStepOneAmount() {
		return stepOneAmount == null ? " 0  " : stepOneAmount;
	}

	public void setStepOneAmount(String stepOneAmount) {
		this.stepOneAmount = stepOneAmount;
	}

	public String getStepTwoGas() {
		return stepTwoGas == null ? " 0  " : stepTwoGas;
	}

	public void setStepTwoGas(String stepTwoGas) {
		this.stepTwoGas = stepTwoGas;
	}

	public String getStepTwoUnit() {
		return stepTwoUnit == null ? " 0  " : stepTwoUnit;
	}

	public void setStepTwoUnit(String stepTwoUnit) {
		this.stepTwoUnit = stepTwoUnit;
	}

	public String getStepTwoAmount() {
		return stepTwoAmount == null ? " 0  " : stepTwoAmount;
	}

	public void setStepTwoAmount(String stepTwoAmount) {
		this.stepTwoAmount = stepTwoAmount;
	}

	public String getStepThreeGas() {
		return stepThreeGas == null ? " 0  " : stepThreeGas;
	}

	public void setStepThreeGas(String stepThreeGas) {
		this.stepThreeGas = stepThreeGas;
	}

	public String getStepThreeUnit() {
		return stepThreeUnit == null ? " 0  " : stepThreeUnit;
	}

	public void setStepThreeUnit(String stepThreeUnit) {
		this.stepThreeUnit = stepThreeUnit;
	}

	public String getStepThreeAmount() {
		return stepThreeAmount == null ? " 0  " : stepThreeAmount;
	}

	public void setStepThreeAmount(String stepThreeAmount) {
		this.stepThreeAmount = stepThreeAmount;
	}

	public Bitmap getQrcodeBitmap() {
		return qrcodeBitmap;
	}

	public void setQrcodeBitmap(Bitmap qrcodeBitmap) {
		this.qrcodeBitmap = qrcodeBitmap;
	}

}
