/*
 * Paged, pull-to-refresh list of notices. getMsgNotifyList asks for 18 items starting at
 * mPageIndex * 18. A successful reply is parsed in the event callback and passed through
 * MsgNotifyListHandler to loadMsgSuccessViews, which replaces or appends rows, advances mPageIndex
 * and tells the layout whether more pages exist. Refresh resets mPageIndex to 0, so the next good
 * reply replaces the old rows. Tapping a row opens WebViewActivity on a detail URL built by
 * webUrlFormat, which carries the token and the notice id.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.vo.NoticeNowListVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息通知列表页面
 */
public class MsgNotifyActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * The what-code that routes a parsed page from the event callback to loadMsgSuccessViews.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 0x01;

    private MsgNotifyListHandler mHandler;
    private RefreshNestedListViewLayout mListViewLayout;

    /**
     * Backing list shared with mAdapter; loadMsgSuccessViews changes it in place and then notifies
     * the adapter.
     */
    private List<NoticeNowListVo> mIncomeDetailData;
    private QuickAdapter<NoticeNowListVo> mAdapter;

    /**
     * Count of pages loaded so far; while it is 0 the next non-empty result replaces the list
     * instead of extending it.
     */
    private int mPageIndex = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_notify_activity;
    }

    @Override
    protected void initializeData() {
        mHandler = new MsgNotifyListHandler(this);
    }

    @Override
    protected void initializeView() {
        mListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.ls_account_detail);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("通知公告");
        // The list and adapter are created before the first request sent at the end of this
        // method, so any reply finds both in place.
        mIncomeDetailData = new ArrayList<>();
        mAdapter = new QuickAdapter<NoticeNowListVo>(mContext, R.layout.item_msg_notify, mIncomeDetailData) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final NoticeNowListVo item) {
                helper.setText(R.id.tv_order_code, item.getTitle());
                helper.setText(R.id.tv_order_time, "发布时间 " + TimeUtil.forMMddHHmmCn(item.getGmtCreate()));

                //页面调转
                helper.setOnClickListener(R.id.msg_info_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MsgNotifyActivity.this.mContext, WebViewActivity.class);
                        String webUrl = webUrlFormat("/mall5/index.html#/messageDetail");
                        // webUrlFormat always ends with a token parameter, so the id is joined
                        // with "&"; for this path no [storeId] is present, giving
                        // "...messageDetail?token=<token>&id=<id>".
                        intent.putExtra("data", webUrl + "&id=" + item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        mListViewLayout.setAdapter(mAdapter);
        mListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getMsgNotifyList();
            }
        });
        mListViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getMsgNotifyList();
            }
        });
        //首次刷新
        getMsgNotifyList();
    }

    /**
     * 获取消息通知列表
     */
    private void getMsgNotifyList() {
        Map<String, String> params = new HashMap<>();
        // Offset paging with a fixed page size of 18: with mPageIndex 2 the request asks for index
        // 36 and size 18.
        int startIndex = mPageIndex * 18;

        params.put("token", mApp.getToken());
        params.put("gmtCreatFrom", "1000");
        params.put("gmtCreatTo", String.valueOf(TimeUtil.get24HourClock()));
        params.put("index", String.valueOf(startIndex));
        params.put("size", String.valueOf(18));
        addHttpRequest(params, MessageHttpAction.SELECT_NOTICE_NOW_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        boolean flag = super.onReceiveHttpResponseEvent(eventMessage);
        // A reply is handled here only when the base class has not consumed it and it belongs to
        // the notice list action.
        if (!flag && MessageHttpAction.SELECT_NOTICE_NOW_LIST.equals(eventMessage.actionEnum)) {
            if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject resultObj = JSONObject.parseObject((String) eventMessage.obj);
                if (resultObj != null) {
                    Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                    if (resultObj.containsKey("all")) {
                        // "all" true becomes arg1 1, meaning there are no more pages; when the key
                        // is missing arg1 stays 0, so more pages are assumed.
                        msg.arg1 = resultObj.getBoolean("all") ? 1 : 0;
                    }
                    if (resultObj.containsKey("noticeNowList")) {
                        // A reply without "noticeNowList" sends null, which loadMsgSuccessViews
                        // treats as an empty list and clears the rows.
                        msg.obj = JSONObject.parseArray(resultObj.getString("noticeNowList"), NoticeNowListVo.class);
                    } else {
                        msg.obj = null;
                    }
                    msg.sendToTarget();
                }
            } else {
                Util.showHttpErrorToast(mContext, eventMessage);
                // On failure, whichever indicator is running is stopped, so the list does not stay
                // in a loading state.
                if (mListViewLayout.isRefreshing()) {
                    mListViewLayout.onRefreshComplete();
                } else if (mListViewLayout.isAutoLoading()) {
                    mListViewLayout.onAutoLoadingComplete(true);
                }
            }
        }
        return true;
    }

    /**
     * 加载列表
     */
    private void loadMsgSuccessViews(Message msg) {
        // Worked case: a first page of 18 items with all=false clears the list, adds 18 rows,
        // moves mPageIndex to 1 and leaves autoLoad true. An empty page shows the no-more-data
        // footer and turns auto-load off.
        boolean autoLoad = false;
        List<NoticeNowListVo> noticeNowList = null;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                noticeNowList = (List<NoticeNowListVo>) msg.obj;
            }
            if (noticeNowList != null && noticeNowList.size() > 0) {
                if (mPageIndex == 0) {
                    mIncomeDetailData.clear();
                }
                mIncomeDetailData.addAll(noticeNowList);
                mAdapter.notifyDataSetChanged();
                mPageIndex++;
                // Auto-load stays on only while the server has not reported all items as sent.
                autoLoad = msg.arg1 == 0;
            } else {
                if (mPageIndex == 0) {
                    mIncomeDetailData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mAdapter.setShowNoMoreDataItem(true);
            }
            // A page that reports all items sent also shows the footer.
            if (!autoLoad) {
                mAdapter.setShowNoMoreDataItem(true);
            }
        } else {
            // No list object at all empties the rows whatever page was being loaded.
            mIncomeDetailData.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setShowNoMoreDataItem(true);
        }
        // This must follow the data update so that the layout's completion call sees the final
        // auto-load state.
        mListViewLayout.setAutoLoadUsable(autoLoad);
        if (mListViewLayout.isRefreshing()) {
            mListViewLayout.onRefreshComplete(autoLoad);
        } else if (mListViewLayout.isAutoLoading()) {
            mListViewLayout.onAutoLoadingComplete(autoLoad);
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed screen alive;
     * messages arriving after the activity is collected are ignored.
     */
    private static class MsgNotifyListHandler extends Handler {
        private WeakReference<MsgNotifyActivity> wkActivity;

        public MsgNotifyListHandler(MsgNotifyActivity activity) {
            wkActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wkActivity != null && wkActivity.get() != null) {
                switch (msg.what) {
                    case MSG_LOAD_LIST_SUCCESS:
                        wkActivity.get().loadMsgSuccessViews(msg);
                        break;
                }
            }
        }
    }

    /**
     * 商城URL的拼接
     * (传入的数据不用再拼接token，内部已处理)
     */
    private String webUrlFormat(String url) {
        StringBuilder urlBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http:") && !url.contains("www.") && !url.contains("https:")) {
                urlBuilder.append("http://shop-portal.example/").append("/");
            }
            //商城网址跳转
            boolean hasParam = false;
            if (url.contains("[storeId]")) {
                url = url.replace("[storeId]", String.valueOf(Util.getSalesBean(mContext).getStore().getId()));
                hasParam = true;
            }
            urlBuilder.append(url);
            // After a placeholder replacement the url is assumed to already hold a query string,
            // so the token is joined with "&".
            if (hasParam) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append("token=").append(mApp.getToken());
        }
        return urlBuilder.toString();
    }
}
