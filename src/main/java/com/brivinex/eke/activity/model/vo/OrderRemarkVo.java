/*
 * Holds one remark on a mall order: who wrote it (name and avatar), when, and what it says. Plain
 * accessors, no checks.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A remark written on a mall order.
 */
public class OrderRemarkVo implements Serializable {
    private String remarkPersonName;
    /**
     * A primitive long, so a remark with no time set reads as 0.
     */
    private long gmtCreate;
    /**
     * The avatar is kept as a string and nothing here loads or checks it; it may be null while the
     * name is set.
     */
    private String remarkPersonAvatar;
    private String remarkContent;

    public String getRemarkPersonName() {
        return remarkPersonName;
    }

    public void setRemarkPersonName(String remarkPersonName) {
        this.remarkPersonName = remarkPersonName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getRemarkPersonAvatar() {
        return remarkPersonAvatar;
    }

    public void setRemarkPersonAvatar(String remarkPersonAvatar) {
        this.remarkPersonAvatar = remarkPersonAvatar;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }
}
