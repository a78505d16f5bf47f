/*
 * Shows sales and refund totals for normal and "hot" orders over a chosen period. Checking a
 * button in tabRG sets currentFlag, recomputes startTime/endTime in setUserData and sends the
 * shared map to the presenter's getSalesInfo behind a progress dialog. The custom option instead
 * reveals the date row and waits for a date from showDateDialog's picker before sending. Results
 * come back through initSalesInfo or showError, and both dismiss the progress. Tapping a figure
 * opens AchieveListActivity with the current flag and range, and tapping a tips label pops up the
 * matching text from tips.
 */
package com.fennefen.manager.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.fennefen.manager.model.SaleBean;
import com.fennefen.manager.presenter.SalesFragmentPresenter;
import com.fennefen.manager.presenter.constract.SalesFragmentConstract;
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
 * 销售页签
 */

public class SalesFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SalesFragmentConstract.View {

    /**
     * Filled by the component call in initInject; setPresenter is empty, so this field is the only
     * presenter reference the fragment uses.
     */
    @Inject
    SalesFragmentPresenter mPresenter;
    private RadioGroup tabRG;
    private RelativeLayout datePickRelative;
    private TextView startTimeTv;
    private TextView endTimeTv;

    private TextView normalSaleAmount;
    private TextView normalSaleNum;
    private TextView normalRefundAmount;
    private TextView normalRefundNum;
    private TextView hotSaleAmount;
    private TextView hotSaleNum;
    private TextView hotRefundAmount;
    private TextView hotRefundNum;
    /**
     * Holds "1" today, "2" week, "3" month, "4" custom or "5" all, following the checked button.
     * It is sent as timeFlag and passed on to AchieveListActivity.
     */
    private String currentFlag;
    /**
     * Request parameters reused for every getSalesInfo call. Entries are overwritten but never
     * removed, so dates put in by the picker stay in the map after switching to another period.
     */
    private HashMap<String, String> map = new HashMap<>();
    private String orderType;

    //销售信息提示
    private TextView tips1;
    private TextView tips2;
    private TextView tips3;
    private TextView tips4;
    private TextView tips5;
    private TextView tips6;
    private TextView tips7;
    private TextView tips8;

    /**
     * These always hold yyyy-MM-dd, written by initData, setUserData and the picker.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Display format for the two date labels. curSdf below is the format kept in startTime/endTime
     * and sent to AchieveListActivity.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat curSdf = new SimpleDateFormat("yyyy-MM-dd");
    private DecimalFormat priceDf = new DecimalFormat("0.00");

    /**
     * Indexed 0 to 7 by showTips; the order matches tips1 to tips8 and the ids handled in onClick.
     */
    private String[] tips = new String[]{
            "普通订单用户已支付的销售总额",
            "普通订单用户已支付的订单笔数",
            "普通订单已取消的退款总额",
            "普通订单已取消的退款笔数",
            "单品爆破订单用户已支付的销售总额",
            "单品爆破订单用户已支付的订单笔数",
            "单品爆破订单已取消的退款总额",
            "单品爆破订单已取消的退款笔数"};

    @Override
    protected void initInject() {

        initBaseComponent(this).inject(this);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {

        // Inflated without a parent, so layout params on the root of fragment_sales are not
        // applied against a container.
        return inflater.inflate(R.layout.fragment_sales,null);
    }

    @Override
    public void initUI(View view) {
        Log.d("SalesFragment","initUI================");
        tabRG = (RadioGroup) view.findViewById(R.id.tab_rg);
        startTimeTv = (TextView) view.findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) view.findViewById(R.id.end_time_tv);
        datePickRelative = (RelativeLayout) view.findViewById(R.id.date_pick_relative);
        // Stays hidden until the custom option is checked; setUserData hides it again for every
        // other option.
        datePickRelative.setVisibility(View.GONE);
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        view.findViewById(R.id.normal_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_num_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_amount_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_num_linear).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_linear).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_linear).setOnClickListener(this);
        normalSaleAmount = (TextView) view.findViewById(R.id.normal_sale_amount);
        normalSaleNum = (TextView) view.findViewById(R.id.normal_sale_num);
        normalRefundAmount = (TextView) view.findViewById(R.id.normal_refund_amount);
        normalRefundNum = (TextView) view.findViewById(R.id.normal_refund_num);
        hotSaleAmount = (TextView) view.findViewById(R.id.hot_sale_amount);
        hotSaleNum = (TextView) view.findViewById(R.id.hot_sale_num);
        hotRefundAmount = (TextView) view.findViewById(R.id.hot_refund_amount);
        hotRefundNum = (TextView) view.findViewById(R.id.hot_refund_num);

        // The listener is attached before today_rb is checked, so the check fires onCheckedChanged
        // and sends the first request for today. The date labels and date row are found above
        // because setUserData already touches them at that point.
        tabRG.setOnCheckedChangeListener(this);
        ((RadioButton)view.findViewById(R.id.today_rb)).setChecked(true);

        tips1 = (TextView) view.findViewById(R.id.normal_sale_amount_tips);
        tips2 = (TextView) view.findViewById(R.id.normal_sale_num_tips);
        tips3 = (TextView) view.findViewById(R.id.normal_refund_amount_tips);
        tips4 = (TextView) view.findViewById(R.id.normal_refund_num_tips);
        tips5 = (TextView) view.findViewById(R.id.hot_sale_amount_tips);
        tips6 = (TextView) view.findViewById(R.id.hot_sale_num_tips);
        tips7 = (TextView) view.findViewById(R.id.hot_refund_amount_tips);
        tips8 = (TextView) view.findViewById(R.id.hot_refund_num_tips);

        view.findViewById(R.id.normal_sale_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_sale_num_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.normal_refund_num_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_sale_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_sale_num_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_amount_tips).setOnClickListener(this);
        view.findViewById(R.id.hot_refund_num_tips).setOnClickListener(this);

    }

    @Override
    public void initData() {
        Log.d("SalesFragment","initData---------------------");
        startTime = curSdf.format(new Date());
        endTime = curSdf.format(new Date());
        startTimeTv.setText(sdf.format(new Date()));
        endTimeTv.setText(sdf.format(new Date()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d("SalesFragment","onCheckedChanged-++++++++++"+checkedId);
        // salesId is read again from Prefs on every check, so a new achieveSalesId takes effect at
        // the next period switch.
        map.put("salesId", Prefs.with(getActivity()).get("achieveSalesId"));

        // A checkedId that matches none of the five buttons keeps the previous currentFlag and
        // sends the request again with it.
        if (checkedId == R.id.today_rb) {
            currentFlag = "1";
        } else if (checkedId == R.id.week_rb) {
            currentFlag = "2";
        } else if (checkedId == R.id.month_rb) {
            currentFlag = "3";
        }
        //全部
        else if (checkedId == R.id.total_rb) {
            currentFlag = "5";
        }else if (checkedId == R.id.define_rb) {
            // Custom range: the flag is stored but no request is sent here. showDateDialog sends
            // it once a date is picked.
            currentFlag = "4";
            map.put("timeFlag", currentFlag);
            datePickRelative.setVisibility(View.VISIBLE);
            return;
        }
        // This path adds only salesId and timeFlag to the map, plus any dates left over from a
        // custom pick. setUserData updates the labels and the fields that startToList passes on.
        setUserData(currentFlag);
        map.put("timeFlag", currentFlag);
        ((BaseActivity)getActivity()).showProgress();
        mPresenter.getSalesInfo(map);
    }

    @Override
    public void onClick(View v) {
        // The date labels open a picker only while the custom flag is set, which showDateDialog
        // checks.
        if (v.getId() == R.id.start_time_tv) {
            showDateDialog(startTimeTv);
        } else if (v.getId() == R.id.end_time_tv) {
            showDateDialog(endTimeTv);
        } else if (v.getId() == R.id.normal_amount_linear || v.getId() == R.id.normal_num_linear) {
            // The amount and count rows open the same list. Normal sales use type 1 and hot sales
            // type 3, both on tab 0; normal refunds use 2 and hot refunds 4, both on tab 3.
            startToList(1,0);
        } else if (v.getId() == R.id.hot_amount_linear || v.getId() == R.id.hot_num_linear) {
            startToList(3,0);
        } else if (v.getId() == R.id.normal_refund_linear) {
            startToList(2,3);
        } else if (v.getId() == R.id.hot_refund_linear) {
            startToList(4,3);
        }
        //显示提示信息
        else if (v.getId() == R.id.normal_sale_amount_tips) {
            // Index and anchor go in pairs: tips[i] pops up above the label held in field
            // tips(i+1).
            showTips(0,tips1);
        } else if (v.getId() == R.id.normal_sale_num_tips) {
            showTips(1,tips2);
        } else if (v.getId() == R.id.normal_refund_amount_tips) {
            showTips(2,tips3);
        } else if (v.getId() == R.id.normal_refund_num_tips) {
            showTips(3,tips4);
        } else if (v.getId() == R.id.hot_sale_amount_tips) {
            showTips(4,tips5);
        } else if (v.getId() == R.id.hot_sale_num_tips) {
            showTips(5,tips6);
        } else if (v.getId() == R.id.hot_refund_amount_tips) {
            showTips(6,tips7);
        } else if (v.getId() == R.id.hot_refund_num_tips) {
            showTips(7,tips8);
        }
    }

    /**
     * 显示提示信息
     * @param tipsIndex
     * @param tipsView
     */
    private void showTips(int tipsIndex, View tipsView) {
        TextView popView = new TextView(getActivity());
        popView.setTextColor(Color.WHITE);
        popView.setTextSize(10);
        popView.setSingleLine(false);
        // Width is capped at half the screen so a long tip wraps onto several lines.
        popView.setMaxWidth(DeviceUtils.getScreenWidth(getActivity()) / 2);
        popView.setPadding(10, 5, 10, 5);
        popView.setText(tips[tipsIndex]);
        // measure(0,0) passes UNSPECIFIED specs, which gives the text's natural size within
        // maxWidth, so the popup can be sized before it is shown.
        popView.measure(0,0);
        PopupWindow popupWindow = new PopupWindow(popView, popView.getMeasuredWidth(), popView.getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.setOutsideTouchable(false);
        // Focusable, so the popup takes input focus and the Back key dismisses it.
        popupWindow.setFocusable(true);
        // x and y1 are the view's position in the window. Example: a view 40 wide at left 100
        // with a popup 60 wide gives x = 100 + 20 - 30 = 90. The y value puts the popup's bottom
        // 10px above the view's top.
        int[] location = new int[2];
        tipsView.getLocationInWindow(location);
        int x = location[0];
        int y1 = location[1];
        popupWindow.showAtLocation(tipsView, Gravity.NO_GRAVITY,
                x + tipsView.getMeasuredWidth() / 2 - popView.getMeasuredWidth() / 2,
                y1 - 10 - popView.getMeasuredHeight());
    }


    /**
     * 跳转到列表界面
     * @param orderType 跳转至列表的订单记录类型
     * @param tabIndex 跳转至列表的页签索引
     */
    private void startToList(int orderType,int tabIndex) {
        // For flag "5" the range sent is whatever was set last, because setUserData leaves the
        // bounds unchanged for that flag.
        Intent intent = new Intent(getActivity(), AchieveListActivity.class);
        intent.putExtra("timeFlag", currentFlag);
        intent.putExtra("types", 1);
        intent.putExtra("salesCheckType", orderType);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("tabIndex",tabIndex);
        startActivity(intent);
    }

    @Override
    public void initSalesInfo(BaseDataBean<List<SaleBean>> response) {
        ((BaseActivity) getActivity()).dismissProgress();
        // The progress dialog is dismissed before the data check, so it closes even when the
        // method returns early.
        final List<SaleBean> saleList = response.getData();
        // Null or empty data leaves all eight figures showing their previous text.
        if(saleList == null || saleList.size() <= 0)
            return;
        // Entry 0 feeds the normal-order figures. Amounts go through BigDecimal and priceDf, so
        // 12.5 shows as 12.50 and 3 as 3.00.
        normalSaleAmount.setText(priceDf.format(new BigDecimal(saleList.get(0).getOrderMoney())));
        normalSaleNum.setText(saleList.get(0).getOrderNum());
        normalRefundAmount.setText(priceDf.format(new BigDecimal(saleList.get(0).getRefundMoney())));
        normalRefundNum.setText(saleList.get(0).getRefundNum());
        // Entry 1 feeds the hot-order figures; with a single entry they keep their previous text.
        if(saleList.size() > 1){
            hotSaleAmount.setText(priceDf.format(new BigDecimal(saleList.get(1).getOrderMoney())));
            hotSaleNum.setText(saleList.get(1).getOrderNum());
            hotRefundAmount.setText(priceDf.format(new BigDecimal(saleList.get(1).getRefundMoney())));
            hotRefundNum.setText(saleList.get(1).getRefundNum());
        }
    }

    @Override
    public void showError(String msg) {
        ((BaseActivity) getActivity()).dismissProgress();
        // The message from the presenter is shown as is, after the progress dialog is dismissed.
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(SalesFragmentConstract.Presenter presenter) {

    }

    /**
     * 根据类型设定时间
     * @param currentFlag
     */
    private void setUserData(String currentFlag){
        // Flag 1 sets both bounds to today, flag 2 to the Monday and Sunday of the current week
        // and flag 3 to the first and last day of the month. Flags 4 and 5 match no branch and
        // keep the previous bounds; only the labels are redrawn.
        if("1".equals(currentFlag)){
            startTime = curSdf.format(new Date());
            endTime = curSdf.format(new Date());
        }else if("2".equals(currentFlag)){
            Calendar cal = Calendar.getInstance();
            // With Monday as the first day, a Wednesday gives the Monday two days earlier and the
            // Sunday four days later. With a Sunday-first week, setting SUNDAY would go back to
            // the start of the week.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            startTime = curSdf.format(cal.getTime());
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            endTime = curSdf.format(cal.getTime());
        }else if("3".equals(currentFlag)){
            Calendar cale = Calendar.getInstance();
            cale.set(Calendar.DAY_OF_MONTH,1);// 设置为一号,当前日期既为本月第一天
            startTime = curSdf.format(cale.getTime());
            cale.add(Calendar.MONTH, 1);    // 加一个月，变为下月的1号
            cale.add(Calendar.DATE, -1);    // 减去一天，变为当月最后一天
            endTime = curSdf.format(cale.getTime());
        }
        // The labels are rebuilt from the yyyy-MM-dd fields, so they show the same range the list
        // page receives.
        startTimeTv.setText(toDisplayDate(startTime));
        endTimeTv.setText(toDisplayDate(endTime));
        // Covers every non-custom option, including the first one checked from initUI.
        datePickRelative.setVisibility(View.GONE);
    }

    /**
     * Converts the request format to the label format. A string that curSdf cannot parse is
     * returned unchanged.
     */
    private String toDisplayDate(String date) {
        try {
            return sdf.format(curSdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 显示选择时间弹窗
     * @param tv
     */
    private void showDateDialog(final TextView tv){
        // With any other flag the tap is ignored, so only a custom range can be edited by hand.
        if("4".equals(currentFlag) ){
            // The picker always opens on today's date, not on the current bound.
            Calendar calender = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String mouth,day;
                    // monthOfYear is zero-based, so 2 becomes "03" and 11 becomes "12". Days below
                    // 10 get a leading zero, so 7 becomes "07".
                    if(monthOfYear < 9){
                        mouth = "0" + (monthOfYear+1);
                    }else {
                        mouth = String.valueOf(monthOfYear+1);
                    }
                    if(dayOfMonth <= 9){
                        day = "0" + dayOfMonth;
                    }else{
                        day = String.valueOf(dayOfMonth);
                    }
                    tv.setText(year+"年"+mouth+"月"+day+"日");
                    String dateBak = year+"-"+mouth+"-"+day;
                    // Only the bound that belongs to the tapped label changes; the other keeps its
                    // last value.
                    if(tv.getId() == R.id.start_time_tv){
                        startTime = dateBak;
                    }else if(tv.getId() == R.id.end_time_tv){
                        endTime = dateBak;
                    }
                    // Both bounds are sent on every pick, so choosing only a start date requests
                    // the range from it up to the existing end.
                    map.put("startTime", startTime);
                    map.put("endTime", endTime);
                    ((BaseActivity) getActivity()).showProgress();
                    mPresenter.getSalesInfo(map);
                }
            },calender.get(Calendar.YEAR),calender.get(Calendar.MONTH),calender.get(Calendar.DATE));
            dialog.show();
        }

    }
}
