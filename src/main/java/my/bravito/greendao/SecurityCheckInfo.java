/*
 * Holds one row of the SECURITY_CHECK_INFO table as plain Java fields: a nullable Long id plus
 * thirty-four String fields, each with a getter and setter. An instance can be built empty, with
 * only an id, or with every column in one call. SecurityCheckInfoDao in the same package uses the
 * full constructor when it turns a cursor row into a new object, and uses the setters when it
 * refreshes an existing object or stores the key of a fresh insert. The class implements
 * Serializable, so a whole record can go through standard Java serialization.
 */
package my.bravito.greendao;

import java.io.Serializable;

/**
 * Entity mapped to table "SECURITY_CHECK_INFO".
 * One household of a safety-check task and its check result.
 */
public class SecurityCheckInfo implements Serializable {

    /**
     * A fixed serialVersionUID means the runtime does not derive one from the class shape. If
     * fields are added or removed without changing this value, old serialized data still
     * deserializes: missing fields stay null and unknown ones are dropped, with no error.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so null means no key has been assigned yet. SecurityCheckInfoDao.bindValues
     * leaves the key parameter unbound when this is null, which lets SQLite pick the row id.
     * updateKeyAfterInsert then writes that id back here.
     */
    private Long id;
    /**
     * Every field from here on is a String stored in a TEXT column, even where a name reads like
     * an amount or a time. SQL ordering on these columns is therefore lexical, so "10" sorts
     * before "9", and callers must do any parsing themselves.
     */
    private String rwbh;
    private String custcode;
    private String custname;
    private String addr;
    private String quarterno;
    private String streetno;
    private String districtno;
    private String lxdh;
    private String contrno;
    private String jhqssj;
    private String jhzzsj;
    private String sccbds;
    private String sccbsj;
    private String scajsj;
    private String lastmoney;
    private String qtyBalance;
    private String qtyMeterBalance;
    private String doname;
    private String dotype;
    private String ajcs;
    private String bds;
    private String icyl;
    private String yfdj;
    private String yt;
    private String zt;
    private String isxg;
    private String xgyy;
    private String ycyy;
    private String problem;
    private String repairflag;
    private String noticeno;
    private String yhbz;
    private String updatetime;
    private String scbz;

    /**
     * Every field starts null. SecurityCheckInfoDao.bindValues turns each null into SQL NULL by
     * leaving its parameter unbound.
     */
    public SecurityCheckInfo() {
    }

    /**
     * Only the key is set and all other fields stay null. Inserting this object would store a row
     * of NULLs under the given id.
     */
    public SecurityCheckInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the ordinals in SecurityCheckInfoDao.Properties, from id at 0 to
     * scbz at 34, and readEntity passes cursor columns into this constructor by position. All
     * parameters after the first are Strings, so swapping two arguments still compiles and
     * silently stores values in the wrong columns.
     */
    public SecurityCheckInfo(Long id, String rwbh, String custcode, String custname, String addr, String quarterno, String streetno, String districtno, String lxdh, String contrno, String jhqssj, String jhzzsj, String sccbds, String sccbsj, String scajsj, String lastmoney, String qtyBalance, String qtyMeterBalance, String doname, String dotype, String ajcs, String bds, String icyl, String yfdj, String yt, String zt, String isxg, String xgyy, String ycyy, String problem, String repairflag, String noticeno, String yhbz, String updatetime, String scbz) {
        this.id = id;
        this.rwbh = rwbh;
        this.custcode = custcode;
        this.custname = custname;
        this.addr = addr;
        this.quarterno = quarterno;
        this.streetno = streetno;
        this.districtno = districtno;
        this.lxdh = lxdh;
        this.contrno = contrno;
        this.jhqssj = jhqssj;
        this.jhzzsj = jhzzsj;
        this.sccbds = sccbds;
        this.sccbsj = sccbsj;
        this.scajsj = scajsj;
        this.lastmoney = lastmoney;
        this.qtyBalance = qtyBalance;
        this.qtyMeterBalance = qtyMeterBalance;
        this.doname = doname;
        this.dotype = dotype;
        this.ajcs = ajcs;
        this.bds = bds;
        this.icyl = icyl;
        this.yfdj = yfdj;
        this.yt = yt;
        this.zt = zt;
        this.isxg = isxg;
        this.xgyy = xgyy;
        this.ycyy = ycyy;
        this.problem = problem;
        this.repairflag = repairflag;
        this.noticeno = noticeno;
        this.yhbz = yhbz;
        this.updatetime = updatetime;
        this.scbz = scbz;
    }

    /**
     * Returns null until the object has been inserted or given an id by hand.
     */
    public Long getId() {
        return id;
    }

    /**
     * updateKeyAfterInsert calls this with the new row id. Changing the id of a stored object
     * makes later key-based DAO operations address a different row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getRwbh() {
        return rwbh;
    }

    public void setRwbh(String rwbh) {
        this.rwbh = rwbh;
    }

    public String getCustcode() {
        return custcode;
    }

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getQuarterno() {
        return quarterno;
    }

    public void setQuarterno(String quarterno) {
        this.quarterno = quarterno;
    }

    public String getStreetno() {
        return streetno;
    }

    public void setStreetno(String streetno) {
        this.streetno = streetno;
    }

    public String getDistrictno() {
        return districtno;
    }

    public void setDistrictno(String districtno) {
        this.districtno = districtno;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getContrno() {
        return contrno;
    }

    public void setContrno(String contrno) {
        this.contrno = contrno;
    }

    public String getJhqssj() {
        return jhqssj;
    }

    public void setJhqssj(String jhqssj) {
        this.jhqssj = jhqssj;
    }

    public String getJhzzsj() {
        return jhzzsj;
    }

    public void setJhzzsj(String jhzzsj) {
        this.jhzzsj = jhzzsj;
    }

    public String getSccbds() {
        return sccbds;
    }

    public void setSccbds(String sccbds) {
        this.sccbds = sccbds;
    }

    public String getSccbsj() {
        return sccbsj;
    }

    public void setSccbsj(String sccbsj) {
        this.sccbsj = sccbsj;
    }

    public String getScajsj() {
        return scajsj;
    }

    public void setScajsj(String scajsj) {
        this.scajsj = scajsj;
    }

    public String getLastmoney() {
        return lastmoney;
    }

    public void setLastmoney(String lastmoney) {
        this.lastmoney = lastmoney;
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

    public String getDoname() {
        return doname;
    }

    public void setDoname(String doname) {
        this.doname = doname;
    }

    public String getDotype() {
        return dotype;
    }

    public void setDotype(String dotype) {
        this.dotype = dotype;
    }

    public String getAjcs() {
        return ajcs;
    }

    public void setAjcs(String ajcs) {
        this.ajcs = ajcs;
    }

    public String getBds() {
        return bds;
    }

    public void setBds(String bds) {
        this.bds = bds;
    }

    public String getIcyl() {
        return icyl;
    }

    public void setIcyl(String icyl) {
        this.icyl = icyl;
    }

    public String getYfdj() {
        return yfdj;
    }

    public void setYfdj(String yfdj) {
        this.yfdj = yfdj;
    }

    public String getYt() {
        return yt;
    }

    public void setYt(String yt) {
        this.yt = yt;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getIsxg() {
        return isxg;
    }

    public void setIsxg(String isxg) {
        this.isxg = isxg;
    }

    public String getXgyy() {
        return xgyy;
    }

    public void setXgyy(String xgyy) {
        this.xgyy = xgyy;
    }

    public String getYcyy() {
        return ycyy;
    }

    public void setYcyy(String ycyy) {
        this.ycyy = ycyy;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getRepairflag() {
        return repairflag;
    }

    public void setRepairflag(String repairflag) {
        this.repairflag = repairflag;
    }

    public String getNoticeno() {
        return noticeno;
    }

    public void setNoticeno(String noticeno) {
        this.noticeno = noticeno;
    }

    public String getYhbz() {
        return yhbz;
    }

    public void setYhbz(String yhbz) {
        this.yhbz = yhbz;
    }

    /**
     * A plain string with no format enforced here. Any comparison of these times done in SQL is a
     * text comparison.
     */
    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getScbz() {
        return scbz;
    }

    /**
     * scbz is the last column: ordinal 34, bind parameter 35 and cursor offset 34 in
     * SecurityCheckInfoDao.
     */
    public void setScbz(String scbz) {
        this.scbz = scbz;
    }

}
