/*
 * Stores one commission send record as five strings: send time, bonus, a status, a result code and
 * an error description. Every getter returns the stored value unchanged, including null when
 * unset.
 */
package com.fennefen.manager.model;

/**出租车提成数据*/
public class CommissionBean {

    private  String sendTime;
    private  String bonus;
    private  String reStatus;
    private  String sendErrcodeDes;
    private  String sendResultCode;


    /**
     * bonus is text, so any sum or comparison of amounts must parse it first.
     */
    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReStatus() {
        return reStatus;
    }

    public void setReStatus(String reStatus) {
        this.reStatus = reStatus;
    }

    public String getSendErrcodeDes() {
        return sendErrcodeDes;
    }

    public void setSendErrcodeDes(String sendErrcodeDes) {
        this.sendErrcodeDes = sendErrcodeDes;
    }

    public String getSendResultCode() {
        return sendResultCode;
    }

    public void setSendResultCode(String sendResultCode) {
        this.sendResultCode = sendResultCode;
    }
}
