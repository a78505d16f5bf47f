/*
 * Bundles a store's target view: two lists of QuotaVo figures, quotaList and quotaBoardList,
 * together with the QuotaBean, a date and a title as ready-made strings. The setters keep the
 * references they receive and nothing fills or checks the lists, so either may be null until set.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A store's target as the target screens show it.
 */
public class QuotaStoreVo {
    private List<QuotaVo> quotaList;
    private List<QuotaVo> quotaBoardList;
    private QuotaBean quotaBean;
    private String date;
    private String title;

    public List<QuotaVo> getQuotaList() {
        return quotaList;
    }

    public void setQuotaList(List<QuotaVo> quotaList) {
        this.quotaList = quotaList;
    }

    public List<QuotaVo> getQuotaBoardList() {
        return quotaBoardList;
    }

    public void setQuotaBoardList(List<QuotaVo> quotaBoardList) {
        this.quotaBoardList = quotaBoardList;
    }

    public QuotaBean getQuotaBean() {
        return quotaBean;
    }

    public void setQuotaBean(QuotaBean quotaBean) {
        this.quotaBean = quotaBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
