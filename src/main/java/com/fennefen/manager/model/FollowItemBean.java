/*
 * Serializable pair of strings, createTime and progressRemark. createTime is text, so ordering
 * entries by it needs parsing unless its format sorts as text.
 */
package com.fennefen.manager.model;

import java.io.Serializable;

public class FollowItemBean implements Serializable {
    private String createTime;
    private String progressRemark;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProgressRemark() {
        return progressRemark;
    }

    public void setProgressRemark(String progressRemark) {
        this.progressRemark = progressRemark;
    }

}
