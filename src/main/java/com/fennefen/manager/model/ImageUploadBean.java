/*
 * Serializable holder of one imgUrls value, kept as a single String and null until set.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class ImageUploadBean implements Serializable {
    private String imgUrls;

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

}
