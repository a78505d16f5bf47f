/*
 * Shows the current salesperson's performance for a chosen time range in one of two modes, sales
 * (mType 0) or customer with royalty figures (any other mType). initializeData reads the starting
 * mode from the intent, and updateView builds the header, styles the tabs, binds the grid and
 * requests the current month. The tab clicks, the refresh button and the header's range picker all
 * call getPerformanceInfo, which posts one of two HTTP actions. onReceiveHttpResponseEvent keeps
 * only the response matching the current mode, then fills the header and refills mGridData, the
 * list the grid adapter shares.
 */
package com.brivinex.eke.activity.controller.userInformation;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.MyPerformanceMenuAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.userInformation.SalesPerformanceVo;
import com.brivinex.eke.activity.view.widget.PerformanceHeaderView;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的业绩界面
 *
 */
public class MyPerformanceActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    // 我的业绩相关
    private LinearLayout mSellPerformanceLl;
    private TextView mPerformanceTv, mPerformanceLineTv;
    private LinearLayout mCustomerPerformanceLl;
    private TextView mCustomerTv, mCustomerLineTv;
    private FrameLayout mHeaderFl;
    private PerformanceHeaderView mPerformanceHeaderView;
    private MyPerformanceMenuAdapter mMenuAdapter;
    /**
     * The adapter holds this same list instance, so the transfer methods clear and refill it in
     * place rather than replacing it.
     */
    private List<String> mGridData = new ArrayList<>(10);
    private GridView mMenuGv;
    /**
     * Every branch tests only for zero, so any nonzero value, such as 2, selects customer mode.
     */
    private int mType = 0;    //0:销售业绩;1:客户业绩
    /**
     * Stays 1 in this class and is sent as the "type" parameter only on sales requests.
     */
    private int mSelectType = 1;
    /**
     * Both bounds stay 0 until updateView sets them to this month; the header's range picker
     * overwrites them, and refreshes and tab switches reuse them.
     */
    private long mStartTime = 0L;
    private long mEndTime = 0L;
    private SalesPerformanceVo mSalesPerformanceVo;
    /**
     * Non-null only between showLoading and hideLoading or onStop.
     */
    private MaterialDialog mProgressDialog;
    private LinearLayout mRoyaltyLl;

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the stopped activity.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_performance;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // With no "data" extra, mType keeps its default of 0 and the screen opens in sales mode.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mType = intent.getExtras().getInt("data");
        }
    }

    @Override
    protected void initializeView() {
        mHeaderFl = (FrameLayout) findViewById(R.id.header_fl);
        mTitleTextView.setText(getString(R.string.my_performance_title));
        mRightTextView.setText("\u5237\u65b0");
        mRightTextView.setVisibility(View.VISIBLE);
        // Clicks on this text go to onClick, which re-sends the request with the current mode and
        // range.
        mRightTextView.setOnClickListener(this);
        // 我的业绩相关
        mSellPerformanceLl = (LinearLayout) findViewById(R.id.sell_performance_ll);
        mPerformanceTv = (TextView) findViewById(R.id.performance_tv);
        mPerformanceLineTv = (TextView) findViewById(R.id.performance_line);
        mCustomerPerformanceLl = (LinearLayout) findViewById(R.id.customer_performance_ll);
        mCustomerTv = (TextView) findViewById(R.id.customer_tv);
        mCustomerLineTv = (TextView) findViewById(R.id.customer_line);
        mSellPerformanceLl.setOnClickListener(this);
        mCustomerPerformanceLl.setOnClickListener(this);
        mMenuGv = (GridView) findViewById(R.id.performance_menu_gv);
        mRoyaltyLl = (LinearLayout) findViewById(R.id.royalty_hint);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setOnClickListener(this);
        // 我的业绩相关
        mPerformanceHeaderView = new PerformanceHeaderView(mContext);
        mPerformanceHeaderView.setListener(mHeaderListener);
        mPerformanceHeaderView.setIsMyPerformance(true);
        // The header is built in code and placed into the layout's frame, so it exists only after
        // updateView runs.
        mHeaderFl.addView(mPerformanceHeaderView);

        // This initial tab styling matches the branches in onClick, so both paths leave the tabs
        // in the same state.
        if (mType == 0) {
            mPerformanceTv.setTextColor(mContext.getResources().getColor(R.color.dominant_color));//主色调
            mPerformanceLineTv.setVisibility(View.VISIBLE);
            mCustomerTv.setTextColor(mContext.getResources().getColor(R.color.black_g));//黑色
            mCustomerLineTv.setVisibility(View.GONE);
            mPerformanceHeaderView.setSellPerformanceUpdate();
            mRoyaltyLl.setVisibility(View.GONE);
        } else {
            mCustomerTv.setTextColor(mContext.getResources().getColor(R.color.dominant_color));//主色调
            mCustomerLineTv.setVisibility(View.VISIBLE);
            mPerformanceTv.setTextColor(mContext.getResources().getColor(R.color.black_g));//黑色
            mPerformanceLineTv.setVisibility(View.GONE);
            mPerformanceHeaderView.setCustomerPerformanceUpdate();
            mRoyaltyLl.setVisibility(View.VISIBLE);
        }

        // mGridData is still empty here, so the grid shows no values until the first successful
        // response.
        mMenuAdapter = new MyPerformanceMenuAdapter(this, mGridData);
        mMenuAdapter.setMenuTitle(mType);
        mMenuGv.setAdapter(mMenuAdapter);
        // Default range: first to last day of the current month, in milliseconds.
        mStartTime = TimeUtil.getFirstDayOfThisMonthMills();
        mEndTime = TimeUtil.getLastDayOfThisMonthMills();
        getPerformanceInfo(mSelectType, mType, mStartTime, mEndTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view://返回
                finish();
                break;
            case R.id.right_text_view:// 刷新业绩
                getPerformanceInfo(mSelectType, mType, mStartTime, mEndTime);
                break;
            case R.id.sell_performance_ll:
                // The underline's visibility serves as the selected-tab flag, so tapping the tab
                // that is already active sends no second request.
                if (mPerformanceLineTv.getVisibility() == View.GONE) {
                    mPerformanceTv.setTextColor(mContext.getResources().getColor(R.color.dominant_color));//主色调
                    mPerformanceLineTv.setVisibility(View.VISIBLE);
                    mCustomerTv.setTextColor(mContext.getResources().getColor(R.color.black_g));//黑色
                    mCustomerLineTv.setVisibility(View.GONE);
                    mPerformanceHeaderView.setSellPerformanceUpdate();
                    mRoyaltyLl.setVisibility(View.GONE);
                    // mType must change before the request, because the response handler drops any
                    // response that does not match the current mode.
                    mType = 0;
                    getPerformanceInfo(mSelectType, mType, mStartTime, mEndTime);
                }
                break;
            case R.id.customer_performance_ll:
                if (mCustomerLineTv.getVisibility() == View.GONE) {
                    mCustomerTv.setTextColor(mContext.getResources().getColor(R.color.dominant_color));//主色调
                    mCustomerLineTv.setVisibility(View.VISIBLE);
                    mPerformanceTv.setTextColor(mContext.getResources().getColor(R.color.black_g));//黑色
                    mPerformanceLineTv.setVisibility(View.GONE);
                    mPerformanceHeaderView.setCustomerPerformanceUpdate();
                    mRoyaltyLl.setVisibility(View.VISIBLE);
                    mType = 1;
                    getPerformanceInfo(mSelectType, mType, mStartTime, mEndTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The two modes call different endpoints with different parameter names. Sales mode sends
     * startTime, endTime and type=1, while customer mode sends the same range as gmtCreatFrom and
     * gmtCreatTo plus the user's salesId.
     */
    private void getPerformanceInfo(int selectType, int type, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        if (type == 0) {
            params.put("startTime", String.valueOf(startTime));
            params.put("endTime", String.valueOf(endTime));
            params.put("type", String.valueOf(selectType));
            addHttpRequest(params, OrderHttpAction.GET_SALES_PERFORMANCE);
        } else {
            params.put("gmtCreatFrom", String.valueOf(startTime));
            params.put("gmtCreatTo", String.valueOf(endTime));
            params.put("salesId", String.valueOf(Util.getMySalesId(mContext)));
            addHttpRequest(params, OrderHttpAction.GET_SALES_SUM_MONEY);
        }
    }

    public void showLoading() {
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false).build();
        mProgressDialog.show();
    }

    public void hideLoading() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the event first; if it reports the event handled, nothing below
        // runs.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            // Filtering on the current mode drops stale replies. For example, if the user switches
            // to customer before a sales reply arrives, mType is 1 and that reply is ignored.
            if ((mType == 0 && message.actionEnum.equals(OrderHttpAction.GET_SALES_PERFORMANCE))
                    || (mType != 0 && message.actionEnum.equals(OrderHttpAction.GET_SALES_SUM_MONEY))) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // obj is read as a JSON string, and the parsed object is serialized again to
                    // bind it to SalesPerformanceVo.
                    JSONObject resultObject = JSONObject.parseObject((String) message.obj);
                    if (resultObject != null) {
                        mSalesPerformanceVo = JSONObject.parseObject(resultObject.toString(), SalesPerformanceVo.class);
                        // The header gets the whole object plus the mode, and the grid gets the
                        // mode-specific subset below.
                        mPerformanceHeaderView.setDataForView(mSalesPerformanceVo, mType);
                        if (mType == 0) {
                            performanceDataTransfer(mSalesPerformanceVo);
                        } else {
                            royaltyDataTransfer(mSalesPerformanceVo);
                        }
                    }
                } else {
                    // Any non-success status for the matching action shows an error toast and
                    // leaves the current figures unchanged.
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        // Returns true in every case, including ignored and failed responses.
        return true;
    }
    /**
     * 时间段选择监听
     */
    private PerformanceHeaderView.HeaderListener mHeaderListener = new PerformanceHeaderView.HeaderListener() {
        @Override
        public void selectDataSearch(long startTime, long endTime) {
            mStartTime = startTime;
            mEndTime = endTime;
            getPerformanceInfo(mSelectType, mType, mStartTime, mEndTime);
        }
    };

    /**
     * Sales layout: four cells in two columns, so two rows pairing payment with count for regular
     * and special orders; setMenuTitle(0) supplies the matching labels.
     */
    private void performanceDataTransfer(SalesPerformanceVo salesPerformance) {
        mMenuGv.setNumColumns(2);
        mGridData.clear();
        // Money values are formatted without a currency symbol; the counts are plain numbers.
        mGridData.add(Util.getMoneyStrNoSymbool((salesPerformance.getOrderPayment())));
        mGridData.add(String.valueOf(salesPerformance.getOrderCount()));
        mGridData.add(Util.getMoneyStrNoSymbool((salesPerformance.getSpecialOrderPayment())));
        mGridData.add(String.valueOf(salesPerformance.getSpecialOrderCount()));
        mMenuAdapter.setMenuTitle(0);
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Royalty layout: six cells in three columns, so two rows, each of two amounts and a rate;
     * setMenuTitle(1) switches the labels to match.
     */
    private void royaltyDataTransfer(SalesPerformanceVo salesPerformance) {
        mMenuGv.setNumColumns(3);
        mGridData.clear();
        mGridData.add(Util.getMoneyStrNoSymbool(salesPerformance.getSepPositiveParam()));
        mGridData.add(Util.getMoneyStrNoSymbool(salesPerformance.getSepMinusParam()));
        // Rates go through isJsonDateNull instead of money formatting, unlike the amounts beside
        // them.
        mGridData.add(Util.isJsonDateNull(salesPerformance.getSepPaymentRate()));
        mGridData.add(Util.getMoneyStrNoSymbool(salesPerformance.getPositiveParam()));
        mGridData.add(String.valueOf(salesPerformance.getMinusOrderNum()));
        mGridData.add(Util.isJsonDateNull(salesPerformance.getPaymentRate()));
        mMenuAdapter.setMenuTitle(1);
        // Notifying after the refill makes the grid redraw from the list it shares with the
        // adapter.
        mMenuAdapter.notifyDataSetChanged();
    }
}
