package com.fennefen.manager.model;

import java.io.Serializable;

public class UserHeaderBean implements Serializable {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
