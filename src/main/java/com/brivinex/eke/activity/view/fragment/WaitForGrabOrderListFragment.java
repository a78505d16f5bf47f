/*
 * Shows a paged list of orders waiting to be grabbed, requested 18 at a time with
 * GET_ORDER_CONFIRM_LIST. Results come in through onReceiveHttpResponseEvent and are parsed by
 * JsonParseTask. The parsed page returns to OrderSearchHandler as MSG_GET_REFRESH_DATA, which
 * replaces or extends the shared order list. While the fragment is hidden, a parsed page is parked
 * in mOrderListDataTemp. When the fragment becomes visible again, the parked page is either
 * replayed or fetched again. A timer posts MSG_GRAB_COUNT_DOWN once a second so the countdown text
 * of visible rows is redrawn. Tapping a row's left menu sends GRAB_CONFIRM_ORDER, and a successful
 * grab reloads the list from the first page.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.WaitForGrabOrderListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.WaitForGrabOrderVo;
import com.brivinex.eke.activity.service.task.JsonParseTask;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment-待抢单列表
 */

public class WaitForGrabOrderListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike>
        implements WaitForGrabOrderListAdapter.OrdersItemClickListener {
    /**
     * 获取刷新后的数据消息标识ID
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    /**
     * 抢单倒计时定时消息标识ID
     */
    private static final int MSG_GRAB_COUNT_DOWN = 2;
    /**
     * 刷新时间间隔-单位:毫秒
     */
    private static final int REFRESH_TIME_INTERVAL = 1000;

    /**
     * Created in onCreate, so its messages are handled on the thread that ran onCreate, including
     * posts from the timer thread. It holds the fragment only weakly.
     */
    private OrderSearchHandler mHandler;

    /**
     * Set whenever page 0 is requested. setUserVisibleHint compares against it to decide whether
     * parked data is too old to show.
     */
    private long mLastRefreshTime;

    /**
     * Zero-based page counter that sets the request offset (mPageIndex * 18). It is reset to 0
     * before a full reload and advanced only when a non-empty page arrives.
     */
    private int mPageIndex = 0;

    private LinearLayout mProgressBar;
    private LinearLayoutManager mLinearLayoutManager;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private WrapRecyclerAdapter<WaitForGrabOrderListAdapter> mWrapRecyclerAdapter;
    /**
     * Backing list shared with mOrderListAdapter. It is cleared or appended in place, so the
     * adapter sees changes without being rebuilt.
     */
    private List<WaitForGrabOrderVo> mOrderListData;
    /**
     * A page parsed while the fragment was hidden; null means nothing is pending. It is set back
     * to null as soon as a page is applied while visible.
     */
    private List<WaitForGrabOrderVo> mOrderListDataTemp;

    private WaitForGrabOrderListAdapter mOrderListAdapter;

    /**
     * The arg1 of the parked message, kept so the replayed message has the same effect on whether
     * auto-load is enabled.
     */
    private int mTempArg1;

    private LocalBroadcastManager mLocalBroadcastManager;

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Blocks a second grab request until the first one answers. It is cleared when a grab is sent
     * and set again on any GRAB_CONFIRM_ORDER response, success or failure.
     */
    private boolean mIsRightClicked = true;

    public static WaitForGrabOrderListFragment newInstance() {
        return new WaitForGrabOrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new OrderSearchHandler(this);
        // Daemon timer. Its task only posts a message, so the row updates themselves run on the
        // handler's thread, not the timer thread.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(MSG_GRAB_COUNT_DOWN);
            }
        };
        // The list, adapter and wrapper are built before any view exists, so updateView only has
        // to attach them.
        mOrderListData = new ArrayList<WaitForGrabOrderVo>();
        mOrderListAdapter = new WaitForGrabOrderListAdapter(mContext, mOrderListData);
        mOrderListAdapter.setItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<WaitForGrabOrderListAdapter>(mOrderListAdapter);
        // First tick after 1000 ms, then one every 1000 ms until onDestroy cancels the timer.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab currently shown reloads on resume.
        if (getUserVisibleHint()) {
            refreshOrderList();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task and timer stops the once-per-second countdown posts.
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
    }

    // 刷新列表
    private void refreshOrderList() {
        mLastRefreshTime = System.currentTimeMillis();
        mPageIndex = 0;
        getOrderList();
        // The progress bar is null until initializeView has run, hence the check.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until the fragment has a view.
        if (isVisibleToUser && getView() != null) {
            if (mRefreshNestedLayout != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Waits 500 ms and rechecks visibility, so swiping quickly past the tab triggers
                // nothing.
                mRefreshNestedLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserVisibleHint()) {
                            if (mOrderListDataTemp == null) {
                                mLastRefreshTime = System.currentTimeMillis();
                                mPageIndex = 0;
                                getOrderList();
                            } else {
                                // Parked data is replayed only if the last page-0 request is at
                                // most 10 whole seconds old. Because of integer division, 10999 ms
                                // gives 10 and replays, while 11000 ms gives 11 and refetches.
                                if ((System.currentTimeMillis() - mLastRefreshTime) / 1000 > 10) {
                                    mLastRefreshTime = System.currentTimeMillis();
                                    mPageIndex = 0;
                                    getOrderList();
                                } else {
                                    // Sends the parked page through the same handler path as a
                                    // fresh response, keeping its original arg1.
                                    Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                                    msg.arg1 = mTempArg1;
                                    msg.obj = mOrderListDataTemp;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }, 500);
            } else {
                // Without the refresh layout, the first page is requested directly and the
                // progress bar is not touched.
                mPageIndex = 0;
                getOrderList();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 获取订单列表
    private void getOrderList() {
        // Offset paging with a fixed page size of 18. Page 0 asks for index 0 and page 2 asks for
        // index 36, each with length 18.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_ORDER_CONFIRM_LIST);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the event first, and only events it did not handle are dispatched
        // here. The method returns true in every case.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (OrderHttpAction.GET_ORDER_CONFIRM_LIST.equals(message.actionEnum)) {
                onResponse(message);
            } else if (OrderHttpAction.GRAB_CONFIRM_ORDER.equals(message.actionEnum)) {
                // Re-enables the left-menu grab for any outcome of the grab request.
                mIsRightClicked = true;
                // 确认抢单
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, R.string.confirm_order_success, Toast.LENGTH_SHORT).show();
                    // After a successful grab, the list is reloaded from page 0, which also resets
                    // mLastRefreshTime.
                    refreshOrderList();
                }
            }
        }
        return true;
    }

    private void onResponse(HttpResponseEventMessage message) {
        // On success, the body goes to JsonParseTask with the key orderList. The task reports back
        // to mHandler as MSG_GET_REFRESH_DATA.
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            new JsonParseTask<WaitForGrabOrderVo>(mHandler, MSG_GET_REFRESH_DATA, "orderList",
                    WaitForGrabOrderVo.class).execute(result);
        } else {
            Util.showHttpErrorToast(mContext, message);
            // On failure, an empty MSG_GET_REFRESH_DATA is still sent, with a null list and arg1
            // 0. The handler then hides the progress bar, ends any refresh or load state and
            // disables auto-load.
            Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_wait_for_grab_order;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTopTipsBarLayout = (RelativeLayout) findViewById(R.id.top_tips_bar_layout);
        mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        // The layout manager is read from the refreshable view so the countdown can find which
        // positions are visible.
        mLinearLayoutManager = (LinearLayoutManager) mRefreshNestedLayout.getRefreshableView().getLayoutManager();
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent(R.string.empty_order_hint);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0, so its response replaces the list. It does
                // not update mLastRefreshTime.
                mPageIndex = 0;
                getOrderList();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load keeps mPageIndex, so it requests the page after the last non-empty one
                // received.
                getOrderList();
            }

        });
    }

    // 确认抢单
    private void confirmOrder(long id) {
        // A grab request carries only the session token and the order id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("id", Long.toString(id));
        addHttpRequest(params, OrderHttpAction.GRAB_CONFIRM_ORDER);
    }

    /**
     * Handles the countdown tick and page results on the looper it was created on. Messages that
     * arrive after the fragment is collected, or before its refresh layout is set, are dropped.
     */
    private static class OrderSearchHandler extends Handler {
        protected WeakReference<WaitForGrabOrderListFragment> activityWeakReference;

        public OrderSearchHandler(WaitForGrabOrderListFragment fragment) {
            activityWeakReference = new WeakReference<WaitForGrabOrderListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaitForGrabOrderListFragment fragment = activityWeakReference.get();
            if (fragment != null && fragment.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GRAB_COUNT_DOWN:
                        fragment.refreshVisibleItemCountDownText();
                        break;
                    case MSG_GET_REFRESH_DATA:
                        List<WaitForGrabOrderVo> list = (List<WaitForGrabOrderVo>) msg.obj;
                        // While hidden, the page is only parked; the list and mPageIndex stay
                        // untouched.
                        if (!fragment.getUserVisibleHint()) {
                            // 不可见时先缓存数据，可见后再展示
                            fragment.mOrderListDataTemp = list;
                            fragment.mTempArg1 = msg.arg1;
                        } else {
                            fragment.mOrderListDataTemp = null;
                            fragment.mProgressBar.setVisibility(View.GONE);
                            boolean loadable = false;
                            // A non-empty page replaces the list when mPageIndex is 0 and is
                            // appended otherwise; mPageIndex then advances by one.
                            if (list != null && list.size() > 0) {
                                if (fragment.mPageIndex == 0) {
                                    fragment.mOrderListData.clear();
                                    fragment.mOrderListData.addAll(list);
                                    fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                                } else {
                                    fragment.mOrderListData.addAll(list);
                                    fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                                }
                                fragment.mPageIndex++;
                                // Auto-load stays enabled only when the page was non-empty and
                                // arg1 is 0.
                                if (msg.arg1 == 0)
                                    loadable = true;
                            } else {
                                // An empty first page clears the list, while an empty later page
                                // leaves it as it was.
                                if (fragment.mPageIndex == 0) {
                                    fragment.mOrderListData.clear();
                                    fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                                }
                            }

                            // The no-more-data footer is shown only when at least 3 orders are
                            // listed.
                            if (fragment.mOrderListData.size() >= 3)
                                fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                            else
                                fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                            fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);

                            // Ends whichever loading state is active and passes on whether more
                            // pages can be loaded.
                            if (fragment.mRefreshNestedLayout.isRefreshing()) {
                                fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                            } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                                fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                            } else {
                                fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                            }

                            if (list != null && list.size() > 0) {
                                fragment.sendBroadcastMsg();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, WaitForGrabOrderVo orderVo) {

    }

    @Override
    public void onLeftMenuItemClick(View view, WaitForGrabOrderVo orderVo) {
        // Ignores taps while a grab is pending or when no order is given.
        if (mIsRightClicked && null != orderVo) {
            mIsRightClicked = false;
            confirmOrder(orderVo.getId());
        }
    }

    @Override
    public void onMiddleMenuItemClick(View view, WaitForGrabOrderVo orderVo) {

    }

    // 抢单倒计时
    private void updateCountDownTextByPosition(int position) {
        // Only rows inside the visible range are updated.
        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position >= firstPosition && position <= lastPosition && null != mRefreshNestedLayout
                && null != mRefreshNestedLayout.getRefreshableView()) {
            RecyclerView.ViewHolder viewHolder = mRefreshNestedLayout.getRefreshableView().findViewHolderForAdapterPosition(
                    position);
            if (viewHolder != null && viewHolder instanceof WaitForGrabOrderListAdapter.OrderItemView) {
                WaitForGrabOrderListAdapter.OrderItemView itemView = (WaitForGrabOrderListAdapter.OrderItemView) viewHolder;
                // Bounds check against mOrderListData, because the adapter position is used as an
                // index into it.
                if (null != mOrderListAdapter && null != mOrderListData && mOrderListData.size() > 0
                        && mOrderListData.size() > position && position >= 0) {
                    // The countdown text comes from the adapter's formatLeftTime for that order.
                    itemView.middleMenuTv.setText(mOrderListAdapter.formatLeftTime(mOrderListData.get(position)));
                }
            }
        }
    }

    // 抢单倒计时刷新
    private void refreshVisibleItemCountDownText() {
        if (mOrderListAdapter != null) {
            // Walks every adapter position. Positions outside the visible range fail the first
            // check in updateCountDownTextByPosition, so each tick costs one range check per order
            // plus the work for visible rows.
            int size = mOrderListAdapter.getItemCount();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    updateCountDownTextByPosition(i);
                }
            }
        }
    }

    private MaterialDialog mProgressDialog;

    private RelativeLayout mTopTipsBarLayout;

    // 发送刷新广播
    private void sendBroadcastMsg() {
        // The broadcast manager is created on first use and then reused.
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager
                    .getInstance(mContext);
        }
        String activityTabRefresh = null;
        String mainTabRefresh = null;

        if (!TextUtils.isEmpty(activityTabRefresh)) {
            Intent activityIntent = new Intent();
            activityIntent.setAction(activityTabRefresh);
            mLocalBroadcastManager.sendBroadcast(activityIntent);
        }

        if (!TextUtils.isEmpty(mainTabRefresh)) {
            Intent mainTabIntent = new Intent();
            mainTabIntent.setAction(mainTabRefresh);
            mLocalBroadcastManager.sendBroadcast(mainTabIntent);
        }

    }

}
