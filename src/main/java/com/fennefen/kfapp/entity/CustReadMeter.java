/*
 * Holds one meter-reading record for a customer as ten string fields, each with a plain getter and
 * setter. Every value, including CURRECORD and RECORDMONTH, is kept as the text it was set with.
 * Nothing here parses or checks the values, and any field that was never set is null.
 */
package com.fennefen.kfapp.entity;

public class CustReadMeter {
	private String CUSTCODE;
	private String RECORDMONTH;
	private String CURRECORD;
	private String CURRECORDTYPE;
	private String TIMECURRECORD;
	private String CREATEBY;
	private String CHGBY;
	private String REASON;
	private String ICSPACE;
	private String PHONE;
	
	public String getCUSTCODE() {
		return CUSTCODE;
	}
	/**
	 * The parameter cUSTCODE differs from the field CUSTCODE only in its first letter. So the
	 * assignment needs no this., and renaming the parameter to CUSTCODE would make the line assign
	 * the parameter to itself.
	 */
	public void setCUSTCODE(String cUSTCODE) {
		CUSTCODE = cUSTCODE;
	}
	public String getRECORDMONTH() {
		return RECORDMONTH;
	}
	public void setRECORDMONTH(String rECORDMONTH) {
		RECORDMONTH = rECORDMONTH;
	}
	public String getCURRECORD() {
		return CURRECORD;
	}
	public void setCURRECORD(String cURRECORD) {
		CURRECORD = cURRECORD;
	}
	public String getCURRECORDTYPE() {
		return CURRECORDTYPE;
	}
	public void setCURRECORDTYPE(String cURRECORDTYPE) {
		CURRECORDTYPE = cURRECORDTYPE;
	}
	public String getTIMECURRECORD() {
		return TIMECURRECORD;
	}
	public void setTIMECURRECORD(String tIMECURRECORD) {
		TIMECURRECORD = tIMECURRECORD;
	}
	public String getCREATEBY() {
		return CREATEBY;
	}
	public void setCREATEBY(String cREATEBY) {
		CREATEBY = cREATEBY;
	}
	public String getCHGBY() {
		return CHGBY;
	}
	public void setCHGBY(String cHGBY) {
		CHGBY = cHGBY;
	}
	public String getREASON() {
		return REASON;
	}
	public void setREASON(String rEASON) {
		REASON = rEASON;
	}
	
	public String getICSPACE() {
		return ICSPACE;
	}
	public void setICSPACE(String iCSPACE) {
		ICSPACE = iCSPACE;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
}
