/*
 * Holds one target item as a plain getter and setter bean: its own id, the ids of the setting and
 * target it belongs to, a name, the objective and the completed amount as doubles, and an int
 * surplus. No method computes or checks anything, so complete may exceed objective, and every
 * field is zero or null until set.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * One item of a sales target: the objective and what is done.
 */
public class QuotaItemBean {
    private long id;
    private double complete;
    private double objective;
    private long quotaSettingId;
    private long quotaId;
    private String quotaItemName;
    /**
     * Stored as an int while objective and complete are doubles; nothing here derives it from
     * them.
     */
    private int surplus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }

    public double getObjective() {
        return objective;
    }

    public void setObjective(double objective) {
        this.objective = objective;
    }

    public long getQuotaSettingId() {
        return quotaSettingId;
    }

    public void setQuotaSettingId(long quotaSettingId) {
        this.quotaSettingId = quotaSettingId;
    }

    public long getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(long quotaId) {
        this.quotaId = quotaId;
    }

    public String getQuotaItemName() {
        return quotaItemName;
    }

    public void setQuotaItemName(String quotaItemName) {
        this.quotaItemName = quotaItemName;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }
}
