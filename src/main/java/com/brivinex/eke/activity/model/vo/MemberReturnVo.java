/*
 * Holds a member-visit target for display. The title, date, content and progress are strings and
 * the status is an int. Two quota objects sit alongside them, and nothing here keeps them in step
 * with the strings.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A member-visit target as the visit screens show it.
 */
public class MemberReturnVo {
    private String title;
    /**
     * The date is a String, so any formatting happens before it is set; this class does not parse
     * it.
     */
    private String date;
    private String content;
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int status;
    /**
     * Progress is also a String, so code that needs a number must parse it.
     */
    private String progress;
    /**
     * The setting bean and the quota bean are separate references, and either may be null.
     */
    private QuotaSettingBean quotaSettingBean;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public QuotaSettingBean getQuotaSettingBean() {
        return quotaSettingBean;
    }

    public void setQuotaSettingBean(QuotaSettingBean quotaSettingBean) {
        this.quotaSettingBean = quotaSettingBean;
    }

    public QuotaBean getQuotaBean() {
        return quotaBean;
    }

    public void setQuotaBean(QuotaBean quotaBean) {
        this.quotaBean = quotaBean;
    }
}
