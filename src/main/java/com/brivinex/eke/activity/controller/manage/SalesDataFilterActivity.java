/*
 * Shows a store's sales staff online statistics for a chosen date range: a header with online
 * count, total count and total online minutes, and a list of each salesperson with avatar, online
 * state and minutes. A tab bar offers yesterday, today, the last 7 days, the last 30 days and a
 * custom range. Every range change or pull-to-refresh goes through getStoreWorkData, which shows a
 * loading dialog and queues an HTTP request. The response comes back through
 * onReceiveHttpResponseEvent and is handed to SalesFilterHandler, which fills the header and list
 * and ends the refresh state. The field status records the active range so that refreshes repeat
 * the same query and the date dialog can restore the tab.
 */
package com.brivinex.eke.activity.controller.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.SalesWorkDayCountVo;
import com.brivinex.eke.activity.model.vo.StoreWorkDayCountVo;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesDataFilterActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Tab bar whose tabs carry their index (0 to 4) as the tag, which onTabSelected maps to a
     * status code.
     */
    private TabLayout mTablayout;

    /**
     * The first three are header numbers set from the response; mTimeRange shows the covered days;
     * mHintText is the no-data view shown when the list is empty.
     */
    private TextView mOnlineTotalNum, mTotalNum, mOnlineTotalTime, mTimeRange, mHintText;
    /**
     * Tab labels in index order; index 4 opens the custom date dialog instead of querying
     * directly.
     */
    private static final String[] TAB_ITEMS = {"昨天", "今天", "近七天", "近30天", "自定义"};

    /**
     * The only message code SalesFilterHandler acts on; any other what value is ignored.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;

    // 用于标明请求是从哪个页面发起的 1:昨天输入；2：今天；7：近七天；30：近30天；0：自定义日期
    private int status = 1;

    /**
     * Pull-to-refresh wrapper; its inner ListView holds the summary header and the salesperson
     * rows.
     */
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<SalesWorkDayCountVo> mData;
    private ListView mRefreshableView;
    private QuickAdapter<SalesWorkDayCountVo> adapter;

    /**
     * Built lazily and dropped on dismiss, so each showLoadingDialog after a dismiss builds a new
     * one.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Created in initializeData; must exist before any response arrives, since the response
     * handler calls it.
     */
    private SalesFilterHandler handler;

    @Override
    public void onClick(View v) {
        // Only the back image is handled; any other clicked view does nothing.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sales_datafilter;
    }

    @Override
    protected void initializeData() {
        // The handler and adapter are built here, before initializeView and updateView use them.
        handler = new SalesFilterHandler(this);
        mData = new ArrayList<>();
        // Rows are bound from mData by position; the adapter reads the list each time it redraws.
        adapter = new QuickAdapter<SalesWorkDayCountVo>(this, R.layout.item_online_data_list, mData) {
            @Override
            protected void convert(int i, BaseAdapterHelper baseAdapterHelper, SalesWorkDayCountVo item) {
                CircleImageView imageView = baseAdapterHelper.getView(R.id.iv_sales_portrait);
                TextView textView = baseAdapterHelper.getView(R.id.tv_online_status);
                //加载头像
                mImageLoader.displayImage(item.getAvatar(), imageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                // Online rows use the main color and offline rows grey, with the matching string.
                if (item.getOnLine()) {
                    textView.setText(getString(R.string.online));
                    textView.setTextColor(getResources().getColor(R.color.dominant_color));
                } else {
                    textView.setText(getString(R.string.offline));
                    textView.setTextColor(getResources().getColor(R.color.grey_i));
                }
                baseAdapterHelper.setText(R.id.tv_sales_name, item.getSalesName());
                // The minute count is shown as a number followed by the unit suffix.
                baseAdapterHelper.setText(R.id.tv_sales_online_time, item.getAllOnlineMinute() + "分钟");
            }
        };
        // Keeps the ListView header (the totals) visible even when mData is empty.
        adapter.setAlwaysShowHeader(true);
    }

    @Override
    protected void initializeView() {
        mTablayout = (TabLayout) findViewById(R.id.tab_page_indicator);

        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mRefreshableView = mRefreshNestedLayout.getRefreshableView();

        mHintText = ((TextView) findViewById(R.id.tv_no_data));

        // Inflated with no parent and added as a non-selectable header, so its totals scroll with
        // the list but cannot be clicked.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_sales_datafilter, null);
        mRefreshableView.addHeaderView(headerView, null, false);
        mOnlineTotalNum = (TextView) headerView.findViewById(R.id.tv_online_sales_num);
        mTotalNum = (TextView) headerView.findViewById(R.id.tv_total_sales_num);
        mOnlineTotalTime = (TextView) headerView.findViewById(R.id.tv_total_online_time);
        mTimeRange = (TextView) headerView.findViewById(R.id.tv_time_range);
        // One custom font asset is loaded and shared by the three number views.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "futura_3.ttf");
        mOnlineTotalNum.setTypeface(typeFace);
        // setFlags replaces the paint's flags with anti-alias alone, rather than adding to them.
        mOnlineTotalNum.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        mTotalNum.setTypeface(typeFace);
        mTotalNum.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        mOnlineTotalTime.setTypeface(typeFace);
        mOnlineTotalTime.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("数据统计");
        // The layout's own empty view is off; mHintText is shown or hidden instead by the response
        // handler.
        mRefreshNestedLayout.setShowEmptyLayout(false);
        mRefreshNestedLayout.setAdapter(adapter);
        // Pull-to-refresh repeats the query for the current status.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWorkData();
            }
        });

        // Tabs are added before the listener is registered, and each tab stores its index as its
        // tag.
        for (int i = 0; i < TAB_ITEMS.length; i++) {
            TabLayout.Tab tab = mTablayout.newTab();
            tab.setTag(i);
            mTablayout.addTab(tab.setText(TAB_ITEMS[i]));
        }
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index maps to status: 0 to 1, 1 to 2, 2 to 7, 3 to 30; the status guard
                // skips a request when that range is already shown.
                int tag = (int) tab.getTag();
                switch (tag) {
                    case 0:
                        if (status != 1) {
                            status = 1;
                            // The request end date is one day after the last day shown, so
                            // yesterday is queried as yesterday to today while the header reads
                            // yesterday to yesterday.
                            getStoreWorkData(getYesterdayTime(), getTodayDayTime());
                            mTimeRange.setText(getTimeRange(getYesterdayTime(), getYesterdayTime()));
                        }
                        break;
                    case 1:
                        if (status != 2) {
                            status = 2;
                            // Today is queried as today to tomorrow, following the same
                            // one-day-past end rule.
                            getStoreWorkData(getTodayDayTime(), getTomorrowTime());
                            mTimeRange.setText(getTimeRange(getTodayDayTime(), getTodayDayTime()));
                        }
                        break;
                    case 2:
                        if (status != 7) {
                            status = 7;
                            // Seven days back up to today; the header shows seven days back
                            // through yesterday, so today is left out of this range.
                            getStoreWorkData(getSevenDaysTime(), getTodayDayTime());
                            mTimeRange.setText(getTimeRange(getSevenDaysTime(), getYesterdayTime()));
                        }
                        break;
                    case 3:
                        if (status != 30) {
                            status = 30;
                            getStoreWorkData(getThirtyDaysTime(), getTodayDayTime());
                            mTimeRange.setText(getTimeRange(getThirtyDaysTime(), getYesterdayTime()));
                        }
                        break;
                    case 4:
                        // The custom tab always opens the dialog; status only changes after a
                        // valid range is confirmed there.
                        popDateDialog();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the custom tab opens the dialog again so the range can be changed;
                // other tabs do nothing on reselect.
                if ((int) tab.getTag() == 4) {
                    popDateDialog();
                }
            }
        });
        // Moves the indicator to the first tab; since status starts at 1, the explicit request
        // below loads yesterday's data.
        mTablayout.setScrollPosition(0, 0f, true);
        getStoreWorkData(getYesterdayTime(), getTodayDayTime());
        mTimeRange.setText(getTimeRange(getYesterdayTime(), getYesterdayTime()));
    }

    /**
     * Repeats the active query: preset ranges are recomputed from the current clock, while status
     * 0 reuses the stored custom strings. An unknown status sends nothing.
     */
    public void getWorkData() {
        switch (status) {
            case 0:
                getStoreWorkData(mCustomStartTime, mCustomEndTime);
                break;
            case 1:
                getStoreWorkData(getYesterdayTime(), getTodayDayTime());
                break;
            case 2:
                getStoreWorkData(getTodayDayTime(), getTomorrowTime());
                break;
            case 7:
                getStoreWorkData(getSevenDaysTime(), getTodayDayTime());
                break;
            case 30:
                getStoreWorkData(getThirtyDaysTime(), getTodayDayTime());
                break;
        }
    }

    /**
     * Reuses the existing dialog if one is open; otherwise builds an indeterminate one that the
     * user can cancel.
     */
    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true)
                    .build();
        }
        mProgressDialog.show();
    }

    /**
     * Clearing the field after dismiss lets the next request build a new dialog.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog does not stay attached while the activity is in the
        // background.
        dismissLoadingDialog();
    }

    /**
     * Expects both arguments as at least eight characters in YYYYMMDD form; shorter input throws
     * from substring. A YYYYMMDD pair becomes "YYYY/MM/DD至YYYY/MM/DD".
     */
    public String getTimeRange(String startTime, String endTime) {
        String range = startTime.substring(0, 4) + "/" + startTime.substring(4, 6) + "/" + startTime.substring(6, 8) + "至" +
                endTime.substring(0, 4) + "/" + endTime.substring(4, 6) + "/" + endTime.substring(6, 8);
        return range;
    }

    /**
     * Each date helper returns YYYYMMDD: Calendar months are zero-based, so 1 is added before
     * padding, and day arithmetic rolls over month and year ends.
     */
    public String getYesterdayTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.YEAR) + addZero(cal.get(Calendar.MONTH) + 1) + addZero(cal.get(Calendar.DAY_OF_MONTH));
    }

    public String getTodayDayTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.YEAR) + addZero(cal.get(Calendar.MONTH) + 1) + addZero(cal.get(Calendar.DAY_OF_MONTH));
    }

    public String getTomorrowTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.get(Calendar.YEAR) + addZero(cal.get(Calendar.MONTH) + 1) + addZero(cal.get(Calendar.DAY_OF_MONTH));
    }

    public String getSevenDaysTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -7);
        return cal.get(Calendar.YEAR) + addZero(cal.get(Calendar.MONTH) + 1) + addZero(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Thirty days back from today, used as the start of the 30-day range.
     */
    public String getThirtyDaysTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -30);
        return cal.get(Calendar.YEAR) + addZero(cal.get(Calendar.MONTH) + 1) + addZero(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Pads single digits only: 3 becomes "03" and 12 stays "12"; negative values are not padded.
     */
    public String addZero(int x) {
        if (x >= 0 && x <= 9) {
            return "0" + String.valueOf(x);
        } else {
            return String.valueOf(x);
        }
    }

    /**
     * 门店工作统计
     */
    private void getStoreWorkData(String mStartTime, String mEndTime) {
        // The loading dialog is shown first and is dismissed when the matching response arrives,
        // whether it succeeds or fails.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Start and end are YYYYMMDD strings; the end is one day past the last day the header
        // shows.
        params.put("token", mApp.getToken());
        params.put("startDate", mStartTime);
        params.put("endDate", mEndTime);
        addHttpRequest(params, SalesManageHttpAction.GET_STORE_WORK_DAY_COUNT_LIST);
    }

    @SuppressWarnings("unchecked")
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the first chance at the event; only unhandled responses of the
        // work-count action are processed here.
        boolean isExcuted = super.onReceiveHttpResponseEvent(message);
        if (!isExcuted && SalesManageHttpAction.GET_STORE_WORK_DAY_COUNT_LIST.equals(message.actionEnum)) {
            dismissLoadingDialog();
            // On success, a missing body or missing storeWorkDayCountLog key leaves msg.obj null,
            // which the handler shows as zeros and an empty list.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Message msg = handler.obtainMessage(MSG_GET_REFRESH_DATA);
                String response = (String) message.obj;
                JSONObject object = JSONObject.parseObject(response);
                if (object != null && object.containsKey("storeWorkDayCountLog")) {
                    msg.obj = object.getObject("storeWorkDayCountLog", StoreWorkDayCountVo.class);
                }
                // handleMessage is called directly rather than sent, so the update runs at once on
                // the thread that posted the event.
                handler.handleMessage(msg);
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }
        // Always reports the event as consumed, whatever action it carried.
        return true;
    }

    /**
     * Static, with a weak reference to the activity, so it does not hold the activity alive;
     * updates stop once the activity is gone.
     */
    private static class SalesFilterHandler extends Handler {
        private WeakReference<SalesDataFilterActivity> context;

        public SalesFilterHandler(SalesDataFilterActivity context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesDataFilterActivity activity = context.get();
            // Skips the update if the activity has been collected or its refresh layout is not set
            // up yet.
            if (activity != null && activity.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        StoreWorkDayCountVo storeWorkDayCountVo = (StoreWorkDayCountVo) msg.obj;
                        // A present result fills the header totals; the list part then depends on
                        // whether the salesperson list is present.
                        if (null != storeWorkDayCountVo) {
                            List<SalesWorkDayCountVo> tempList = storeWorkDayCountVo.getSalesWorkDayCountVoList();
                            activity.mOnlineTotalNum.setText(String.valueOf(storeWorkDayCountVo.getRealOnlineCount()));
                            activity.mTotalNum.setText(String.valueOf(storeWorkDayCountVo.getAllOnlineCount()));
                            activity.mOnlineTotalTime.setText(String.valueOf(storeWorkDayCountVo.getAllOnlineMinute()));
                            if (null != tempList) {
                                activity.mData.clear();
                                activity.mData.addAll(tempList);
                                activity.adapter.notifyDataSetChanged();
                                // An empty list shows the no-data hint while the header keeps the
                                // returned totals.
                                if (tempList.size() == 0) {
                                    activity.mHintText.setVisibility(View.VISIBLE);
                                } else {
                                    activity.mHintText.setVisibility(View.GONE);
                                }
                            } else {
                                activity.mData.clear();
                                activity.mData.addAll(new ArrayList<SalesWorkDayCountVo>());
                                activity.adapter.notifyDataSetChanged();
                                activity.mHintText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // No result: the totals are set to zero and the list is emptied,
                            // matching what a failed parse produces.
                            activity.mOnlineTotalNum.setText(String.valueOf(0));
                            activity.mTotalNum.setText(String.valueOf(0));
                            activity.mOnlineTotalTime.setText(String.valueOf(0));
                            activity.mData.clear();
                            activity.mData.addAll(new ArrayList<SalesWorkDayCountVo>());
                            activity.adapter.notifyDataSetChanged();
                            activity.mHintText.setVisibility(View.VISIBLE);
                        }
                        // Ends whichever loading state the layout is in, so the refresh spinner
                        // stops after every response, including empty ones.
                        if (activity.mRefreshNestedLayout.isRefreshing()) {
                            activity.mRefreshNestedLayout.onRefreshComplete(false);
                        } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout.onAutoLoadingComplete(false);
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * State of the custom range dialog. mBeginDate and mEndDate persist across openings so the
     * wheels reopen at the last choice; their months and days are wheel indices, with day 0
     * meaning the 1st.
     */
    private Dialog mDateDialog;
    private String mCustomStartTime, mCustomEndTime;
    /**
     * True while the dialog is on the start-date step, false on the end-date step.
     */
    private boolean mIsBeginDate;
    private WheelDateVo mBeginDate;
    private WheelDateVo mEndDate;

    /**
     * Two-step picker: the right button moves from start date to end date and then submits, the
     * left button cancels or goes back one step. A new dialog is built on each call.
     */
    private void popDateDialog() {
        mIsBeginDate = true;

        mDateDialog = new Dialog(this, R.style.pop_window_dialog);
        View rootView = View.inflate(this, R.layout.year_month_day_and_title_layout, null);
        View timepickerview = rootView
                .findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(timepickerview, false);

        mDateSelector.screenheight = PhoneUtil.getScreenHeight(this); //获取屏幕高度
        Calendar cal = Calendar.getInstance();
        final int currentYear = cal.get(Calendar.YEAR);
        // currentDay stays 1-based while wheel day indices are 0-based, hence the minus-one
        // comparisons against it below.
        final int currentMonth = cal.get(Calendar.MONTH);//从0开始计算
        final int currentDay = cal.get(Calendar.DAY_OF_MONTH);

        int year, month, day;
        // First opening defaults the start to today, storing the day as index day minus 1; later
        // openings convert the stored index back by adding 1 for the picker.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            year = currentYear;
            month = currentMonth;
            day = currentDay;
            mBeginDate
                    .setYear(year);
            mBeginDate
                    .setMonth(month);
            mBeginDate.setDay(day - 1);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            day = mBeginDate.getDay() + 1;
        }

        // The year wheel ends at the current year; its start year comes from WheelMain and is used
        // below to turn year indices into years.
        mDateSelector.setEND_YEAR(cal.get(Calendar.YEAR));
        mDateSelector.initDateTimePicker(year, month, day);

        final TextView titleTv = (TextView) rootView
                .findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) rootView
                .findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) rootView
                .findViewById(R.id.left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the end step, the left button returns to the start step and puts the wheels
                // back on the stored start date; on the start step it closes the dialog.
                if (!mIsBeginDate) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    int yearIndex = mBeginDate
                            .getYear() - mDateSelector.getSTART_YEAR();
                    // A stored year before the wheel's start year is clamped to the first wheel
                    // item.
                    if (yearIndex < 0) yearIndex = 0;
                    mDateSelector.getYearView().setCurrentItem(yearIndex);
                    mDateSelector.getMonthView().setCurrentItem(
                            mBeginDate.getMonth());
                    mDateSelector.getDayView().setCurrentItem(
                            mBeginDate.getDay(), true);
                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    mDateDialog.dismiss();
                }
            }
        });
        final Context activity = this;
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel as a year, a zero-based month and a zero-based day index.
                if (mIsBeginDate) {
                    int year = mDateSelector.getSTART_YEAR()
                            + mDateSelector.getYearView().getCurrentItem();
                    int month = mDateSelector.getMonthView()
                            .getCurrentItem();
                    int day = mDateSelector.getDayView().getCurrentItem();
                    // The start date is stored before the check, so a rejected pick is still what
                    // the wheel restores to later.
                    mBeginDate.setYear(year);
                    mBeginDate
                            .setMonth(month);
                    mBeginDate.setDay(day);
                    // Empty branches mean the date passes; the start must be no later than today,
                    // compared year, then month, then day index against currentDay minus 1.
                    if (year < currentYear) {
                    } else if (year == currentYear) {
                        if (month < currentMonth) {
                        } else if (month == currentMonth) {
                            if (day <= currentDay - 1) {
                            } else {
                                ToastUtil.showToast(activity,
                                        "开始时间不能大于今天!");
                                // Returning here skips the flag change at the end, so the dialog
                                // stays on the start step.
                                return;
                            }
                        } else {
                            ToastUtil.showToast(activity,
                                    "开始时间不能大于今天!");
                            return;
                        }
                    } else {
                        ToastUtil.showToast(activity,
                                "开始时间不能大于今天!");
                        return;
                    }
                    leftTv.setText(R.string.previous);
                    titleTv.setText(R.string.end_date_select_hint);
                    rightTv.setText(R.string.done);

                    // Restores the wheels to the last confirmed end date, if the end date has a
                    // year after the wheel's first year.
                    if (mEndDate != null) {
                        int yearIndex = mEndDate.getYear()
                                - mDateSelector.getSTART_YEAR();
                        if (yearIndex < 0) yearIndex = 0;
                        if (yearIndex > 0) {
                            mDateSelector.getYearView().setCurrentItem(yearIndex);
                            mDateSelector.getMonthView().setCurrentItem(
                                    mEndDate.getMonth());
                            mDateSelector.getDayView().setCurrentItem(
                                    mEndDate.getDay(), true);
                        }
                    }
                } else {
                    int year = mDateSelector.getSTART_YEAR()
                            + mDateSelector.getYearView().getCurrentItem();
                    int month = mDateSelector.getMonthView()
                            .getCurrentItem();
                    int day = mDateSelector.getDayView().getCurrentItem();
                    int beginYear = mBeginDate.getYear();
                    int beginMonth = mBeginDate
                            .getMonth();
                    int beginDay = mBeginDate
                            .getDay();
                    // The end must not be before the start; an equal date passes, giving a one-day
                    // range.
                    if (year > beginYear) {
                    } else if (year == beginYear) {
                        if (month > beginMonth) {
                        } else if (month == beginMonth) {
                            if (day >= beginDay) {
                            } else {
                                ToastUtil.showToast(activity,
                                        "结束时间不能早于开始时间!");
                                return;
                            }
                        } else {
                            ToastUtil.showToast(activity,
                                    "结束时间不能早于开始时间!");
                            return;
                        }
                    } else {
                        ToastUtil.showToast(activity,
                                "结束时间不能早于开始时间!");
                        return;
                    }

                    // The end must also be no later than today, by the same comparison used for
                    // the start.
                    if (year < currentYear) {
                    } else if (year == currentYear) {
                        if (month < currentMonth) {
                        } else if (month == currentMonth) {
                            if (day <= currentDay - 1) {
                            } else {
                                ToastUtil.showToast(activity,
                                        "结束时间不能大于今天!");
                                return;
                            }
                        } else {
                            ToastUtil.showToast(activity,
                                    "结束时间不能大于今天!");
                            return;
                        }
                    } else {
                        ToastUtil.showToast(activity,
                                "结束时间不能大于今天!");
                        return;
                    }
                    // Status 0 marks a custom range, so refreshes reuse mCustomStartTime and
                    // mCustomEndTime and the dismiss listener leaves the custom tab selected.
                    status = 0;
                    // mEndDate was created when the dialog opened, so it exists by the time this
                    // step runs.
                    mEndDate.setYear(year);
                    mEndDate.setMonth(month);
                    mEndDate.setDay(day);
                    // Wheel indices are turned back into calendar values: month plus 1 and day
                    // index plus 1.
                    mCustomStartTime = beginYear + addZero(beginMonth + 1) + addZero(beginDay + 1);
                    mCustomEndTime = year + addZero(month + 1) + addZero(day + 1);
                    Calendar worksheetDate = Calendar.getInstance();
                    worksheetDate.setTime(new Date());
                    worksheetDate.set(Calendar.YEAR, year);
                    worksheetDate.set(Calendar.MONTH, month);
                    // The end date is set from the chosen day and then moved one day forward, to
                    // match the one-day-past end used by the presets: day index 30 in a 31-day
                    // month gives day 31, and adding one rolls into day 1 of the next month.
                    worksheetDate.set(Calendar.DAY_OF_MONTH, day + 1);
                    worksheetDate.add(Calendar.DAY_OF_MONTH, 1);
                    mCustomEndTime = worksheetDate.get(Calendar.YEAR) + addZero(worksheetDate.get(Calendar.MONTH) + 1) + addZero(worksheetDate.get(Calendar.DAY_OF_MONTH));
                    getStoreWorkData(mCustomStartTime, mCustomEndTime);
                    // The header shows the chosen end date itself, not the one-day-later request
                    // end.
                    mTimeRange.setText(getTimeRange(mCustomStartTime, year + addZero(month + 1) + addZero(day + 1)));

                    mDateDialog.dismiss();
                }
                // Reached after a valid start step, which moves to the end step, or after submit;
                // a later opening sets it back to true first.
                mIsBeginDate = false;
            }
        });
        // On any close, a preset status re-selects its tab; since status is unchanged,
        // onTabSelected's guard sends no new request. Status 0 selects nothing, so the custom tab
        // stays active.
        mDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                switch (status) {
                    case 1:
                        mTablayout.getTabAt(0).select();
                        break;
                    case 2:
                        mTablayout.getTabAt(1).select();
                        break;
                    case 7:
                        mTablayout.getTabAt(2).select();
                        break;
                    case 30:
                        mTablayout.getTabAt(3).select();
                        break;
                }
            }
        });
        // The dialog opens on the start step with its labels.
        rightTv.setText(R.string.next);
        titleTv.setText(R.string.begin_date_select_hint);
        // The end date holder is made before the dialog is shown, so the submit step can write
        // into it.
        if (mEndDate == null) {
            mEndDate = new WheelDateVo();
        }

        // The dialog is shown full screen width and pinned to the bottom, with the configured
        // window animation.
        mDateDialog.setContentView(rootView);
        Window mWindow = mDateDialog.getWindow();
        mWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lParams = mWindow.getAttributes();
        lParams.width = PhoneUtil.getScreenWith(this);
        lParams.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lParams);
        mDateDialog.show();
    }
}
