/*
 * Holds a sales target: its name, id, a begin and end value, and its list of items. Plain
 * accessors; nothing checks the list or the period.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A sales target with its items and period.
 */
public class QuotaBean {
    /**
     * The item list is stored and returned as the same object and may be null.
     */
    private List<QuotaItemBean> itemVoList;
    private String quotaName;
    /**
     * The begin and end values are primitive longs set on their own, so both read as 0 when unset.
     * Nothing enforces that the begin value comes before the end value.
     */
    private long endTime;
    private long beginTime;
    private long id;

    public List<QuotaItemBean> getItemVoList() {
        return itemVoList;
    }

    public void setItemVoList(List<QuotaItemBean> itemVoList) {
        this.itemVoList = itemVoList;
    }

    public String getQuotaName() {
        return quotaName;
    }

    public void setQuotaName(String quotaName) {
        this.quotaName = quotaName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
