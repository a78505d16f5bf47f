/*
 * Carries one shared material's name, status and preview as plain fields.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A piece of shared marketing material.
 */
public class MaterielInfoVo implements Serializable {
    /**
     * The preview is kept as a raw JSON string; this class does not parse or check it.
     */
    private String previewJson;
    private String name;
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int status;

    public String getPreviewJson() {
        return previewJson;
    }

    public void setPreviewJson(String previewJson) {
        this.previewJson = previewJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
