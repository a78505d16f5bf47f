/*
 * Pairs two Strings, rwbh and rwzt, behind plain getters and setters; both start null, and any
 * text, including null, is accepted.
 */
package com.fennefen.kfapp.entity;

/**
 * 任务上报返回,用以更新当前任务表中bean的状态
 */

public class SafeCheckState {

    private String rwbh;
    private String rwzt;

    public String getRwbh() {
        return rwbh;
    }

    public void setRwbh(String rwbh) {
        this.rwbh = rwbh;
    }

    public String getRwzt() {
        return rwzt;
    }

    public void setRwzt(String rwzt) {
        this.rwzt = rwzt;
    }
}
