package com.fennefen.manager.model;

import java.io.Serializable;

public class SupportWXBean implements Serializable {
    private String key;
    private String partnerid;
    private String wx_appID;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getWx_appID() {
        return wx_appID;
    }

    public void setWx_appID(String wx_appID) {
        this.wx_appID = wx_appID;
    }

}
