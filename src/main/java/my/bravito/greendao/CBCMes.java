/*
 * Holds one row of the CBCMES table as a plain mutable object: a Long id plus thirty-seven String
 * fields, each with a getter and a setter. CBCMesDao fills it from cursor rows, either through the
 * full constructor or through the setters. It reads the object back through the getters when
 * binding insert and update statements. After an insert it writes the new row id into the object
 * with setId. No method here checks, converts or links any value, so the object holds exactly what
 * was last set.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "CBCMES".
 * One customer meter of a downloaded meter-reading volume, with this month's reading.
 */
public class CBCMes {

    /**
     * Primary key, kept as a boxed Long so it can be null. CBCMesDao leaves a null id unbound, so
     * SQLite's INTEGER PRIMARY KEY on _id picks the row id at insert time, and that id is then
     * written back into this field.
     */
    private Long id;
    /**
     * Every field from here on is a String and is stored in a TEXT column, and each may be null,
     * which the DAO stores as SQL NULL. Any numeric use needs parsing first, and ordering in
     * queries is textual: "10" sorts before "9".
     */
    private String volumeno;
    private String volumeorder;
    private String custcode;
    private String meterseq;
    /**
     * Stored as its own column. Nothing in this class derives it from custcode and meterseq, so
     * changing either of those through its setter leaves this value as it was.
     */
    private String custcode_meterSeq;
    private String custname;
    private String addr;
    private String quarterno;
    private String streetno;
    private String meterno;
    private String meterType;
    private String meterspec;
    private String custtype;
    private String custstatus;
    private String gasuse;
    private String specid;
    private String contrNo;
    private String boiler;
    private String maxcomputer;
    private String icSpace;
    private String lastrecord;
    private String lastcurqty;
    private String lastmoney;
    private String blance;
    private String currentprice;
    private String currecord;
    private String currecordtype;
    private String curqty;
    private String timecurrecord;
    private String reason;
    private String doname;
    private String dotime;
    private String createby;
    private String ny;
    private String qtyBalance;
    private String qtyMeterBalance;
    /**
     * Last mapped field, at Properties ordinal 37 and statement index 38. A column added after it
     * has to be added in the same position to the full constructor, CBCMesDao.Properties, both
     * createTable overloads, bindValues and both readEntity methods, or the positional reads and
     * binds shift.
     */
    private String scbz;

    /**
     * Leaves every field null. An entity built this way inserts as a row of NULL text columns with
     * a database-chosen id.
     */
    public CBCMes() {
    }

    /**
     * Sets only the key and leaves every other field null. Saving such an object through an update
     * would therefore write NULL into all thirty-seven text columns of that row.
     */
    public CBCMes(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must stay id followed by the columns in CBCMesDao.Properties ordinal order,
     * because readEntity passes cursor columns positionally. All thirty-seven parameters after id
     * are Strings, so a swapped pair would still compile and silently put values into the wrong
     * fields.
     */
    public CBCMes(Long id, String volumeno, String volumeorder, String custcode, String meterseq, String custcode_meterSeq, String custname, String addr, String quarterno, String streetno, String meterno, String meterType, String meterspec, String custtype, String custstatus, String gasuse, String specid, String contrNo, String boiler, String maxcomputer, String icSpace, String lastrecord, String lastcurqty, String lastmoney, String blance, String currentprice, String currecord, String currecordtype, String curqty, String timecurrecord, String reason, String doname, String dotime, String createby, String ny, String qtyBalance, String qtyMeterBalance, String scbz) {
        this.id = id;
        this.volumeno = volumeno;
        this.volumeorder = volumeorder;
        this.custcode = custcode;
        this.meterseq = meterseq;
        this.custcode_meterSeq = custcode_meterSeq;
        this.custname = custname;
        this.addr = addr;
        this.quarterno = quarterno;
        this.streetno = streetno;
        this.meterno = meterno;
        this.meterType = meterType;
        this.meterspec = meterspec;
        this.custtype = custtype;
        this.custstatus = custstatus;
        this.gasuse = gasuse;
        this.specid = specid;
        this.contrNo = contrNo;
        this.boiler = boiler;
        this.maxcomputer = maxcomputer;
        this.icSpace = icSpace;
        this.lastrecord = lastrecord;
        this.lastcurqty = lastcurqty;
        this.lastmoney = lastmoney;
        this.blance = blance;
        this.currentprice = currentprice;
        this.currecord = currecord;
        this.currecordtype = currecordtype;
        this.curqty = curqty;
        this.timecurrecord = timecurrecord;
        this.reason = reason;
        this.doname = doname;
        this.dotime = dotime;
        this.createby = createby;
        this.ny = ny;
        this.qtyBalance = qtyBalance;
        this.qtyMeterBalance = qtyMeterBalance;
        this.scbz = scbz;
    }

    /**
     * Returns null for an object built without an id until it has been inserted. CBCMesDao.getKey
     * returns this same value.
     */
    public Long getId() {
        return id;
    }

    /**
     * CBCMesDao.updateKeyAfterInsert calls this with the new row id, so after an insert this
     * object carries its database key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getVolumeno() {
        return volumeno;
    }

    public void setVolumeno(String volumeno) {
        this.volumeno = volumeno;
    }

    public String getVolumeorder() {
        return volumeorder;
    }

    public void setVolumeorder(String volumeorder) {
        this.volumeorder = volumeorder;
    }

    public String getCustcode() {
        return custcode;
    }

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public String getMeterseq() {
        return meterseq;
    }

    public void setMeterseq(String meterseq) {
        this.meterseq = meterseq;
    }

    public String getCustcode_meterSeq() {
        return custcode_meterSeq;
    }

    public void setCustcode_meterSeq(String custcode_meterSeq) {
        this.custcode_meterSeq = custcode_meterSeq;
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

    public String getMeterno() {
        return meterno;
    }

    public void setMeterno(String meterno) {
        this.meterno = meterno;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getMeterspec() {
        return meterspec;
    }

    public void setMeterspec(String meterspec) {
        this.meterspec = meterspec;
    }

    public String getCusttype() {
        return custtype;
    }

    public void setCusttype(String custtype) {
        this.custtype = custtype;
    }

    public String getCuststatus() {
        return custstatus;
    }

    public void setCuststatus(String custstatus) {
        this.custstatus = custstatus;
    }

    public String getGasuse() {
        return gasuse;
    }

    public void setGasuse(String gasuse) {
        this.gasuse = gasuse;
    }

    public String getSpecid() {
        return specid;
    }

    public void setSpecid(String specid) {
        this.specid = specid;
    }

    public String getContrNo() {
        return contrNo;
    }

    public void setContrNo(String contrNo) {
        this.contrNo = contrNo;
    }

    public String getBoiler() {
        return boiler;
    }

    public void setBoiler(String boiler) {
        this.boiler = boiler;
    }

    public String getMaxcomputer() {
        return maxcomputer;
    }

    public void setMaxcomputer(String maxcomputer) {
        this.maxcomputer = maxcomputer;
    }

    public String getIcSpace() {
        return icSpace;
    }

    public void setIcSpace(String icSpace) {
        this.icSpace = icSpace;
    }

    public String getLastrecord() {
        return lastrecord;
    }

    public void setLastrecord(String lastrecord) {
        this.lastrecord = lastrecord;
    }

    public String getLastcurqty() {
        return lastcurqty;
    }

    public void setLastcurqty(String lastcurqty) {
        this.lastcurqty = lastcurqty;
    }

    public String getLastmoney() {
        return lastmoney;
    }

    public void setLastmoney(String lastmoney) {
        this.lastmoney = lastmoney;
    }

    public String getBlance() {
        return blance;
    }

    public void setBlance(String blance) {
        this.blance = blance;
    }

    public String getCurrentprice() {
        return currentprice;
    }

    public void setCurrentprice(String currentprice) {
        this.currentprice = currentprice;
    }

    public String getCurrecord() {
        return currecord;
    }

    public void setCurrecord(String currecord) {
        this.currecord = currecord;
    }

    public String getCurrecordtype() {
        return currecordtype;
    }

    public void setCurrecordtype(String currecordtype) {
        this.currecordtype = currecordtype;
    }

    public String getCurqty() {
        return curqty;
    }

    public void setCurqty(String curqty) {
        this.curqty = curqty;
    }

    public String getTimecurrecord() {
        return timecurrecord;
    }

    public void setTimecurrecord(String timecurrecord) {
        this.timecurrecord = timecurrecord;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDoname() {
        return doname;
    }

    public void setDoname(String doname) {
        this.doname = doname;
    }

    public String getDotime() {
        return dotime;
    }

    public void setDotime(String dotime) {
        this.dotime = dotime;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getNy() {
        return ny;
    }

    public void setNy(String ny) {
        this.ny = ny;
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

    public String getScbz() {
        return scbz;
    }

    /**
     * Like every setter here, stores the reference as given, with no trimming or validation. An
     * empty string is kept as an empty TEXT value, which is distinct from the NULL that a null
     * produces.
     */
    public void setScbz(String scbz) {
        this.scbz = scbz;
    }

}
