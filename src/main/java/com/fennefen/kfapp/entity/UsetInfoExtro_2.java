/*
 * Holds four String values for one customer behind plain getters and setters; each starts null,
 * and nothing checks CUSTSTATUS or GASUSE against a fixed set, so callers compare the text
 * themselves.
 */
package com.fennefen.kfapp.entity;

public class UsetInfoExtro_2 {
   private String CUSTCODE;      //用户编号
   private String CUSTSTATUS;    //用户状态
   private String GASUSE;        //气用户类型
   private String SPECID;        //厨房设施编号


    public String getCUSTCODE() {
        return CUSTCODE;
    }

    public void setCUSTCODE(String CUSTCODE) {
        this.CUSTCODE = CUSTCODE;
    }

    public String getCUSTSTATUS() {
        return CUSTSTATUS;
    }

    public void setCUSTSTATUS(String CUSTSTATUS) {
        this.CUSTSTATUS = CUSTSTATUS;
    }

    public String getGASUSE() {
        return GASUSE;
    }

    public void setGASUSE(String GASUSE) {
        this.GASUSE = GASUSE;
    }

    public String getSPECID() {
        return SPECID;
    }

    public void setSPECID(String SPECID) {
        this.SPECID = SPECID;
    }


}
