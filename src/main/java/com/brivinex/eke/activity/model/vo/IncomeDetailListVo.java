/*
 * Holds an income detail item together with an order code, as a serializable value object.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class IncomeDetailListVo implements Serializable {
    private IncomeDetailItemVo  salesWalletDetail= null;
    private String  orderCode;
	public IncomeDetailItemVo getSalesWalletDetail() {
		return salesWalletDetail;
	}
	public void setSalesWalletDetail(IncomeDetailItemVo salesWalletDetail) {
		this.salesWalletDetail = salesWalletDetail;
	}
	/**
	 * Alias of getSalesWalletDetail: both accessor pairs read and write the one salesWalletDetail
	 * field, so a value set through one pair is seen through the other.
	 */
	public IncomeDetailItemVo getIncomeDetailItemVo() {
		return salesWalletDetail;
	}
	public void setIncomeDetailItemVo(IncomeDetailItemVo incomeDetailItemVo) {
		this.salesWalletDetail = incomeDetailItemVo;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
    
    
}
