/*
 * Collects customer details in twenty-three string fields. Each field has a plain getter and
 * setter, and none has validation or a default, so any field that was never set reads as null.
 * Most field names are upper case, often with an E_ prefix. bz and bgh are the only lower-case
 * names. Renaming a field also renames its accessors, which every caller uses.
 */
package com.fennefen.kfapp.entity;

public class CustInfoUpLoad {
	/**
	 * This first group of six fields is declared, and its accessors are written, before the
	 * remaining fields appear. The order of members does not affect behaviour.
	 */
	private String E_GSTYZ;
	private String E_NZFMJ;
	private String E_NZXQK;
	private String E_NJTRS;
	private String MOBILE;
	private String TEL1;
	
	public String getE_GSTYZ() {
		return E_GSTYZ;
	}
	/**
	 * The setter parameters differ from their fields only in the case of the first letter, so the
	 * bare assignment writes the field. If the two names matched exactly, the line would assign
	 * the parameter to itself.
	 */
	public void setE_GSTYZ(String e_GSTYZ) {
		E_GSTYZ = e_GSTYZ;
	}
	public String getE_NZFMJ() {
		return E_NZFMJ;
	}
	public void setE_NZFMJ(String e_NZFMJ) {
		E_NZFMJ = e_NZFMJ;
	}
	public String getE_NZXQK() {
		return E_NZXQK;
	}
	public void setE_NZXQK(String e_NZXQK) {
		E_NZXQK = e_NZXQK;
	}
	public String getE_NJTRS() {
		return E_NJTRS;
	}
	public void setE_NJTRS(String e_NJTRS) {
		E_NJTRS = e_NJTRS;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	public String getTEL1() {
		return TEL1;
	}
	public void setTEL1(String tEL1) {
		TEL1 = tEL1;
	}
	/**
	 * The second group of fields is declared after the first group's accessors. Apart from
	 * CUSTCOMP, each one carries its own comment.
	 */
	private String CUSTCOMP;
	private String E_NDWDH;//电话号码
	private String E_QTLXR;//其它联系人
	private String E_NQTLXRDH;//其它联系人电话
	private String E_EMAIL;//EMAIl
	private String E_NWX;//微信号
	private String E_QTZJH;//其它证件号
	private String E_AZWZ;//安装位置
	private String E_YQHJ;//用气环境
	private String E_YWBX;//有无报修
	private String E_CKFX;//参考方向
	private String E_AZSJ;//安装时间
	private String E_BXCZ;//报修次数
	private String E_BXWS;//报修完成数
	private String E_SSGLZ;//所属管理站
	private String bz;//备注
	private String bgh;//报告号
	public String getBz() {
		return bz;
	}
	/**
	 * bz and bgh use the same name for the parameter and the field. That is why their setters need
	 * this. and the others do not.
	 */
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getBgh() {
		return bgh;
	}
	public void setBgh(String bgh) {
		this.bgh = bgh;
	}
	public String getCUSTCOMP() {
		return CUSTCOMP;
	}
	public void setCUSTCOMP(String cUSTCOMP) {
		CUSTCOMP = cUSTCOMP;
	}
	public String getE_NDWDH() {
		return E_NDWDH;
	}
	public void setE_NDWDH(String e_NDWDH) {
		E_NDWDH = e_NDWDH;
	}
	public String getE_QTLXR() {
		return E_QTLXR;
	}
	public void setE_QTLXR(String e_QTLXR) {
		E_QTLXR = e_QTLXR;
	}
	public String getE_NQTLXRDH() {
		return E_NQTLXRDH;
	}
	public void setE_NQTLXRDH(String e_NQTLXRDH) {
		E_NQTLXRDH = e_NQTLXRDH;
	}
	public String getE_EMAIL() {
		return E_EMAIL;
	}
	public void setE_EMAIL(String e_EMAIL) {
		E_EMAIL = e_EMAIL;
	}
	public String getE_NWX() {
		return E_NWX;
	}
	public void setE_NWX(String e_NWX) {
		E_NWX = e_NWX;
	}
	public String getE_QTZJH() {
		return E_QTZJH;
	}
	public void setE_QTZJH(String e_QTZJH) {
		E_QTZJH = e_QTZJH;
	}
	public String getE_AZWZ() {
		return E_AZWZ;
	}
	public void setE_AZWZ(String e_AZWZ) {
		E_AZWZ = e_AZWZ;
	}
	public String getE_YQHJ() {
		return E_YQHJ;
	}
	public void setE_YQHJ(String e_YQHJ) {
		E_YQHJ = e_YQHJ;
	}
	public String getE_YWBX() {
		return E_YWBX;
	}
	public void setE_YWBX(String e_YWBX) {
		E_YWBX = e_YWBX;
	}
	public String getE_CKFX() {
		return E_CKFX;
	}
	public void setE_CKFX(String e_CKFX) {
		E_CKFX = e_CKFX;
	}
	public String getE_AZSJ() {
		return E_AZSJ;
	}
	public void setE_AZSJ(String e_AZSJ) {
		E_AZSJ = e_AZSJ;
	}
	public String getE_BXCZ() {
		return E_BXCZ;
	}
	public void setE_BXCZ(String e_BXCZ) {
		E_BXCZ = e_BXCZ;
	}
	public String getE_BXWS() {
		return E_BXWS;
	}
	public void setE_BXWS(String e_BXWS) {
		E_BXWS = e_BXWS;
	}
	public String getE_SSGLZ() {
		return E_SSGLZ;
	}
	public void setE_SSGLZ(String e_SSGLZ) {
		E_SSGLZ = e_SSGLZ;
	}
}
