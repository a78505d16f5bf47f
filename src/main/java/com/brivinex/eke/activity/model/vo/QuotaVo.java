/*
 * Pairs the display strings of one target figure (title, progress, content) with the QuotaItemBean
 * and QuotaSettingBean they come from, plus a hasData flag. Progress is held as text rather than a
 * number, so any formatting happens before setProgress. The flag defaults to false and is not tied
 * to whether the two beans are set; callers decide its value.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * One target figure as the target screens show it.
 */
public class QuotaVo {
    private String title;
    private String progress;
    private String content;
    private boolean hasData;
    private QuotaItemBean quotaItemBean;
    private QuotaSettingBean quotaSettingBean;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public QuotaItemBean getQuotaItemBean() {
        return quotaItemBean;
    }

    public void setQuotaItemBean(QuotaItemBean quotaItemBean) {
        this.quotaItemBean = quotaItemBean;
    }

    public QuotaSettingBean getQuotaSettingBean() {
        return quotaSettingBean;
    }

    public void setQuotaSettingBean(QuotaSettingBean quotaSettingBean) {
        this.quotaSettingBean = quotaSettingBean;
    }
}
