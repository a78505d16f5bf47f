/*
 * Serializable trio of district, quarter and street codes, all strings. FilterConditionBean holds
 * the same district and street codes but keeps quarters as a list, so moving an area into a filter
 * means wrapping quarterNo in a list.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class AreaBean implements Serializable {
    private String districtNo;
    private String quarterNo;
    private String streetNo;

    public String getDistrictNo() {
        return districtNo;
    }

    public void setDistrictNo(String districtNo) {
        this.districtNo = districtNo;
    }

    public String getQuarterNo() {
        return quarterNo;
    }

    public void setQuarterNo(String quarterNo) {
        this.quarterNo = quarterNo;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

}
