/*
 * Runs an account screen that shows account details in a list header and below it a paged list of
 * income records filtered by a date range, with a filter bar that pins under the title once
 * scrolled. Requests go out through addHttpRequest, and their replies arrive in
 * onReceiveHttpResponseEvent, which updates the header or forwards list pages through
 * MyAccountListHandler to loadMsgSuccessViews. gotoFilter and the filter listener set the date
 * range. getIncomeDetail stores that range and turns mPageIndex into an offset, and
 * loadMsgSuccessViews advances mPageIndex, so a new filter must reset mPageIndex to 0 before
 * requesting. Header actions either open web pages in WebViewUIActivity or push child fragments,
 * and most require the loaded account info to report authentication.
 */
package com.brivinex.eke.activity.view.fragment.AccountManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.common.utils.ViewUtil;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.AccountHttpAction;
import com.brivinex.eke.activity.model.vo.AccountCenterInfo;
import com.brivinex.eke.activity.model.vo.IncomeDetailListVo;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.FilterView;
import com.brivinex.eke.activity.view.widget.HeaderView;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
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
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {

    /**
     * What value for the only message MyAccountListHandler handles: a parsed page of income
     * records.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;

    private RefreshNestedListViewLayout listViewLayout;
    private TextView mAccountSafe;
    private QuickAdapter<IncomeDetailListVo> mAdapter;
    private ListView mListView;
    private View itemHeaderFilterView, mSalesDetail;
    private FilterView mFilterView, mRealFilterView;
    /**
     * Range of the last list request, kept so that auto-loading the next page reuses the same
     * filter.
     */
    private long mStartTime, mEndTime;

    private int filterViewTopMargin;
    /**
     * Updated by the scroll listener; nothing in this class reads it.
     */
    private boolean isScrollIdle = true;
    private HeaderView headerView;
    /**
     * True while the floating mRealFilterView is shown because the in-list filter header has
     * scrolled near the top.
     */
    private boolean isStickyTop = false;
    /**
     * Set when a filter tap starts a smooth scroll, so onScroll opens the filter panel once the
     * bar becomes sticky, then clears it.
     */
    private boolean isSmooth = false;
    private int saleDetailPosition = 1;
    private int filterViewPosition = 2;
    /**
     * Zero-based page counter; the request offset is mPageIndex * 18, and it advances only when a
     * non-empty page arrives.
     */
    private int mPageIndex = 0;
    private RelativeLayout mTitleLayout;

    private Calendar mCalender;
    /**
     * Today's date captured once in updateView; MONTH is zero-based, so date strings add 1 to it.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;

    private ImageView mGoBack;
    private MyReceiver mMyReceiver;
    private List<IncomeDetailListVo> mIncomeDetailData;
    /**
     * Delivers parsed list pages to the fragment; created in onCreate.
     */
    private MyAccountListHandler mHandler;
    private AccountCenterInfo mAccountCenterInfo;
    /**
     * Cached redirect URLs, so later taps open the page directly instead of asking the server
     * again.
     */
    private String mWithdrawBankCardUrl;
    private String mVerifyUrl;
    private int mStatusBarHeight;
    /**
     * Pixel height of title plus filter bar (98 dp), used to judge whether the list is tall enough
     * to scroll the filter to the top.
     */
    private int mTitleAndFilterHeight;
    private int mScreenHeight;
    private static final int FORRELUEST = 0x01;
    /**
     * Static, so it is shared by every instance; cleared when a child fragment is opened to block
     * repeated opens, and in this class set back to true only by isMyAccount().
     */
    private static boolean isMyAccountFragment = true;
    private int saleDetailTopMargin;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_my_account;
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a closed
     * fragment alive; messages are dropped once it is collected.
     */
    private static class MyAccountListHandler extends Handler {
        private WeakReference<MyAccountFragment> wkFragment;

        public MyAccountListHandler(MyAccountFragment fragment) {
            wkFragment = new WeakReference<MyAccountFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wkFragment != null) {
                if (wkFragment.get() != null) {
                    switch (msg.what) {
                        case MSG_LOAD_LIST_SUCCESS:
                            wkFragment.get().loadMsgSuccessViews(msg);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Applies one page of results: page 0 replaces the list and later pages append. Then it tells
     * the refresh layout whether another page may be auto-loaded.
     */
    private void loadMsgSuccessViews(Message msg) {

        List<IncomeDetailListVo> incomeDetailListVos = null;
        boolean loadable;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                incomeDetailListVos = (List<IncomeDetailListVo>) msg.obj;
            }
            // A first page (after a filter change or refresh) discards the rows of the previous
            // range before adding new ones.
            if (mPageIndex == 0) {
                mIncomeDetailData.clear();
            }
            if (incomeDetailListVos != null && incomeDetailListVos.size() > 0) {
                mIncomeDetailData.addAll(incomeDetailListVos);
                mAdapter.notifyDataSetChanged();
                mPageIndex++;
                // arg1 is 1 when the server reported "all", meaning no more pages, so only 0
                // leaves auto-load on; e.g. an 18-row page with all=false keeps loading enabled.
                if (msg.arg1 == 0) {
                    loadable = true;
                } else {
                    loadable = false;
                }
            } else {
                loadable = false;
                mAdapter.notifyDataSetChanged();
                mAdapter.setShowNoMoreDataItem(true);
            }

            // Covers the case of a non-empty page that is also the last one, which the branch
            // above does not mark.
            if (!loadable)
                mAdapter.setShowNoMoreDataItem(true);
        } else {
            // A reply without "detailVoList" carries a null obj and empties the list whatever page
            // was requested.
            mIncomeDetailData.clear();
            loadable = false;
            mAdapter.notifyDataSetChanged();
            mAdapter.setShowNoMoreDataItem(true);
        }
        // Must run before completing the refresh or auto-load, so the layout knows whether to
        // offer the next page.
        listViewLayout.setAutoLoadUsable(loadable);
        if (listViewLayout.isRefreshing()) {
            listViewLayout.onRefreshComplete(loadable);
        } else if (listViewLayout.isAutoLoading()) {
            listViewLayout.onAutoLoadingComplete(loadable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyReceiver = new MyReceiver();
        // Registered here and unregistered in onBackPressed and onDestroy; the receiver reports
        // completed withdrawals to the server.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMyReceiver, new IntentFilter("action.http.withdraw.query.success"));
        mHandler = new MyAccountListHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account info is fetched on every resume, so the header reflects changes made in pages
        // opened from it.
        getAccountCenterInfo();
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        listViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.ls_account_detail);
        mListView = listViewLayout.getRefreshableView();
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        mAccountSafe = (TextView) findViewById(R.id.account_safe_text_view);
        mGoBack = (ImageView) findViewById(R.id.back_image_view);
        mRealFilterView = (FilterView) findViewById(R.id.real_filterView);
    }

    @Override
    protected void updateView() {
        mStatusBarHeight = ViewUtil.getStatusBarHeight(mContext);
        // 98 dp converted to pixels so it can be compared with the pixel screen height in the
        // filter click handler.
        mTitleAndFilterHeight = ViewUtil.dip2px(mContext, 98);
        mScreenHeight = ViewUtil.getScreenHeight(mContext);

        mCalender = Calendar.getInstance();
        mCurrentYear = mCalender.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0; gotoFilter adds 1 when it builds date
        // strings.
        mCurrentMonth = mCalender.get(Calendar.MONTH);
        mCurrentDay = mCalender.get(Calendar.DAY_OF_MONTH);

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.dominant_color));
        headerView = new HeaderView(mContext);
        headerView.setSaleInfo(Util.getSalesBean(mContext).getSales(), mImageLoader);
        headerView.setListener(listener);
        // Passing false makes the header unselectable; list position 0 is this header and position
        // 1 is the filter header added below.
        mListView.addHeaderView(headerView, null, false);

        //添加 ListView 的 HeaderView
        mFilterView = new FilterView(mContext);
        mFilterView.setType(0);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the screen is taller than title, filter and all rows together, the list
                // cannot scroll the filter to the top. The floating filter is then shown directly.
                // Example at 3 px per dp: 3 rows = 630 px plus 294 px is under a 1920 px screen,
                // so it opens at once, while 10 rows (2100 px) would scroll instead.
                int childrenHeight = getListViewHeightBasedOnChildren(mListView);
                if (mScreenHeight > (mTitleAndFilterHeight + childrenHeight)) {

                    mRealFilterView.setVisibility(View.VISIBLE);
                    mRealFilterView.show(true);
                } else {
                    isSmooth = true;
                    // Scrolls the filter header up to 46 dp from the top; isSmooth makes onScroll
                    // open the panel when the bar turns sticky.
                    mListView.smoothScrollToPositionFromTop(filterViewPosition, ViewUtil.dip2px(mContext, 46));
                }

            }
        });
        mListView.addHeaderView(mFilterView, null, false);
        //真实过滤条件
        mRealFilterView.setType(1);
        mRealFilterView.setContext(mContext);
        // The floating filter's choices reach mFilterListener, which resets paging and reloads.
        mRealFilterView.setFilterListener(mFilterListener);


        mGoBack.setOnClickListener(this);
        mAccountSafe.setOnClickListener(this);

        listViewLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records whether the list has stopped scrolling; nothing in this class reads the
                // result.
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first two children are cached on the first scroll callback and reused, so
                // their tops track the two header views as they move.
                if (itemHeaderFilterView == null) {
                    itemHeaderFilterView = mListView.getChildAt(1);
                }
                if (mSalesDetail == null) {
                    mSalesDetail = mListView.getChildAt(0);
                }

                if (itemHeaderFilterView != null) {
                    // Tops are converted to dp so the fixed thresholds below work on any screen
                    // density.
                    filterViewTopMargin = ViewUtil.px2dip(mContext, itemHeaderFilterView.getTop());
                }


                if (mSalesDetail != null) {
                    saleDetailTopMargin = ViewUtil.px2dip(mContext, mSalesDetail.getTop());
                    // A negative top means the account header has begun to scroll off, so the
                    // title bar appears over it.
                    if (saleDetailTopMargin < 0) {
                        mTitleLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTitleLayout.setVisibility(View.INVISIBLE);
                    }
                }


                // The bar pins once the in-list filter is within 48 dp of the top or has scrolled
                // past the filter position; otherwise the floating copy is hidden.
                if (filterViewTopMargin < 48 || firstVisibleItem > filterViewPosition) {
                    isStickyTop = true;
                    mRealFilterView.setVisibility(View.VISIBLE);
                } else {
                    isStickyTop = false;
                    mRealFilterView.setVisibility(View.GONE);
                }

                if (isSmooth && isStickyTop) {
                    isSmooth = false;
                    mRealFilterView.show(true);
                }


            }
        });

        // The adapter keeps this list object, so loadMsgSuccessViews changes its contents in place
        // rather than replacing it.
        mIncomeDetailData = new ArrayList<>();
        mAdapter = new QuickAdapter<IncomeDetailListVo>(mContext, R.layout.activity_income_detail, mIncomeDetailData) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, IncomeDetailListVo item) {
                helper.setText(R.id.tv_order_code, "订单号：" + item.getOrderCode());
                helper.setText(R.id.tv_order_time, TimeUtil.formatYMDHM_(item.getIncomeDetailItemVo().getGmtCreate()));
                helper.setText(R.id.tv_income_money, item.getIncomeDetailItemVo().getMoney() + "元");
            }
        };
        mAdapter.setAlwaysShowHeader(true);
        listViewLayout.setAdapter(mAdapter);
        // Pull-to-refresh starts disabled; the refresh listener below still resets to page 0 of
        // the current day.
        listViewLayout.setRefreshUsable(false);
        listViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                gotoFilter(2);
            }
        });
        listViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Next page for the range last requested; mPageIndex has already been advanced by
                // the previous reply.
                getIncomeDetail(mStartTime, mEndTime);
            }
        });

        // Initial load: the current day's records from page 0.
        gotoFilter(2);
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {

        // Replies the base class handles are skipped here; the method returns true for every
        // message either way.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (message.actionEnum.equals(AccountHttpAction.SALES_ACCOUNT_CENTER)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                    // The header is only updated when the reply has a "vo" object; otherwise the
                    // previous info stays.
                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("vo")) {
                        mAccountCenterInfo = JSONObject.parseObject(jsonResult.getString("vo"), AccountCenterInfo.class);
                        headerView.setData(mAccountCenterInfo);
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (message.actionEnum.equals(AccountHttpAction.WITHDRAW_FROM_YEEPAY)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("redirectUrl")) {
                        mWithdrawBankCardUrl = jsonResult.getString("redirectUrl");
                        gotoYeepayH5(mWithdrawBankCardUrl);
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }

            } else if (message.actionEnum.equals(AccountHttpAction.YEEPAY_AUTH)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("redirectUrl")) {
                        mVerifyUrl = jsonResult.getString("redirectUrl");
                        gotoYeepayH5(mVerifyUrl);
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (message.actionEnum.equals(AccountHttpAction.SALE_WALLET_DETAIL_LIST)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject resultObject = JSONObject.parseObject((String) message.obj);
                    if (resultObject != null) {
                        Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                        if (resultObject.containsKey("all")) {
                            // The boolean "all" becomes arg1 (1 = no more pages); if absent, arg1
                            // stays at the 0 set by obtainMessage, which keeps loading enabled
                            // when rows arrive.
                            msg.arg1 = resultObject.getBoolean("all") ? 1 : 0;
                        }
                        if (resultObject.containsKey("detailVoList")) {
                            // Parsed off the handler and posted, so the list update runs on the
                            // handler's looper.
                            msg.obj = JSONObject.parseArray(resultObject.getString("detailVoList"), IncomeDetailListVo.class);
                        } else {
                            msg.obj = null;
                        }
                        msg.sendToTarget();
                    }

                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (message.actionEnum.equals(AccountHttpAction.INFORM_WITHDRAW_SUCCESS)) {
                // Only failures of the withdrawal notice are reported; success changes nothing on
                // screen.
                if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }

        return true;
    }

    public int getListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return 0;

        }

        int totalHeight = 0;

        // Estimates the rows' height without measuring: every adapter item except two counts as a
        // 70 dp row, the two excluded matching the two header views. For example, 7 items give 5 ×
        // 70 dp.
        totalHeight = (listAdapter.getCount() - 2) * ViewUtil.dip2px(mContext, 70); //统计所有子项的总高度

        return totalHeight;

    }

    /**
     * Maps a filter type to a day range and requests it: 1 is the previous day, 2 the current day,
     * 3 the last 7 days and 4 the last 30 days, each running from 00:00:00 of the first day to
     * 23:59:59 of the last. Any other type requests nothing.
     */
    public void gotoFilter(int type) {
        switch (type) {
            case 2:
                mFilterView.setFilterDateText("今天");
                try {
                    // Builds the strings without zero padding, e.g. "2024-3-5 00:00:00"; a
                    // ParseException is only printed, and no request is made.
                    long beginTime = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-" + mCurrentDay + " 00:00:00");
                    long endTime = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-" + mCurrentDay + " 23:59:59");
                    getIncomeDetail(beginTime, endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 1: {
                mFilterView.setFilterDateText("昨天");
                mCalender = Calendar.getInstance();
                // A fresh Calendar is used, so stepping one day back crosses month and year ends
                // correctly.
                mCalender.add(Calendar.DAY_OF_MONTH, -1);
                int year = mCalender.get(Calendar.YEAR);
                int month = mCalender.get(Calendar.MONTH);
                int day = mCalender.get(Calendar.DAY_OF_MONTH);

                try {
                    long beginTime = TimeUtil.dateToStamp(year + "-" + (month + 1) + "-" + day + " 00:00:00");
                    long endTime = TimeUtil.dateToStamp(year + "-" + (month + 1) + "-" + day + " 23:59:59");
                    getIncomeDetail(beginTime, endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                mFilterView.setFilterDateText("近7天");
                mCalender = Calendar.getInstance();
                // Stepping back 6 days gives 7 days counting the current one; e.g. if the current
                // day is the 10th, the range runs from the 4th to the 10th.
                mCalender.add(Calendar.DAY_OF_MONTH, -6);
                int year = mCalender.get(Calendar.YEAR);
                int month = mCalender.get(Calendar.MONTH);
                int day = mCalender.get(Calendar.DAY_OF_MONTH);

                try {
                    long beginTime = TimeUtil.dateToStamp(year + "-" + (month + 1) + "-" + day + " 00:00:00");
                    // The end uses the date captured in updateView, while the start uses a fresh
                    // Calendar.
                    long endTime = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-" + mCurrentDay + " 23:59:59");
                    getIncomeDetail(beginTime, endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {

                mFilterView.setFilterDateText("近30天");
                mCalender = Calendar.getInstance();
                // Stepping back 29 days gives a 30-day range ending on the stored current day.
                mCalender.add(Calendar.DAY_OF_MONTH, -29);
                int year = mCalender.get(Calendar.YEAR);
                int month = mCalender.get(Calendar.MONTH);
                int day = mCalender.get(Calendar.DAY_OF_MONTH);

                try {
                    long beginTime = TimeUtil.dateToStamp(year + "-" + (month + 1) + "-" + day + " 00:00:00");
                    long endTime = TimeUtil.dateToStamp(mCurrentYear + "-" + (mCurrentMonth + 1) + "-" + mCurrentDay + " 23:59:59");
                    getIncomeDetail(beginTime, endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.account_safe_text_view:
                // Nothing happens until account info has loaded; an account without authentication
                // gets a toast instead.
                if (mAccountCenterInfo != null) {
                    if (mAccountCenterInfo.getHasAuth()) {
                        // The page URL carries the session token as a query parameter.
                        String url = "https://mall.example//mall5/appshare.html#/accountPassword?token=" + mApp.getToken();
                        gotoYeepayH5(url);
                    } else {
                        ToastUtil.showToast(mContext, "请先进行实名认证!");
                    }
                }
                break;
        }
    }

    public void getAccountCenterInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // The reply is handled in onReceiveHttpResponseEvent, which fills the header.
        addHttpRequest(params, AccountHttpAction.SALES_ACCOUNT_CENTER);
    }

    public void getWithdrawToCardUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.WITHDRAW_FROM_YEEPAY);
    }

    public void getVerifyUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.YEEPAY_AUTH);
    }

    public void getIncomeDetail(long startTime, long endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        // Each page is 18 rows; e.g. mPageIndex 2 sends index 36 and length 18.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("gmtCreateStart", String.valueOf(startTime));
        params.put("gmtCreateEnd", String.valueOf(endTime));
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));

        addHttpRequest(params, AccountHttpAction.SALE_WALLET_DETAIL_LIST);
    }

    public void gotoYeepayH5(String url) {

        Intent intent = new Intent(mContext, WebViewUIActivity.class);
        intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
        intent.putExtra("data", url);
        // The request code comes back in onFragmentResult, where RESULT_OK reloads account info.
        startActivityForResult(intent, FORRELUEST);
    }

    public void informWithDrawSuccess(String requestNo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("requestNo", String.valueOf(requestNo));
        addHttpRequest(params, AccountHttpAction.INFORM_WITHDRAW_SUCCESS);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fired through the local broadcast registered in onCreate; the request number from
            // the extras is passed straight to the server.
            if ("action.http.withdraw.query.success".equals(action)) {
                String requestNo = intent.getStringExtra("requestNo");
                informWithDrawSuccess(requestNo);
            }
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful return refreshes the header; onResume also fetches it.
        if (resultCode == Activity.RESULT_OK) {
            getAccountCenterInfo();
        }
    }

    public static void isMyAccount() {
        isMyAccountFragment = true;
    }

    @Override
    public void onBackPressed() {
        hidenSoftInput();
        finishFragment();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMyReceiver);
    }

    @Override
    public void onDestroy() {
        // Runs again after onBackPressed has already unregistered the receiver.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }


    private HeaderView.HeaderListener listener = new HeaderView.HeaderListener() {
        @Override
        public void goBack() {
            onBackPressed();
        }

        @Override
        public void onAccountSafe() {
            // Does nothing while the static flag is cleared, i.e. after a child fragment has been
            // opened and before isMyAccount() resets it.
            if (isMyAccountFragment) {
                onClick(mAccountSafe);
            }

        }

        @Override
        public void onGotoVerify() {
            if (isMyAccountFragment) {
                // The first tap asks the server for the URL and the reply opens it; later taps
                // reuse the cached URL.
                if (TextUtils.isEmpty(mVerifyUrl)) {
                    getVerifyUrl();
                } else {
                    gotoYeepayH5(mVerifyUrl);
                }
            }
        }

        @Override
        public void onHint(int day) {
            // The day count fills a placeholder in the freeze_hint_text resource.
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .title("销售冻结金额")
                    .content(String.format(mContext.getString(R.string.freeze_hint_text), String.valueOf(day)))
                    .cancelable(true)
                    .positiveText("我知道了")
                    .build();
            dialog.show();
        }

        @Override
        public void onApplyWithdraw() {
            if (mAccountCenterInfo != null) {
                if (mAccountCenterInfo.getHasAuth()) {
                    if (isMyAccountFragment) {
                        // Cleared before the push so a second tap cannot open the fragment twice.
                        isMyAccountFragment = false;
                        startFragmentForResult(new Intent(), FORRELUEST, new ApplyWithdrawFragment());
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先进行实名认证!");
                }
            }
        }

        @Override
        public void onWithdrawToCard() {
            if (mAccountCenterInfo != null) {
                if (mAccountCenterInfo.getHasAuth()) {
                    // Same caching as verification, gated on authentication; the
                    // WITHDRAW_FROM_YEEPAY reply stores and opens the URL.
                    if (TextUtils.isEmpty(mWithdrawBankCardUrl)) {
                        getWithdrawToCardUrl();
                    } else {
                        gotoYeepayH5(mWithdrawBankCardUrl);
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先进行实名认证!");
                }
            }
        }

        @Override
        public void onWithdrawRecord() {
            if (mAccountCenterInfo != null) {
                if (mAccountCenterInfo.getHasAuth()) {
                    if (isMyAccountFragment) {
                        // Same guard as onApplyWithdraw; the flag stays cleared until
                        // isMyAccount() is called.
                        isMyAccountFragment = false;
                        startFragment(new WithDrawRecordFragment());
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先进行实名认证!");
                }
            }
        }

        @Override
        public void onBankCard() {
            if (mAccountCenterInfo != null) {
                if (mAccountCenterInfo.getHasAuth()) {
                    if (isMyAccountFragment) {
                        isMyAccountFragment = false;
                        startFragment(new MyBankCardFragment());
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先进行实名认证!");
                }
            }
        }

    };

    private FilterView.onFilterClickListener mFilterListener = new FilterView.onFilterClickListener() {

        @Override
        public void selectDateLister(int type) {
            // A new range must start from page 0, or the offset would carry over from the previous
            // filter.
            mPageIndex = 0;
            gotoFilter(type);
        }

        @Override
        public void customCondition(long startDate, long endDate) {
            mPageIndex = 0;
            // A custom range passes its start and end unchanged to the request, with no day
            // rounding.
            mFilterView.setFilterDateText("自定义");
            getIncomeDetail(startDate, endDate);
        }
    };
}
