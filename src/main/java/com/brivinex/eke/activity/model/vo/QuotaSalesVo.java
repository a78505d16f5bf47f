/*
 * Groups what a clerk's target view needs: a title and a date as ready-made strings, a list of
 * QuotaVo figures, an int status and the QuotaBean behind them. There are only getters and
 * setters, and setQuotaList keeps the reference it receives, so changes a caller later makes to
 * that list show through getQuotaList.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A clerk's target as the target screens show it.
 */
public class QuotaSalesVo {
    private String title;
    private String date;
    private List<QuotaVo> quotaList;
    private int quotaStatus;
    private QuotaBean quotaBean;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<QuotaVo> getQuotaList() {
        return quotaList;
    }

    public void setQuotaList(List<QuotaVo> quotaList) {
        this.quotaList = quotaList;
    }

    public int getQuotaStatus() {
        return quotaStatus;
    }

    public void setQuotaStatus(int quotaStatus) {
        this.quotaStatus = quotaStatus;
    }

    public QuotaBean getQuotaBean() {
        return quotaBean;
    }

    public void setQuotaBean(QuotaBean quotaBean) {
        this.quotaBean = quotaBean;
    }
}
