/*
 * Holds one SECURITY_CHECK_EQUIP row: a string key, primKey, followed by eighteen nullable string
 * fields. SecurityCheckEquipDao builds it with the nineteen-argument constructor or the setters
 * when reading, and reads every getter when binding an insert or update. Unlike the entities keyed
 * by row id, nothing in this class or its DAO assigns the key; it holds whatever the caller set.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "SECURITY_CHECK_EQUIP".
 * The check result of one equipment item of a household (key: rwbh + custcode + type).
 */
public class SecurityCheckEquip {

    /**
     * The primary key as text; the DAO takes the key from here rather than from the SQLite row id,
     * so it must be set by the caller before insert.
     */
    private String primKey;
    /**
     * rwbh and custcode are plain text columns; the table declares no uniqueness on them, so
     * several rows may share the same pair.
     */
    private String rwbh;
    private String custcode;
    private String jlid;
    private String lb;
    private String sblx;
    private String sbmc;
    private String ywzydg;
    private String syqk;
    private String ywgj;
    private String qmx;
    private String lqbw;
    private String ywyd;
    private String wajsm;
    private String bz;
    private String sfwh;
    private String shbw;
    private String otheryh;
    private String yfdj;

    public SecurityCheckEquip() {
    }

    /**
     * Leaves every field except the key null.
     */
    public SecurityCheckEquip(String primKey) {
        this.primKey = primKey;
    }

    /**
     * Argument order matches column order 0 to 18, which SecurityCheckEquipDao.readEntity relies
     * on when it passes cursor values by position; swapping two String parameters would still
     * compile but fill the wrong fields.
     */
    public SecurityCheckEquip(String primKey, String rwbh, String custcode, String jlid, String lb, String sblx, String sbmc, String ywzydg, String syqk, String ywgj, String qmx, String lqbw, String ywyd, String wajsm, String bz, String sfwh, String shbw, String otheryh, String yfdj) {
        this.primKey = primKey;
        this.rwbh = rwbh;
        this.custcode = custcode;
        this.jlid = jlid;
        this.lb = lb;
        this.sblx = sblx;
        this.sbmc = sbmc;
        this.ywzydg = ywzydg;
        this.syqk = syqk;
        this.ywgj = ywgj;
        this.qmx = qmx;
        this.lqbw = lqbw;
        this.ywyd = ywyd;
        this.wajsm = wajsm;
        this.bz = bz;
        this.sfwh = sfwh;
        this.shbw = shbw;
        this.otheryh = otheryh;
        this.yfdj = yfdj;
    }

    /**
     * Read by SecurityCheckEquipDao both for getKey and as the value updateKeyAfterInsert returns.
     */
    public String getPrimKey() {
        return primKey;
    }

    public void setPrimKey(String primKey) {
        this.primKey = primKey;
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

    public String getJlid() {
        return jlid;
    }

    public void setJlid(String jlid) {
        this.jlid = jlid;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getSblx() {
        return sblx;
    }

    public void setSblx(String sblx) {
        this.sblx = sblx;
    }

    public String getSbmc() {
        return sbmc;
    }

    public void setSbmc(String sbmc) {
        this.sbmc = sbmc;
    }

    public String getYwzydg() {
        return ywzydg;
    }

    public void setYwzydg(String ywzydg) {
        this.ywzydg = ywzydg;
    }

    public String getSyqk() {
        return syqk;
    }

    public void setSyqk(String syqk) {
        this.syqk = syqk;
    }

    public String getYwgj() {
        return ywgj;
    }

    public void setYwgj(String ywgj) {
        this.ywgj = ywgj;
    }

    public String getQmx() {
        return qmx;
    }

    public void setQmx(String qmx) {
        this.qmx = qmx;
    }

    public String getLqbw() {
        return lqbw;
    }

    public void setLqbw(String lqbw) {
        this.lqbw = lqbw;
    }

    public String getYwyd() {
        return ywyd;
    }

    public void setYwyd(String ywyd) {
        this.ywyd = ywyd;
    }

    public String getWajsm() {
        return wajsm;
    }

    public void setWajsm(String wajsm) {
        this.wajsm = wajsm;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getSfwh() {
        return sfwh;
    }

    public void setSfwh(String sfwh) {
        this.sfwh = sfwh;
    }

    public String getShbw() {
        return shbw;
    }

    public void setShbw(String shbw) {
        this.shbw = shbw;
    }

    public String getOtheryh() {
        return otheryh;
    }

    public void setOtheryh(String otheryh) {
        this.otheryh = otheryh;
    }

    public String getYfdj() {
        return yfdj;
    }

    public void setYfdj(String yfdj) {
        this.yfdj = yfdj;
    }

}
