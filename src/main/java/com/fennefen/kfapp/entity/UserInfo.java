/*
 * Holds a customer's basic details as eight String fields with plain getters and setters, and
 * implements Serializable so instances can go through Java object serialization.
 */
package com.fennefen.kfapp.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime computes one from the class structure, so adding,
 * removing or renaming members makes instances serialized earlier fail to deserialize.
 */
public class UserInfo implements Serializable {
     /**
      * The explicit null initialisers match Java's default for fields, so removing them changes
      * nothing.
      */
     private   String  compcode=null;
     private   String  custcode=null;
     private   String  custname=null;
     private   String  addr=null;
     private   String  districtno=null;
     private   String  streetno=null;
     private   String  quarterno=null;
     private   String  volumeno=null;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCompcode() {
        return compcode;
    }

    public void setCompcode(String compcode) {
        this.compcode = compcode;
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

    public String getDistrictno() {
        return districtno;
    }

    public void setDistrictno(String districtno) {
        this.districtno = districtno;
    }

    public String getQuarterno() {
        return quarterno;
    }

    public void setQuarterno(String quarterno) {
        this.quarterno = quarterno;
    }

    public String getStreetno() {
        return streetno;
    }

    public void setStreetno(String streetno) {
        this.streetno = streetno;
    }

    public String getVolumeno() {
        return volumeno;
    }

    public void setVolumeno(String volumeno) {
        this.volumeno = volumeno;
    }
}
