/*
 * Holds a company code, a customer code and an entrust type as plain strings with getters and
 * setters. Nothing is validated, and unset fields return null.
 */
package com.fennefen.manager.model;

public class EntrustBean {
    private String compCode;
    private String custCode;
    private String entrustType;

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getEntrustType() {
        return entrustType;
    }

    public void setEntrustType(String entrustType) {
        this.entrustType = entrustType;
    }
}
