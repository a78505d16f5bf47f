/*
 * Holds one balance record as eight string fields. Each field has a plain getter and setter, with
 * no checks or defaults. Even qtyBalance and qtyMeterBalance stay as the text they were set with,
 * so callers must parse them before any arithmetic. Any field that was never set reads as null.
 */
package com.fennefen.kfapp.entity;

public class CustBalance {

	private String compcode;
	private String custcode;
	private String fdId;
	/**
	 * These two quantity fields are plain Strings, so a non-numeric value is stored without error.
	 */
	private String qtyBalance;
	private String qtyMeterBalance;
	private String rwbh;
	private String userid;
	private String volumeno;
	public String getCompcode() {
		return compcode;
	}
	public void setCompcode(String compcode) {
		this.compcode = compcode;
	}
	public String getCustcode() {
		return custcode;
	}
	public void setCustcode(String custcode) {
		this.custcode = custcode;
	}
	public String getFdId() {
		return fdId;
	}
	public void setFdId(String fdId) {
		this.fdId = fdId;
	}
	public String getQtyBalance() {
		return qtyBalance;
	}
	public void setQtyBalance(String qtyBalance) {
		this.qtyBalance = qtyBalance;
	}
	public String getQtyMeterBalance() {
		return qtyMeterBalance;
	}
	public void setQtyMeterBalance(String qtyMeterBalance) {
		this.qtyMeterBalance = qtyMeterBalance;
	}
	public String getRwbh() {
		return rwbh;
	}
	public void setRwbh(String rwbh) {
		this.rwbh = rwbh;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getVolumeno() {
		return volumeno;
	}
	public void setVolumeno(String volumeno) {
		this.volumeno = volumeno;
	}

	
}
