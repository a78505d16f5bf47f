/*
 * Pairs a target setting id with a reported finish value as a plain bean; the id is a primitive
 * long, so an unset bean reads 0 rather than null.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A clerk's reported figure for a target setting.
 */
public class QuotaSalesSetBean {
    private long quotaSettingId;
    private double finish;

    public long getQuotaSettingId() {
        return quotaSettingId;
    }

    public void setQuotaSettingId(long quotaSettingId) {
        this.quotaSettingId = quotaSettingId;
    }

    public double getFinish() {
        return finish;
    }

    public void setFinish(double finish) {
        this.finish = finish;
    }
}
