/*
 * Holds a sales quota and a store quota side by side, with a boolean flag and a display index. It
 * has no logic, so choosing between the two beans is left to callers.
 */
package com.brivinex.eke.activity.model.vo;

public class QuotaStoreSalesBean {

	private boolean isSales;
	
	private int showIndex;
	
	private QuotaBean salesQuotaBean;
	
	private QuotaBean storeQuotaBean;

	public QuotaBean getSalesQuotaBean() {
		return salesQuotaBean;
	}

	public void setSalesQuotaBean(QuotaBean salesQuotaBean) {
		this.salesQuotaBean = salesQuotaBean;
	}

	public QuotaBean getStoreQuotaBean() {
		return storeQuotaBean;
	}

	public void setStoreQuotaBean(QuotaBean storeQuotaBean) {
		this.storeQuotaBean = storeQuotaBean;
	}

	public boolean isSales() {
		return isSales;
	}

	/**
	 * The setter is named setSales while the getter is isSales, and both work on the isSales
	 * field.
	 */
	public void setSales(boolean sales) {
		isSales = sales;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}
}
