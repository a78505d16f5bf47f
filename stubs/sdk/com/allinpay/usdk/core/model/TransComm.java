package com.allinpay.usdk.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Allinpay uSDK transaction record (stubs/): numbered data, log, EMV and total
 * values plus the answer code, as the packers read and fill them.
 */
public class TransComm {
    private final Map<Integer, String> data = new HashMap<>();
    private final Map<Integer, String> log = new HashMap<>();
    private final Map<Integer, String> emv = new HashMap<>();
    private final Map<Integer, String> total = new HashMap<>();
    private String retCode;

    public String getDataValue(int index) {
        return data.get(index);
    }

    public void putDataValue(int index, String value) {
        data.put(index, value);
    }

    public String getLogValue(int index) {
        return log.get(index);
    }

    public void putLogValue(int index, String value) {
        log.put(index, value);
    }

    public String getEmvValue(int index) {
        return emv.get(index);
    }

    public String getTotalValue(int index) {
        return total.get(index);
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
