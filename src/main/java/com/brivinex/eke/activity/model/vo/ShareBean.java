/*
 * Holds the four strings a share needs, desc, img, title and url, all null until set; it is
 * Serializable and has only String fields, so it can be written whole with Java serialization.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * What a share carries: title, description, picture and link.
 */
public class ShareBean implements Serializable {
    private String desc;
    private String img;
    private String title;
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
