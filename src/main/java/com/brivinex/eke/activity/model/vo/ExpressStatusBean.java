/*
 * Pairs a content string with a time kept as an unparsed string, so no date parsing or ordering
 * happens in this class.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * One step of a parcel's tracking record.
 */
public class ExpressStatusBean {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
