/*
 * Shows a pageable list of orders that can be grabbed, and lets the user open an order's detail
 * page or try to grab it. List and grab requests go out through addHttpRequest, and their
 * responses arrive in onReceiveHttpResponseEvent. That method parses them with fastjson and hands
 * list results and grab-failure text to a main-thread Handler, which updates the shared
 * mOrderListData, the wrapping adapter and the refresh layout. mPageIndex is shared state:
 * onResume and pull-to-refresh reset it to 0, and each non-empty page raises it so auto-load asks
 * for the next block of 18. A daemon Timer ticks once a second to redraw the countdown text on
 * visible rows.
 */
package com.brivinex.eke.activity.view.fragment.grab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.GrabOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.http.GrabHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrderActionVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.GrabOrderFailDialog;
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
 * 抢单大厅 Fragment 包含一个RecyclerView
 */
public class GrabOrderFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements GrabOrderListViewAdapter.OnGrabItemClickListener {

    /**
     * Initial delay and period, in milliseconds, of the countdown timer; each tick posts
     * MSG_GRAB_COUNT_DOWN.
     */
    private static final int REFRESH_TIME_INTERVAL = 1000;
    /**
     * What codes handled by CustomHandler: a countdown tick, a list page result, and a grab
     * failure to show in a dialog.
     */
    private static final int MSG_GRAB_COUNT_DOWN = 1;
    private static final int MSG_GET_REFRESH_DATA = 2;
    private static final int MSG_GRAB_ORDER_FAIL = 3;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private CustomHandler mHandler;
    /**
     * Number of pages loaded so far, which is also the next page to request; 0 means the next
     * result replaces the list instead of appending to it.
     */
    private int mPageIndex = 0;
    private List<CustomerOrderActionVo> mOrderListData;
    private GrabOrderListViewAdapter mGrabOrderListViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Gate for grabbing: cleared when a grab request is sent and set again when any GRAB_ORDER
     * response arrives, so taps in between are ignored.
     */
    private boolean mIsRightClicked = true;
    /**
     * Wraps the list adapter; the refresh layout uses this wrapper, data-change notifications go
     * through it, and it controls the trailing no-more-data item.
     */
    private WrapRecyclerAdapter<GrabOrderListViewAdapter> mWrapRecyclerAdapter;
    /**
     * The grab-fail dialog currently shown, or null once it has been closed through its listener.
     */
    private GrabOrderFailDialog mGrabOrderFailDialog;

    public static GrabOrderFragment newInstance(){
        return new GrabOrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created here on the main thread, so its messages run there; the timer
        // thread and the response callback both post through it.
        mHandler = new CustomHandler(this);
        // Timer(true) runs on a daemon thread, so the task only posts a message and never touches
        // views from that thread.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_GRAB_COUNT_DOWN);
            }
        };
        mOrderListData = new ArrayList<>();
        // The adapter is given this same list instance, so the handler's clear and addAll on
        // mOrderListData change what it shows.
        mGrabOrderListViewAdapter = new GrabOrderListViewAdapter(mContext, mOrderListData);
        mGrabOrderListViewAdapter.setGrabItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mGrabOrderListViewAdapter);
        // Starts ticking after one second, then repeats every second until onDestroy cancels it.
        mTimer.schedule(mTimerTask, REFRESH_TIME_INTERVAL, REFRESH_TIME_INTERVAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both the task and the timer stops further ticks; a new timer is only made in
        // onCreate.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so returning to this screen replaces the list
        // with fresh data.
        mPageIndex = 0;
        getOrderList();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_grab_order;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    private void createAndShowGrabFailDialog(String errorMsg){
        // Closes any dialog still on screen first, so at most one grab-fail dialog is kept in the
        // field.
        if (mGrabOrderFailDialog != null){
            mGrabOrderFailDialog.dismiss();
            mGrabOrderFailDialog = null;
        }
        mGrabOrderFailDialog = new GrabOrderFailDialog(mContext, R.style.pop_window_dialog, errorMsg);
        mGrabOrderFailDialog.setItemClickListener(new GrabOrderFailDialog.ItemClickListener() {
            @Override
            public void onItemClickListener(View clickedView) {
                // The close icon and the other-orders view both just dismiss the dialog; clicks on
                // other views do nothing here.
                switch (clickedView.getId()){
                    case R.id.right_top_close_iv:
                    case R.id.grab_fail_view_other_order:
                        mGrabOrderFailDialog.dismiss();
                        mGrabOrderFailDialog = null;
                        break;
                }
            }
        });
        mGrabOrderFailDialog.setCancelable(true);
        mGrabOrderFailDialog.show();
    }

    @Override
    protected void updateView() {
        // Relies on initializeView having found mRefreshNestedLayout; the layout manager is kept
        // for the visibility checks in updateCountDownTextByPosition.
        mLinearLayoutManager = (LinearLayoutManager) mRefreshNestedLayout.getRefreshableView().getLayoutManager();
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent(R.string.grab_empty_order_hint);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0 so the result replaces the list, while
                // auto-load below keeps mPageIndex and appends.
                mPageIndex = 0;
                getOrderList();
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getOrderList();
            }
        });
    }

    @Override
    public void onLeftClicked(View clickedView, CustomerOrderActionVo customerOrderActionVo) {
        if (customerOrderActionVo != null) {
            // Builds the detail page address from the order id and the session token, then passes
            // it to SaleTasksActivity, whose name extra says which fragment should show it.
            String msgData = "https://mall.example//sales/robOrderDetail.htm?id=" + customerOrderActionVo.getId()
                    +"&token="+mApp.getToken();
            Intent intent = new Intent(mContext, SaleTasksActivity.class);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", msgData);
            startActivity(intent);
        }
    }

    @Override
    public void onRightClicked(View clickedView, CustomerOrderActionVo customerOrderActionVo) {
        // A null order, or a grab still waiting for its response, leaves the tap without effect.
        if (mIsRightClicked && customerOrderActionVo != null){
            mIsRightClicked = false;
            grabOrder(customerOrderActionVo.getId());
        }
    }

    /**
     * Static, with a WeakReference, so queued messages do not keep the fragment alive; once it is
     * collected, messages are dropped.
     */
    private static class CustomHandler extends Handler{
        private WeakReference<GrabOrderFragment> weakReferenceFragment;

        public CustomHandler(GrabOrderFragment orderFragment) {
            weakReferenceFragment = new WeakReference<GrabOrderFragment>(orderFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GrabOrderFragment orderFragment = weakReferenceFragment.get();
            if (orderFragment != null) {
                switch (msg.what) {
                    case MSG_GRAB_COUNT_DOWN:
                        orderFragment.refreshVisibleItemCountDownText();
                        break;
                    case MSG_GET_REFRESH_DATA:
                        // obj is null when the list request failed, which sends it down the empty
                        // branch below.
                        List<CustomerOrderActionVo> actionVos = (List<CustomerOrderActionVo>) msg.obj;
                        boolean isLoadable = false;
                        // A non-empty page replaces the list on page 0 and is appended otherwise;
                        // the page then advances, e.g. after the first page mPageIndex is 1 and
                        // the next request starts at index 18.
                        if (actionVos != null && actionVos.size() > 0) {
                            if (orderFragment.mPageIndex == 0) {
                                orderFragment.mOrderListData.clear();
                                orderFragment.mOrderListData.addAll(actionVos);
                                orderFragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                orderFragment.mOrderListData.addAll(actionVos);
                                orderFragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            orderFragment.mPageIndex++;
                            // arg1 is 1 when the server reported that all orders were delivered,
                            // so auto-load stays on only while arg1 is 0.
                            isLoadable = msg.arg1 == 0;
                        } else {
                            //重置
                            if (orderFragment.mPageIndex == 0) {
                                // An empty or failed first page empties the list; an empty later
                                // page keeps the loaded rows and only leaves auto-load off.
                                orderFragment.mOrderListData.clear();
                                orderFragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                        }
                        // 3条及以上时显示“暂无更多抢单”项
                        if (orderFragment.mOrderListData.size() < 3) {
                            // This check runs for every result, empty or not, so the item always
                            // follows the current list size.
                            orderFragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                        } else {
                            orderFragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                        }

                        orderFragment.mRefreshNestedLayout.setAutoLoadUsable(isLoadable);
                        // Ends whichever load is in progress: pull-to-refresh, auto-load, or
                        // otherwise the plain load started from onResume; each is told whether
                        // more can be loaded.
                        if (orderFragment.mRefreshNestedLayout.isRefreshing()) {
                            orderFragment.mRefreshNestedLayout.onRefreshComplete(isLoadable);
                        } else if (orderFragment.mRefreshNestedLayout.isAutoLoading()) {
                            orderFragment.mRefreshNestedLayout.onAutoLoadingComplete(isLoadable);
                        } else {
                            orderFragment.mRefreshNestedLayout.onLoadingComplete(isLoadable);
                        }
                        break;
                    case MSG_GRAB_ORDER_FAIL:
                        String errMsg = (String)msg.obj;
                        orderFragment.createAndShowGrabFailDialog(errMsg);
                        break;
                }
            }
        }
    };

    private void updateCountDownTextByPosition(int updatePosition) {
        // Positions outside the visible range are skipped, so only on-screen rows are touched on
        // each tick.
        int firstVisibleIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = mLinearLayoutManager.findLastVisibleItemPosition();
        if (updatePosition >= firstVisibleIndex && updatePosition <= lastVisibleIndex && mRefreshNestedLayout != null
                && mRefreshNestedLayout.getRefreshableView() != null) {
            // This can return null for a visible position that is not laid out yet; the null and
            // type checks skip it, and the type check also skips other view holder kinds in the
            // wrapped list.
            RecyclerView.ViewHolder holderView = mRefreshNestedLayout.getRefreshableView().findViewHolderForAdapterPosition
                    (updatePosition);
            if (holderView != null && holderView instanceof GrabOrderListViewAdapter.GrabOrderItemView) {
                GrabOrderListViewAdapter.GrabOrderItemView grabOrderItemView = (GrabOrderListViewAdapter.GrabOrderItemView) holderView;
                // The size checks keep get() inside the list, e.g. with 5 orders, position 5 is
                // never read.
                if (mGrabOrderListViewAdapter != null && mOrderListData != null && mOrderListData.size() > 0 && mOrderListData.size
                        () > updatePosition && updatePosition >= 0) {
                    // The text comes from the adapter's formatLeftTime for the order at that
                    // position.
                    grabOrderItemView.rightBottomTv.setText(mGrabOrderListViewAdapter.formatLeftTime(mOrderListData.get(updatePosition)));
                }
            }
        }
    }

    // 获取刷新Item的最坏时间复杂度为O(n)
    private void refreshVisibleItemCountDownText() {
        if (mGrabOrderListViewAdapter != null) {
            // Walks every adapter position, and each call does its own visibility check.
            int totalCount = mGrabOrderListViewAdapter.getItemCount();
            if (totalCount > 0) {
                for (int i = 0; i < totalCount; i++) {
                    updateCountDownTextByPosition(i);
                }
            }
        }
    }

    private void getOrderList() {
        // Page size is 18 and index is the offset of the first order, e.g. mPageIndex 2 asks for
        // index 36 with length 18.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        // The response comes back through onReceiveHttpResponseEvent under GRAB_ORDER_LIST.
        addHttpRequest(params, GrabHttpAction.GRAB_ORDER_LIST);
    }

    private void grabOrder(long id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("id", Long.toString(id));
        // Handled under GRAB_ORDER in onReceiveHttpResponseEvent, which also reopens the grab
        // gate.
        addHttpRequest(params,  GrabHttpAction.GRAB_ORDER);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // Only responses that the base class reports as not its own are handled here; the method
        // returns true in every case.
        boolean isBelongToHttpAction = super.onReceiveHttpResponseEvent(msg);
        if (!isBelongToHttpAction) {
            if (GrabHttpAction.GRAB_ORDER_LIST.equals(msg.actionEnum)){
                // POSTING mode runs this on the thread that posted the event, so list results are
                // handed to mHandler for the view updates.
                Message message = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    // A successful load resets the stored grabbed-order count for this sales id.
                    Util.clearSharedKeyCount(mContext, "robed_order_count", mApp.getSalesId());
                    // 广播通知清除抢单数量
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("com.fennonix.guide.clear_grab_count"));
                    String jsonData = (String)msg.obj;
                    JSONObject jsonObject = JSONObject.parseObject(jsonData);
                    // robActionList becomes the page of orders, and all becomes arg1, which is 1
                    // when every order has been delivered.
                    message.obj = JSONArray.parseArray(jsonObject.getString("robActionList"), CustomerOrderActionVo.class);
                    boolean isAll = jsonObject.getBoolean("all");
                    message.arg1 = isAll ? 1:0;
                }else {
                    // On failure only a toast is shown; the message is still sent, with a null
                    // obj, so the layout leaves its loading state.
                    Util.showHttpErrorToast(mContext, msg);
                }
                mHandler.sendMessage(message);
            }else if (GrabHttpAction.GRAB_ORDER.equals(msg.actionEnum)){
                // Any grab response, whatever its status, allows the next grab tap.
                mIsRightClicked = true;
                // FAIL shows the server's errmsg as a toast, while NOT_ZERO shows the same field
                // in the grab-fail dialog through the handler.
                if (msg.eventType == EventStatusEnum.FAIL.ordinal()){
                    String jsonData = (String)msg.obj;
                    JSONObject jsonObject = JSONObject.parseObject(jsonData);
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }else if (msg.eventType == EventStatusEnum.NOT_ZERO.ordinal()){
                    String jsonData = (String)msg.obj;
                    JSONObject jsonObject = JSONObject.parseObject(jsonData);
                    Message errorMessage = mHandler.obtainMessage(MSG_GRAB_ORDER_FAIL);
                    errorMessage.obj = jsonObject.getString("errmsg");
                    mHandler.sendMessage(errorMessage);
                }else if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, R.string.grab_order_success, Toast.LENGTH_SHORT).show();
                    String jsonData = (String)msg.obj;
                    JSONObject jsonObject = JSONObject.parseObject(jsonData);
                    // After a success whose response holds a customer object, the chat screen
                    // opens for that customer, passed as a Serializable under customer_info.
                    if (jsonObject.containsKey("customer")){
                        CustomerVo customerVo = JSONObject.parseObject(jsonObject.getString("customer"), CustomerVo.class);
                        if (customerVo !=null){
                            Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customer_info", customerVo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                }
            }
        }
        return true;
    }
}
