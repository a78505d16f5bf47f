/*
 * Generic envelope read through getters, with isSucceed as its only method that computes anything.
 * The payload type T is fixed by the caller's subclass or type argument, as BaseCostBean and
 * BaseMeterialBean do.
 */
package com.fennefen.manager.model;

/**
 * The portal's reply envelope: status (1 success, 255 authentication failed), message or msg,
 * and the payload in data.
 */
public class BaseDataBean<T> {

    /**
     * An int that defaults to 0, so a reply with no status reads as not succeeded.
     */
    private int status;

    private String message;

    private String msg;

    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only status 1 counts as success; 255, 0 or any other value gives false. A true result says
     * nothing about whether data is non-null.
     */
    public boolean isSucceed() {
        return 1 == status;
    }
    /**
     * These extra fields are plain strings with no bearing on isSucceed; listCount in particular
     * must be parsed before it is used as a number.
     */
    private String listCount;
    private String oldOrgCode;
    private String result;
    private String sign;
    private String timestamp;

    public String getListCount() {
        return listCount;
    }

    public void setListCount(String listCount) {
        this.listCount = listCount;
    }

    public String getOldOrgCode() {
        return oldOrgCode;
    }

    public void setOldOrgCode(String oldOrgCode) {
        this.oldOrgCode = oldOrgCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
