/*
 * Shows one day's sales report for a quota and lets the user fill it in, submit it or edit it
 * again. The argument times are cut to local midnight and a default day is picked inside the begin
 * and end range. Each day change, from the arrows or the date dialog, sets mCurrentTime, refreshes
 * the arrow states and requests that day's data. The response carries the requested day back, so
 * only the answer for the day still on screen rebuilds the rows: one per setting, tagged with its
 * bean and filled from the sales items. The right title button either submits the manual rows as a
 * JSON list or toggles an edit mode, and a successful report closes the screen.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.QuotaSalesSetBean;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.view.widget.ResizeRelativeLayout;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesReportDataFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private ResizeRelativeLayout mRootLayout;
    private TextView mCurrentDateTextView;
    private ImageView mDayBeforeImageView;
    private ImageView mDayNextImageView;
    private LinearLayout mDataLayout;

    /**
     * Always a local-midnight value: it comes from filterTime, from addDays applied to such a
     * value, or from the dialog with the time and milliseconds zeroed. This matters because
     * updateDateIndirect compares it with == against mTodayTime, mBeginTime and mEndTime.
     */
    private long mCurrentTime; //当前输入日期,毫秒
    /**
     * Both flags are set only in initializeData, so they describe the opening day and stay
     * unchanged when the user moves to another date.
     */
    private boolean mNotBegin; // 默认的提报日期早于活动开始时间
    private boolean mExpire; // 默认的提报日期晚于活动结束时间

    private long mBeginTime; //活动开始时间，毫秒
    /**
     * End of the activity range, cut to midnight like mBeginTime; it caps the day arrows and the
     * date dialog.
     */
    private long mEndTime;
    private long mQuotaId;
    /**
     * Today at local midnight; the smaller of this and mEndTime is the last day the user may pick.
     */
    private long mTodayTime;
    /**
     * Whether the shown day already has manual data. It decides whether the right button submits
     * directly or toggles edit mode, and whether the success toast says saved or submitted.
     */
    private boolean mSubmitted;

    /**
     * Reset to 0 on each rows rebuild and set at the end of updateViewEditable; it stays 1 when a
     * changed save is sent off.
     */
    private int mEditStatus; //0表示不可编辑，1可编辑
    /**
     * filterTime and getDateStr both go through this formatter. Its pattern has day precision
     * only, which is what lets filterTime drop the time of day.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * Both lists are replaced from each matching GET_REPORT_QUOTA_SETTING response: the settings
     * drive the rows and the sales items supply their values.
     */
    private List<QuotaSalesSetBean> mQuotaSalesSetBeanList;
    private List<QuotaSettingBean> mQuotaSettingBeanList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_report_data;
    }

    @Override
    protected void initializeData() {
        // Must be created before the next line, because filterTime formats and parses through it.
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        mTodayTime = filterTime(System.currentTimeMillis());

        Bundle bundle = getArguments();
        // Bundle.getLong yields 0 for a missing key, so the arguments are expected to hold
        // quotaId, beginTime and endTime.
        mQuotaId = bundle.getLong("quotaId");
        mBeginTime = bundle.getLong("beginTime");
        mBeginTime = filterTime(mBeginTime);

        mEndTime = bundle.getLong("endTime");
        mEndTime = filterTime(mEndTime);
        // 默认日期取今天 和 截止日可以 中间的
        // 如果当前日期比开始日期早或者比结束日期还晚，则取其中一个
        if (mTodayTime < mBeginTime) {
            mCurrentTime = mBeginTime;
            mNotBegin = true;
        } else if (mTodayTime > mEndTime) {
            mCurrentTime = mEndTime;
            mExpire = true;
        } else {
            mCurrentTime = mTodayTime;
        }
    }

    @Override
    protected void initializeView() {
        mRootLayout = (ResizeRelativeLayout) findViewById(com.tw.ixlaren.R.id.root_layout);
        mCurrentDateTextView = (TextView) findViewById(R.id.current_date_text_view);
        mDayBeforeImageView = (ImageView) findViewById(R.id.day_before_image_view);
        mDayNextImageView = (ImageView) findViewById(R.id.day_next_image_view);
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("提报数据");
        // Depends on initializeData having set mDateFormat and mCurrentTime.
        mCurrentDateTextView.setText(getDateStr(mCurrentTime));
        mCurrentDateTextView.setOnClickListener(this);
        mDayBeforeImageView.setOnClickListener(this);
        mDayNextImageView.setOnClickListener(this);

        // The arrows are set right away; the rows are only built once the response for this day
        // arrives.
        updateDateIndirect();
        getReportData();
    }

    /**
     * 是否已经提报了数据
     *
     */
    private boolean isSubmitted(List<QuotaSettingBean> quotaSettingBeanList, List<QuotaSalesSetBean> quotaSalesSetBeanList) {
        // Counts as submitted only when some sales item points at a setting whose manual is not 0.
        // Example: settings 5 (manual) and 6 (automatic) with a sales item only for 6 give false.
        boolean submitted = false;
        if (quotaSalesSetBeanList.size() == 0) {
            return submitted;
        }
        // Index the settings by id so each sales item can find its setting without a nested loop.
        LongSparseArray<QuotaSettingBean> quotaSettingBeanMap = new LongSparseArray<>();
        for (int i = 0; i < quotaSettingBeanList.size(); i++) {
            QuotaSettingBean quotaSettingBean = quotaSettingBeanList.get(i);
            quotaSettingBeanMap.put(quotaSettingBean.getId(), quotaSettingBean);
        }
        for (int i = 0; i < quotaSalesSetBeanList.size(); i++) {
            QuotaSalesSetBean quotaSalesSetBean = quotaSalesSetBeanList.get(i);
            QuotaSettingBean quotaSettingBean = quotaSettingBeanMap.get(quotaSalesSetBean.getQuotaSettingId());
            if (quotaSettingBean != null) {
                if (quotaSettingBean.getManual() != 0) { // 可编辑的才考虑是否提交过数据
                    return true;
                }
            }
        }
        return submitted;
    }

    /**
     * 根据当前日期状态，更新视图
     */
    private void updateViewDate() {
        // Every rebuild starts in view mode, whatever edit state the previous day was in.
        mEditStatus = 0;
        mSubmitted = isSubmitted(mQuotaSettingBeanList, mQuotaSalesSetBeanList);
        if (mSubmitted) {
            mRightTextView.setText("编辑");
        } else {
            mRightTextView.setText("提交");
        }
        mRightTextView.setOnClickListener(this);
        mRightTextView.setVisibility(View.VISIBLE);
        // Before the activity starts, submitting and all date navigation are locked, including the
        // dialog opened from the date text.
        if (mNotBegin) {
            ToastUtil.showToast(mContext, "\"日期未到，无法提交\"");
            mRightTextView.setVisibility(View.GONE);
            mDayNextImageView.setClickable(false);
            mDayNextImageView.setImageResource(R.drawable.ic_navbar_arrow_right_disable);
            mDayBeforeImageView.setClickable(false);
            mDayBeforeImageView.setImageResource(R.drawable.ic_navbar_arrow_left_disable);
            mCurrentDateTextView.setOnClickListener(null); //控制日期不可点击
        } else if (mExpire) {
            mRightTextView.setVisibility(View.GONE);
        }

        // Rows are rebuilt from scratch for each response, so nothing from the previous day is
        // kept.
        mDataLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (QuotaSettingBean quotaSettingBean : mQuotaSettingBeanList) {
            View itemView = layoutInflater.inflate(R.layout.item_report_data, mDataLayout, false);
            // The row id is the setting id cast to int, and the lookup loop below applies the same
            // cast so both sides match. The tag carries the bean for the later loops.
            itemView.setId((int) quotaSettingBean.getId());
            itemView.setTag(quotaSettingBean);
            mDataLayout.addView(itemView);

            TextView quotaNameTextView = (TextView) itemView.findViewById(R.id.quota_name_text_view);
            quotaNameTextView.setText(quotaSettingBean.getSettingName());

            TextView quotaFlagTextView = (TextView) itemView.findViewById(R.id.quota_flag_text_view);
            quotaFlagTextView.setText(quotaSettingBean.getUnit());

            // 下面要处理输入框
            TextView quotaValueEditText = (EditText) itemView.findViewById(R.id.quota_value_edit_text);
            // A scale of 0 gets an integer keyboard and any other scale a decimal one; both are
            // capped at 11 characters.
            if (quotaSettingBean.getScale() == 0) {
                quotaValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                //设置过滤最大长度
                quotaValueEditText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(11)
                });
            } else {
                // 包括小数输入
                quotaValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                //设置过滤最大长度
                quotaValueEditText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(11)
                });
            }

            TextView quotaValueTextView = (TextView) itemView.findViewById(R.id.quota_value_text_view);
            if (!mSubmitted && !mExpire) {
                // 未提交且未过期时直接显示输入框
                quotaValueTextView.setVisibility(View.GONE);
                quotaValueEditText.setVisibility(View.VISIBLE);
            }

            // 自动化数据不可编辑，只显示文本
            if (!mNotBegin && quotaSettingBean.getManual() == 0) {
                quotaValueTextView.setText("0");
                quotaValueTextView.setVisibility(View.VISIBLE);
                quotaValueTextView.setTag(quotaSettingBean);
                quotaValueTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuotaSettingBean quotaSettingBean = (QuotaSettingBean) v.getTag();
                        ToastUtil.showToast(mContext, quotaSettingBean.getSettingName() + "不可编辑");
                    }
                });
                quotaValueEditText.setVisibility(View.GONE);
            }
        }

        // Writes each value into both the text and the edit box, so view and edit modes agree and
        // updateViewEditable can detect changes by comparing them.
        for (QuotaSalesSetBean quotaSalesSetBean : mQuotaSalesSetBeanList) {
            View itemView = mDataLayout.findViewById((int) quotaSalesSetBean.getQuotaSettingId());
            QuotaSettingBean quotaSettingBean = (QuotaSettingBean) itemView.getTag();

            TextView quotaValueTextView = (TextView) itemView.findViewById(R.id.quota_value_text_view);
            TextView quotaValueEditText = (EditText) itemView.findViewById(R.id.quota_value_edit_text);
            String value;
            // Example: with scale 0 a finish of 12.9 shows "12"; with scale 2 a finish of 12.5
            // shows "12.50".
            if (quotaSettingBean.getScale() == 0) {
                value = String.valueOf((int) quotaSalesSetBean.getFinish());
            } else {
                // Locale.US keeps '.' as the decimal mark so Double.valueOf in submitData can read
                // it back. Grouping is off, so 1234567.5 becomes "1234567.50" without separators.
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                nf.setGroupingUsed(false);
                nf.setMinimumFractionDigits(quotaSettingBean.getScale());
                nf.setMaximumFractionDigits(quotaSettingBean.getScale());
                value = String.valueOf(nf.format(quotaSalesSetBean.getFinish()));
            }
            quotaValueTextView.setText(value);
            quotaValueEditText.setText(value);
        }
        // The first row is focused only while input is open.
        if (!mSubmitted && !mExpire && !mNotBegin) {
            //触发弹起输入框并聚焦
            mDataLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final EditText quotaValueEditText = (EditText) mDataLayout.getChildAt(0).findViewById(R.id.quota_value_edit_text);
                    showSoftInput(quotaValueEditText);
                }
            }, 100);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                hiddenSoftInput();
                finish();
                break;
            case R.id.right_text_view:
                // Once data exists, the button alternates between edit and save instead of
                // submitting at once.
                if (mSubmitted) {
                    if (mEditStatus == 1) {
                        updateViewEditable(false);
                    } else {
                        updateViewEditable(true);
                    }
                } else {
                    hiddenSoftInput();
                    submitData();
                }
                break;
            case R.id.current_date_text_view:
                showSelectDateDialog();
                break;
            case R.id.day_before_image_view:
                hiddenSoftInput();
                // Steps one calendar day, so the time stays at midnight of the new day.
                mCurrentTime = addDays(mCurrentTime, -1);
                mCurrentDateTextView.setText(getDateStr(mCurrentTime));
                updateDateIndirect();
                getReportData();
                break;
            case R.id.day_next_image_view:
                hiddenSoftInput();
                // Relies on updateDateIndirect having made this arrow unclickable on today or the
                // end day.
                mCurrentTime = addDays(mCurrentTime, 1);
                mCurrentDateTextView.setText(getDateStr(mCurrentTime));
                updateDateIndirect();
                getReportData();
                break;
        }
    }

    /**
     * 编辑和完成,涉及到从编辑到保存 时，输入框和文本框的状态控制
     *
     * @param editable
     */
    private void updateViewEditable(boolean editable) {
        int childCount = mDataLayout.getChildCount();
        // Only manual rows switch to their edit boxes; automatic rows keep showing text.
        if (editable) { // 完成到编辑
            for (int i = 0; i < childCount; i++) {
                View childView = mDataLayout.getChildAt(i);
                QuotaSettingBean quotaSettingBean = (QuotaSettingBean) childView.getTag();
                if (quotaSettingBean.getManual() != 0) { //自动化来的不能编辑
                    childView.findViewById(R.id.quota_value_edit_text).setVisibility(View.VISIBLE);
                    childView.findViewById(R.id.quota_value_text_view).setVisibility(View.GONE);
                }
            }
            mRightTextView.setText("保存");
            EditText quotaValueEditText = (EditText) mDataLayout.getChildAt(0).findViewById(R.id.quota_value_edit_text);
            showSoftInput(quotaValueEditText);
        } else { // 编辑到完成或者保存
            hiddenSoftInput();
            // 看数据是否改变了
            for (int i = 0; i < childCount; i++) {
                View childView = mDataLayout.getChildAt(i);
                QuotaSettingBean quotaSettingBean = (QuotaSettingBean) childView.getTag();
                if (quotaSettingBean.getManual() != 0) {
                    EditText quotaValueEditText = (EditText) childView.findViewById(R.id.quota_value_edit_text);
                    String editValue = quotaValueEditText.getText().toString().trim();
                    TextView quotaValueTextView = (TextView) childView.findViewById(R.id.quota_value_text_view);
                    String textValue = quotaValueTextView.getText().toString().trim();
                    if (!editValue.equals(textValue)) {
                        submitData();
                        return;
                    }
                }
            }

            //如果没改变，直接显示文本框，隐藏输入框
            for (int i = 0; i < childCount; i++) {
                View childView = mDataLayout.getChildAt(i);
                QuotaSettingBean quotaSettingBean = (QuotaSettingBean) childView.getTag();
                if (quotaSettingBean.getManual() != 0) {
                    childView.findViewById(R.id.quota_value_edit_text).setVisibility(View.GONE);
                    childView.findViewById(R.id.quota_value_text_view).setVisibility(View.VISIBLE);
                }
            }
            mRightTextView.setText("编辑");
        }
        mEditStatus = editable ? 1 : 0;
    }

    // 根据日期用来控制按钮状态的
    private void updateDateIndirect() {
        // 当前日期是今天或截止日，则下一天为灰置
        if (mCurrentTime == mTodayTime || mCurrentTime == mEndTime) {
            // Example: with a range from day 1 to day 10 and today on day 5, next is disabled on
            // day 5, and previous is disabled on day 1.
            mDayNextImageView.setClickable(false);
            mDayNextImageView.setImageResource(R.drawable.ic_navbar_arrow_right_disable);
        } else {
            mDayNextImageView.setClickable(true);
            mDayNextImageView.setImageResource(R.drawable.ic_navbar_arrow_right);
        }
        //如果是开始时间，则向上日期为灰置
        if (mCurrentTime == mBeginTime) {
            mDayBeforeImageView.setClickable(false);
            mDayBeforeImageView.setImageResource(R.drawable.ic_navbar_arrow_left_disable);
        } else {
            mDayBeforeImageView.setClickable(true);
            mDayBeforeImageView.setImageResource(R.drawable.ic_navbar_arrow_left);
        }
    }

    //保存提交时的字段
    private void submitData() {
        // Collects one entry for each manual row that has a value. One unparsable or too-large
        // value aborts the whole submit with a toast.
        List<Map<String, Object>> submitData = new ArrayList<>();
        int childCount = mDataLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mDataLayout.getChildAt(i);
            QuotaSettingBean quotaSettingBean = (QuotaSettingBean) childView.getTag();
            if (quotaSettingBean.getManual() != 0) {
                EditText quotaValueEditText = (EditText) childView.findViewById(R.id.quota_value_edit_text);
                String valueStr = quotaValueEditText.getText().toString().trim();
                if (TextUtils.isEmpty(valueStr)) {
                    // An empty edit box falls back to the shown value, so in edit mode a cleared
                    // field resends its old value.
                    TextView quotaValueTextView = (TextView) childView.findViewById(R.id.quota_value_text_view);
                    valueStr = quotaValueTextView.getText().toString().trim();
                }
                if (!TextUtils.isEmpty(valueStr)) {
                    double value;
                    try {
                        value = Double.valueOf(valueStr);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(mContext, quotaSettingBean.getSettingName() + "格式不正确");
                        return;
                    }
                    // Example: 99999999.99 passes, while 100000000 is rejected with the tip.
                    if (value > 99999999.99) {
                        ToastUtil.showToast(mContext, quotaSettingBean.getSettingName() + "需小于100000000");
                        return;
                    }
                    // Each entry becomes an object with settingCode and finish in the JSON array
                    // sent as settingFinish.
                    Map<String, Object> itemData = new HashMap<>();
                    itemData.put("settingCode", quotaSettingBean.getSettingCode());
                    itemData.put("finish", value);
                    submitData.add(itemData);
                }
            }
        }

        // If no manual row has a value, no request is sent.
        if (submitData.size() > 0) {
            String dataStr = JSON.toJSONString(submitData);
            reportData(dataStr);
        } else {
            ToastUtil.showToast(mContext, "请填写要提报的数据");
        }
    }


    /**
     * 获取指定课题的提报数据
     */

    private void getReportData() {
        // The bundle stores the requested day; it is echoed in the response and lets stale answers
        // be dropped.
        showProgressDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // finishTime is the midnight milliseconds as a decimal string.
        params.put("finishTime", String.valueOf(mCurrentTime));
        params.put("quotaId", String.valueOf(mQuotaId));
        Bundle bundle = new Bundle();
        bundle.putLong("data", mCurrentTime);
        addHttpRequest(params, TargetHttpAction.GET_REPORT_QUOTA_SETTING, bundle);
    }

    /**
     * 提交销售数据
     *
     * @param data
     */
    private void reportData(String data) {
        showProgressDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("finishTime", String.valueOf(mCurrentTime));
        params.put("quotaId", String.valueOf(mQuotaId));
        // The JSON array built by submitData.
        params.put("settingFinish", data);
        Bundle bundle = new Bundle();
        bundle.putLong("data", mCurrentTime);
        addHttpRequest(params, TargetHttpAction.REPORT_QUOTA, bundle);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The superclass sees each event first, and only events it did not handle are processed
        // here; the method returns true either way.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (TargetHttpAction.GET_REPORT_QUOTA_SETTING.equals(message.actionEnum)) {
                //获取数据
                if (message.getData().getLong("data") == mCurrentTime) { // 过滤其他返回
                    dismissProgressDialog();
                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        String result = (String) message.obj;
                        JSONObject jsonResult = JSONObject.parseObject(result);
                        // Both lists are parsed from the response object under quotaSettingList
                        // and salesItemList.
                        mQuotaSettingBeanList = JSONArray.parseArray(jsonResult.getString("quotaSettingList"), QuotaSettingBean.class);
                        mQuotaSalesSetBeanList = JSONArray.parseArray(jsonResult.getString("salesItemList"), QuotaSalesSetBean.class);
                        updateViewDate();
                    } else {
                        Util.showHttpErrorToast(mContext, message);
                    }
                }
            } else if (TargetHttpAction.REPORT_QUOTA.equals(message.actionEnum)) {
                // Report results are not filtered by day, because the screen closes on success.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A date that already had submitted data is saved; otherwise it is submitted.
                    if (mSubmitted) {
                        ToastUtil.showToast(mContext, "保存成功！");
                    } else {
                        ToastUtil.showToast(mContext, "提交成功！");
                    }
                    // Leaves a stored boolean flag set to true before closing.
                    SharedUtil.putBoolean(mContext, "sales_report_data_flag", true);
                    finish();
                } else {
                    dismissProgressDialog();
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }


    /**
     * The allowed range runs from mBeginTime to the earlier of today and mEndTime. Calendar months
     * are 0-based here, matching DatePicker.
     */
    private void showSelectDateDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Calendar calendar = Calendar.getInstance();
        //提报界面进来后，只能点击今天以前或活动开始时间，不包括活动开始时间以前，获取截止日期,截止日期或者今天
        if (mTodayTime < mEndTime) {
            calendar.setTimeInMillis(mTodayTime);
        } else {
            calendar.setTimeInMillis(mEndTime);
        }
        final int endYear = calendar.get(Calendar.YEAR);
        final int endMonth = calendar.get(Calendar.MONTH);
        final int endDay = calendar.get(Calendar.DATE);
        //获取开始日期
        calendar.setTimeInMillis(mBeginTime);
        final int beginYear = calendar.get(Calendar.YEAR);
        final int beginMonth = calendar.get(Calendar.MONTH);
        final int beginDay = calendar.get(Calendar.DATE);

        // The picker opens on the day currently shown.
        calendar.setTimeInMillis(mCurrentTime);
        final View dialogView = inflater.inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A pick outside the range snaps back to the nearest bound and shows the allowed
                // range; passing this listener again keeps the check active.
                if (isDateAfter(view)) { //view的日期大于截止日期
                    view.init(endYear, endMonth, endDay, this);
                    long endTime = mEndTime;
                    if (mTodayTime < mEndTime) {
                        endTime = mTodayTime;
                    }
                    String tip = "当前可选的日期为" + getDateStr(mBeginTime) + "至" + getDateStr(endTime);
                    ToastUtil.showToast(mContext, tip);
                } else if (isDateBefore(view)) { //view 日期小于活动开始日期
                    view.init(beginYear, beginMonth, beginDay, this);
                    long endTime = mEndTime;
                    if (mTodayTime < mEndTime) {
                        endTime = mTodayTime;
                    }
                    String tip = "当前可选的日期为" + getDateStr(mBeginTime) + "至" + getDateStr(endTime);
                    ToastUtil.showToast(mContext, tip);
                }
            }

            private boolean isDateAfter(DatePicker tempView) {
                // Compares year, then month, then day, so a later year wins whatever the month.
                return tempView.getYear() > endYear
                        || (tempView.getYear() == endYear && tempView.getMonth() > endMonth)
                        || (tempView.getYear() == endYear && tempView.getMonth() == endMonth && tempView.getDayOfMonth() > endDay);
            }

            private boolean isDateBefore(DatePicker tempView) {
                return tempView.getYear() < beginYear
                        || (tempView.getYear() == beginYear && tempView.getMonth() < beginMonth)
                        || (tempView.getYear() == beginYear && tempView.getMonth() == beginMonth && tempView.getDayOfMonth() < beginDay);
            }
        });
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setView(dialogView)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int selectedYear = datePicker.getYear();
                        int selectedMonth = datePicker.getMonth();
                        int selectedDayOfMonth = datePicker.getDayOfMonth();
                        Calendar c = Calendar.getInstance();
                        c.set(selectedYear, selectedMonth, selectedDayOfMonth, 0, 0, 0);
                        // Calendar.set leaves the current milliseconds in place, so dividing and
                        // multiplying by 1000 zeroes them. For example, 437 leftover ms become 0,
                        // which gives the exact midnight that the == checks need.
                        mCurrentTime = c.getTimeInMillis() / 1000 * 1000;
                        mCurrentDateTextView.setText(getDateStr(mCurrentTime));
                        updateDateIndirect();
                        getReportData();
                    }
                }).setNegativeButton(com.tw.ixlaren.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }


    /**
     * Formats with the day-only pattern: a four-digit year, then month and day, separated by dots.
     */
    public String getDateStr(long data) {
        Date currentDate = new Date(data);
        return mDateFormat.format(currentDate);
    }

    private long addDays(long time, int days) {
        // Calendar.add on DATE keeps the local time of day and rolls over month and year ends, so
        // midnight stays midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    private long filterTime(long time) {
        // Stays 0 if parsing fails.
        long afterFilter = 0;
        Date currentDate = new Date(time);
        // Formatting to the day and parsing it back drops the hours, so an afternoon time becomes
        // local midnight of the same day.
        String todayDateStr = mDateFormat.format(currentDate);
        try {
            afterFilter = mDateFormat.parse(todayDateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return afterFilter;
    }
}
