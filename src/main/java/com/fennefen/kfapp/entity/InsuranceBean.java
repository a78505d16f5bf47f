/*
 * Serializable, read-only holder of a customer's insurance data: the end date, the isOK status
 * code, historic money and receivable amounts as strings, and the last meter record.
 */
package com.fennefen.kfapp.entity;

import java.io.Serializable;

/**
 * 用户保险信息：到期日、是否可直接上传（isOK）、历史余额与应收、上次抄表读数
 */
public class InsuranceBean implements Serializable {
    private String dateEnd;
    /**
     * An int, so it reads 0 if never assigned.
     */
    private int isOK;
    private String histMoney;
    private String histReceivable;
    private String lastRecord;

    public String getDateEnd() {
        return dateEnd;
    }

    public int getIsOK() {
        return isOK;
    }

    public String getHistMoney() {
        return histMoney;
    }

    public String getHistReceivable() {
        return histReceivable;
    }

    public String getLastRecord() {
        return lastRecord;
    }
}
