/*
 * Holds one coupon entry with its validity dates, delivery number and denomination, all kept as
 * strings that are never parsed here.
 */
package com.brivinex.eke.activity.model.vo;

public class LadingCouponListBean {
	
	private String invalid_DATE;
	private String effect_DATE;
	private String deliveNo;
	private String denomination;
	
	
	public String getInvalid_DATE() {
		return invalid_DATE;
	}
	public void setInvalid_DATE(String invalid_DATE) {
		this.invalid_DATE = invalid_DATE;
	}
	public String getEffect_DATE() {
		return effect_DATE;
	}
	public void setEffect_DATE(String effect_DATE) {
		this.effect_DATE = effect_DATE;
	}
	public String getDeliveNo() {
		return deliveNo;
	}
	/**
	 * Writes deliveNo, but its name ends in NO where the getter's ends in No, so tools that pair
	 * accessors by exact name see two property names.
	 */
	public void setDeliveNO(String deliveNO) {
		this.deliveNo = deliveNO;
	}
	public String getDenomination() {
		return denomination;
	}
	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}
	

}
