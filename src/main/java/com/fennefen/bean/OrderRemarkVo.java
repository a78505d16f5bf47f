/*
 * Holds an order remark: its id, its text and its creation time, kept as text.
 */
package com.fennefen.bean;

import java.io.Serializable;

/**
 * A remark written on a mall order.
 */
public class OrderRemarkVo implements Serializable {
    private Long id;
    private String content;
    /**
     * The creation time is a string exactly as received, not parsed.
     */
    private String gmtCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
