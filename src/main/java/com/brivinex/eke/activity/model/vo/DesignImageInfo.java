package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * One picture of a shared design (its URL and size).
 */
public class DesignImageInfo implements Serializable {
    private String url;
    private Meta meta;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
