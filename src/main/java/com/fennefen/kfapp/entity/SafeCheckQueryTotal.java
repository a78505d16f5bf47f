/*
 * Holds six int counts, one per check outcome, each with a plain getter and setter and no range
 * check, so negative values are accepted. As primitives they start at 0, so a count that was never
 * set reads the same as a real zero.
 */
package com.fennefen.kfapp.entity;

/**
 * 用于安检数据量查询
 */

public class SafeCheckQueryTotal {
    private int HG; //合格
    private int BHG; //不合格
    private int JJ; //拒检
    private int WRZ; //未认证
    private int DFBY; //待复查验
    private int WJ; //未检

    public int getHG() {
        return HG;
    }

    public void setHG(int HG) {
        this.HG = HG;
    }

    public int getBHG() {
        return BHG;
    }

    public void setBHG(int BHG) {
        this.BHG = BHG;
    }

    public int getJJ() {
        return JJ;
    }

    public void setJJ(int JJ) {
        this.JJ = JJ;
    }

    public int getWRZ() {
        return WRZ;
    }

    public void setWRZ(int WRZ) {
        this.WRZ = WRZ;
    }

    public int getDFBY() {
        return DFBY;
    }

    public void setDFBY(int DFBY) {
        this.DFBY = DFBY;
    }

    public int getWJ() {
        return WJ;
    }

    public void setWJ(int WJ) {
        this.WJ = WJ;
    }
}
