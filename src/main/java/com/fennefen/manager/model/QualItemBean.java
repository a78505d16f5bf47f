package com.fennefen.manager.model;

import java.io.Serializable;

/**
 * One gas-appliance installation waiting for (or past) its qualification check.
 */
public class QualItemBean implements Serializable {
    private String id;
    private String custCode;
    private String custName;
    private String address;
    private String utensilName;
    private String installUnit;
    private String installTime;
    /** 0 unchecked, 1 qualified, 2 unqualified. */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUtensilName() {
        return utensilName;
    }

    public void setUtensilName(String utensilName) {
        this.utensilName = utensilName;
    }

    public String getInstallUnit() {
        return installUnit;
    }

    public void setInstallUnit(String installUnit) {
        this.installUnit = installUnit;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
