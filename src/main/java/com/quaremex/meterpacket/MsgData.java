/*
 * Carries thirteen text values as a plain bean, with a getter and a setter for each and no other
 * logic.
 */
package com.quaremex.meterpacket;

public class MsgData {
    /**
     * Field names here mix underscores, camel case and capitals; when Gson maps JSON onto this
     * class by field name, keys must be spelled exactly as the fields are.
     */
    private String meter_ecuid;
    private String jg1;

    private String status_power;

    private String onlineStatus;
    private String status_attack;
    private String status_door;
    private String dljlsj;
    private String txsj;
    /**
     * Unlike the other fields, this one is all capitals, and its accessors are getXH and setXH.
     */
    private String XH;

    /**
     * The accessors for these four fields keep the lowercase prefix in their names, as in
     * getrPrice and setrQL, so callers must use those exact spellings.
     */
    private String rPrice;
    private String rQL;
    private String rZG;
    private String rZY;

    public String getDljlsj() {
        return dljlsj;
    }

    public String getJg1() {
        return jg1;
    }

    public String getMeter_ecuid() {
        return meter_ecuid;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getStatus_attack() {
        return status_attack;
    }

    public String getStatus_door() {
        return status_door;
    }

    public String getStatus_power() {
        return status_power;
    }

    public String getTxsj() {
        return txsj;
    }

    public String getXH() {
        return XH;
    }

    public String getrPrice() {
        return rPrice;
    }

    public String getrQL() {
        return rQL;
    }

    public String getrZG() {
        return rZG;
    }

    public String getrZY() {
        return rZY;
    }

    public void setDljlsj(String dljlsj) {
        this.dljlsj = dljlsj;
    }

    public void setJg1(String jg1) {
        this.jg1 = jg1;
    }

    public void setMeter_ecuid(String meter_ecuid) {
        this.meter_ecuid = meter_ecuid;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setStatus_attack(String status_attack) {
        this.status_attack = status_attack;
    }

    public void setStatus_door(String status_door) {
        this.status_door = status_door;
    }

    public void setStatus_power(String status_power) {
        this.status_power = status_power;
    }

    public void setTxsj(String txsj) {
        this.txsj = txsj;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public void setrPrice(String rPrice) {
        this.rPrice = rPrice;
    }

    public void setrQL(String rQL) {
        this.rQL = rQL;
    }

    public void setrZG(String rZG) {
        this.rZG = rZG;
    }

    public void setrZY(String rZY) {
        this.rZY = rZY;
    }

}
