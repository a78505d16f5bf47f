/*
 * Serializable record of five strings, compName, custAddr, custCode, custName and custStatus, each
 * null until set.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class CustFileBean implements Serializable {
    private String compName;
    private String custAddr;
    /**
     * custCode is the field GasInfoBean spells custcode; the two classes share no type, so values
     * move between them only by copying.
     */
    private String custCode;
    private String custName;
    /**
     * custStatus is text, so status checks compare strings with equals, not ==.
     */
    private String custStatus;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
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

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

}
