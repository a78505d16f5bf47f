/*
 * Holds a clerk's schedule for display: the clerk's name, store and avatar, a list of
 * ClassTemplateVo entries as salesWorkPattern, and salesWorkDetail as a plain string. The list is
 * kept by reference and may be null, and the detail text is not derived from the list here, so the
 * two are set independently.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A clerk's work schedule.
 */
public class SalesWork {
    private List<ClassTemplateVo> salesWorkPattern;
    private String salesWorkDetail;
    private String salesName;
    private String storeName;
    private String avatar;

    public List<ClassTemplateVo> getSalesWorkPattern() {
        return salesWorkPattern;
    }

    public void setSalesWorkPattern(List<ClassTemplateVo> salesWorkPattern) {
        this.salesWorkPattern = salesWorkPattern;
    }

    public String getSalesWorkDetail() {
        return salesWorkDetail;
    }

    public void setSalesWorkDetail(String salesWorkDetail) {
        this.salesWorkDetail = salesWorkDetail;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
