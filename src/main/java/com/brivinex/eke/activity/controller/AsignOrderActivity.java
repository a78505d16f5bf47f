/*
 * Shows a paginated list of items waiting to be assigned, ticks their countdown text every second,
 * and lets the user hand an item to a chosen salesperson. onResume, pull-to-refresh and auto-load
 * all go through doAsignOrderRequest, which sends an offset and a page size. The HTTP event
 * handler parses the reply and posts it to CustomHandler, which replaces or appends rows in
 * mOrderListData depending on mPageIndex. A timer thread only posts tick messages, and the handler
 * then rewrites the countdown text of visible rows. Tapping an item with status 2 saves that item
 * and its position and opens the selector; the result triggers an order or chat assignment
 * request, and on success the saved row is removed.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.AsignOrderListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.AsignOrderListVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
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
 * 待指派列表页面
 */
public class AsignOrderActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements AsignOrderListAdapter.OnAsignTextViewClickedListener {

    /**
     * Page length sent as "length"; the offset is the page index times this, so page 2 asks for
     * index 40.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay and period, in milliseconds, of the timer that posts countdown ticks.
     */
    private static final int REFRESH_TIME_INTERVAL = 1000;
    /**
     * Message code for a countdown tick, posted from the timer thread.
     */
    private static final int MSG_GRAB_COUNT_DOWN = 1;
    /**
     * Message code carrying a parsed page of items in obj and the "all" flag in arg1.
     */
    private static final int MSG_FETCH_GRAB_ORDER_SUCCESS = 2;
    /**
     * Matched in onActivityResult so that only results from the selector screen trigger an
     * assignment.
     */
    private static final int REQUEST_CODE_ASIGN_SELECTOR = 100;

    /**
     * Zero-based page number, set to 0 by onResume and pull-to-refresh and incremented by
     * auto-load; the handler reads it to choose between replacing and appending rows.
     */
    private int mPageIndex = 0;

    private RefreshNestedRecyclerViewLayout mRefreshRecyclerViewLayout;
    private LinearLayout mProgressBar;
    /**
     * The same list instance is given to the adapter in updateView, so rows change only through
     * this list followed by a notify call.
     */
    private List<AsignOrderListVo> mOrderListData;
    private LinearLayoutManager mLinearLayoutManager;
    private AsignOrderListAdapter mAsignOrderListAdapter;
    private WrapRecyclerAdapter<AsignOrderListAdapter> mWrapRecyclerAdapter;

    private CustomHandler mCustomHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Item saved when the selector is opened; onActivityResult reads its id and type to build the
     * assignment request.
     */
    private AsignOrderListVo mAsignOrderListVo;
    /**
     * Adapter position saved with the item; a successful assignment removes the row at this index.
     */
    private int mAsignPosition;


    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {

        // Only the back button is handled, and it closes the page.
        switch (v.getId()) {

            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate, which runs on the main thread, so messages it gets
        // from the timer thread or the HTTP callback are handled there.
        mCustomHandler = new CustomHandler(this);
        // The timer runs as a daemon thread; its task only posts a message and never touches views
        // itself.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mCustomHandler.sendEmptyMessage(MSG_GRAB_COUNT_DOWN);
            }
        };
     // 去掉页面的小红点
        Util.updateNewIndex(mContext, mApp.getSalesId(), "new_assign_index", false, "com.fennonix.guide.minus_my_new_indicator");
        // First tick after one second, then one every second until onDestroy cancels the timer.
        mTimer.schedule(mTimerTask, REFRESH_TIME_INTERVAL, REFRESH_TIME_INTERVAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the page, including coming back from the selector, reloads from page 0,
        // so the handler replaces the list instead of appending to it.
        mPageIndex = 0;
        doAsignOrderRequest();
        // The progress bar is hidden again when a list response reaches the handler.
        if(mProgressBar!=null){
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void doAsignOrderRequest() {
        // Converts the page number to a row offset, for example page 1 times 20 gives index 20.
        int index = mPageIndex * PAGE_SIZE;
        requestAsignOrderData(index, PAGE_SIZE);
    }

    private void requestAsignOrderData(int index, int length) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(length));
        addHttpRequest(params, OrderHttpAction.GET_ASIGN_ORDER_LIST);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both the task and the timer stops further ticks after the page is gone.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if(mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 处理网络请求的响应事件
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the event first, and this page handles it only when the base class
        // returns false; the method always returns true.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (OrderHttpAction.GET_ASIGN_ORDER_LIST.equals(message.actionEnum)) {
                if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    // The message is sent only when the body parses to a JSON object; if it does
                    // not, the handler never runs for this response.
                    Message refreshMessage = mCustomHandler.obtainMessage(MSG_FETCH_GRAB_ORDER_SUCCESS);
                    if (jsonResult != null) {
                        if (jsonResult.containsKey("assignList")) {
                            String json = jsonResult.getString("assignList");
                            // When "assignList" is missing, obj stays null and the handler treats
                            // it as an empty page.
                            refreshMessage.obj = JSONArray.parseArray(json, AsignOrderListVo.class);
                        }
                        if (jsonResult.containsKey("all")) {
                            boolean last = jsonResult.getBoolean("all");
                            // An arg1 of 1 means the server reports that every item is loaded; if
                            // "all" is missing, arg1 stays 0 and more pages are assumed.
                            refreshMessage.arg1 = last ? 1 : 0;
                        }
                        mCustomHandler.sendMessage(refreshMessage);
                    }
                }else{
                    Util.showHttpErrorToast(mContext, message);
                }
            }else if(OrderHttpAction.ASIGN_ORDER.equals(message.actionEnum)) {

                // FAIL and NOT_ZERO both show the server's "errmsg" text.
                if(message.eventType == EventStatusEnum.FAIL.ordinal()){
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }else if(message.eventType == EventStatusEnum.NOT_ZERO.ordinal()){
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }else if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    Toast.makeText(mContext, R.string.asign_order, Toast.LENGTH_SHORT).show();
                    // Removes the row saved when the selector was opened, then tells the wrapped
                    // adapter to redraw.
                    mOrderListData.remove(mAsignPosition);
                    mWrapRecyclerAdapter.notifyItemChanged(mAsignPosition);
                    mWrapRecyclerAdapter.onNotifyDataSetChanged();
                }
            }else if(OrderHttpAction.ASIGN_CHAT.equals(message.actionEnum)) {
            	
            	 // Chat assignment results are handled the same way as order results, with a
            	 // different success toast.
            	 if(message.eventType == EventStatusEnum.FAIL.ordinal()){
                     String result = (String) message.obj;
                     JSONObject jsonResult = JSONObject.parseObject(result);
                     Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                 }else if(message.eventType == EventStatusEnum.NOT_ZERO.ordinal()){
                     String result = (String) message.obj;
                     JSONObject jsonResult = JSONObject.parseObject(result);
                     Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                 }else if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                     Toast.makeText(mContext, R.string.asign_chat, Toast.LENGTH_SHORT).show();
                     mOrderListData.remove(mAsignPosition);
                     mWrapRecyclerAdapter.notifyItemChanged(mAsignPosition);
                     mWrapRecyclerAdapter.onNotifyDataSetChanged();
                 }
            	
            }
        }
        return true;
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_asign_order;
    }

    @Override
    protected void initializeData() {
        // The list is created once here; updateView wraps this same instance in the adapter.
        mOrderListData = new ArrayList<AsignOrderListVo>();
    }

    @Override
    protected void initializeView() {
        mRefreshRecyclerViewLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
    }

    @Override
    protected void updateView() {
        mRefreshRecyclerViewLayout.setEmptyLayoutTextContent(R.string.no_asign_order);
        mAsignOrderListAdapter = new AsignOrderListAdapter(mContext, mOrderListData);
        mAsignOrderListAdapter.setGrabItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<AsignOrderListAdapter>(mAsignOrderListAdapter);
        // The layout manager is read from the recycler view so the countdown can limit updates to
        // visible rows.
        mLinearLayoutManager = (LinearLayoutManager) mRefreshRecyclerViewLayout.getRefreshableView().getLayoutManager();
        mRefreshRecyclerViewLayout.setAdapter(mWrapRecyclerAdapter);
        // Pull-to-refresh restarts at page 0, so the handler replaces the list.
        mRefreshRecyclerViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                doAsignOrderRequest();
            }
        });
        // Auto-load moves to the next page, so the handler appends the returned rows.
        mRefreshRecyclerViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                mPageIndex++;
                doAsignOrderRequest();
            }
        });
        mTitleTextView.setText(getString(R.string.asign_order_title));
    }

    @Override
    public void onAsignTextViewClicked(View view, AsignOrderListVo asignOrderListVo, int position) {

        // Only items with status 2 open the selector; other taps are ignored.
        if(asignOrderListVo!=null){
            // 2: 待指派
            if(asignOrderListVo.getStatus()== 2){
                mAsignOrderListVo =asignOrderListVo;
                mAsignPosition = position;
                Intent intent = new Intent(mContext, AsignOrderSelectorActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ASIGN_SELECTOR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result to the selector request; a cancelled selection leaves the
        // saved item unassigned.
        if(requestCode==REQUEST_CODE_ASIGN_SELECTOR&&resultCode== Activity.RESULT_OK){

            // The chosen salesperson comes back as a Serializable extra under the key "data".
            Sales sales = (Sales)data.getSerializableExtra("data");
            if(mAsignOrderListVo!=null){
                // 1: 订单, 其他: 会话
                if(mAsignOrderListVo.getType()==1){
                    asignOrder(sales.getId());
                }else{
                    asignChat(sales.getId());
                }
            }
        }
    }

    /**
     * Sends the saved item's id together with the chosen salesperson's id.
     */
    private void asignOrder(long salesId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("id", String.valueOf(mAsignOrderListVo.getId()));
        params.put("salesId", String.valueOf(salesId));
        addHttpRequest(params, OrderHttpAction.ASIGN_ORDER);
    }


    private void asignChat(long salesId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("id", String.valueOf(mAsignOrderListVo.getId()));
        params.put("salesId", String.valueOf(salesId));
        addHttpRequest(params, OrderHttpAction.ASIGN_CHAT);
    }


    /**
     * 根据位置更新倒计时
     *
     * @param position 列表中的位置
     */
    private void updateCountDownTextByPosition(int position) {
        // Only rows currently on screen are updated, so off-screen positions are skipped before a
        // view holder lookup.
        int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPos = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position >= firstPos && position <= lastPos && mRefreshRecyclerViewLayout != null && mRefreshRecyclerViewLayout.getRefreshableView() != null) {
            RecyclerView.ViewHolder viewHolder = mRefreshRecyclerViewLayout.getRefreshableView().findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder instanceof AsignOrderListAdapter.AsignOrderItemView) {
                AsignOrderListAdapter.AsignOrderItemView itemView = (AsignOrderListAdapter.AsignOrderItemView) viewHolder;
                // Checks the position against the list again, since rows can be removed between
                // ticks.
                if (mAsignOrderListAdapter != null && mOrderListData != null && mOrderListData.size() > 0 && mOrderListData.size() > position && position >= 0) {
                    // The text is recomputed from the item on every tick by the adapter's
                    // formatLeftTime.
                    itemView.countTimeTv.setText(mAsignOrderListAdapter.formatLeftTime(mOrderListData.get(position)));
                }
            }
        }
    }

    /**
     * 刷新可见item的倒计时文本
     */
    private void refreshVisibleItemCountDownText() {
        if(mAsignOrderListAdapter!=null){

            // Loops over every adapter position, but updateCountDownTextByPosition changes only
            // the visible ones.
            int size=mAsignOrderListAdapter.getItemCount();
            if (size > 0) {
                for (int i=0;i<size;i++) {
                    updateCountDownTextByPosition(i);
                }
            }
        }

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the page alive; if
     * the page has been collected, messages are dropped.
     */
    private static class CustomHandler extends Handler {

        private WeakReference<AsignOrderActivity> weakReferenceFragment;

        public CustomHandler(AsignOrderActivity fragment) {
            weakReferenceFragment = new WeakReference<AsignOrderActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AsignOrderActivity fragment = weakReferenceFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_GRAB_COUNT_DOWN:
                        fragment.refreshVisibleItemCountDownText();
                        break;
                    case MSG_FETCH_GRAB_ORDER_SUCCESS:
                        // obj is null when the response had no "assignList", which falls into the
                        // empty branch below.
                        List<AsignOrderListVo> orderListVos = (List<AsignOrderListVo>) msg.obj;
                        fragment.mProgressBar.setVisibility(View.GONE);
                        if (orderListVos != null && orderListVos.size() > 0) {
                            // Page 0 replaces the whole list and later pages append to it.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mOrderListData.addAll(orderListVos);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                fragment.mOrderListData.addAll(orderListVos);
                                // The notified range starts at the old size, for example 20
                                // existing rows plus 20 new ones gives start 20 and count 20.
                                fragment.mWrapRecyclerAdapter.onNotifyItemRangeChanged(fragment.mOrderListData.size() - orderListVos.size(), orderListVos.size());
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            // Further auto-loading is allowed unless the server flagged "all"; a
                            // missing flag leaves it on.
                            boolean hasNext = msg.arg1 != 1;
                            fragment.mRefreshRecyclerViewLayout.setAutoLoadUsable(hasNext);
                            // Ends whichever action is running, either auto-load or
                            // pull-to-refresh, and passes on whether more pages remain.
                            if (fragment.mRefreshRecyclerViewLayout.isAutoLoading()) {
                                fragment.mRefreshRecyclerViewLayout.onAutoLoadingComplete(hasNext);
                            } else {
                                fragment.mRefreshRecyclerViewLayout.onRefreshComplete(hasNext);
                            }
                        } else {
                            // An empty first page clears the list so the empty-layout text shows;
                            // an empty later page keeps the rows already loaded.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            boolean hasNext = false;
                            // After an empty page, auto-load is turned off so no further pages are
                            // requested until the next refresh.
                            fragment.mWrapRecyclerAdapter.setAutoLoadUsable(hasNext);
                            if (fragment.mRefreshRecyclerViewLayout.isAutoLoading()) {
                                fragment.mRefreshRecyclerViewLayout.onAutoLoadingComplete(hasNext);
                            } else {
                                fragment.mRefreshRecyclerViewLayout.onRefreshComplete(hasNext);
                            }
                        }
                        break;
                }
            }
        }
    }
}
