/*
 * Holds one completed task record as twenty String fields, each with a plain getter and setter and
 * no validation. Every value, including ones commented as counts, times or flags, stays text, so
 * parsing and comparison fall to the caller, and every field is null until set.
 */
package com.fennefen.kfapp.entity;

/**
 * 已完成任务查询获取到的具体任务信息实体
 */

public class SafeCheckUserInfo {

    private String RWBH;     //任务编号
    private String CUSTCODE; //用户编号
    private String XGYY;     //修改备注
    private String PROBLEM;  //异常描述
    /**
     * Flag kept as text; the class defines no allowed values, so callers must agree on which
     * string means set.
     */
    private String REPAIRFLAG; //报修标志
    /**
     * A count held as a String, so incrementing it means parsing first; Integer.parseInt throws on
     * null, an empty string or non-digits.
     */
    private String AJCS;    //安检次数
    private String BDS;      //补调钟数
    /**
     * UPDATETIME and DATAUPTIME are separate text fields with no fixed format here; nothing sets
     * either one automatically or keeps them in order.
     */
    private String UPDATETIME; //修改时间
    private String YFDJ;    //用气等级
    private String YT;      //用途
    private String ICYL;    //用气量
    private String DATAUPTIME; //数据上传时间
    /**
     * Only the name is stored; this class neither reads nor checks any file behind it.
     */
    private String ZPMC;     //照片名称
    private String ZT;       //状态
    /**
     * Like the other flags, any string is accepted, so whether ISXG and XGYY agree is up to the
     * code that fills them.
     */
    private String ISXG;     //是否修改
    private String NOTICENO; //通知书编号
    private String YFBZ;    //欠费标志
    private String DONAME;
    private String DOTYPE;

    public String getZT() {
        return ZT;
    }

    public void setZT(String ZT) {
        this.ZT = ZT;
    }

    public String getDOTYPE() {
        return DOTYPE;
    }


    public void setDOTYPE(String DOTYPE) {
        this.DOTYPE = DOTYPE;
    }

    public String getPROBLEM() {
        return PROBLEM;
    }

    public void setPROBLEM(String PROBLEM) {
        this.PROBLEM = PROBLEM;
    }

    public String getDONAME() {
        return DONAME;
    }

    public void setDONAME(String DONAME) {
        this.DONAME = DONAME;
    }

    public String getBDS() {
        return BDS;
    }

    public void setBDS(String BDS) {
        this.BDS = BDS;
    }

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getYFDJ() {
        return YFDJ;
    }

    public void setYFDJ(String YFDJ) {
        this.YFDJ = YFDJ;
    }

    public String getYT() {
        return YT;
    }

    public void setYT(String YT) {
        this.YT = YT;
    }

    public String getICYL() {
        return ICYL;
    }

    public void setICYL(String ICYL) {
        this.ICYL = ICYL;
    }

    public String getDATAUPTIME() {
        return DATAUPTIME;
    }

    public void setDATAUPTIME(String DATAUPTIME) {
        this.DATAUPTIME = DATAUPTIME;
    }

    public String getZPMC() {
        return ZPMC;
    }

    public void setZPMC(String ZPMC) {
        this.ZPMC = ZPMC;
    }

    public String getISXG() {
        return ISXG;
    }

    public void setISXG(String ISXG) {
        this.ISXG = ISXG;
    }

    public String getXGYY() {
        return XGYY;
    }

    public void setXGYY(String XGYY) {
        this.XGYY = XGYY;
    }

    public String getNOTICENO() {
        return NOTICENO;
    }

    public void setNOTICENO(String NOTICENO) {
        this.NOTICENO = NOTICENO;
    }

    public String getYFBZ() {
        return YFBZ;
    }

    public void setYFBZ(String YFBZ) {
        this.YFBZ = YFBZ;
    }

    public String getAJCS() {
        return AJCS;
    }

    public void setAJCS(String AJCS) {
        this.AJCS = AJCS;
    }


    public String getREPAIRFLAG() {
        return REPAIRFLAG;
    }

    public void setREPAIRFLAG(String REPAIRFLAG) {
        this.REPAIRFLAG = REPAIRFLAG;
    }

    /**
     * Declared among the methods, but field position has no effect; YCYY behaves like every other
     * field here.
     */
    private String YCYY; //异常原因


    public String getYCYY() {
        return YCYY;
    }

    public void setYCYY(String YCYY) {
        this.YCYY = YCYY;
    }

    public String getRWBH() {
        return RWBH;
    }

    public void setRWBH(String RWBH) {
        this.RWBH = RWBH;
    }

    public String getCUSTCODE() {
        return CUSTCODE;
    }

    public void setCUSTCODE(String CUSTCODE) {
        this.CUSTCODE = CUSTCODE;
    }
}
