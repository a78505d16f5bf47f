/*
 * Pages the salesperson's customer list from the server in batches of 200 into the local database.
 * Every stored record is stamped with one refresh time, so that once the server reports the list
 * complete, that stamp can be handed to the purge helper. The start intent's "data_type" picks the
 * mode: 1 fetches at once with no page limit, 2 waits five seconds and then allows one page, and
 * any other value stops the service shortly. Each request carries the refresh time in its extras,
 * and the async response handler ignores replies whose time no longer matches. After storing a
 * page, the handler either requests the next page or finishes and records completion flags in
 * shared preferences.
 */
package com.brivinex.eke.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更新客户列表的服务
 */
public class CustomerUpdateService extends LoopRequestService {
    /**
     * Mode taken from the last intent that carried "data_type"; when the extra is absent, the
     * previous value is kept (0 on a first start, which leads to a stop).
     */
    private int mUpdateType;
    /**
     * Page limit read by nextLoop: 0 means unlimited, otherwise paging continues only while this
     * exceeds mLoopTimes.
     */
    private int mLoopType;
    /**
     * Number of page requests this instance has issued; it is never reset, so it grows across
     * intents.
     */
    private int mLoopTimes;
    private long mSalesId;
    /**
     * Stamp of the current refresh pass; it is written to every stored customer, sent with each
     * request and compared against each response.
     */
    private Long mCurrentRefreshTime;
    /**
     * Zero-based page number; the request offset is this times 200, e.g. page 2 asks from index
     * 400.
     */
    private int mCurrentRefreshIndex;


    public CustomerUpdateService() {
        super(CustomerUpdateService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance; it prefixes every preference key written here.
        mSalesId = mApp.getSalesId();
        mCurrentRefreshTime = System.currentTimeMillis();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("CustomerUpdateService", "onStart");
        if (intent.hasExtra("data_type")) {
            mUpdateType = intent.getIntExtra("data_type", 0);
        }
        if (mUpdateType == 1) {
            // A fresh stamp per intent makes any response still in flight from an earlier pass
            // fail the refresh_time check.
            mCurrentRefreshTime = System.currentTimeMillis();
            SharedUtil.putLong(mContext, mSalesId + "last_time_refresh_customer_list", mCurrentRefreshTime);
            mLoopType = 0;
            mCurrentRefreshIndex = 0;
            getCustomerList();
        } else if (mUpdateType == 2) {
            mCurrentRefreshTime = System.currentTimeMillis();
            SharedUtil.putLong(mContext, mSalesId + "last_time_refresh_customer_list", mCurrentRefreshTime);
            // With a limit of 1, nextLoop is false once mLoopTimes reaches 1, so this mode fetches
            // a single page.
            mLoopType = 1;
            mCurrentRefreshIndex = 0;
            try {
                // Runs on the service's HandlerThread, so it delays this and any queued intents
                // but not the main thread.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getCustomerList();
        } else {
            // 延时销毁服务
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopServiceSelf();
                }
            }, 100);
        }
    }


    /**
     * 获取客户列表
     */
    private void getCustomerList() {
        // Counted before sending, so nextLoop compares against requests already made, including
        // this one.
        mLoopTimes++;
        int index = mCurrentRefreshIndex * 200;
        Map<String, String> map = new HashMap<>();
        JSONObject filter = new JSONObject();
        map.put("token", mApp.getToken());
        map.put("index", String.valueOf(index));
        map.put("length", String.valueOf(200));
        filter.put("allStore", "0");
        filter.put("isfilter", true);
        map.put("filter", filter.toJSONString());
        Bundle extra = new Bundle();
        extra.putLong("refresh_time", mCurrentRefreshTime);
        addHttpRequest(map, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES, extra);
    }

    /**
     * 获取客户列表
     */
    private void getCustomerList(int index) {
        mLoopTimes++;
        Map<String, String> map = new HashMap<>();
        JSONObject filter = new JSONObject();
        map.put("token", mApp.getToken());
        map.put("index", String.valueOf(index));
        map.put("length", String.valueOf(200));
        filter.put("allStore", "0");
        filter.put("isfilter", true);
        map.put("filter", filter.toJSONString());
        Bundle extra = new Bundle();
        extra.putLong("refresh_time", mCurrentRefreshTime);
        addHttpRequest(map, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES, extra);
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.ASYNC)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (msg == null) return false;
        // Only responses whose id addHttpRequest registered in this service are processed;
        // anything else returns false.
        if ((msg.msgId <= 0L) || (mRequestIdArray.get(msg.msgId) == null)) return false;

        if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(msg.actionEnum)) {
            // The stamp comes back in the response data; a stale one returns false, so a reply
            // from a replaced pass changes nothing.
            long tempRefreshTime = msg.getData().getLong("refresh_time");
            if (tempRefreshTime != mCurrentRefreshTime) return false;

            if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) (msg.obj);
                JSONObject resultJson = JSONObject.parseObject(result);
                // An empty reply, or one without both "list" and "all", ends the pass without
                // setting the completion flags.
                if (resultJson == null || resultJson.isEmpty()) {
                    // 更新失败
                    stopServiceSelf();
                    return true;
                } else if (!resultJson.containsKey("list") || !resultJson.containsKey("all")) {
                    stopServiceSelf();
                    return true;
                }
                boolean isAll = resultJson.getBooleanValue("all");
                String customerInfoVoListStr = resultJson.getString("list");
                List<CustomerBean> records = JSONObject.parseArray(customerInfoVoListStr, CustomerBean.class);

                if (records == null) {
                    // 更新失败
                    stopServiceSelf();
                    return true;
                }
                if (records.size() > 0) {
                    int size = records.size();
                    for (int i = 0; i < size; i++) {
                        CustomerBean customer = records.get(i);
                        // Owner and stamp are set before the transactional insert, so every row
                        // written in this pass carries mCurrentRefreshTime.
                        customer.setOwnId(mSalesId);
                        customer.setUpdateTime(mCurrentRefreshTime);
                    }

                    mDaoSession.getDao(CustomerBean.class).insertOrReplaceInTx(records);
                }
                // "all" false means more pages remain; the page index advances only after the
                // current page is saved.
                if (!isAll) {
                    mCurrentRefreshIndex++;
                    if (nextLoop()) {
                        getCustomerList();
                    } else {
                        stopServiceSelf();
                    }
                    return true;
                } else {
                    // Reached only once the server reports the list complete; a pass that stops
                    // early never passes its stamp to deleteOutTime.
                    CustomerBeanTableHelper.deleteOutTime(mDaoSession, mCurrentRefreshTime);
                    SharedUtil.putBoolean(mContext, mSalesId + "got_customer_list", true);
                    SharedUtil.putBoolean(mContext, mSalesId + "got_customer_list_full", true);
                    SharedUtil.putLong(mContext, mSalesId + "last_time_full_refresh_customer_list", mCurrentRefreshTime);
                    stopServiceSelf();
                    return true;
                }
            } else {
                // 其他失败
                stopServiceSelf();
                return true;
            }
        }
        // Responses for other actions are reported as handled without any work.
        return true;
    }

    /**
     * Unlimited when mLoopType is 0; otherwise true only while the limit exceeds requests made,
     * e.g. limit 1 after one request gives false.
     */
    private boolean nextLoop() {
        if (mLoopType == 0) return true;
        if (mUpdateType == 2) {
            return mLoopType > mLoopTimes;
        } else {
            return mLoopType > mLoopTimes;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
