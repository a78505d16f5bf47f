/*
 * Shows the promotion activities for which notification tasks can be set, fetched in one request
 * for the current store and supplier. updateView configures the list and empty view, enters the
 * loading state and calls getAllPromotionList. The event-bus callback parses the "list" array into
 * ActivityBean objects and posts them to UIHandler. UIHandler calls updatePromotionListViews,
 * which replaces the shared backing list and ends the loading state. Tapping a row starts
 * ClientVistFragment for that activity, and onDestroy drops any pending handler messages.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.ActivityBean;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityListOfTargetFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {


    private static final int MSG_OF_GET_PROMOTION_LIST_SUCCESS = 0x01;
    private RefreshNestedListViewLayout mRefreshNestedListViewLayout;
    private QuickAdapter<ActivityBean> mQuickAdapter;
    /**
     * Shared by the adapter and the item click listener. It is only changed in place with clear
     * and addAll, so the adapter keeps the same reference.
     */
    private List<ActivityBean> mActivityBeanList = new ArrayList<>();

    private UIHandler mUIHandler;

    private int mStoreId;

    private long mSupplierId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_activity_list_of_target;
    }

    @Override
    protected void initializeView() {
        mRefreshNestedListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.activity_list_view);
    }

    @Override
    protected void initializeData() {
        // Read once here and sent with every list request.
        mStoreId = mApp.getStoreId();
        mSupplierId = mApp.getSupplierId();
        // The response path posts through this handler, so it must exist before the list request
        // returns.
        mUIHandler = new UIHandler(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.activity_vist);
        mRefreshNestedListViewLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside mActivityBeanList open a row; with three items, positions
                // 0 to 2 pass and any other position is ignored.
                if (position >= 0 && position < mActivityBeanList.size()){
                    ActivityBean activityBean = mActivityBeanList.get(position);
                    // Status 3 plus the activity id and type are passed to ClientVistFragment,
                    // which is started for a result with request code 0.
                    Intent intent = new Intent(getActivity(),ClientVistFragment.class);
                    intent.putExtra("status",3);
                    intent.putExtra("activity_id",activityBean.getId());
                    intent.putExtra("mode",activityBean.getType());
                    startFragmentForResult(intent,0);
                }

            }
        });
        mQuickAdapter = new QuickAdapter<ActivityBean>(mContext,R.layout.target_activity_list_item_view,mActivityBeanList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, ActivityBean item) {
                helper.setText(R.id.title_text_view, item.getTitle());
                // Builds the label from the start and end times, each formatted by
                // TimeUtil.formatYmdPoint and joined with "-".
                helper.setText(R.id.time_text_view, "活动时间：" + TimeUtil.formatYmdPoint(item.getStartTime()) + "-" + TimeUtil.formatYmdPoint(item.getEndTime()));
            }
        };
        mRefreshNestedListViewLayout.setAdapter(mQuickAdapter);
        // The empty layout gets its own image and an explanatory text, shown when the backing list
        // has no items.
        mRefreshNestedListViewLayout.setEmptyLayoutResourceId(R.layout.view_goods_empty_list_view);
        View emptyView = mRefreshNestedListViewLayout.getEmptyLayout();
        ((ImageView) emptyView.findViewById(R.id.no_goods_image_view)).setBackgroundResource(R.drawable.ic_task_empty_hint);
        ((TextView) emptyView.findViewById(R.id.empty_content_tv)).setText("暂无可设置通知任务的活动，目前仅可设置限时折扣活动和满减满折活动");
        // Enters the loading state, which updatePromotionListViews later ends.
        mRefreshNestedListViewLayout.onLoadingStart();
        getAllPromotionList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        boolean isDispose = super.onReceiveHttpResponseEvent(event);
        if (!isDispose) {
            if (TargetHttpAction.ALL_PROMOTION_LIST_FOR_QUOTA.equals(event.actionEnum)) {
                // The progress dialog is dismissed on both success and failure of this action.
                dismissProgressDialog();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // If the body is not JSON or lacks a "list" key, no message is sent, so the
                    // list stays unchanged and the loading state is not ended.
                    if (jsonObject != null && jsonObject.containsKey("list")) {
                        Message msg = mUIHandler.obtainMessage(MSG_OF_GET_PROMOTION_LIST_SUCCESS);
                        List<ActivityBean> list = JSONArray.parseArray(jsonObject.getString("list"), ActivityBean.class);
                        msg.obj = list;
                        msg.sendToTarget();
                    }
                } else {
                    // Failure shows a toast only; updatePromotionListViews is not reached.
                    Util.showHttpErrorToast(mContext, event);
                }
            }
        }
        return true;
    }

    /**
     * 网络请求：活动列表
     */
    private void getAllPromotionList() {
        // Shown until the matching ALL_PROMOTION_LIST_FOR_QUOTA response arrives and
        // onReceiveHttpResponseEvent dismisses it.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        params.put("supplierId", String.valueOf(mSupplierId));
        addHttpRequest(params, TargetHttpAction.ALL_PROMOTION_LIST_FOR_QUOTA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null) {
            // Removes every queued message, so no list update reaches the views after destroy.
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
    }


    /**
     * Does nothing for a null message or a null list. Auto-loading is turned off because the whole
     * list comes in one response. Only the loading mode that is active (refresh, auto-load or
     * initial load) is marked complete.
     */
    private void updatePromotionListViews(Message msg) {
        if (msg != null) {
            List<ActivityBean> list = (List<ActivityBean>) msg.obj;
            if (list != null) {
                mActivityBeanList.clear();
                mActivityBeanList.addAll(list);
                mQuickAdapter.notifyDataSetChanged();
                mRefreshNestedListViewLayout.setAutoLoadUsable(false);
                if (mRefreshNestedListViewLayout.isRefreshing()) {
                    mRefreshNestedListViewLayout.onRefreshComplete(false);
                } else if (mRefreshNestedListViewLayout.isAutoLoading()) {
                    mRefreshNestedListViewLayout.onAutoLoadingComplete(false);
                } else {
                    mRefreshNestedListViewLayout.onLoadingComplete(false);
                }
            }
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep the fragment alive.
     */
    private static class UIHandler extends Handler {

        private WeakReference<ActivityListOfTargetFragment> wrFragment;

        public UIHandler(ActivityListOfTargetFragment context) {
            wrFragment = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            if (wrFragment != null && wrFragment.get() != null) {
                switch (msg.what) {
                    case MSG_OF_GET_PROMOTION_LIST_SUCCESS:
                        wrFragment.get().updatePromotionListViews(msg);
                        break;
                }

            }
        }
    }
}
