/*
 * Holds one notice as an int type, an extra string and the content.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A group notice entry.
 */
public class NoticeBean {
    /**
     * A primitive int, so an unset type reads as 0.
     */
    private int type;
    /**
     * The extra string is kept as given; this class does not interpret it.
     */
    private String extra;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
