/*
 * Holds one equipment record as thirty string fields. Each field has exactly one plain getter and
 * one plain setter, with no logic, validation or defaults. CUSTCODE is also a field of
 * CustReadMeter and CustReadMeterGsf. BXCZ and BXWS match the names of CustInfoUpLoad's E_BXCZ and
 * E_BXWS. None of these types refer to each other, so any matching between records is done by
 * callers.
 */
package com.fennefen.kfapp.entity;

public class Equipment {

	/**
	 * Every field, including JLID, is plain text. A field that was never set returns null from its
	 * getter, not an empty string.
	 */
	private String JLID;
	private String CUSTCODE;
	private String LB;
	private String SBLX;
	private String SBMC;
	private String ORDERXH;
	private String PP;
	private String XH;
	private String LX;
	private String AZWZ;
	private String AZSJ;
	private String SFWSGM;
	private String SFYWXZ;
	private String AZDW;
	private String BZ;
	private String RQYQMS;
	private String SFYQDH;
	private String TFQK;
	private String YWZYDG;
	private String SYQK;
	private String YWGJ;
	private String QMX;
	private String YWSS;
	private String GZQD;
	private String LQBW;
	private String YWYD;
	private String IFVAILD;
	private String TERMOFUSE;
	private String BXCZ;
	private String BXWS;
	public String getJLID() {
		return JLID;
	}
	/**
	 * Each setter's parameter differs from its field only in the case of the first letter, so the
	 * bare assignment writes the field. A parameter named exactly like the field would only assign
	 * to itself.
	 */
	public void setJLID(String jLID) {
		JLID = jLID;
	}
	public String getCUSTCODE() {
		return CUSTCODE;
	}
	public void setCUSTCODE(String cUSTCODE) {
		CUSTCODE = cUSTCODE;
	}
	public String getLB() {
		return LB;
	}
	public void setLB(String lB) {
		LB = lB;
	}
	public String getSBLX() {
		return SBLX;
	}
	public void setSBLX(String sBLX) {
		SBLX = sBLX;
	}
	public String getSBMC() {
		return SBMC;
	}
	public void setSBMC(String sBMC) {
		SBMC = sBMC;
	}
	public String getORDERXH() {
		return ORDERXH;
	}
	public void setORDERXH(String oRDERXH) {
		ORDERXH = oRDERXH;
	}
	public String getPP() {
		return PP;
	}
	public void setPP(String pP) {
		PP = pP;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getLX() {
		return LX;
	}
	public void setLX(String lX) {
		LX = lX;
	}
	public String getAZWZ() {
		return AZWZ;
	}
	public void setAZWZ(String aZWZ) {
		AZWZ = aZWZ;
	}
	public String getAZSJ() {
		return AZSJ;
	}
	public void setAZSJ(String aZSJ) {
		AZSJ = aZSJ;
	}
	public String getSFWSGM() {
		return SFWSGM;
	}
	public void setSFWSGM(String sFWSGM) {
		SFWSGM = sFWSGM;
	}
	public String getSFYWXZ() {
		return SFYWXZ;
	}
	public void setSFYWXZ(String sFYWXZ) {
		SFYWXZ = sFYWXZ;
	}
	public String getAZDW() {
		return AZDW;
	}
	public void setAZDW(String aZDW) {
		AZDW = aZDW;
	}
	public String getBZ() {
		return BZ;
	}
	public void setBZ(String bZ) {
		BZ = bZ;
	}
	public String getRQYQMS() {
		return RQYQMS;
	}
	public void setRQYQMS(String rQYQMS) {
		RQYQMS = rQYQMS;
	}
	public String getSFYQDH() {
		return SFYQDH;
	}
	public void setSFYQDH(String sFYQDH) {
		SFYQDH = sFYQDH;
	}
	public String getTFQK() {
		return TFQK;
	}
	public void setTFQK(String tFQK) {
		TFQK = tFQK;
	}
	public String getYWZYDG() {
		return YWZYDG;
	}
	public void setYWZYDG(String yWZYDG) {
		YWZYDG = yWZYDG;
	}
	public String getSYQK() {
		return SYQK;
	}
	public void setSYQK(String sYQK) {
		SYQK = sYQK;
	}
	public String getYWGJ() {
		return YWGJ;
	}
	public void setYWGJ(String yWGJ) {
		YWGJ = yWGJ;
	}
	public String getQMX() {
		return QMX;
	}
	public void setQMX(String qMX) {
		QMX = qMX;
	}
	public String getYWSS() {
		return YWSS;
	}
	public void setYWSS(String yWSS) {
		YWSS = yWSS;
	}
	public String getGZQD() {
		return GZQD;
	}
	public void setGZQD(String gZQD) {
		GZQD = gZQD;
	}
	public String getLQBW() {
		return LQBW;
	}
	public void setLQBW(String lQBW) {
		LQBW = lQBW;
	}
	public String getYWYD() {
		return YWYD;
	}
	public void setYWYD(String yWYD) {
		YWYD = yWYD;
	}
	public String getIFVAILD() {
		return IFVAILD;
	}
	public void setIFVAILD(String iFVAILD) {
		IFVAILD = iFVAILD;
	}
	public String getBXCZ() {
		return BXCZ;
	}
	public void setBXCZ(String bXCZ) {
		BXCZ = bXCZ;
	}
	public String getBXWS() {
		return BXWS;
	}
	public void setBXWS(String bXWS) {
		BXWS = bXWS;
	}
	
	/**
	 * The TERMOFUSE accessors come after BXWS's, although the field is declared before BXCZ. The
	 * order of members has no effect at run time.
	 */
	public String getTERMOFUSE() {
		return TERMOFUSE;
	}
	public void setTERMOFUSE(String tERMOFUSE) {
		TERMOFUSE = tERMOFUSE;
	}
	
}
