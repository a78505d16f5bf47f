/*
 * Describes one promotion event: a theme, a mode code, begin and end dates as strings, and a list
 * of AwardBean tiers. Values are only stored and returned; no method checks the dates or the mode.
 */
package com.fennefen.manager.model;

import java.util.List;

public class AwardInfoBean {

    private String  eventTheme;//活动主题
    private String  presentMode;//优惠模式:1：存金额 2：返金额 3：返气量 4：返积分
    private String  eventBegindate;//活动开始日期
    private String  eventEnddate;//活动结束日期

    /**
     * Null until setPresentInfo is called. The setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private List<AwardBean> presentInfo;//活动明细

    public String getEventTheme() {
        return eventTheme;
    }

    public void setEventTheme(String eventTheme) {
        this.eventTheme = eventTheme;
    }

    public String getPresentMode() {
        return presentMode;
    }

    public void setPresentMode(String presentMode) {
        this.presentMode = presentMode;
    }

    public String getEventBegindate() {
        return eventBegindate;
    }

    public void setEventBegindate(String eventBegindate) {
        this.eventBegindate = eventBegindate;
    }

    public String getEventEnddate() {
        return eventEnddate;
    }

    public void setEventEnddate(String eventEnddate) {
        this.eventEnddate = eventEnddate;
    }

    public List<AwardBean> getPresentInfo() {
        return presentInfo;
    }

    public void setPresentInfo(List<AwardBean> presentInfo) {
        this.presentInfo = presentInfo;
    }
}
