/*
 * Pairs a clerk's salesId with the name; the id is an int here, while other beans such as
 * SaleInfoOfTask hold sales ids as Long.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk's id and name.
 */
public class SalesSimpleInfo {
    private int salesId;
    private String salesName;

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }
}
