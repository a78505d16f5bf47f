/*
 * Holds one activity entry's id, texts, link, type and time span. Being Serializable, it can pass
 * through Java serialization, for example as a Bundle extra.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    /**
     * Primitive fields default to 0 when unset, so a missing id or time cannot be told apart from
     * a real 0.
     */
    private long id;
    private String title;
    private String descs;
    private String banner;
    private String url;
    private int type;
    /**
     * startTime and endTime are plain longs, and no check keeps startTime at or before endTime.
     */
    private long startTime;
    private long endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
