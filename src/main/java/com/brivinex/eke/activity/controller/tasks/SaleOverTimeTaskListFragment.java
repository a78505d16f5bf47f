/*
 * Shows a paged list of over-time sales tasks with pull-to-refresh and auto-load, and opens a
 * task's detail page when a row is tapped. Refresh resets mPageIndex to 0 and auto-load increments
 * it, and getOverTimeList turns that page number into an index/length request. The response event
 * is parsed into a Message and handed to SaleTaskListHandler, which calls loadMsgSuccessViews or
 * loadMsgFinishUpdateViews on the handler's thread. mPageIndex and mTaskList are shared by the
 * request, the response and the adapter, so a page-0 result replaces the list and later pages
 * append to it.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SaleTaskCenterListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.BossTaskVoInfo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleOverTimeTaskListFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements SaleTaskCenterListAdapter.TaskItemClickListener{


    /**
     * What-codes passed from onReceiveHttpResponseEvent to SaleTaskListHandler; they only need to
     * differ from each other within this handler.
     */
    private static final int MSG_LOAD_LIST_SUCCESS      = 11;
    private static final int MSG_LOAD_LIST_FAILD        = 12;

    /**
     * Zero-based page number; getOverTimeList multiplies it by 18, so page 2 requests rows
     * starting at index 36.
     */
    private int                         mPageIndex = 0;
    private View                        mEmptyView;
    private RefreshNestedRecyclerViewLayout mRefreshRecyclerViewLayout;
    private SaleTaskListHandler            mHandler;

    private SaleTaskCenterListAdapter   mTaskAdapter;
    private WrapRecyclerAdapter<SaleTaskCenterListAdapter> mWrapRecyclerAdapter;
    /**
     * The adapter receives this same list in initializeView, so the list is changed in place and
     * never reassigned; the rows on screen change only after the adapter is notified.
     */
    private List<BossTaskVoInfo>        mTaskList = new ArrayList<>();


    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the list are ignored. The detail URL carries the task id and the
        // current token as query parameters, and the activity receives the simple name of
        // TaskWebViewFragment under "name" and that URL under "data".
        if(position >= 0 && position < mTaskList.size()){
            BossTaskVoInfo bossTaskVoInfo = mTaskList.get(position);
            StringBuilder key = new StringBuilder();
            key.append("https://mall.example//sales/guideTaskDetail.htm?")
                    .append("salesTaskId=")
                    .append(bossTaskVoInfo.getSalesTaskId())
                    .append("&token=")
                    .append(mApp.getToken());
            Intent intent = new Intent(mContext, SaleTasksActivity.class);
            intent.putExtra("name",TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", key.toString());
            startActivity(intent);
        }
    }

    /**
     * Applies a success message in which obj holds the parsed task list or is absent, and arg1 is
     * 1 when the server reported "all". Example: page 0 with 18 rows and all=false clears the
     * list, adds the 18 rows and keeps auto-load on; a later page with all=true appends its rows
     * and turns auto-load off.
     */
    private void loadMsgSuccessViews(Message msg){
        List<BossTaskVoInfo> taskList = null;
        if(msg.obj instanceof List<?>)
                taskList = (List<BossTaskVoInfo>)msg.obj;

        // Page 0 comes from a refresh or a reload, so its rows replace the list instead of being
        // appended.
        if(mPageIndex == 0)
            mTaskList.clear();
        // more pages can be loaded only when a list came back and the server did not report "all"
        boolean loadable = false;
        if(taskList != null){
            mTaskList.addAll(taskList);
            loadable = msg.arg1 == 0;
        }
        mWrapRecyclerAdapter.setAutoLoadUsable(loadable);
        // The layout may be in either an auto-load or a refresh state, and the matching completion
        // call ends whichever indicator is running.
        if(mRefreshRecyclerViewLayout.isAutoLoading())
            mRefreshRecyclerViewLayout.onAutoLoadingComplete(loadable);
        else
            mRefreshRecyclerViewLayout.onRefreshComplete(loadable);
        mWrapRecyclerAdapter.onNotifyDataSetChanged();
        mWrapRecyclerAdapter.notifyDataSetChanged();

        // The empty view follows the merged list and not just this page, so an empty later page
        // keeps the earlier rows visible.
        if(mTaskList == null || mTaskList.isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
            if(mPageIndex == 0) {
                mTaskList.clear();
                mWrapRecyclerAdapter.onNotifyDataSetChanged();
            }
        }else
            mEmptyView.setVisibility(View.GONE);

    }

    /**
     * Failure path: stops the running refresh or auto-load indicator with no further loading and
     * leaves mTaskList as it was. The null checks cover a message that arrives before
     * initializeView has set the views.
     */
    private void loadMsgFinishUpdateViews(){
        if(mRefreshRecyclerViewLayout != null){
            if(mRefreshRecyclerViewLayout.isAutoLoading())
                mRefreshRecyclerViewLayout.onAutoLoadingComplete(false);
            else
                mRefreshRecyclerViewLayout.onRefreshComplete(false);
        }
        if(mWrapRecyclerAdapter != null){
            mWrapRecyclerAdapter.onNotifyDataSetChanged();
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created on the thread that runs onCreate, so its messages are handled on
        // that thread's Looper no matter which thread posted the response event.
        mHandler = new SaleTaskListHandler(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only a list that already holds rows is reloaded here; the reload restarts at page 0, so
        // the response clears the rows and replaces them.
        if(!mTaskList.isEmpty()){
            mPageIndex = 0;
            getOverTimeList();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sale_over_time_task_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshRecyclerViewLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mEmptyView = findViewById(R.id.empty_ll);
        ((TextView)mView.findViewById(R.id.title_text_view)).setText(R.string.over_time_task);

        mTaskAdapter = new SaleTaskCenterListAdapter(mContext, mTaskList);
        mTaskAdapter.setTaskItemClickListener(this);
        mRefreshRecyclerViewLayout.addItemDecoration();
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mTaskAdapter);
        mRefreshRecyclerViewLayout.setAdapter(mWrapRecyclerAdapter);
        // Refresh and auto-load both call getOverTimeList; they differ only in the page index they
        // set before the call.
        mRefreshRecyclerViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getOverTimeList();
            }
        });
        mRefreshRecyclerViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                mPageIndex++;
                getOverTimeList();
            }
        });
    }

    @Override
    protected void updateView() {
        getOverTimeList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image_view:
                onBackPressed();
                break;
        }
    }

    /**
     * A static class that holds the fragment through a WeakReference, so queued messages do not
     * keep a finished fragment alive; a message for a fragment that has been collected is dropped.
     */
    private static class SaleTaskListHandler extends Handler{
        private WeakReference<SaleOverTimeTaskListFragment> wkFragment;
        public SaleTaskListHandler(SaleOverTimeTaskListFragment fragment){
            wkFragment = new WeakReference<SaleOverTimeTaskListFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            if(wkFragment == null || wkFragment.get() == null)
                return;
            switch (msg.what){
                case MSG_LOAD_LIST_SUCCESS:
                    wkFragment.get().loadMsgSuccessViews(msg);
                    break;
                case MSG_LOAD_LIST_FAILD:
                    wkFragment.get().loadMsgFinishUpdateViews();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests one page of 18 rows, where index is the offset of the first row and length is the
     * page size, both sent as strings along with the current token.
     */
    private void getOverTimeList(){
        int index = mPageIndex * 18;
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("token", mApp.getToken());
        bodyParams.put("index", String.valueOf(index));
        bodyParams.put("length", String.valueOf(18));
        addHttpRequest(bodyParams, TaskHttpAction.SALES_GET_OVER_TIME_TASK_LIST);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        if(super.onReceiveHttpResponseEvent(message))
            return true;
        // Only responses for the over-time list action are handled. Any other action the
        // superclass did not take is still reported as handled, because the method returns true.
        if(TaskHttpAction.SALES_GET_OVER_TIME_TASK_LIST.equals(message.actionEnum)){
            // arg1 stays 0 when "all" is missing, which loadMsgSuccessViews reads as more pages
            // being available. A missing "taskVoList" leaves obj null and turns auto-load off. A
            // body that parses to null sends no message.
            if(message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String resultStr = (String) message.obj;
                JSONObject resultObject = JSONObject.parseObject(resultStr);
                if (resultObject != null) {
                    Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                    if(resultObject.containsKey("all"))
                        msg.arg1 = resultObject.getBoolean("all") ? 1 : 0;
                    if(resultObject.containsKey("taskVoList"))
                        msg.obj = JSONObject.parseArray(resultObject.getString("taskVoList"), BossTaskVoInfo.class);
                    msg.sendToTarget();
                }
            }else {
                // Any status other than SUCCESS goes to loadMsgFinishUpdateViews.
                Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_FAILD);
                msg.sendToTarget();
            }
        }
        return true;
    }
}
