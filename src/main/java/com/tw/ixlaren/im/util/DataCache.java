/*
 * Keeps one shared cache of TWDataInfo results: card info, statistics, three graphs, three rank
 * lists and a map of statistics by date. Callers get it through getInstance and then read or
 * replace single fields. On each getInstance call, the cache is dropped and rebuilt empty if the
 * day of month or the configured user name differs from the values recorded when the current
 * instance was made.
 */
package com.tw.ixlaren.im.util;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.Calendar;
import java.util.HashMap;

public class DataCache {
    private static DataCache instance;
    public TWDataInfo myCardInfo;
    public TWDataInfo statistics;
    public TWDataInfo grabGraph;
    public TWDataInfo orderGraph;
    public TWDataInfo saleGraph;
    public TWDataInfo grabRankList;
    public TWDataInfo orderRankList;
    public TWDataInfo saleRankList;
    /**
     * Keyed by the caller's date string; a date never stored reads back as null.
     */
    public HashMap<String, TWDataInfo> statisticsInfo = new HashMap<>();

    public TWDataInfo getStatisticsInfo(String date){
        return statisticsInfo.get(date);
    }

    public void setStatisticsInfo(String date, TWDataInfo info) {
        statisticsInfo.put(date, info);
    }

    public TWDataInfo getGrabRankList() {
        return grabRankList;
    }

    public void setGrabRankList(TWDataInfo grabRankList) {
        this.grabRankList = grabRankList;
    }

    public TWDataInfo getOrderRankList() {
        return orderRankList;
    }

    public void setOrderRankList(TWDataInfo orderRankList) {
        this.orderRankList = orderRankList;
    }

    public TWDataInfo getSaleRankList() {
        return saleRankList;
    }

    public void setSaleRankList(TWDataInfo saleRankList) {
        this.saleRankList = saleRankList;
    }

    public TWDataInfo getGrabGraph() {
        return grabGraph;
    }

    public void setGrabGraph(TWDataInfo grabGraph) {
        this.grabGraph = grabGraph;
    }

    public TWDataInfo getOrderGraph() {
        return orderGraph;
    }

    public void setOrderGraph(TWDataInfo orderGraph) {
        this.orderGraph = orderGraph;
    }

    public TWDataInfo getSaleGraph() {
        return saleGraph;
    }

    public void setSaleGraph(TWDataInfo saleGraph) {
        this.saleGraph = saleGraph;
    }

    public TWDataInfo getStatistics() {
        return statistics;
    }

    public void setStatistics(TWDataInfo statistics) {
        this.statistics = statistics;
    }

    public TWDataInfo getMyCardInfo() {
        return myCardInfo;
    }

    public void setMyCardInfo(TWDataInfo myCardInfo) {
        this.myCardInfo = myCardInfo;
    }

    /**
     * Starts at 0, which DAY_OF_MONTH (1 to 31) never returns, so the first getInstance call
     * always builds an instance.
     */
    private static int createDay = 0;

    private static String user = "";
    public static DataCache getInstance() {
        try {
            // For example, an instance made on day 14 for user A is discarded on day 15, or on day
            // 14 once the configured name becomes B.
            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != createDay || !TWService.getInstance().getConfig().UserName.equals(user)) {
                instance = null;
            }
            if (instance == null){
                instance = new DataCache();
                // The day and user are recorded only after construction, so the next call compares
                // against this instance's values.
                createDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                user = TWService.getInstance().getConfig().UserName;
            }
        }catch (Exception e){

        }

        // If the config lookup throws, the exception is swallowed and the current instance is
        // returned, which may be null.
        return instance;
    }

    private void DataCache(){
        if (createDay != 0) {
            // 判断是否为新的一天，如果是，则删除昨天使用过的对象
            clearStatistics();
        }
    }

    /**
     * Also clears the static reference, so the next getInstance call builds a fresh instance.
     */
    public void clearAll(){
        myCardInfo = null;
        statistics = null;
        grabGraph = null;
        orderGraph = null;
        saleGraph = null;
        grabRankList = null;
        orderRankList = null;
        saleRankList = null;
        statisticsInfo = null;
        instance = null;
    }

    /**
     * Unlike clearAll, keeps myCardInfo, and clears only when today's day of month differs from
     * createDay.
     */
    public void clearStatistics(){
        // 每天复位一次
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != createDay) {
            statistics = null;
            grabGraph = null;
            orderGraph = null;
            saleGraph = null;
            grabRankList = null;
            orderRankList = null;
            saleRankList = null;
            statisticsInfo = null;
        }
    }

}
