/*
 * Carries six text values for a payment result. The fields are declared after or between their
 * accessors but are ordinary String properties that stay null until set.
 */
package com.fennefen.manager.model;

public class PayResultBean {

	

	public String getPayWay() {
		return payWay;
	}



	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}



	private String payWay;
	private String orderDate;

	public String getOrderDate() {
		return orderDate;
	}



	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}



	private String codeUrl;

	public String getCodeUrl() {
		return codeUrl;
	}



	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}



	private String payOrderNO;

	public String getPayOrderNO() {
		return payOrderNO;
	}



	public void setPayOrderNO(String payOrderNO) {
		this.payOrderNO = payOrderNO;
	}



	private String tn;



	public String getTn() {
		return tn;
	}



	public void setTn(String tn) {
		this.tn = tn;
	}



	/**
	 * totalFee is text, so an amount keeps whatever format the producer wrote and needs parsing
	 * before arithmetic.
	 */
	public String getTotalFee() {
		return totalFee;
	}



	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}


	private String totalFee;
	
	
}
