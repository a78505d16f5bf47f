package com.tormerix.verify;

/**
 * The record of one card transaction that the service reports: app, SDK and SP versions, card
 * medium and number, amount and time.
 */
public class verifyData {

    public String appName;
    public String appPackageName;
    public String appVersion;
    public String apVersion;
    public String sdkVersion;
    public String cardType;
    public String cardNo;
    public String amt;
    public String time;

    /** Clears the transaction's part (card, amount, time). */
    public void Clear() {
        cardType = null;
        cardNo = null;
        amt = null;
        time = null;
    }

    public String toDString() {
        return appName + "|" + appPackageName + "|" + appVersion + "|" + apVersion + "|" + sdkVersion + "|"
                + cardType + "|" + cardNo + "|" + amt + "|" + time;
    }
}
