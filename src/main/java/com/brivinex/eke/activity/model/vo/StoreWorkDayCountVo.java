/*
 * Holds one store's daily totals (real and overall online counts, overall online minutes) beside a
 * list of SalesWorkDayCountVo entries; no method sums the list into the totals, so each figure is
 * whatever was set.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A store's online figures of a day with its clerks'.
 */
public class StoreWorkDayCountVo {
    /**
     * Stored and returned by reference; it is null until set, so callers must check it before
     * iterating.
     */
    private List<SalesWorkDayCountVo> salesWorkDayCountVoList;
    private int realOnlineCount;
    private int allOnlineCount;
    private int allOnlineMinute;

    public List<SalesWorkDayCountVo> getSalesWorkDayCountVoList() {
        return salesWorkDayCountVoList;
    }

    public void setSalesWorkDayCountVoList(List<SalesWorkDayCountVo> salesWorkDayCountVoList) {
        this.salesWorkDayCountVoList = salesWorkDayCountVoList;
    }

    public int getRealOnlineCount() {
        return realOnlineCount;
    }

    public void setRealOnlineCount(int realOnlineCount) {
        this.realOnlineCount = realOnlineCount;
    }

    public int getAllOnlineCount() {
        return allOnlineCount;
    }

    public void setAllOnlineCount(int allOnlineCount) {
        this.allOnlineCount = allOnlineCount;
    }

    public int getAllOnlineMinute() {
        return allOnlineMinute;
    }

    public void setAllOnlineMinute(int allOnlineMinute) {
        this.allOnlineMinute = allOnlineMinute;
    }
}
