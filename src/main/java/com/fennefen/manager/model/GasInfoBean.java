/*
 * Serializable record of addr, custcode and custname strings. The lower-case custcode and custname
 * differ from CustFileBean's custCode and custName, so code copying between the two must map each
 * field by hand.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class GasInfoBean implements Serializable {
    private String addr;
    private String custcode;
    private String custname;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCustcode() {
        return custcode;
    }

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

}
