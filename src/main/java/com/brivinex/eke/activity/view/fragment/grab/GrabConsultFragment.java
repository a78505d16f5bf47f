/*
 * Lists grab-able consultations in pages of 18 and lets the user grab one or open its detail page.
 * A daemon Timer ticks once a second and, through CustomHandler, rewrites the countdown text of
 * the rows on screen. onResume and pull-to-refresh reset mPageIndex to 0 before fetching, while
 * auto-load asks for the next page. onReceiveHttpResponseEvent parses each reply and passes the
 * list to the handler, which replaces or appends rows and advances the page. A grab request clears
 * mIsRightClicked and its response sets it again; on success the chat screen for the returned
 * customer opens.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.GrabConsultListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.http.GrabHttpAction;
import com.brivinex.eke.activity.model.vo.ChatActionVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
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
 * 抢单界面
 */
public class GrabConsultFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements GrabConsultListViewAdapter.OnGrabItemClickListener {

    public static GrabConsultFragment newInstance() {
        return new GrabConsultFragment();
    }

    private static final int MSG_GRAB_COUNT_DOWN = 1;
    private static final int MSG_GET_REFRESH_DATA = 2;
    /**
     * Used as both the first delay and the period of the countdown timer, in milliseconds. The
     * first tick fires one second after onCreate, then every second after that.
     */
    private static final int REFRESH_TIME_INTERVAL = 1 * 1000;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private CustomHandler mHandler;
    private WrapRecyclerAdapter<GrabConsultListViewAdapter> mWrapRecyclerAdapter;
    private GrabConsultListViewAdapter mGrabConsultListViewAdapter;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private List<ChatActionVo> mChatActionList;
    /**
     * Counts the pages already loaded. getConsultList turns it into a start offset, and the
     * handler increments it after each non-empty reply.
     */
    private int mPageIndex = 0;// 加载的页数
    private boolean mIsRightClicked = true;// 防止重复抢单

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the task is scheduled, because the task's run method sends
        // through it.
        mHandler = new CustomHandler(this);
        // Passing true makes the timer thread a daemon, so it does not keep the process alive.
        // onDestroy still cancels it.
        mTimer = new Timer(true);

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // run executes on the timer thread, so it only sends a message and leaves all view
                // work to the handler.
                mHandler.sendEmptyMessage(MSG_GRAB_COUNT_DOWN);
            }
        };
        mChatActionList = new ArrayList<ChatActionVo>();
        // The adapter keeps this list instance. Later loads clear and refill it rather than
        // replacing it.
        mGrabConsultListViewAdapter = new GrabConsultListViewAdapter(mContext, mChatActionList);
        mGrabConsultListViewAdapter.setGrabItemClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mGrabConsultListViewAdapter);

        mTimer.schedule(mTimerTask, REFRESH_TIME_INTERVAL, REFRESH_TIME_INTERVAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page, replacing what was shown.
        mPageIndex = 0;
        getConsultList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_grab_consult;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        // Captured here for the visible-range checks in updateCountDownTextByPosition.
        mLinearLayoutManager = (LinearLayoutManager) mRefreshNestedLayout.getRefreshableView().getLayoutManager();
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent(R.string.grab_empty_consult_hint);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, so the handler replaces the list. Auto-load below
                // keeps mPageIndex and so appends the next page.
                mPageIndex = 0;
                getConsultList();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getConsultList();
            }
        });
    }


    /**
     * 在mRefreshNestedLayout中更新指定position项的倒计时文本内容
     *
     * @param position 指定更新的项目位置
     */
    private void updateCountDownTextByPosition(int position) {
        // Positions outside the visible range are skipped. For a visible row, the countdown is
        // redrawn with the time the adapter formats from the list item at that position.
        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position >= firstPosition && position <= lastPosition) {
            if (mRefreshNestedLayout != null && mRefreshNestedLayout.getRefreshableView() != null) {
                RecyclerView.ViewHolder viewHolder = mRefreshNestedLayout.getRefreshableView().findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    if (viewHolder instanceof GrabConsultListViewAdapter.GrabConsultItemView) {
                        GrabConsultListViewAdapter.GrabConsultItemView itemView = (GrabConsultListViewAdapter.GrabConsultItemView) viewHolder;
                        if (mGrabConsultListViewAdapter != null) {
                            if (mChatActionList != null && mChatActionList.size() > 0 && mChatActionList.size() > position && position >= 0) {
                                itemView.countDownTimeTv.setText(mGrabConsultListViewAdapter.formatLeftTime(mChatActionList.get(position)));
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 刷新在mRefreshNestedLayout中可见的项目的倒计时文本内容
     */
    private void refreshVisibleItemCountDownText() {
        if (mGrabConsultListViewAdapter != null) {
            // Loops over every item, not only the visible ones. Each call returns early for
            // positions that are off screen.
            int size = mGrabConsultListViewAdapter.getItemCount();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    updateCountDownTextByPosition(i);
                }
            }
        }
    }


    private void getConsultList() {
        // Builds the paging offset and length. Page 0 asks for items 0 to 17, and page 2 asks for
        // index 36 with length 18.
        int index = mPageIndex * 18;
        int length = 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(length));
        addHttpRequest(params, GrabHttpAction.GRAB_CONSULT_LIST);
    }

    private void grabConsult(long pId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        // Besides the token, the only parameter is the id of the tapped consultation.
        params.put("id", Long.toString(pId));
        addHttpRequest(params, GrabHttpAction.GRAB_CONSULT);
    }

    private static class CustomHandler extends Handler {
        private WeakReference<GrabConsultFragment> weakReferenceFragment;

        public CustomHandler(GrabConsultFragment fragment) {
            weakReferenceFragment = new WeakReference<GrabConsultFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GrabConsultFragment fragment = weakReferenceFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_GRAB_COUNT_DOWN:
                        fragment.refreshVisibleItemCountDownText();
                        break;
                    case MSG_GET_REFRESH_DATA:
                        // Stays false unless a non-empty page arrives and the reply's "all" flag
                        // was false, which arrives as arg1 0.
                        boolean haveMore = false;
                        List<ChatActionVo> list = (List<ChatActionVo>) msg.obj;
                        if (list != null && list.size() > 0) {
                            // Page 0 (first load, resume or refresh) replaces the rows; later
                            // pages are appended.
                            if (fragment.mPageIndex == 0) {
                                fragment.mChatActionList.clear();
                                fragment.mChatActionList.addAll(list);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                fragment.mChatActionList.addAll(list);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            // Only a non-empty reply advances the page.
                            fragment.mPageIndex++;

                            if (msg.arg1 == 0) {
                                haveMore = true;
                            }
                        } else {
                            // An empty reply on page 0 clears the list. On a later page it leaves
                            // the loaded rows alone.
                            if (fragment.mPageIndex == 0) {
                                fragment.mChatActionList.clear();
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                        }
                        // The no-more-data footer is shown only once there are at least three
                        // rows; with two rows, for example, no footer appears.
                        if (fragment.mChatActionList.size() >= 3) {
                            fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                        } else {
                            fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                        }
                        // Auto-load stays enabled only while the latest reply reported more data.
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(haveMore);

                        // The finished request is matched to the indicator that started it:
                        // pull-to-refresh, auto-load, or otherwise the plain loading state.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(haveMore);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(haveMore);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(haveMore);
                        }
                        break;

                }
            }
        }
    }


    @Override
    public void onMenuClicked(ChatActionVo pChatActionVo) {
        if (pChatActionVo != null) {
            // Opens the detail page in SaleTasksActivity. It receives TaskWebViewFragment's simple
            // class name under "name" and a URL carrying the item id and the token under "data".
            String url = "https://mall.example//sales/robChatDetail.htm?id=" + pChatActionVo.getId() + "&token=" + mApp.getToken();
            Intent intent = new Intent(mContext, SaleTasksActivity.class);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", url);
            startActivity(intent);
        }
    }

    @Override
    public void onBottomMenuClicked(ChatActionVo pChatActionVo) {
        // The flag is cleared before sending, so a second tap is ignored until the first request
        // gets its response.
        if (mIsRightClicked && pChatActionVo != null) {
            mIsRightClicked = false;
            grabConsult(pChatActionVo.getId());
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        boolean errorMessage = super.onReceiveHttpResponseEvent(eventMessage);
        // The flag is reset before the error check, so any grab response re-enables grabbing, even
        // one the parent flags as an error.
        if (GrabHttpAction.GRAB_CONSULT.equals(eventMessage.actionEnum)) {
            mIsRightClicked = true;
        }
        if (!errorMessage) {
            if (GrabHttpAction.GRAB_CONSULT_LIST.equals(eventMessage.actionEnum)) {
                // The message is also sent on failure, with obj unset and arg1 0, so the handler
                // still ends the refresh or loading state.
                Message message = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {//加载成功，列表更新
                    //清除红点提示
                    Util.clearSharedKeyCount(mContext, "robed_consult_count", mApp.getSalesId());
                    // The stored count is cleared under the sales id, and the change is announced
                    // with a local broadcast.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.fennonix.guide.clear_grab_count"));

                    String result = (String) eventMessage.obj;
                    com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(result);
                    message.obj = JSONArray.parseArray(jsonObject.getString("chatActionList"), ChatActionVo.class);
                    // An arg1 of 1 means the reply set "all" to true; the handler treats that as
                    // no further pages.
                    message.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                } else {
                    Util.showHttpErrorToast(mContext, eventMessage);
                }
                mHandler.sendMessage(message);

            } else if (GrabHttpAction.GRAB_CONSULT.equals(eventMessage.actionEnum)) {
                // FAIL and NOT_ZERO both show the reply's "errmsg" text in a toast.
                if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String result = (String) eventMessage.obj;
                    com.alibaba.fastjson.JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) eventMessage.obj;
                    com.alibaba.fastjson.JSONObject jsonResult = JSONObject.parseObject(result);
                    Toast.makeText(mContext, jsonResult.getString("errmsg"), Toast.LENGTH_SHORT).show();
                } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, R.string.grab_consult_success, Toast.LENGTH_SHORT).show();
                    String result = (String) eventMessage.obj;
                    com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(result);
                    // The chat screen opens only when the success reply carries a "customer"
                    // object that parses. It receives that customer under "customer_info".
                    if (jsonObject.containsKey("customer")) {
                        CustomerVo customerVo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("customer"), CustomerVo.class);
                        if (customerVo != null) {
                            // 跳转至聊天界面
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
        // Always returns true, whatever the parent's handling reported.
        return true;
    }
}
