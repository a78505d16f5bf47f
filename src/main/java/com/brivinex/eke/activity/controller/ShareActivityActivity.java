/*
 * Lists the store's activities and acts on a tap according to data_type. The list is requested on
 * first display and on each pull-to-refresh. The response handler parses the list and posts it
 * through a Handler that holds the activity weakly; loadActivityList then replaces the rows and
 * ends any running refresh. A tap returns the item as the screen's result, shares it as image-text
 * content to a customer list, or opens its URL in WebViewActivity.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.ActivityBean;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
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
 * 门店活动列表: "data_type" 1 hands the chosen activity back to the chat as the "data" result,
 * 2 sends it to the group of "group_batch_message"; without it a tap opens the activity's page.
 */
public class ShareActivityActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * The only message code the handler acts on. It is sent for failed loads as well as successful
     * ones.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 0x01;

    /**
     * 0 when the extra is missing. Any value other than 1 or 2 makes a tap open the item's URL.
     */
    private int mDataType = 0;
    private RefreshNestedListViewLayout mListViewLayout;
    /**
     * Backs mAdapter and is replaced in full on each load.
     */
    private List<ActivityBean> mActivityList = new ArrayList<>();
    private QuickAdapter<ActivityBean> mAdapter;
    private ActivityListHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_activity;
    }

    @Override
    protected void initializeData() {
        // Must exist before updateView sends the first request, because every list reply is posted
        // through it.
        mHandler = new ActivityListHandler(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mDataType = extras.getInt("data_type", 0);
        }
    }

    @Override
    protected void initializeView() {
        mListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.store_activity);
        mAdapter = new QuickAdapter<ActivityBean>(mContext, R.layout.item_share_activity, mActivityList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, ActivityBean item) {
                helper.setText(R.id.activity_title_tv, item.getTitle());
                helper.setText(R.id.activity_desc_tv, item.getDescs());
                // Loads the banner image from its URL into the row's image view.
                mImageLoader.displayImage(item.getBanner(), (ImageView) helper.getView(R.id.activity_banner_iv));
            }
        };
        mListViewLayout.setAdapter(mAdapter);
        mListViewLayout.setEmptyLayoutTextContent(R.string.no_store_activity);
        mListViewLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter view rather than indexing the list. Taps on
                // entries that are not ActivityBean do nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ActivityBean) {
                    onActivityChosen((ActivityBean) item);
                }
            }
        });
        mListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestActivityList();
            }
        });
        requestActivityList();
    }

    private void requestActivityList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(Util.getMyStoreId(mContext)));
        addHttpRequest(params, UserHttpAction.GET_STORE_ACTIVITY);
    }

    private void onActivityChosen(ActivityBean activityBean) {
        // Mode 1 hands the bean back under "data" with RESULT_OK and closes, so the caller
        // receives it in onActivityResult.
        if (mDataType == 1) {
            Intent data = new Intent();
            data.putExtra("data", activityBean);
            setResult(RESULT_OK, data);
            finish();
        } else if (mDataType == 2) {
            // Without the target group there is nowhere to send, so the tap is ignored.
            BatchMsgInfo msgInfo = (BatchMsgInfo) getIntent().getSerializableExtra("group_batch_message");
            if (msgInfo == null) {
                return;
            }
            // Builds the message content from the activity's title, description, banner and URL.
            Map<String, Object> contentMap = SendMsgUtils.buildImageTextContentMap(activityBean.getTitle(),
                    activityBean.getDescs(), activityBean.getBanner(), activityBean.getUrl(), 0);
            // The reply comes back through this callback, not through onReceiveHttpResponseEvent.
            // The screen closes only after a successful send, so after a failure it stays open for
            // another try.
            ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), msgInfo, contentMap,
                    new ShareHttpUtil.OnHttpResponse() {
                        @Override
                        public void onResponse(HttpResponseEventMessage message) {
                            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                                ToastUtil.showToast(mContext, R.string.send_success);
                                finish();
                            } else {
                                Util.showHttpErrorToast(mContext, message);
                            }
                        }
                    });
        } else if (!TextUtils.isEmpty(activityBean.getUrl())) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("data", activityBean.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            finish();
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The base class sees each event first. Only GET_STORE_ACTIVITY replies it did not handle
        // go on.
        boolean flag = super.onReceiveHttpResponseEvent(eventMessage);
        if (!flag && UserHttpAction.GET_STORE_ACTIVITY.equals(eventMessage.actionEnum)) {
            // The message is always sent, with obj left null on failure or when "activityList" is
            // absent. So the list still clears and the refresh still ends when the load fails.
            Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
            if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // Parsing happens on the thread that posted the event. The list and adapter are
                // touched only in the Handler, on the thread that created it.
                JSONObject resultObj = JSONObject.parseObject((String) eventMessage.obj);
                if (resultObj != null && resultObj.containsKey("activityList")) {
                    msg.obj = JSONObject.parseArray(resultObj.getString("activityList"), ActivityBean.class);
                }
            } else {
                Util.showHttpErrorToast(mContext, eventMessage);
            }
            msg.sendToTarget();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void loadActivityList(Message msg) {
        // Cleared even when msg.obj is null, so a failed load leaves the list empty rather than
        // stale.
        mActivityList.clear();
        if (msg.obj != null) {
            mActivityList.addAll((List<ActivityBean>) msg.obj);
        }
        mAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh state only if one is running.
        if (mListViewLayout.isRefreshing()) {
            mListViewLayout.onRefreshComplete(false);
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a finished activity alive.
     */
    private static class ActivityListHandler extends Handler {
        private WeakReference<ShareActivityActivity> wkActivity;

        public ActivityListHandler(ShareActivityActivity activity) {
            wkActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops other message codes, and any message that arrives after the activity has been
            // collected.
            if (wkActivity.get() != null && msg.what == MSG_LOAD_LIST_SUCCESS) {
                wkActivity.get().loadActivityList(msg);
            }
        }
    }
}
