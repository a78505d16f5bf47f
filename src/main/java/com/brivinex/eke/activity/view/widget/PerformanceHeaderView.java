/*
 * Header for a performance screen that lets the user switch between the current month and the
 * previous month and shows figures supplied by its owner. The two check boxes work as a radio
 * pair: init starts on the current month, and each click disables the box just chosen, enables the
 * other, recomputes the month range through TimeUtil, rewrites the date label and reports the
 * range to the HeaderListener. The owner registers the listener with setListener, reads the chosen
 * offset with getSelectMonth, switches between sales and customer layouts, and pushes totals in
 * through setDataForView.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.userInformation.SalesPerformanceVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

/**
 * 文件描述: 我的业绩头
 */
public class PerformanceHeaderView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private long mDaySelect = 0;    // 当天时间
    private long mWeekSelectStart = 0;  // 选择每周的时间范围
    private long mWeekSelectEnd = 0;    // 选择每周的时间范围
    private long mMonthSelectStart = 0; // 选择每月的时间范围
    private long mMonthSelectEnd = 0;   // 选择每月的时间范围
    private long mNowWeekStart = 0; // 选择当前时间所在的当前周
    private long mNowMonthStart = 0;    // 选择当前时间所在的当前月

    private int mSelectN = 0;      // 月份偏移：0 为本月，-1 为上月
    private TextView mPerformanceNoRankTv;
    private TextView mSumPerformanceTv;
    private TextView mSelectDateTv;
    private TextView mPerformanceContentTv;
    private TextView mSalesRankTv;
    private TextView mSalesRankContentTv;

    private CheckBox mTodayTv;
    private CheckBox mWeekTv;

    private LinearLayout mMyPerformanceHeaderLl;

    private LinearLayout mEnterRankListLl;
    private View mLineView;

    /**
     * Receives every range change; onClick calls it without a null check, so setListener must run
     * before either box can be clicked.
     */
    private HeaderListener mListener;

    public PerformanceHeaderView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PerformanceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PerformanceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates header_performance with this view as root, so the children attach directly to this
     * FrameLayout. The start state is the current month with today_tv checked and disabled so it
     * cannot be clicked again; this first range is only shown in the label, not reported to the
     * listener.
     */
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.header_performance, this);
        mTodayTv = (CheckBox) rootView.findViewById(R.id.today_tv);
        mWeekTv = (CheckBox) rootView.findViewById(R.id.week_tv);
        mSelectDateTv = (TextView) rootView.findViewById(R.id.select_date_tv);
        mMyPerformanceHeaderLl = (LinearLayout) rootView.findViewById(R.id.my_performance_header_rl);
        mSumPerformanceTv = (TextView) rootView.findViewById(R.id.sum_performance_tv);
        mPerformanceContentTv = (TextView) rootView.findViewById(R.id.performance_content_tv);
        mEnterRankListLl = (LinearLayout) rootView.findViewById(R.id.enter_rank_list_rl);
        mSalesRankTv = (TextView) rootView.findViewById(R.id.sales_rank_tv);
        mSalesRankContentTv = (TextView) rootView.findViewById(R.id.sales_rank_content_tv);
        mEnterRankListLl.setOnClickListener(this);

        mLineView = rootView.findViewById(R.id.view_line);

        mTodayTv.setOnClickListener(this);
        mWeekTv.setOnClickListener(this);
        mTodayTv.setChecked(true);
        mTodayTv.setEnabled(false);
        mWeekTv.setChecked(false);
        // Current month's first and last day in millis, written into the my_performance_date
        // format string via TimeUtil.formatYMDCN.
        mMonthSelectStart = TimeUtil.getFirstDayOfThisMonthMills();
        mMonthSelectEnd = TimeUtil.getLastDayOfThisMonthMills();
        mSelectDateTv.setText(mContext.getString(R.string.my_performance_date, TimeUtil.formatYMDCN(mMonthSelectStart), TimeUtil.formatYMDCN(mMonthSelectEnd)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // today_tv selects offset 0 and the current month; disabling it while enabling week_tv
            // keeps one box clickable at a time, and white text marks the selected one.
            case R.id.today_tv:
                mTodayTv.setTextColor(mContext.getResources().getColor(R.color.white));
                mWeekTv.setTextColor(mContext.getResources().getColor(R.color.black_g));
                mWeekTv.setChecked(false);
                mTodayTv.setEnabled(false);
                mWeekTv.setEnabled(true);
                mSelectN = 0;
                mMonthSelectStart = TimeUtil.getFirstDayOfThisMonthMills();
                mMonthSelectEnd = TimeUtil.getLastDayOfThisMonthMills();
                mSelectDateTv.setText(mContext.getString(R.string.my_performance_date, TimeUtil.formatYMDCN(mMonthSelectStart), TimeUtil.formatYMDCN(mMonthSelectEnd)));
                // The listener gets the same start and end millis that the label shows.
                mListener.selectDataSearch(mMonthSelectStart, mMonthSelectEnd);
                break;
            // week_tv selects offset -1, which the mSelectN comment defines as last month, and
            // passes it to TimeUtil's other-month helpers for the range.
            case R.id.week_tv:
                mTodayTv.setTextColor(mContext.getResources().getColor(R.color.black_g));
                mWeekTv.setTextColor(mContext.getResources().getColor(R.color.white));
                mTodayTv.setChecked(false);
                mTodayTv.setEnabled(true);
                mWeekTv.setEnabled(false);
                mSelectN = -1;
                mMonthSelectStart = TimeUtil.getFirstDayOfOtherMonthMills(mSelectN);
                mMonthSelectEnd = TimeUtil.getLastDayOfOtherMonthMills(mSelectN);
                mSelectDateTv.setText(mContext.getString(R.string.my_performance_date, TimeUtil.formatYMDCN(mMonthSelectStart), TimeUtil.formatYMDCN(mMonthSelectEnd)));
                mListener.selectDataSearch(mMonthSelectStart, mMonthSelectEnd);
                break;
            default:
                break;
        }
    }


    public void setListener(HeaderListener listener) {
        mListener = listener;
    }

    /**
     * True hides the my_performance_header_rl block and false shows it.
     */
    public void setIsMyPerformance(boolean isMyPerformance){
        if (isMyPerformance){
            mMyPerformanceHeaderLl.setVisibility(GONE);
        }else {
            mMyPerformanceHeaderLl.setVisibility(VISIBLE);
        }
    }

    /**
     * Sales mode: the label reads total sales amount and the divider and rank-list entry are
     * hidden.
     */
    public void setSellPerformanceUpdate() {
        mPerformanceContentTv.setText("销售总金额");
        mLineView.setVisibility(GONE);
        mEnterRankListLl.setVisibility(GONE);
    }

    /**
     * Customer mode restores the divider and rank-list entry hidden by sales mode.
     */
    public void setCustomerPerformanceUpdate() {
        mPerformanceContentTv.setText("单品爆破提成");
        mLineView.setVisibility(View.VISIBLE);
        mEnterRankListLl.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 or -1 to match the last box clicked; it is 0 until week_tv is first clicked.
     */
    public int getSelectMonth(){
        return mSelectN;
    }

    /**
     * 填充业绩数据
     * @param salesPerformance 业绩数据
     * @param type  0 表示为销售 1 表示为顾客
     */
    public void setDataForView(SalesPerformanceVo salesPerformance, int type) {
        // A null value leaves every label unchanged. Type 0 writes getAllPayment into the total;
        // any other type writes getPositiveMoney into the total and getMinusMoney into
        // mSalesRankTv, each formatted by Util.getMoneyStrNoCode.
        if (salesPerformance != null) {
            if (type == 0) {
                mSumPerformanceTv.setText(Util.getMoneyStrNoCode(salesPerformance.getAllPayment()));
            } else {
                mSumPerformanceTv.setText(Util.getMoneyStrNoCode(salesPerformance.getPositiveMoney()));
                mSalesRankTv.setText(Util.getMoneyStrNoCode(salesPerformance.getMinusMoney()));
            }
        }
    }

    /**
     * Callback carrying the selected range's start and end in millis.
     */
    public interface HeaderListener{
        void selectDataSearch(long starTime, long endTime);
    }

}
