/*
 * Shows a paged list of store visit quota targets for the salesperson and opens a web page for the
 * one tapped. Every load path goes through getMemberReturn, which requests 18 rows at an offset
 * taken from mPageIndex: first visibility, pull to refresh, auto load, updatePageInfo, refresh and
 * a local broadcast. The response handler joins the quota list with the setting list into display
 * rows and posts them to CustomHandler. CustomHandler then replaces or extends the shared row
 * list, advances mPageIndex and sets the auto-load state. Every reload path sets mPageIndex to 0
 * before its request, and that is what makes the handler clear the list instead of appending.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.MemberReturnVo;
import com.brivinex.eke.activity.model.vo.QuotaBean;
import com.brivinex.eke.activity.model.vo.QuotaItemBean;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.umeng.analytics.MobclickAgent;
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

public class SalesMemberReturnFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> {

    /**
     * Message code that carries one page of built rows from the response handler to CustomHandler.
     */
    private static final int GET_SALES_QUOTA = 1;
    private CustomHandler mHandler;
    /**
     * Set on the first visible load so the automatic first load happens only once.
     */
    private boolean mUserVisited;

    /**
     * Zero-based page number. It advances only when a page brings rows, and the request offset is
     * mPageIndex times 18.
     */
    private int mPageIndex;

    private QuickAdapter<MemberReturnVo> mQuickAdapter;
    private List<MemberReturnVo> mMemberReturnVoList;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quota;
    }

    @Override
    protected void initializeData() {
        mHandler = new CustomHandler(this);
        mMemberReturnVoList = new ArrayList<>();

        // The adapter displays mMemberReturnVoList, the same list CustomHandler clears and fills.
        mQuickAdapter = new QuickAdapter<MemberReturnVo>(mContext, R.layout.item_sales_member_return, mMemberReturnVoList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, MemberReturnVo item) {
                helper.setText(R.id.title_text_view, item.getTitle());
                helper.setText(R.id.date_text_view, item.getDate());
                helper.setText(R.id.content_text_view, item.getContent());

                String status = "";
                int colorId = R.color.dominant_color;

                // Status 0 shows as not started in the dominant colour, and 2 shows as ended in
                // grey. Any other value keeps the empty text and the dominant colour. The status
                // itself is set in filterQuotaList.
                switch (item.getStatus()) {
                    case 0: {
                        status = "任务未开始";
                        colorId = R.color.dominant_color;
                        break;
                    }

                    case 2: {
                        status = "任务已结束";
                        colorId = com.tw.ixlaren.R.color.grey;
                        break;
                    }
                }

                // The same resolved colour is applied to both the status and the progress text.
                int color = SalesMemberReturnFragment.this.mContext.getResources().getColor(colorId);

                TextView statusTv = helper.getView(R.id.data_status_text_view);
                statusTv.setText(status);
                statusTv.setTextColor(color);


                TextView progressTv = helper.getView(R.id.progress_text_view);
                progressTv.setText(item.getProgress());
                progressTv.setTextColor(color);


            }
        };

        // The receiver is registered here and unregistered in onDestroy, so it outlives any
        // recreation of the view.
        registerBroadcast();
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setEmptyLayoutResourceId(R.layout.view_sales_member_return_empty_view);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes CustomHandler replace the list when this response
                // arrives.
                mPageIndex = 0;
                getMemberReturn();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto load keeps the current mPageIndex, so the offset follows the last page that
                // brought rows.
                getMemberReturn();
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= mMemberReturnVoList.size()) {
                    return;
                }

                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa14");

                MemberReturnVo memberReturnVo = mMemberReturnVoList.get(position);


                QuotaSettingBean quotaSettingBean = memberReturnVo.getQuotaSettingBean();
                QuotaBean quotaBean = memberReturnVo.getQuotaBean();
                // Only the first item of the quota feeds the web page, matching the row built in
                // filterQuotaList.
                QuotaItemBean quotaItemBean = quotaBean.getItemVoList().get(0);

                String url = "https://host.example//mall5/appadvice.html#/guidereturnadvice";

                // The unit and quota name are URL-encoded because they are free text. The numeric
                // fields and the token are appended as they are.
                final String urlStr = url + "?quotaItemId=" + quotaItemBean.getId() + "&finish=" + quotaItemBean.getComplete() + "&total=" + quotaItemBean.getObjective() + "&unit=" + Uri.encode(quotaSettingBean.getUnit())
                        + "&salesId=" + mApp.getSalesId() + "&quotaSettingId=" + quotaSettingBean.getId()
                        + "&title=" + Uri.encode(quotaBean.getQuotaName()) + "&scale=" + quotaSettingBean.getScale() + "&finishTime=" + quotaBean.getEndTime() +
                        "&token=" + mApp.getToken();

                Intent intent = new Intent(mContext, WebViewUIActivity.class);
                // The hosted fragment is named by simple class name under "name", and the built
                // URL goes under "data".
                intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                intent.putExtra("data", urlStr);
                startActivity(intent);

            }
        });

    }

    /**
     * 首次可见时加载第一页数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists this does nothing and leaves mUserVisited false, so a later
        // visible call can still trigger the first load.
        if (this.getView() != null) {
            // This loads only when the tab becomes visible with no rows and no earlier visit.
            // mPageIndex is still 0 here, so the response fills the list from the start.
            if (isVisibleToUser && mMemberReturnVoList.isEmpty() && !mUserVisited) {
                mUserVisited = true;
                mRefreshNestedLayout.onLoadingStart();
                getMemberReturn();
            }
        }
    }

    /**
     * Public entry point that reloads from the first page.
     */
    public void updatePageInfo() {
        mPageIndex = 0;
        getMemberReturn();
    }

    private void getMemberReturn() {
        // Page 2 gives index 36 and asks for 18 rows starting there.
        int index = mPageIndex * 18;

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));
        params.put("forVisit", "1");
        addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_BY_SALES);

    }


    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        boolean handle = super.onReceiveHttpResponseEvent(eventMessage);

        if (!handle) {
            if (TargetHttpAction.GET_STORE_QUOTA_BY_SALES.equals(eventMessage.actionEnum)) {
                // The message is sent even on failure, with obj left null. The handler then still
                // ends the loading indicator and turns off auto load.
                Message msg = mHandler.obtainMessage(GET_SALES_QUOTA);
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) eventMessage.obj;
                    JSONObject json = JSONObject.parseObject(data);
                    List<QuotaBean> quotaBeanList = JSONArray.parseArray(json.getString("saleseQuotaVoList"), QuotaBean.class);
                    List<QuotaSettingBean> quotaSettingBeanList = JSONArray.parseArray(json.getString("storeQuotaSettingList"), QuotaSettingBean.class);

                    msg.obj = filterQuotaList(quotaSettingBeanList, quotaBeanList);
                    // An "all" value of true becomes arg1 1, and the handler then disables auto
                    // load.
                    msg.arg1 = json.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, eventMessage);
                }
                // The message is handled on the looper of the thread that created mHandler in
                // initializeData, not on the thread that posted the event.
                mHandler.sendMessage(msg);
            }
        }

        // Every event reports as handled, whatever its action.
        return true;
    }

    private List<MemberReturnVo> filterQuotaList(List<QuotaSettingBean> quotaSettingBeanList, List<QuotaBean> quotaBeanList) {
        List<MemberReturnVo> dataList = new ArrayList<>();

        // Settings are indexed by id so each quota's setting can be looked up directly.
        LongSparseArray<QuotaSettingBean> dataMap = new LongSparseArray<>();
        for (int i = 0; i < quotaSettingBeanList.size(); i++) {
            QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(i);
            dataMap.put(quotaSettingBean.getId(), quotaSettingBean);
        }

        for (int i = 0; i < quotaBeanList.size(); i++) {
            QuotaBean quotaBean = quotaBeanList.get(i);
            QuotaItemBean quotaItemBean = quotaBean.getItemVoList().get(0);

            QuotaSettingBean quotaSettingBean = dataMap.get(quotaItemBean.getQuotaSettingId());
            // Quotas with no matching setting are dropped, so a page can produce fewer rows than
            // the server returned.
            if (quotaSettingBean != null) {
                MemberReturnVo memberReturnVo = new MemberReturnVo();

                // When the quota has an empty or null name, the title falls back to the setting
                // name.
                if (TextUtils.isEmpty(quotaBean.getQuotaName())) {
                    memberReturnVo.setTitle(quotaSettingBean.getSettingName());
                } else {
                    memberReturnVo.setTitle(quotaBean.getQuotaName());
                }
                // The date reads as "begin - end", with both ends formatted by TimeUtil.formatYMD.
                String date = TimeUtil.formatYMD(quotaBean.getBeginTime()) + " " + "- " + TimeUtil.formatYMD(quotaBean.getEndTime());
                memberReturnVo.setDate(date);


                // With floating values, complete 45 and objective 60 give 0.75 × 100, which prints
                // "75%". The int cast truncates, so 0.999 shows as 99%.
                String progress = (int) (quotaItemBean.getComplete() / quotaItemBean.getObjective() * 100) + "%";
                memberReturnVo.setProgress(progress);

                String content;

                // A scale of 0 prints both numbers truncated to whole values, so 12.0 shows as 12.
                // Any other scale prints the raw values.
                if (quotaSettingBean.getScale() == 0) {
                    content = "目标：" + (int) quotaItemBean.getObjective() + quotaSettingBean.getUnit() + " / " + "达成：" + (int) quotaItemBean.getComplete() + quotaSettingBean.getUnit();
                } else {
                    content = "目标：" + (quotaItemBean.getObjective()) + quotaSettingBean.getUnit() + " / " + "达成：" + (quotaItemBean.getComplete()) + quotaSettingBean.getUnit();
                }


                // Status is 0 before begin, 1 from begin to end inclusive and 2 after end. The
                // times are compared against currentTimeMillis, so they are epoch milliseconds.
                long currentTime = System.currentTimeMillis();
                if (currentTime < quotaBean.getBeginTime()) {
                    memberReturnVo.setStatus(0);
                } else if (currentTime >= quotaBean.getBeginTime() && currentTime <= quotaBean.getEndTime()) {
                    memberReturnVo.setStatus(1);
                } else {
                    memberReturnVo.setStatus(2);
                }

                memberReturnVo.setContent(content);
                memberReturnVo.setQuotaBean(quotaBean);
                memberReturnVo.setQuotaSettingBean(quotaSettingBean);

                dataList.add(memberReturnVo);
            }
        }

        return dataList;
    }

    /**
     * The view scrolls to the top when there are rows, then the list reloads from page 0.
     */
    public void refresh() {
        if (mMemberReturnVoList != null && mMemberReturnVoList.size() > 0) {
            mRefreshNestedLayout.getRefreshableView().setSelection(0);
        }
        mPageIndex = 0;
        getMemberReturn();

    }

    /**
     * The handler is static and holds the fragment only through a weak reference, so queued
     * messages do not keep a destroyed fragment alive.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<SalesMemberReturnFragment> fragmentWeakReference;

        public CustomHandler(SalesMemberReturnFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesMemberReturnFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            // If the view is gone, the message is dropped without touching the list or the layout.
            if (fragment.mRefreshNestedLayout == null) {
                return;
            }

            switch (msg.what) {
                case GET_SALES_QUOTA: {
                    List<MemberReturnVo> memberReturnVoList = (List<MemberReturnVo>) msg.obj;

                    boolean loadable = false;

                    // The first page replaces the list, even when it brings no rows, and later
                    // pages append to it.
                    if (fragment.mPageIndex == 0) {
                        fragment.mMemberReturnVoList.clear();
                        fragment.mQuickAdapter.notifyDataSetChanged();
                    }

                    // Only a non-empty page advances mPageIndex. Auto load stays on only when the
                    // server reported that not all rows are loaded.
                    if (memberReturnVoList != null && memberReturnVoList.size() > 0) {
                        fragment.mMemberReturnVoList.addAll(memberReturnVoList);
                        fragment.mQuickAdapter.notifyDataSetChanged();
                        fragment.mPageIndex += 1;
                        loadable = msg.arg1 == 0;
                    }

                    // The no-more-data item is turned on once the list holds at least 9 rows.
                    if (fragment.mMemberReturnVoList.size() >= 9) {
                        fragment.mQuickAdapter.setShowNoMoreDataItem(true);
                    }

                    fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);

                    // Whichever loading mode started the request is ended, with loadable passed on
                    // to it.
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                    } else {
                        fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                    }
                    break;
                }
            }
        }
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching uses endsWith on the action string rather than equals.
            if (intent.getAction().endsWith("com.fennonix.guide.refresh_store_vist_target")) {
                mPageIndex = 0;
                getMemberReturn();
            }
        }
    };

    /**
     * The manager is fetched only once, on first registration.
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.refresh_store_vist_target");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);

    }


    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh broadcasts from reaching the destroyed fragment.
        unregisterBroadcast();
    }
}
