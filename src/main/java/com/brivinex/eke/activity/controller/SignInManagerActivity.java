/*
 * Shows the sign-in list for sales staff, filtered by store and date, with counts of signed versus
 * total staff. Every load goes through getSalesSignVoOfList, which posts a paged request. The HTTP
 * response event fills the header views and hands the parsed list to CustomHandler, which merges
 * it into mSalesSignVoList and updates the refresh layout. mPageIndex is shared by all of these:
 * resume, pull-to-refresh, a new store or a new date reset it to 0, auto-load keeps it, and the
 * handler advances it after each non-empty page. A store choice returns through onActivityResult,
 * and a date choice through a dialog.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SignInManagerListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SignInHttpAction;
import com.brivinex.eke.activity.model.vo.BossStoreVo;
import com.brivinex.eke.activity.model.vo.SalesSignVo;
import com.brivinex.eke.activity.view.widget.slidedate.ScreenInfo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到管理
 */
public class SignInManagerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements SignInManagerListAdapter.OnSignItemClickedListener, View.OnClickListener {

    /**
     * Rows requested per page. The request offset is the page index times this, so page 2 starts
     * at row 1000.
     */
    private static final int PAGE_SIZE = 500;
    private static final int REQUEST_CODE_SELECT_STORE = 100;
    /**
     * The only message code CustomHandler handles; it carries the parsed list in obj and the "all"
     * flag in arg1.
     */
    private static final int MSG_FETCH_GRAB_ORDER_SUCCESS = 2;
    /**
     * Backing list handed to the adapter in updateView; it is cleared and refilled in place, never
     * reassigned after initializeData.
     */
    private List<SalesSignVo> mSalesSignVoList;

    /**
     * 签到列表
     */
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;

    /**
     * 当前分页页数
     */
    private int mPageIndex = 0;

    /**
     * 列表数据适配器
     */
    private SignInManagerListAdapter mSignInManagerListAdapter;

    private WrapRecyclerAdapter<SignInManagerListAdapter> mWrapRecyclerAdapter;

    /**
     * Created in onCreate on the main thread, so the list and refresh-layout updates it performs
     * run there.
     */
    private CustomHandler mCustomHandler;

    private TextView mStoreFilterTextView;

    private TextView mDateFilterTextView;

    private TextView mRatioLeftTextView;

    private TextView mRationRightTextView;

    private TextView mSignTimeTextView;

    /**
     * Store filter from the store selector; an id of 0 (the default) means no store filter is
     * sent.
     */
    private String mCurrentStoreName;
    private long mCurrentStoreId;
    /**
     * searchDate echoed by the last successful response; the date dialog compares against it to
     * skip reloading an unchanged date.
     */
    private long mCurrentTime;

    /**
     * Date picked in the dialog; it stays 0 until then, and while it is 0 the request sends the
     * current time instead.
     */
    private long mSelectTime;

    private WheelMain mDateSelector;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomHandler = new CustomHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 0 makes every return to this screen reload from the start, which the
        // handler treats as a replace rather than an append.
        mPageIndex = 0;
        getSalesSignVoOfList();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sign_in_manager;
    }

    @Override
    protected void initializeData() {
        mSalesSignVoList = new ArrayList<>();
    }

    @Override
    protected void initializeView() {
        mStoreFilterTextView = (TextView) findViewById(R.id.filter_store_text_view);
        mDateFilterTextView = (TextView) findViewById(R.id.filter_date_text_view);
        mRatioLeftTextView = (TextView) findViewById(R.id.sign_ratio_left_text_view);
        mRationRightTextView = (TextView) findViewById(R.id.sign_ratio_right_text_view);
        mSignTimeTextView = (TextView) findViewById(R.id.sign_date_text_view);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mSignInManagerListAdapter = new SignInManagerListAdapter(mContext, mSalesSignVoList);
        mSignInManagerListAdapter.setOnSignItemClickedListener(this);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<SignInManagerListAdapter>(mSignInManagerListAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0 so the handler clears the list instead of
                // appending to it.
                mPageIndex = 0;
                getSalesSignVoOfList();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Auto-load keeps mPageIndex, which the handler already moved past the last page
                // shown.
                getSalesSignVoOfList();
            }
        });
        mStoreFilterTextView.setOnClickListener(this);
        mDateFilterTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.sign_manager_title));
    }

    private void initAndShowDateSelector() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View customView = inflater.inflate(R.layout.year_month_day_layout, null);
        View customTimerPicker = customView.findViewById(R.id.timer_picker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = screenInfo.getHeight();
        // The wheel is seeded with today's date; Calendar.MONTH is zero-based.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mDateSelector.initDateTimePicker(year, month, day);
        MaterialDialog delDialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .customView(customView, false)
                .title(R.string.select_date_text)
                .positiveColorRes(R.color.red)
                .positiveText(R.string.ok)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // getTime is split on "-" into year, month and day. The month is reduced
                        // by one to the same zero-based form Calendar.MONTH gave when seeding the
                        // wheel, e.g. a month field of 3 is passed as 2.
                        String[] timeArray = mDateSelector.getTime().split("-");
                        // Hour and minute are fixed at 1 and 1, so the value is a moment early on
                        // the chosen day.
                        long time = TimeUtil.getMillisByYmdhm(Integer.parseInt(timeArray[0]), Integer.parseInt(timeArray[1]) - 1, Integer.parseInt(timeArray[2]), 1, 1);
                        // A reload happens only when this differs from the searchDate of the last
                        // response; otherwise the dialog just closes.
                        if (time != mCurrentTime) {
                            mSelectTime = time;
                            mPageIndex = 0;
                            getSalesSignVoOfList();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        delDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.filter_store_text_view:
                Intent intent = new Intent(mContext, StoreSelectorActivity.class);
                // The chosen store comes back in onActivityResult under REQUEST_CODE_SELECT_STORE.
                startActivityForResult(intent, REQUEST_CODE_SELECT_STORE);
                break;
            case R.id.filter_date_text_view:
                initAndShowDateSelector();
                break;
            default:

                break;
        }
    }

    @Override
    public void onSignItemClicked(View view, SalesSignVo SalesSignVo) {

    }

    private void getSalesSignVoOfList() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is always sent; store id and name are added only once a store with an id above
        // 0 has been picked.
        params.put("token", mApp.getToken());
        if (mCurrentStoreId > 0) {
            params.put("storeId", String.valueOf(mCurrentStoreId));
            params.put("storeName", mCurrentStoreName);
        }
        if (mSelectTime > 0) {
            params.put("searchDate", String.valueOf(mSelectTime));
        } else {
            // With no date picked, the current moment is sent as the search date.
            params.put("searchDate", String.valueOf(System.currentTimeMillis()));

        }
        // This is a row offset, not a page number: page 0 gives 0, page 1 gives 500.
        params.put("index", String.valueOf(mPageIndex * PAGE_SIZE));
        params.put("length", String.valueOf(PAGE_SIZE));
        addHttpRequest(params, SignInHttpAction.GET_SUPPLIER_OR_STORE_SIGN_LIST);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only events the base class did not intercept are handled here; true is returned in every
        // case.
        boolean isInterceptEvent = super.onReceiveHttpResponseEvent(message);
        if (!isInterceptEvent) {
            if (SignInHttpAction.GET_SUPPLIER_OR_STORE_SIGN_LIST.equals(message.actionEnum)) {
                // The message is obtained before the status check, so a failed request still
                // reaches the handler with obj null. That disables auto-load and ends the loading
                // state.
                Message msg = mCustomHandler.obtainMessage(MSG_FETCH_GRAB_ORDER_SUCCESS);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // "salesSignList" becomes the list for the handler. An "all" value of true
                    // becomes arg1 1, which the handler reads as no further pages and so turns
                    // auto-load off.
                    msg.obj = JSONArray.parseArray(jsonObject.getString("salesSignList"), SalesSignVo.class);
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    // The header shows signed over total, e.g. counts of 12 and 30 display as "12"
                    // and "/30".
                    mRatioLeftTextView.setText(String.valueOf(jsonObject.getLong("conntSignSales")));
                    mRationRightTextView.setText("/" + jsonObject.getLong("countSales"));
                    // Kept so the date dialog can detect an unchanged choice.
                    mCurrentTime = jsonObject.getLong("searchDate");
                    mSignTimeTextView.setText(TimeUtil.formatYmdPoint(mCurrentTime) + "\n已签到");
                    // A response without storeName labels the store filter as all stores.
                    mStoreFilterTextView.setText(jsonObject.containsKey("storeName") ? jsonObject.getString("storeName") : "全部门店");
                    mDateFilterTextView.setText(TimeUtil.formatYmdPoint(mCurrentTime));
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                mCustomHandler.sendMessage(msg);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_STORE && resultCode == RESULT_OK) {
            // The "data" extra holds the chosen BossStoreVo. Picking the store already in use
            // causes no reload.
            BossStoreVo vo = (BossStoreVo) data.getSerializableExtra("data");
            if (vo != null && vo.getStoreId() != mCurrentStoreId) {

                mCurrentStoreId = vo.getStoreId();
                mCurrentStoreName = vo.getStoreName();
                mPageIndex = 0;
                getSalesSignVoOfList();
            }
        }

    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep the activity
     * alive; a message is dropped if the activity has been collected.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<SignInManagerActivity> weakReferenceFragment;

        public CustomHandler(SignInManagerActivity fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignInManagerActivity fragment = weakReferenceFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_FETCH_GRAB_ORDER_SUCCESS:
                        @SuppressWarnings("unchecked")
                        List<SalesSignVo> salesSignList = (List<SalesSignVo>) msg.obj;
                        boolean isAutoLoadUsable = false;
                        // A null result, or an empty one past the first page, leaves the shown list
                        // untouched. A null or empty result does not advance the page and disables
                        // auto-load.
                        if (salesSignList != null && salesSignList.size() > 0) {
                            // Page 0 replaces the contents; later pages append.
                            if (fragment.mPageIndex == 0) {
                                fragment.mSalesSignVoList.clear();
                                fragment.mSalesSignVoList.addAll(salesSignList);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            } else {
                                fragment.mSalesSignVoList.addAll(salesSignList);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }
                            // The page advances only after a non-empty result. Auto-load stays on
                            // only while arg1 says not all rows have been returned.
                            fragment.mPageIndex++;
                            isAutoLoadUsable = msg.arg1 == 0;
                        } else if (salesSignList != null && fragment.mPageIndex == 0) {
                            fragment.mSalesSignVoList.clear();
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }
                        fragment.mRefreshNestedLayout.setAutoLoadUsable(isAutoLoadUsable);


                        // Closes whichever loading state started the request: pull-to-refresh,
                        // auto-load, or otherwise a plain load such as from resume or a filter
                        // change.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(isAutoLoadUsable);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(isAutoLoadUsable);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(isAutoLoadUsable);
                        }

                        break;
                }
            }

        }
    }

}
