/*
 * Shows a paged list of settlement orders under two tabs, unsettled (status 0) and settled (status
 * 1), and totals the orders the user ticks. getOrderInfo sends a page request whose offset comes
 * from mPageIndex. The response event is parsed from JSON and packed into a Message for
 * SettlementHandler. The handler calls updateSettlementList, which merges the page into the list
 * the adapter shares, advances the page and sets the refresh and auto-load state. The adapter
 * reports checkbox changes through updateSelectTotal, which keeps mSelectInfoList and recomputes
 * the selected count and amount.
 */
package com.brivinex.eke.activity.controller.orders;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.TodaySettlementAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.TodaySettlementVo;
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

/**
 * @description: 今日结算
 */
public class TodaySettlementFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements TodaySettlementAdapter.TodaySettlementListener {
    private LinearLayout mUnbookedLl;
    private TextView mUnbookedTv;
    private TextView mUnbookedLine;
    private LinearLayout mBookedLl;
    private TextView mBookedTv;
    private TextView mBookedLine;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private LinearLayout mPaymentInfoLl;
    private TextView mSelectedHintTv;
    private TextView mSelectedTv;
    private TextView mUnbookedTotalTv;
    /** 未结算0， 已结算1，默认未结算 */
    private int mStatus = 0;
    /**
     * Created in updateView before the first request, so every response can be posted through it.
     */
    private SettlementHandler mHandler;
    /**
     * The adapter holds this same list, so rows are changed in place with clear and addAll and
     * never by assigning a new list.
     */
    private List<TodaySettlementVo> mTodaySettlementVos;
    private TodaySettlementAdapter mTodaySettlementAdapter;
    private WrapRecyclerAdapter<TodaySettlementAdapter> mWrapRecyclerAdapter;
    /**
     * Orders currently ticked in the unsettled tab; emptied whenever page 0 is reloaded, so a
     * selection never outlives the rows it came from.
     */
    private List<TodaySettlementVo> mSelectInfoList;
    /**
     * Number of pages already loaded; it is 0 after a refresh or tab switch, which makes the next
     * response replace the list instead of appending to it.
     */
    private int mPageIndex = 0;
    private static final int SETTLEMENT_LIST_SUCCESS = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_today_settlement;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mUnbookedLl = (LinearLayout) findViewById(R.id.unbooked_ll);
        mUnbookedTv = (TextView) findViewById(R.id.unbooked_tv);
        mUnbookedLine = (TextView) findViewById(R.id.unbooked_line_tv);
        mBookedLl = (LinearLayout) findViewById(R.id.booked_ll);
        mBookedTv = (TextView) findViewById(R.id.booked_tv);
        mBookedLine = (TextView) findViewById(R.id.booked_line_tv);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mPaymentInfoLl = (LinearLayout) findViewById(R.id.payment_info_ll);
        mSelectedHintTv = (TextView) findViewById(R.id.selected_hint_tv);
        mSelectedTv = (TextView) findViewById(R.id.selected_money_tv);
        mUnbookedTotalTv = (TextView) findViewById(R.id.unbooked_total_tv);
    }

    @Override
    protected void updateView() {
        // Built here rather than in initializeView, and before the getOrderInfo call at the end of
        // this method, so the first response always finds a handler.
        mHandler = new SettlementHandler(this);
        mTodaySettlementVos = new ArrayList<>();
        mSelectInfoList = new ArrayList<>();
        mTitleTextView.setText(getResources().getString(R.string.fennonix_today_settlement));
        mTodaySettlementAdapter = new TodaySettlementAdapter(mContext, mTodaySettlementVos);
        mTodaySettlementAdapter.setOnClickListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mTodaySettlementAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mBackImageView.setOnClickListener(this);
        mUnbookedLl.setOnClickListener(this);
        mBookedLl.setOnClickListener(this);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page to 0 makes updateSettlementList clear the old rows and
                // selection when the response arrives; the totals shown are blanked until then.
                mPageIndex = 0;
                getOrderInfo(mStatus);
                mUnbookedTotalTv.setText("");
                mSelectedTv.setText("");
                mSelectedHintTv.setText(getString(R.string.fennonix_selected));
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Leaves mPageIndex as it is, so this asks for the page after those already shown.
                getOrderInfo(mStatus);
            }
        });

        getOrderInfo(mStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.unbooked_ll://未结算
                // Acts only when switching away from the other tab, so tapping the active tab
                // sends no request; the payment bar is visible only for unsettled orders.
                if (mStatus == 1) {
                    mStatus = 0;
                    mPageIndex = 0;
                    mUnbookedTv.setTextColor(getResources().getColor(R.color.dominant_color));
                    mUnbookedLine.setVisibility(View.VISIBLE);
                    mBookedTv.setTextColor(getResources().getColor(R.color.black_g));
                    mBookedLine.setVisibility(View.GONE);
                    mPaymentInfoLl.setVisibility(View.VISIBLE);
                    getOrderInfo(mStatus);
                }
                break;
            case R.id.booked_ll://已结算
                if (mStatus == 0) {
                    mStatus = 1;
                    mPageIndex = 0;
                    mUnbookedTv.setTextColor(getResources().getColor(R.color.black_g));
                    mUnbookedLine.setVisibility(View.GONE);
                    mBookedTv.setTextColor(getResources().getColor(R.color.dominant_color));
                    mBookedLine.setVisibility(View.VISIBLE);
                    mPaymentInfoLl.setVisibility(View.GONE);
                    getOrderInfo(mStatus);
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param status 未结算0， 已结算1，默认未结算
     */
    private void getOrderInfo(int status) {
        // Pages are 18 rows; with mPageIndex 2 the request asks for index 36 and length 18, which
        // are rows 36 to 53.
        int index = 18 * mPageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("cashEntryStatus", String.valueOf(status));
        addHttpRequest(params, OrderHttpAction.GET_TODAY_SETTLEMENT_INFO);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class may consume the event first; whatever happens, this method reports the
        // event as handled by returning true.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (OrderHttpAction.GET_TODAY_SETTLEMENT_INFO.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        // arg1 becomes 1 when the server marks all rows as delivered. If the "all"
                        // key is missing it is left at its default of 0, which later counts as
                        // more pages available.
                        Message msg = mHandler.obtainMessage(SETTLEMENT_LIST_SUCCESS);
                        if (jsonObject.containsKey("all")) {
                            boolean all = jsonObject.getBoolean("all");
                            msg.arg1 = all ? 1 : 0;
                        }
                        if (jsonObject.containsKey("orderList")) {
                            List<TodaySettlementVo> todaySettlementVos = JSONObject.parseArray(jsonObject.getString("orderList"), TodaySettlementVo.class);
                            msg.obj = todaySettlementVos;
                        } else {
                            // A missing orderList gives a null obj, which updateSettlementList
                            // treats as no data: it empties the list and the selection.
                            msg.obj = null;
                        }
                        if (jsonObject.containsKey("totalPrice")) {
                            // The unsettled total is written straight from the response and does
                            // not depend on how many pages are loaded.
                            float totalPrice = jsonObject.getFloat("totalPrice");
                            mUnbookedTotalTv.setText(Util.getMoneyStr(totalPrice));
                        } else {
                            mUnbookedTotalTv.setText("");
                        }
                        msg.sendToTarget();
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    @Override
    public void updateSelectTotal(boolean selectStatus, TodaySettlementVo todaySettlementVo) {
        // Removal relies on TodaySettlementVo equality to find the same entry that was added.
        if (selectStatus) {
            mSelectInfoList.add(todaySettlementVo);
        } else {
            mSelectInfoList.remove(todaySettlementVo);
        }
        calculationSelectTotal();
    }

    /**
     * 计算勾选的数量和金额
     */
    private void calculationSelectTotal() {
        // With nothing ticked, the hint text goes back to its plain label and the amount is
        // blanked.
        if (mSelectInfoList == null || mSelectInfoList.size() <= 0) {
            mSelectedHintTv.setText(getString(R.string.fennonix_selected));
            mSelectedTv.setText("");
        } else {
            // For example, two ticked orders paying 10.5 and 4.5 give a count of 2 and an amount
            // of 15.0 formatted by Util.getMoneyStr.
            String selectedNum = String.format(getString(R.string.fennonix_selected_format), mSelectInfoList.size());
            mSelectedHintTv.setText(selectedNum);
            float paymentTotal = 0;
            for (TodaySettlementVo todaySettlementVo : mSelectInfoList) {
                paymentTotal += todaySettlementVo.getCustomerOrder().getPayment();
            }
            mSelectedTv.setText(Util.getMoneyStr(paymentTotal));
        }
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep it alive; the message is
     * dropped once the fragment has been collected.
     */
    private static class SettlementHandler extends Handler {
        private WeakReference<TodaySettlementFragment> mFragment;

        public SettlementHandler(TodaySettlementFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment != null && mFragment.get() != null) {
                switch (msg.what) {
                    case SETTLEMENT_LIST_SUCCESS:
                        mFragment.get().updateSettlementList(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Decides whether more pages can be auto-loaded, and ends any refresh or auto-load that is in
     * progress.
     */
    private void updateSettlementList(Message msg) {
        boolean autoLoadUsable = false;
        List<TodaySettlementVo> todaySettlementVos = null;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                todaySettlementVos = (List)msg.obj;
            }
            // Page 0 means a refresh, a tab switch or the first load, so the previous rows and
            // selection are discarded before the new rows are added.
            if (mPageIndex == 0) {
                mTodaySettlementVos.clear();
                mSelectInfoList.clear();
                calculationSelectTotal();
            }
            if (todaySettlementVos != null && todaySettlementVos.size() > 0) {
                mTodaySettlementVos.addAll(todaySettlementVos);
                mWrapRecyclerAdapter.notifyDataSetChanged();
                // The page advances only when rows arrived. Auto-load stays on only if the server
                // did not set "all". An empty page or "all" equal to 1 shows the no-more-data
                // footer.
                mPageIndex++;
                autoLoadUsable = msg.arg1 == 0;
            } else {
                mWrapRecyclerAdapter.notifyDataSetChanged();
                mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
            }
            if (!autoLoadUsable) {
                mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
            }
        } else {
            // A response with no orderList, or with no parseable body, clears everything and shows
            // the no-more-data footer.
            mTodaySettlementVos.clear();
            mSelectInfoList.clear();
            calculationSelectTotal();
            mWrapRecyclerAdapter.notifyDataSetChanged();
            mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
        }

        // autoLoadUsable decides both whether scrolling to the end triggers onLoading and how the
        // pending refresh or auto-load is finished.
        mRefreshNestedLayout.setAutoLoadUsable(autoLoadUsable);
        mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
        if (mRefreshNestedLayout.isAutoLoading()) {
            mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
        }
    }
}
