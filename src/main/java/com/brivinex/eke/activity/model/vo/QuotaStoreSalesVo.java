/*
 * Holds one QuotaStoreVo, one QuotaSalesVo, a boolean flag and an int position together in a
 * single mutable object. No method links these fields to one another, so callers set and read each
 * one independently.
 */
package com.brivinex.eke.activity.model.vo;

public class QuotaStoreSalesVo {
	private QuotaStoreVo quotaStoreVo;
	private QuotaSalesVo quotaSalesVo;
	/**
	 * The accessors are named isSales and setSales, so bean-based mappers see this flag under the
	 * property name sales rather than isSales.
	 */
	private boolean isSales;
	private int showIndex;//对应的页面显示index
	public boolean isSales() {
		return isSales;
	}
	public void setSales(boolean isSales) {
		this.isSales = isSales;
	}
	public int getShowIndex() {
		return showIndex;
	}
	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}
	public QuotaStoreVo getQuotaStoreVo() {
		return quotaStoreVo;
	}
	public void setQuotaStoreVo(QuotaStoreVo quotaStoreVo) {
		this.quotaStoreVo = quotaStoreVo;
	}
	public QuotaSalesVo getQuotaSalesVo() {
		return quotaSalesVo;
	}
	public void setQuotaSalesVo(QuotaSalesVo quotaSalesVo) {
		this.quotaSalesVo = quotaSalesVo;
	}

}
