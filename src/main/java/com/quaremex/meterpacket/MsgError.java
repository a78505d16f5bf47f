package com.quaremex.meterpacket;

/**
 * Holds an error as a code and a message, both strings; MeterCardObject carries one in its error
 * field.
 */
public class MsgError {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
