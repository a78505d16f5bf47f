/*
 * Shows the current month's withdrawal records as a paged list, filtered by whichever of three
 * tabs is selected. Each tab click or list load calls disposeDate, which builds that month's time
 * range, and getWithDrawDetail, which queues an HTTP request for one page of 18 rows. The reply
 * arrives through the event-bus subscriber, which parses it and posts it to a Handler.
 * loadMsgSuccessViews then updates the shared row list and the list's auto-load state. The page
 * counter mStoreRefreshIndex and the status mWithDrawStatus are the state all of these paths read
 * and change.
 */
package com.brivinex.eke.activity.view.fragment.AccountManager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.AccountHttpAction;
import com.brivinex.eke.activity.model.vo.WithDrawRecordDetailVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 提现记录明细列表
 */

public class WithDrawRecordDetailFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * The only message code handleMessage acts on; it carries a parsed page from the response
     * subscriber to loadMsgSuccessViews.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;

    private View mVSubmitted;
    private TextView mTvSubmitted;
    private LinearLayout mSubmittedLayout;
    private LinearLayout mApplyforSuccessLayout;
    private TextView mTvAppforSuccess;
    private View mVAppforSuccess;
    private LinearLayout mApplyforFailureLayout;
    private TextView mTvAppforFailure;
    private View mVAppforFailure;
    private RefreshNestedListViewLayout mRecordDetailList;

    /**
     * Zero-based page counter. At 0, the next response replaces the rows instead of appending to
     * them; each non-empty page adds 1, and each tab click resets it to 0.
     */
    private int mStoreRefreshIndex = 0;
    /**
     * Backing list of mAdapter. It is changed only in loadMsgSuccessViews, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<WithDrawRecordDetailVo> mWithDrawRecordVoData;
    private QuickAdapter<WithDrawRecordDetailVo> mAdapter;
    private WithDrawRecordDetailHandler mHandler;

    /**
     * Year and zero-based month are read once in updateView, so every query covers that same month
     * for the life of the fragment.
     */
    private Calendar mCalender;
    private int mCurrentYear;
    private int mCurrentMonth;
    /**
     * Sent as the "status" parameter. Values 1, 2 and 3 belong to the submitted, success and
     * failure tabs, and the refresh and auto-load listeners reuse the current value.
     */
    private int mWithDrawStatus = 1;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_applyfor_withdraw_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, before updateView sends the first request, so responses
        // always have a target; it posts to the looper of the thread running onCreate.
        mHandler = new WithDrawRecordDetailHandler(this);
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mSubmittedLayout = (LinearLayout) findViewById(R.id.ll_submitted);
        mTvSubmitted = (TextView) findViewById(R.id.tv_submitted);
        mVSubmitted = findViewById(R.id.v_show_1);

        mApplyforSuccessLayout = (LinearLayout) findViewById(R.id.ll_apply_for_success);
        mTvAppforSuccess = (TextView) findViewById(R.id.tv_apply_for_success);
        mVAppforSuccess = findViewById(R.id.v_show_2);

        mApplyforFailureLayout = (LinearLayout) findViewById(R.id.ll_apply_for_failure);
        mTvAppforFailure = (TextView) findViewById(R.id.tv_apply_for_failure);
        mVAppforFailure = findViewById(R.id.v_show_3);

        mRecordDetailList = (RefreshNestedListViewLayout) findViewById(R.id.rl_withdraw_record);
        mRecordDetailList.setEmptyLayoutTextContent("暂无记录");

        mSubmittedLayout.setOnClickListener(this);
        mApplyforSuccessLayout.setOnClickListener(this);
        mApplyforFailureLayout.setOnClickListener(this);

    }

    @Override
    protected void updateView() {
        // The list must exist before the adapter below is built on it.
        mWithDrawRecordVoData = new ArrayList<>();
        mTitleTextView.setText(R.string.apply_withdraw_record);
        // The initial tab highlight matches the default status 1: the selected tab gets
        // dominant_color and a visible underline, and the other two get grey text and no
        // underline.
        mTvSubmitted.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
        mVSubmitted.setVisibility(View.VISIBLE);
        mTvAppforSuccess.setTextColor(Color.parseColor("#333333"));
        mVAppforSuccess.setVisibility(View.GONE);
        mTvAppforFailure.setTextColor(Color.parseColor("#333333"));
        mVAppforFailure.setVisibility(View.GONE);

        mCalender = Calendar.getInstance();
        mCurrentYear = mCalender.get(Calendar.YEAR);
        mCurrentMonth = mCalender.get(Calendar.MONTH);
        // Each row shows the follow code after an order-number label, the creation time formatted
        // by TimeUtil, and the amount followed by the yuan sign.
        mAdapter = new QuickAdapter<WithDrawRecordDetailVo>(mContext, R.layout.activity_income_detail, mWithDrawRecordVoData) {
            @Override
            protected void convert(int i, BaseAdapterHelper baseAdapterHelper, WithDrawRecordDetailVo withDrawRecordDetailVo) {
                baseAdapterHelper.setText(R.id.tv_order_code, "订单号:" + withDrawRecordDetailVo.getFollowCode());
                baseAdapterHelper.setText(R.id.tv_order_time, TimeUtil.formatYMDHM_(withDrawRecordDetailVo.getGmtCreate()));
                baseAdapterHelper.setText(R.id.tv_income_money, withDrawRecordDetailVo.getAmount() + "元");
            }

        };

        mRecordDetailList.setAdapter(mAdapter);
        // Pull-to-refresh is switched off, so later pages are fetched by the auto-load listener at
        // the current page index.
        mRecordDetailList.setRefreshUsable(false);
        mRecordDetailList.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                disposeDate(mWithDrawStatus);
            }
        });
        mRecordDetailList.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                disposeDate(mWithDrawStatus);
            }
        });

        // First request, for page 0 of status 1.
        disposeDate(mWithDrawStatus);
    }

    @Override
    public void onClick(View v) {
        // Each tab case highlights itself, greys the other two, resets the page to 0 and queries
        // again; the old rows stay on screen until the reply clears them.
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;

            case R.id.ll_submitted:
                mTvSubmitted.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                mVSubmitted.setVisibility(View.VISIBLE);
                mTvAppforSuccess.setTextColor(Color.parseColor("#333333"));
                mVAppforSuccess.setVisibility(View.GONE);
                mTvAppforFailure.setTextColor(Color.parseColor("#333333"));
                mVAppforFailure.setVisibility(View.GONE);
                mStoreRefreshIndex = 0;
                mWithDrawStatus = 1;
                disposeDate(mWithDrawStatus);
                break;

            case R.id.ll_apply_for_success:
                mTvAppforSuccess.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                mVAppforSuccess.setVisibility(View.VISIBLE);
                mTvSubmitted.setTextColor(Color.parseColor("#333333"));
                mVSubmitted.setVisibility(View.GONE);
                mTvAppforFailure.setTextColor(Color.parseColor("#333333"));
                mVAppforFailure.setVisibility(View.GONE);
                mStoreRefreshIndex = 0;
                mWithDrawStatus = 2;
                disposeDate(mWithDrawStatus);
                break;

            case R.id.ll_apply_for_failure:
                mTvAppforFailure.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                mVAppforFailure.setVisibility(View.VISIBLE);
                mTvSubmitted.setTextColor(Color.parseColor("#333333"));
                mVSubmitted.setVisibility(View.GONE);
                mTvAppforSuccess.setTextColor(Color.parseColor("#333333"));
                mVAppforSuccess.setVisibility(View.GONE);
                mStoreRefreshIndex = 0;
                mWithDrawStatus = 3;
                disposeDate(mWithDrawStatus);
                break;
        }
    }

    public void disposeDate(int status) {
        long gmtCreateStart;
        long gmtCreateEnd;
        try {
            // Calendar months are zero-based, hence the +1. For month index 1 the start string is
            // "year-2-1 00:00:00", and the end string uses the day count from getMonthDays with
            // 23:59:59.
            gmtCreateStart = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-1 00:00:00");
            gmtCreateEnd = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-" + TimeUtil.getMonthDays(mCurrentYear, mCurrentMonth + 1) + " 23:59:59");
            getWithDrawDetail(status, gmtCreateStart, gmtCreateEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void getWithDrawDetail(int status, long startTime, long endTime) {
        final int pageSize = 18;
        // The offset is the page number times the page size; after two non-empty pages it is 2 *
        // 18 = 36, with length 18.
        int index = mStoreRefreshIndex * pageSize;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("status", Integer.toString(status));
        params.put("gmtCreateStart", String.valueOf(startTime));
        params.put("gmtCreateEnd", String.valueOf(endTime));
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(pageSize));
        // The result comes back asynchronously through onReceiveHttpResponseEvent.
        addHttpRequest(params, AccountHttpAction.GET_SALES_APPLY_WITHDRAW);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first. Only events it did not consume and that belong
        // to this action are handled here, and the method returns true in every case.
        boolean isCatched = super.onReceiveHttpResponseEvent(message);
        if (!isCatched && message.actionEnum.equals(AccountHttpAction.GET_SALES_APPLY_WITHDRAW)) {
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                if (jsonResult != null) {
                    Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                    // If "all" is missing, arg1 keeps 0 from obtainMessage, which counts the same
                    // as "all" being false.
                    if (jsonResult.containsKey("all")) {
                        msg.arg1 = jsonResult.getBoolean("all") ? 1 : 0;
                    }
                    if (jsonResult.containsKey("voList")) {
                        // A missing "voList" leaves obj null, and loadMsgSuccessViews then empties
                        // the list.
                        msg.obj = JSONArray.parseArray(jsonResult.getString("voList"), WithDrawRecordDetailVo.class);
                    } else {
                        msg.obj = null;
                    }
                    // Rendering is handed to mHandler. When the body parses to null, nothing is
                    // posted and the list's loading state is not completed here.
                    msg.sendToTarget();
                }
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }
        return true;
    }

    /**
     * Applies one parsed page to the list: it replaces or appends the rows, advances the page
     * counter, and decides whether auto-load stays enabled.
     */
    private void loadMsgSuccessViews(Message msg) {
        boolean allPageLoaded = false;
        List<WithDrawRecordDetailVo> mData = null;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                // The rows are read only when obj is a List; any other type leaves mData null and
                // follows the empty-page path.
                mData = (List<WithDrawRecordDetailVo>) msg.obj;
            }
            if (mData != null  && mData.size() > 0) {
                // Page 0 replaces the rows; this is how a tab switch removes the previous tab's
                // records.
                if (mStoreRefreshIndex == 0) {
                    mWithDrawRecordVoData.clear();
                }
                mWithDrawRecordVoData.addAll(mData);
                mAdapter.notifyDataSetChanged();
                mStoreRefreshIndex++;
                // The flag is true when "all" was false or absent. It then keeps auto-load enabled
                // so that the next page can be fetched.
                allPageLoaded = msg.arg1 == 0;
            } else {
                // An empty page stops auto-loading and shows the no-more-data row; the rows are
                // cleared only when it was the first page.
                allPageLoaded = false;
                if (mStoreRefreshIndex == 0) {
                    mWithDrawRecordVoData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mAdapter.setShowNoMoreDataItem(true);
            }
            // Also shows the no-more-data row after a non-empty page when "all" was true.
            if (!allPageLoaded) {
                mAdapter.setShowNoMoreDataItem(true);
            }
        } else {
            // With no "voList" at all, the rows are cleared whatever the page number.
            allPageLoaded = false;
            mWithDrawRecordVoData.clear();
            mAdapter.notifyDataSetChanged();
        }

        mRecordDetailList.setAutoLoadUsable(allPageLoaded);

        // Only the loading mode that is active is completed, and the same flag is passed on to it.
        if (mRecordDetailList.isRefreshing()) {
            mRecordDetailList.onRefreshComplete(allPageLoaded);
        } else if (mRecordDetailList.isAutoLoading()) {
            mRecordDetailList.onAutoLoadingComplete(allPageLoaded);
        } else {
            mRecordDetailList.onLoadingComplete(allPageLoaded);
        }
    }

    @Override
    public void onBackPressed() {
        finishFragment();
    }


    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive.
     */
    private static class WithDrawRecordDetailHandler extends Handler {

        private WeakReference<WithDrawRecordDetailFragment> wkFragment;

        public WithDrawRecordDetailHandler(WithDrawRecordDetailFragment fragment) {
            this.wkFragment = new WeakReference<WithDrawRecordDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been garbage-collected are dropped.
            if (wkFragment != null && wkFragment.get() != null) {
                switch (msg.what) {
                    case MSG_LOAD_LIST_SUCCESS:
                        wkFragment.get().loadMsgSuccessViews(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
