/*
 * Serializable set of filter values: begin and end appoint dates as strings, district and street
 * codes, and lists of order types and quarter numbers.
 */
package com.fennefen.manager.model;

import java.io.Serializable;
import java.util.List;

public class FilterConditionBean implements Serializable {
    /**
     * The dates are kept as the given text; nothing here checks their format or that begin comes
     * before end.
     */
    private String appointDateBegin;
    private String appointDateEnd;
    private String districtNo;
    /**
     * The setters store the list reference they are given, so later changes to that list show
     * through this bean; for serialization the list itself must be serializable, as ArrayList is.
     */
    private List<String> orderType;
    private List<String> quarterNos;
    private String streetNo;

    public String getAppointDateBegin() {
        return appointDateBegin;
    }

    public void setAppointDateBegin(String appointDateBegin) {
        this.appointDateBegin = appointDateBegin;
    }

    public String getAppointDateEnd() {
        return appointDateEnd;
    }

    public void setAppointDateEnd(String appointDateEnd) {
        this.appointDateEnd = appointDateEnd;
    }

    public String getDistrictNo() {
        return districtNo;
    }

    public void setDistrictNo(String districtNo) {
        this.districtNo = districtNo;
    }

    public List<String> getOrderType() {
        return orderType;
    }

    public void setOrderType(List<String> orderType) {
        this.orderType = orderType;
    }

    public List<String> getQuarterNos() {
        return quarterNos;
    }

    public void setQuarterNos(List<String> quarterNos) {
        this.quarterNos = quarterNos;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

}
