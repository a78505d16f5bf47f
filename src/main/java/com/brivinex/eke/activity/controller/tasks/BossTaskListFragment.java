/*
 * Shows one page-by-page list of tasks whose status type is fixed at creation through the
 * arguments bundle. Each load builds an offset from mPageIndex and sends a request with one of two
 * HTTP actions, picked by a role value stored in shared preferences. The response arrives on the
 * EventBus, is parsed with fastjson into a list and a more-data flag, and is posted to a Handler,
 * which updates the shared mTaskList and the refresh layout. Pull-to-refresh, onResume and
 * fragment results reset the page to 0, and auto-load moves to the next page. A type 1 list also
 * broadcasts the server's count so the hosting tab can show it.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.BossTaskListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.BossTaskVoInfo;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：任务列表
 */
public class BossTaskListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements BossTaskListViewAdapter
        .TaskItemClickListener {
    private static final String TAG = BossTaskListFragment.class.getSimpleName();
    /**
     * Page size. Each request asks for this many items starting at mPageIndex times this value.
     */
    public static final int DEFAULT_PAGE_SIZE = 10; // 默认每页请求数据的条数

    private static final String ARG_MANAGER_TYPE = "type";
    /**
     * Handler message codes: success carries the parsed list in obj and the more-data flag in
     * arg1, while failure carries nothing.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 11; // 加载任务列表列表成功
    private static final int MSG_LOAD_LIST_FAILD = 12; // 加载任务列表列表失败

    private BossTaskListViewAdapter
            mTaskAdapter;
    private View mEmptyView;
    private RefreshNestedRecyclerViewLayout mRefreshRecyclerViewLayout;
    private WrapRecyclerAdapter<BossTaskListViewAdapter> mWrapRecyclerAdapter;
    /**
     * Zero-based page number shared by the request builders and loadMsgSuccessViews. Page 0
     * replaces the list and any later page appends to it.
     */
    private int mPageIndex = 0; // 当前页码
    /**
     * The same instance is given to the adapter and is never reassigned, so clearing or adding
     * here changes what the adapter shows.
     */
    private List<BossTaskVoInfo> mTaskList = new ArrayList<>();
    private BossTaskListHandler mHandler;
    private int mTaskType;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Example: a response on page 0 with all=false and 10 tasks clears the list, adds the 10
     * tasks, and leaves auto-load on because arg1 is 0. With all=true, arg1 is 1, so auto-load is
     * turned off. If the response had no taskVoList, obj is null, nothing is added and auto-load
     * is turned off.
     */
    private void loadMsgSuccessViews(Message pMsg) {
        List listData = null;
        if (pMsg.obj instanceof List) {
            listData = (List) pMsg.obj;
        }

        // A first-page load replaces earlier content; later pages append to it.
        if (mPageIndex == 0) {
            mTaskList.clear();
        }

        boolean condition = false;
        if (listData != null) {
            mTaskList.addAll((Collection<? extends BossTaskVoInfo>) listData);
            condition = pMsg.arg1 == 0;
        }
        mWrapRecyclerAdapter.setAutoLoadUsable(condition);
        // The completion call matches the gesture that started the load: auto-load at the bottom
        // or pull-to-refresh at the top.
        if (mRefreshRecyclerViewLayout.isAutoLoading()) {
            mRefreshRecyclerViewLayout
                    .onAutoLoadingComplete(condition);
        } else {
            mRefreshRecyclerViewLayout
                    .onRefreshComplete(condition);
        }
        mWrapRecyclerAdapter.onNotifyDataSetChanged();
        mWrapRecyclerAdapter.notifyDataSetChanged();
        // The empty view is tied only to the list size, so a page that appends nothing to a
        // non-empty list keeps the list visible.
        if (mTaskList == null || mTaskList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mPageIndex == 0) {
                mTaskList.clear();
                mWrapRecyclerAdapter.onNotifyDataSetChanged();
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The failure path ends whichever loading indicator is active, passing false, and redraws
     * without touching mTaskList or mPageIndex.
     */
    private void loadMsgFinishUpdateViews() {
        if (mRefreshRecyclerViewLayout != null) {
            if (mRefreshRecyclerViewLayout.isAutoLoading()) {
                mRefreshRecyclerViewLayout.onAutoLoadingComplete(false);
            } else {
                mRefreshRecyclerViewLayout.onRefreshComplete(false);
            }
        }
        if (mWrapRecyclerAdapter != null) {
            mWrapRecyclerAdapter.onNotifyDataSetChanged();
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The type goes into the arguments bundle so that it survives fragment recreation; onAttach
     * reads it back.
     */
    public static BossTaskListFragment getInstance(int type) {
        BossTaskListFragment pFragment = new BossTaskListFragment();
        Bundle pBundle = new Bundle();
        pBundle.putInt(ARG_MANAGER_TYPE, type);
        pFragment.setArguments(pBundle);

        return pFragment;
    }

    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        // Read in onAttach so that mTaskType is set before initializeView and before any request
        // is built.
        mTaskType = getArguments().getInt(ARG_MANAGER_TYPE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_task_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // A Handler created without a Looper binds to the thread running initializeView, so list
        // updates run there even when EventBus delivers on another thread.
        mHandler = new BossTaskListHandler(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        mEmptyView = findViewById(R.id.empty_ll);
        mRefreshRecyclerViewLayout = (RefreshNestedRecyclerViewLayout) findViewById
                (R.id.refresh_nested_layout);

        mTaskAdapter = new BossTaskListViewAdapter(mContext, mTaskList);
        mTaskAdapter.setTaskItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mTaskAdapter);
        mRefreshRecyclerViewLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshRecyclerViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page, which makes
                // loadMsgSuccessViews clear the list.
                mPageIndex = 0;
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    getTaskListByStatusForSales();
                } else {
                    getTaskListByStatus();
                }
            }
        });
        mRefreshRecyclerViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener()

        {
            @Override
            public void onLoading() {
                // The page is advanced before the request. For example, going from 0 to 1 requests
                // offset 10 with length 10.
                mPageIndex += 1;
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    getTaskListByStatusForSales();
                } else {
                    getTaskListByStatus();
                }
            }
        });
    }

    @Override
    protected void updateView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null adapter means initializeView has run, so mHandler and the views exist before
        // a response can arrive. The first page reloads on every resume, for instance after
        // returning from the detail page.
        if (mTaskAdapter != null) {
            mPageIndex = 0;
            if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                getTaskListByStatusForSales();
            } else {
                getTaskListByStatus();
            }
        }
    }

    /**
     * 根据状态值查询任务列表
     */
    private void getTaskListByStatus() {
        // Offset is page times page size; page 2 gives index 20.
        int index = mPageIndex * DEFAULT_PAGE_SIZE;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getLoginBean().getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(DEFAULT_PAGE_SIZE));
        params.put("status", String.valueOf(mTaskType));
        Logger.v(TAG, "index: " + index + ", status: " + mTaskType);
        addHttpRequest(params, TaskHttpAction.BOSS_QUERY_TASK_LIST);
    }

    /**
     * 根据状态值查询项目部下面任务列表
     */
    private void getTaskListByStatusForSales() {
        int index = mPageIndex * DEFAULT_PAGE_SIZE;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getLoginBean().getToken());
        params.put("index", String.valueOf(index)); // 查询起始下标值
        params.put("length", String.valueOf(DEFAULT_PAGE_SIZE));
        params.put("status", String.valueOf(mTaskType));
        // The same request as getTaskListByStatus, plus a storeId read from shared preferences.
        params.put("storeId", String.valueOf(SharedUtil.getLong(mContext, "sales_manager_store_id"))); // 项目部id
        Logger.v(TAG, "index: " + index + ", status: " + mTaskType);
        addHttpRequest(params, TaskHttpAction.SALES_MANAGER_QUERY_TASK_LIST);
    }

    @Override
    @Subscribe(sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(final HttpResponseEventMessage event) {
        // If the base class handled the event, this fragment does nothing more with it.
        boolean consumed = super.onReceiveHttpResponseEvent(event);
        if (consumed) {
            return consumed;
        }
        if (TaskHttpAction.BOSS_QUERY_TASK_LIST.equals(event.actionEnum)) {
            // Only the SUCCESS ordinal counts as success; any other event type goes to the failure
            // message.
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                if (!TextUtils.isEmpty(result)) { // 加载列表
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                        // arg1 becomes 1 when the server says this is the full result. A recycled
                        // Message starts with arg1 at 0, so a missing key means more data may
                        // exist.
                        if (jsonObject.containsKey("all")) {
                            msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0; // 此次查询的结果是否是全部的查询结果
                        }
                        if (jsonObject.containsKey("taskVoList")) {
                            msg.obj = JSONObject.parseArray(jsonObject.getString("taskVoList"), BossTaskVoInfo.class);
                        }
                        msg.sendToTarget();
                        // Only the type 1 list sends the count, using the action that the task
                        // center's receiver listens for.
                        if (mTaskType == 1) { //进行中
                            if (jsonObject.containsKey("count")) { //任务中心数量
                                int count = jsonObject.getIntValue("count");
                                if (mBroadcastManager != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.fennonix.guide.task_center_count_update");
                                    intent.putExtra("data", count);
                                    mBroadcastManager.sendBroadcast(intent);
                                }
                            }
                        }
                    } else {
                        // Unparseable or null JSON and an empty body both fall back to the failure
                        // handling.
                        mHandler.sendEmptyMessage(MSG_LOAD_LIST_FAILD);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_LIST_FAILD);
                }
            } else { // 加载失败
                Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_FAILD);
                msg.sendToTarget();
            }
        } else if (TaskHttpAction.SALES_MANAGER_QUERY_TASK_LIST.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                if (!TextUtils.isEmpty(result)) { // 加载列表
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                        if (jsonObject.containsKey("all")) {
                            msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0; // 此次查询的结果是否是全部的查询结果
                        }
                        if (jsonObject.containsKey("taskVoList")) {
                            msg.obj = JSONObject.parseArray(jsonObject.getString("taskVoList"), BossTaskVoInfo.class);
                        }
                        msg.sendToTarget();
                        if (mTaskType == 1) { //进行中
                            if (jsonObject.containsKey("count")) { //任务中心数量
                                int count = jsonObject.getIntValue("count");
                                if (mBroadcastManager != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.fennonix.guide.task_center_count_update");
                                    intent.putExtra("data", count);
                                    mBroadcastManager.sendBroadcast(intent);
                                }
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_LOAD_LIST_FAILD);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_LIST_FAILD);
                }
            } else { // 加载失败
                Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_FAILD);
                msg.sendToTarget();
            }
        }
        // Returns true for every event that reaches this point, including actions neither branch
        // handles.
        return true;
    }

    /**
     * 任务列表的handler
     */
    private static class BossTaskListHandler extends Handler {
        private WeakReference<BossTaskListFragment> wkFragment;

        public BossTaskListHandler(BossTaskListFragment fragment) {
            wkFragment = new WeakReference<>(fragment);
        }

        @Override
        public void
        handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped.
            if (wkFragment == null || wkFragment.get() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD_LIST_SUCCESS:
                    wkFragment.get().loadMsgSuccessViews(msg);
                    break;
                case MSG_LOAD_LIST_FAILD:
                    wkFragment.get().loadMsgFinishUpdateViews();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is checked against the list size because the list can change between
        // drawing and clicking.
        if (mTaskList != null && position < mTaskList.size()) {
            // 任务详情
            BossTaskVoInfo bossTaskVoInfo = mTaskList.get(position);
            String url = "https://mall.example//sales/taskDetail.htm?taskId="
                    + bossTaskVoInfo.getTaskId() + "&token=" + mApp.getToken();
            // For role value 5 the detail URL also carries the role and the stored storeId,
            // matching the parameters of the second list request.
            if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                url += "&loginRole=5&storeId=" + SharedUtil.getLong(mContext, "sales_manager_store_id");
            }
            Intent intent = new Intent(mContext, WebViewUIActivity.class);
            // WebViewUIActivity receives the fragment class name under name and the page address
            // under data.
            intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
            startActivity(intent);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Each forwarded result reloads the first page, provided the view has been initialised.
        if (mTaskAdapter != null) {
            mPageIndex = 0;
            if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                getTaskListByStatusForSales();
            } else {
                getTaskListByStatus();
            }
        }
    }
}
