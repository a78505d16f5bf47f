/*
 * Holds one entry of a customer list as six String fields, each initialised to null, with plain
 * getters and setters. The fields carry six of UserInfo's names in upper case, but this class has
 * no compcode or volumeno and is not Serializable, and nothing here converts between the two.
 */
package com.fennefen.kfapp.entity;

public class UserListInfo {
     private   String  CUSTCODE=null;    //用户编号
     private   String  DISTRICTNO=null;  //片区编号
     private   String  STREETNO=null;    //街道编号
     private   String  QUARTERNO=null;   //小区编号
     /**
      * ADDR is stored whole; nothing here builds it from DISTRICTNO, STREETNO or QUARTERNO.
      */
     private   String  ADDR=null;        //地址
     private   String  CUSTNAME=null;     //姓名

    public String getCUSTCODE() {
        return CUSTCODE;
    }

    public void setCUSTCODE(String CUSTCODE) {
        this.CUSTCODE = CUSTCODE;
    }

    public String getDISTRICTNO() {
        return DISTRICTNO;
    }

    public void setDISTRICTNO(String DISTRICTNO) {
        this.DISTRICTNO = DISTRICTNO;
    }

    public String getSTREETNO() {
        return STREETNO;
    }

    public void setSTREETNO(String STREETNO) {
        this.STREETNO = STREETNO;
    }

    public String getQUARTERNO() {
        return QUARTERNO;
    }

    public void setQUARTERNO(String QUARTERNO) {
        this.QUARTERNO = QUARTERNO;
    }

    public String getADDR() {
        return ADDR;
    }

    public void setADDR(String ADDR) {
        this.ADDR = ADDR;
    }

    public String getCUSTNAME() {
        return CUSTNAME;
    }

    public void setCUSTNAME(String CUSTNAME) {
        this.CUSTNAME = CUSTNAME;
    }
}
