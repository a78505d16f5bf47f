/*
 * Shows a salesperson's expected commission figures in two blocks of eight values, filled from the
 * first and second entries of the list the presenter returns. Picking a period tab builds a date
 * range, stores it in the shared request map and asks the presenter. The custom tab instead
 * reveals two date fields, and their picker callback sends the request. The presenter replies
 * through initExpectComm or showError; each request path shows the host activity's progress
 * indicator, and both replies dismiss it. Tapping a figure row opens the list screen with the
 * current flag and range, and tapping an info icon shows a popup of explanatory text.
 */
package com.fennefen.manager.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.BaseFragment;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ExpectBean;
import com.fennefen.manager.presenter.ExpectFragmentPresenter;
import com.fennefen.manager.presenter.constract.ExpectFragmentConstract;
import com.fennefen.manager.ui.activity.mine.AchieveListActivity;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 预期提成页面
 */

public class ExpectFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ExpectFragmentConstract.View {

    /**
     * Root view kept from initUI so that showTips can later look up the tapped icon by its id.
     */
    private View mMainView;
    private RadioGroup tabRG;
    private TextView startTimeTv, endTimeTv;
    private RelativeLayout datePickRelative;
    private TextView normalCommissionAmount, normalExpectAmount, normalBeRefundAmount, normalAftRefundAmount,
            normalRefundNum, normalRefundRate, normalLastPeriodNum, normalLastPeriodAmount, hotCommissionAmount,
            hotExpectAmount, hotBeRefundAmount, hotAftRefundAmount, hotRefundNum, hotRefundRate, hotLastPeriodNum, hotLastPeriodAmount;
    /**
     * Request parameters shared by every getExpectComm call. Entries are overwritten in place, so
     * keys set by an earlier request, such as startTime and endTime from a custom pick, stay in
     * the map for later requests.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * currentFlag holds the selected tab's period code: "1" day, "2" week, "3" month, "4" custom,
     * "5" total. startTime and endTime hold the range in yyyy-MM-dd form, and these are the values
     * the list screen receives.
     */
    private String currentFlag, startTime, endTime;
    /**
     * sdf formats dates for the two visible fields. curSdf is the form stored in startTime and
     * endTime, and toDisplay converts from the second form to the first.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat curSdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Money values are shown with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat priceDf = new DecimalFormat("0.00");

    /**
     * Popup texts indexed by showTips. Entries 0–7 belong to the first block's icons and 8–15 to
     * the second block's, in the same order as onClick dispatches the icons.
     */
    private String[] tips = {
            "已完成普通订单退单后提成-上期售后应扣除提成",
            "普通订单，用户已支付待发货/已发货 未收货的预计提成总额",
            "已完成普通订单退单后提成+已取消普通订单退单提成",
            "已完成普通订单退单前提成-已取消普通订单退单提成",
            "已取消普通订单的订单数",
            "已取消普通订单数/已支付普通订单退单前总单数",
            "上月支付的普通订单，其取消时间发生在当前的普通订单总单数",
            "上月支付的普通订单，其取消时间发生在当前的订单提成合计金额",
            "已完成单品爆破订单退单后提成-上期售后应扣除提成",
            "单品爆破订单，用户已支付待发货/已发货未收货的预计提成总额",
            "已完成单品爆破订单退单后提成+已取消单品爆破退单提成",
            "已完成单品爆破订单退单前提成-已取消单品爆破退单提成",
            "已取消单品爆破的订单数",
            "已取消单品爆破订单数/已支付单品爆破订单退单前总单数",
            "上月支付的单品爆破订单，其取消时间发生在当前的单品爆破总单数",
            "上月支付的单品爆破订单，其取消时间发生在当前的订单提成合计金额"
    };

    /**
     * Called by onCheckedChanged and by the date picker callback to fetch the figures; its replies
     * come back through initExpectComm and showError.
     */
    @Inject
    ExpectFragmentPresenter mPresenter;

    @Override
    protected void initInject() {
        initBaseComponent(this).inject(this);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_expect, null);
    }

    @Override
    public void initUI(View view) {
        mMainView = view;
        tabRG = (RadioGroup) view.findViewById(R.id.tab_rg);
        startTimeTv = (TextView) view.findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) view.findViewById(R.id.end_time_tv);
        datePickRelative = (RelativeLayout) view.findViewById(R.id.date_pick_relative);
        // The range fields stay hidden until the custom tab is chosen.
        datePickRelative.setVisibility(View.GONE);
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        view.findViewById(R.id.normal_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_num_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_bef_refund_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_after_refund_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_num_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_last_period_num_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_last_period_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_commission_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_expect_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_bef_refund_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_aft_refund_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_num_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_last_period_num_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_last_period_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_commission_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_expect_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_before_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_after_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_num_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_rate_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_last_period_num_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_last_period_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_commission_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_expect_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_before_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_after_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_num_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_rate_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_last_period_num_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_last_period_amount_tips).setOnClickListener(this);
        normalCommissionAmount = (TextView) view.findViewById(R.id.normal_commission_amount);
        normalExpectAmount = (TextView) view.findViewById(R.id.normal_expect_amount);
        normalBeRefundAmount = (TextView) view.findViewById(R.id.normal_before_refund_amount);
        normalAftRefundAmount = (TextView) view.findViewById(R.id.normal_after_refund_amount);
        normalRefundNum = (TextView) view.findViewById(R.id.normal_refund_num);
        normalRefundRate = (TextView) view.findViewById(R.id.normal_refund_rate);
        normalLastPeriodNum = (TextView) view.findViewById(R.id.normal_last_period_num);
        normalLastPeriodAmount = (TextView) view.findViewById(R.id.normal_last_period_amount);
        hotCommissionAmount = (TextView) view.findViewById(R.id.hot_commission_amount);
        hotExpectAmount = (TextView) view.findViewById(R.id.hot_expect_amount);
        hotBeRefundAmount = (TextView) view.findViewById(R.id.hot_before_refund_amount);
        hotAftRefundAmount = (TextView) view.findViewById(R.id.hot_after_refund_amount);
        hotRefundNum = (TextView) view.findViewById(R.id.hot_refund_num);
        hotRefundRate = (TextView) view.findViewById(R.id.hot_refund_rate);
        hotLastPeriodNum = (TextView) view.findViewById(R.id.hot_last_period_num);
        hotLastPeriodAmount = (TextView) view.findViewById(R.id.hot_last_period_amount);

        // The listener is attached before today_rb is checked so that the check goes through
        // onCheckedChanged, which fills the range and sends the first request.
        tabRG.setOnCheckedChangeListener(this);
        ((RadioButton)view.findViewById(R.id.today_rb)).setChecked(true);
    }

    @Override
    public void initData() {
        // Both stored dates and both visible fields start at today, each in its own format.
        startTime = curSdf.format(new Date());
        endTime = curSdf.format(new Date());
        startTimeTv.setText(sdf.format(new Date()));
        endTimeTv.setText(sdf.format(new Date()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The sales id is read again from preferences on every tab change, so the next request
        // picks up a changed stored id.
        map.put("salesId", Prefs.with(getActivity()).get("achieveSalesId"));
        if (checkedId == R.id.today_rb) {
            currentFlag = "1";
        } else if (checkedId == R.id.week_rb) {
            currentFlag = "2";
        } else if (checkedId == R.id.month_rb) {
            currentFlag = "3";
        }else if (checkedId == R.id.total_rb) {
            currentFlag = "5";
        }else if (checkedId == R.id.define_rb) {
            // For the custom tab only the flag is stored and the date fields appear. No request is
            // sent here; the date picker callback sends it once a date is chosen.
            currentFlag = "4";
            map.put("timeFlag", currentFlag);
            datePickRelative.setVisibility(View.VISIBLE);
            return;
        }
        // For "5" none of setUserData's branches matches, so the previous startTime and endTime
        // remain and are shown again.
        setUserData(currentFlag);
        map.put("timeFlag", currentFlag);
        ((BaseActivity)getActivity()).showProgress();
        mPresenter.getExpectComm(map);
    }

    /**
     * Sets startTime and endTime for the day, week and month flags, then mirrors them into the
     * visible fields and hides the custom range fields.
     */
    private void setUserData(String currentFlag) {
        if ("1".equals(currentFlag)) {
            // For day, week and month the range is formatted with the dashed pattern. These same
            // strings go to the list screen.
            startTime = curSdf.format(new Date());
            endTime = curSdf.format(new Date());
        } else if ("2".equals(currentFlag)) {
            // With Monday as the first day of the week, setting Monday and then Sunday gives the
            // bounds of the current week. On a Wednesday, for example, the start is two days
            // earlier and the end four days later.
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);

            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            startTime = curSdf.format(calendar.getTime());

            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            endTime = curSdf.format(calendar.getTime());
        } else if ("3".equals(currentFlag)) {
            // Moving to day 1, adding a month and then stepping back one day lands on the current
            // month's last day, such as 31 for a 31-day month or 28 or 29 for February.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startTime = curSdf.format(calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endTime = curSdf.format(calendar.getTime());
        }

        startTimeTv.setText(toDisplay(startTime));
        endTimeTv.setText(toDisplay(endTime));
        datePickRelative.setVisibility(View.GONE);
    }

    /**
     * Falls back to the raw string when it does not parse as yyyy-MM-dd, so the field still shows
     * something.
     */
    private String toDisplay(String date) {
        try {
            return sdf.format(curSdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    @Override
    public void onClick(View v) {
        // The date fields open a picker only while the custom tab is active; see showDateDialog.
        if (v.getId() == R.id.start_time_tv) {
            showDateDialog(startTimeTv);
        } else if (v.getId() == R.id.end_time_tv) {
            showDateDialog(endTimeTv);
        } else if (v.getId() == R.id.normal_amount_linear) {
            startToList(1, 1);
        } else if (v.getId() == R.id.normal_num_linear) {
            startToList(2, 2);
        } else if (v.getId() == R.id.normal_bef_refund_linear) {
            startToList(3, 0);
        } else if (v.getId() == R.id.normal_after_refund_linear) {
            startToList(4, 1);
        } else if (v.getId() == R.id.normal_refund_num_linear) {
            startToList(5, 3);
        } else if (v.getId() == R.id.normal_last_period_num_linear || v.getId() == R.id.normal_last_period_amount_linear) {
            startToList(6, 3);
        } else if (v.getId() == R.id.hot_commission_amount_linear) {
            startToList(7, 1);
        } else if (v.getId() == R.id.hot_expect_amount_linear) {
            startToList(8, 2);
        } else if (v.getId() == R.id.hot_bef_refund_amount_linear) {
            startToList(9, 0);
        } else if (v.getId() == R.id.hot_aft_refund_amount_linear) {
            startToList(10, 1);
        } else if (v.getId() == R.id.hot_refund_num_linear) {
            startToList(11, 3);
        } else if (v.getId() == R.id.hot_last_period_num_linear || v.getId() == R.id.hot_last_period_amount_linear) {
            startToList(12, 3);
        } else if (v.getId() == R.id.normal_commission_amount_tips) {
            showTips(0, R.id.normal_commission_amount_tips);
        } else if (v.getId() == R.id.normal_expect_amount_tips) {
            showTips(1, R.id.normal_expect_amount_tips);
        } else if (v.getId() == R.id.normal_before_refund_amount_tips) {
            showTips(2, R.id.normal_before_refund_amount_tips);
        } else if (v.getId() == R.id.normal_after_refund_amount_tips) {
            showTips(3, R.id.normal_after_refund_amount_tips);
        } else if (v.getId() == R.id.normal_refund_num_tips) {
            showTips(4, R.id.normal_refund_num_tips);
        } else if (v.getId() == R.id.normal_refund_rate_tips) {
            showTips(5, R.id.normal_refund_rate_tips);
        } else if (v.getId() == R.id.normal_last_period_num_tips) {
            showTips(6, R.id.normal_last_period_num_tips);
        } else if (v.getId() == R.id.normal_last_period_amount_tips) {
            showTips(7, R.id.normal_last_period_amount_tips);
        } else if (v.getId() == R.id.hot_commission_amount_tips) {
            showTips(8, R.id.hot_commission_amount_tips);
        } else if (v.getId() == R.id.hot_expect_amount_tips) {
            showTips(9, R.id.hot_expect_amount_tips);
        } else if (v.getId() == R.id.hot_before_refund_amount_tips) {
            showTips(10, R.id.hot_before_refund_amount_tips);
        } else if (v.getId() == R.id.hot_after_refund_amount_tips) {
            showTips(11, R.id.hot_after_refund_amount_tips);
        } else if (v.getId() == R.id.hot_refund_num_tips) {
            showTips(12, R.id.hot_refund_num_tips);
        } else if (v.getId() == R.id.hot_refund_rate_tips) {
            showTips(13, R.id.hot_refund_rate_tips);
        } else if (v.getId() == R.id.hot_last_period_num_tips) {
            showTips(14, R.id.hot_last_period_num_tips);
        } else if (v.getId() == R.id.hot_last_period_amount_tips) {
            showTips(15, R.id.hot_last_period_amount_tips);
        }
    }

    /**
     * 列表
     * @param orderType 提成类型
     * @param tabIndex 选择第几个标签
     */
    private void startToList(int orderType, int tabIndex) {
        // Passes the current period flag and range so the list covers the same period as this
        // screen. Day, week and month ranges come from setUserData and custom ranges from the
        // picker. "types" is always 2 from this screen.
        Intent intent = new Intent(getActivity(), AchieveListActivity.class);
        intent.putExtra("timeFlag", currentFlag);
        intent.putExtra("commissionCheckType", orderType);
        intent.putExtra("types", 2);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("tabIndex", tabIndex);
        startActivity(intent);
    }

    /**
     * Dismisses the progress indicator, then fills both blocks from the reply. An empty or null
     * list leaves the previous figures on screen.
     */
    @Override
    public void initExpectComm(BaseDataBean<List<ExpectBean>> response) {
        ((BaseActivity)getActivity()).dismissProgress();
        List<ExpectBean> expectList = response.getData();
        if (expectList != null && expectList.size() > 0) {
            // Entry 0 feeds the first block. Money values pass through BigDecimal before
            // formatting so that they print with two decimals, while the counts are set as
            // returned.
            normalCommissionAmount.setText(priceDf.format(new BigDecimal(expectList.get(0).getAllCommissionMoney())));
            normalExpectAmount.setText(priceDf.format(new BigDecimal(expectList.get(0).getNotFinishedcommissionMoney())));
            normalBeRefundAmount.setText(priceDf.format(new BigDecimal(expectList.get(0).getCommissionMoney())));
            normalAftRefundAmount.setText(priceDf.format(new BigDecimal(expectList.get(0).getRefundOrderCommissionMoney())));
            normalRefundNum.setText(expectList.get(0).getRefundNum());
            normalRefundRate.setText(priceDf.format(new BigDecimal(expectList.get(0).getOrderRate())));
            normalLastPeriodNum.setText(expectList.get(0).getLastMonthRefundNum());
            normalLastPeriodAmount.setText(priceDf.format(new BigDecimal(expectList.get(0).getLastMonthRefundMoney())));
            // A reply with a single entry updates only the first block, and the second block keeps
            // its earlier text.
            if (expectList.size() > 1) {
                hotCommissionAmount.setText(priceDf.format(new BigDecimal(expectList.get(1).getAllCommissionMoney())));
                hotExpectAmount.setText(priceDf.format(new BigDecimal(expectList.get(1).getNotFinishedcommissionMoney())));
                hotBeRefundAmount.setText(priceDf.format(new BigDecimal(expectList.get(1).getCommissionMoney())));
                hotAftRefundAmount.setText(priceDf.format(new BigDecimal(expectList.get(1).getRefundOrderCommissionMoney())));
                hotRefundNum.setText(expectList.get(1).getRefundNum());
                hotRefundRate.setText(priceDf.format(new BigDecimal(expectList.get(1).getOrderRate())));
                hotLastPeriodNum.setText(expectList.get(1).getLastMonthRefundNum());
                hotLastPeriodAmount.setText(priceDf.format(new BigDecimal(expectList.get(1).getLastMonthRefundMoney())));
            }
        }
    }

    /**
     * 弹出说明提示
     * @param tipsIndex 提示文字下标
     * @param viewId 提示图标的id
     */
    private void showTips(int tipsIndex, int viewId) {
        // Builds a wrapping text view, sizes a popup to fit it and places the popup centred above
        // the tapped icon.
        TextView popView = new TextView(getActivity());
        popView.setTextColor(Color.WHITE);
        popView.setTextSize(10f);
        popView.setSingleLine(false);
        // The width is capped at half the screen so that long tips wrap onto several lines.
        popView.setMaxWidth(DeviceUtils.getScreenWidth(getActivity()) / 2);
        popView.setPadding(10, 5, 10, 5);
        popView.setText(tips[tipsIndex]);
        // Measuring with unspecified specs gives the text's natural size within the width cap. The
        // popup needs this size, and the position below uses it too.
        popView.measure(0, 0);
        PopupWindow popupWindow = new PopupWindow(popView, popView.getMeasuredWidth(),
                popView.getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.setOutsideTouchable(false);
        // Being focusable lets the popup receive input such as the back key.
        popupWindow.setFocusable(true);
        /*
         * 以提示图标的位置为准，计算弹窗居中显示在图标上方的坐标。
         */
        TextView tipsView = (TextView) mMainView.findViewById(viewId);
        int[] location = new int[2];
        tipsView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // Worked example: an icon with left 100 and width 40 and a popup 200 wide gives x = 100 +
        // 20 - 100 = 20, so the popup is centred over the icon. It sits 10 px above the icon's
        // top. x and y are the icon's position in the window.
        popupWindow.showAtLocation(tipsView, Gravity.NO_GRAVITY, x + tipsView.getMeasuredWidth() / 2 - popView.getMeasuredWidth() / 2, y - 10 - popView.getMeasuredHeight());
    }

    /**
     * Failure path: hides the progress indicator that the request paths showed, then shows the
     * message as a toast.
     */
    @Override
    public void showError(String msg) {
        ((BaseActivity)getActivity()).dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(ExpectFragmentConstract.Presenter presenter) {

    }
    /**
     * Opens a date picker at today's date, but only while the flag is "4"; for other tabs the call
     * does nothing. The picked date goes into the field passed in and its matching stored date,
     * then a request is sent with the full range.
     */
    private void showDateDialog(final TextView tv) {
        if ("4".equals(currentFlag)) {
            Calendar calender = Calendar.getInstance();

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String mouth1,day1,dateStr,dateBak;
                    // monthOfYear is zero-based, so values below 9 (January to September) get a
                    // leading zero after adding one: 8 becomes "09" and 9 becomes "10".
                    if(monthOfYear<9){
                        mouth1="0"+(monthOfYear + 1);
                    }else{
                        mouth1=String.valueOf(monthOfYear + 1);
                    }
                    // Days 1 to 9 are padded with a zero, so 5 becomes "05".
                    if(dayOfMonth<=9){
                        day1 = "0"+dayOfMonth;
                    }else{
                        day1 = String.valueOf(dayOfMonth);
                    }
                    // Builds two forms of the same date: the displayed one with year, month and
                    // day characters, and the dashed one stored for requests and the list screen.
                    dateStr=String.valueOf(year) + "年"
                            + mouth1 + "月" + day1
                            + "日";
                    dateBak = String.valueOf(year) + "-"
                            + mouth1 + "-" + day1;
                    tv.setText(dateStr);
                    if (tv.getId() == R.id.start_time_tv) {
                        startTime = dateBak;
                    } else if (tv.getId() == R.id.end_time_tv) {
                        endTime = dateBak;
                    }
                    // Both ends are written each time, so the end not just picked keeps its
                    // previous value. That is today's date if nothing has changed it since
                    // initData, or the range of the last preset tab.
                    map.put("startTime", startTime);
                    map.put("endTime", endTime);
                    ((BaseActivity)getActivity()).showProgress();
                    // A request goes out after each pick, not after both ends are chosen, so
                    // picking only the start already queries from that start through the existing
                    // end.
                    mPresenter.getExpectComm(map);
                }
            }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
                    calender.get(Calendar.DAY_OF_MONTH));

            dialog.show();
        }


    }
}
