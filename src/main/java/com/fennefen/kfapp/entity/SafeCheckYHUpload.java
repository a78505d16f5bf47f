/*
 * Collects the values submitted for one household safety check as twenty-four String fields, each
 * with a plain getter and setter. Nothing is validated, converted or defaulted, so every field is
 * null until set, and the caller decides which text stands for yes, no or a time.
 */
package com.fennefen.kfapp.entity;

/**
 * 提交时收集用户信息、安全检查、安全告知数据的JavaBean，对应安检表和安检告知表
 */

public class SafeCheckYHUpload {
    /**
     * RWBH and CUSTCODE are independent Strings; nothing here checks that the task and the
     * customer belong together.
     */
    private String RWBH;            //任务编号
    private String CUSTCODE;        //用户编号
    /**
     * Time stored as given, with no format enforced; nothing fills it in automatically when the
     * object is built.
     */
    private String AJSJ;            //安检时间
    /**
     * AJRY and AJRYMC are set separately, and neither setter updates the other, so callers must
     * keep the pair consistent.
     */
    private String AJRY;            //安检人员
    private String AJRYMC;          //安检人员名称
    private String JLID;            //记录ID
    private String LB;              //类别
    /**
     * SBLX and SBMC are likewise independent; no value of one limits the other.
     */
    private String SBLX;             //设备类型
    private String SBMC;             //设备名称
    private String YWZYDG;           //有无自阀、电光设备
    private String SYQK;             //使用情况
    private String YWGJ;             //有无管接
    private String QMX;              //气密性
    private String YWSS;             //有无漏气、放气
    private String GZQD;             //管子缺失定
    private String LQBW;             //来气部位
    private String YWYD;             //有无阳台灶接具
    /**
     * Free text with no link enforced to the other fields; it may be set even when the check
     * fields are filled.
     */
    private String WAJSM;            //未安检说明
    private String BZ;               //备注
    /**
     * Compared as text: the documented values are the strings 0 and 1, and any other value,
     * including null, passes through unchecked, so callers test with equals rather than
     * numerically.
     */
    private String YHBZ;            //用户接收告知单标志：0-已录单，1-已点击接收告知单
    private String SFWH;
    private String SHBW;            //出现隐患位置
    public String getYHBZ() {
        return YHBZ;
    }

    public void setYHBZ(String YHBZ) {
        this.YHBZ = YHBZ;
    }


    public String getSFWH() {
        return SFWH;
    }

    public void setSFWH(String SFWH) {
        this.SFWH = SFWH;
    }

    public String getSHBW() {
        return SHBW;
    }

    public void setSHBW(String SHBW) {
        this.SHBW = SHBW;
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

    public String getAJSJ() {
        return AJSJ;
    }

    public void setAJSJ(String AJSJ) {
        this.AJSJ = AJSJ;
    }

    public String getAJRY() {
        return AJRY;
    }

    public void setAJRY(String AJRY) {
        this.AJRY = AJRY;
    }

    public String getAJRYMC() {
        return AJRYMC;
    }

    public void setAJRYMC(String AJRYMC) {
        this.AJRYMC = AJRYMC;
    }

    public String getJLID() {
        return JLID;
    }

    public void setJLID(String JLID) {
        this.JLID = JLID;
    }

    public String getLB() {
        return LB;
    }

    public void setLB(String LB) {
        this.LB = LB;
    }

    public String getSBLX() {
        return SBLX;
    }

    public void setSBLX(String SBLX) {
        this.SBLX = SBLX;
    }

    public String getSBMC() {
        return SBMC;
    }

    public void setSBMC(String SBMC) {
        this.SBMC = SBMC;
    }

    public String getYWZYDG() {
        return YWZYDG;
    }

    public void setYWZYDG(String YWZYDG) {
        this.YWZYDG = YWZYDG;
    }

    public String getSYQK() {
        return SYQK;
    }

    public void setSYQK(String SYQK) {
        this.SYQK = SYQK;
    }

    public String getYWGJ() {
        return YWGJ;
    }

    public void setYWGJ(String YWGJ) {
        this.YWGJ = YWGJ;
    }

    public String getQMX() {
        return QMX;
    }

    public void setQMX(String QMX) {
        this.QMX = QMX;
    }

    public String getYWSS() {
        return YWSS;
    }

    public void setYWSS(String YWSS) {
        this.YWSS = YWSS;
    }

    public String getGZQD() {
        return GZQD;
    }

    public void setGZQD(String GZQD) {
        this.GZQD = GZQD;
    }

    public String getLQBW() {
        return LQBW;
    }

    public void setLQBW(String LQBW) {
        this.LQBW = LQBW;
    }

    public String getYWYD() {
        return YWYD;
    }

    public void setYWYD(String YWYD) {
        this.YWYD = YWYD;
    }

    public String getWAJSM() {
        return WAJSM;
    }

    public void setWAJSM(String WAJSM) {
        this.WAJSM = WAJSM;
    }

    public String getBZ() {
        return BZ;
    }

    public void setBZ(String BZ) {
        this.BZ = BZ;
    }


    public String getZPADDR() {
        return ZPADDR;
    }

    public void setZPADDR(String ZPADDR) {
        this.ZPADDR = ZPADDR;
    }

    /**
     * ZPADDR and ZPMC are kept apart: nothing here derives the name from the path or checks that
     * they refer to the same file. Both fields are declared after the accessors, which has no
     * effect.
     */
    private String ZPADDR;        //图片路径
    private String ZPMC;


    public String getZPMC() {
        return ZPMC;
    }

    public void setZPMC(String ZPMC) {
        this.ZPMC = ZPMC;
    }
}
