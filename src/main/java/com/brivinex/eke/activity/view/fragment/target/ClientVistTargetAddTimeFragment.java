/*
 * Collects a begin and end date for a store visit target, then either creates the target over HTTP
 * or hands a birthday range to a client filter screen. The "status" argument read in
 * initializeData picks the mode. Status 1 uses a month-and-day picker, and its next button starts
 * FilterClientListFragment with a JSON filter. The other statuses use a two-step year-month-day
 * wheel dialog and send a create request. Both dialogs write into shared fields (mIsBeginDate
 * picks the field being edited, mBeginDate and mEndDate hold wheel choices) that onClick reads.
 * onReceiveHttpResponseEvent handles the reply: it closes the progress dialog, and on success it
 * broadcasts a refresh and finishes the host activity.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClientVistTargetAddTimeFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private LinearLayout mBeginTimeLinearLayout;
    private TextView mBeginTimeTextView;

    private LinearLayout mEndTimeLinearLayout;
    private TextView mEndTimeTextView;
    private TextView mNotifyContentHintTextView;

    private Button mNextButton;

    //0-->生日回访,2-->日常回访,1-->选择客户条件
    private int mStatus;
    /**
     * Filter string from the arguments, sent unchanged as the filter parameter of the create
     * request; the status 1 path does not use it.
     */
    private String mFilter;
    /**
     * Quota name from the "title" argument; onClick replaces it with a fixed name for statuses 0
     * and 2 before the request, so the argument value only reaches the request for other status
     * values.
     */
    private String mQuotaName;

    /**
     * The wheel dialog last built by showDateDialog, or null after onStop; the month-day dialog is
     * not kept here.
     */
    private Dialog mDateDialog;

    /**
     * True while the open dialog edits the begin date and false for the end date; the wheel
     * dialog's buttons flip it as the user steps between the two dates.
     */
    private boolean mIsBeginDate;

    /**
     * Wheel selections: month is zero-based as in Calendar.MONTH and day is the zero-based wheel
     * index, so the text shown adds 1 to both, while the Calendar code adds 1 only to the day.
     */
    private WheelDateVo mBeginDate;
    private WheelDateVo mEndDate;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.next_button:
                // Status 1 only checks that both text fields are filled. The other statuses need
                // both WheelDateVo objects and an end date confirmed in the date dialog.
                if (mStatus == 1) {
                    String startData = mBeginTimeTextView.getText().toString();
                    String endData = mEndTimeTextView.getText().toString();
                    if (!TextUtils.isEmpty(startData) && !TextUtils.isEmpty(endData)) {
                        JSONObject jsonObject = new JSONObject();
                        // Builds for example {"生日(月日)":"03-07~05-20"} from the two MM-DD texts;
                        // the list screen gets status 0 and request code 0.
                        jsonObject.put("生日(月日)", startData + "~" + endData);
                        Intent intent = new Intent(getActivity(), FilterClientListFragment.class);
                        intent.putExtra("filter", jsonObject.toString());
                        intent.putExtra("status", 0);
                        startFragmentForResult(intent,0);
                    } else {
                        ToastUtil.showToast(mContext, "请选择时间");
                    }
                } else {
                    // mEndDate is created whenever the wheel dialog opens, so only the non-empty
                    // end text proves an end date was confirmed. mBeginDate can still hold the
                    // default of today if only the end row was opened.
                    if (mBeginDate != null && mEndDate != null && !TextUtils.isEmpty(mEndTimeTextView.getText())) {
                        if (mStatus == 2) {
                            mQuotaName = "日常回访";
                        } else if (mStatus == 0) {
                            mQuotaName = "生日回访";
                        }
                        createVistStoreQuota();
                    } else {
                        ToastUtil.showToast(mContext, "请选择时间");
                    }
                }
                break;
            case R.id.begin_time_linear_layout:
                // Both rows open the same dialog; the flag decides which field it edits and which
                // step it starts on.
                mIsBeginDate = true;
                if (mStatus == 1) {
                    showSelectDateWithoutYearDialog();
                } else {
                    showDateDialog();
                }
                break;
            case R.id.end_time_linear_layout:
                mIsBeginDate = false;
                if (mStatus == 1) {
                    showSelectDateWithoutYearDialog();
                } else {
                    showDateDialog();
                }
                break;
        }
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("status")) {
                mStatus = (int) bundle.get("status");
            }
            if (bundle.containsKey("filter")) {
                mFilter = bundle.getString("filter");
            }

            if (bundle.containsKey("title")) {
                mQuotaName = bundle.getString("title");
            }
        }
    }

    @Override
    protected void initializeView() {

        mBeginTimeLinearLayout = (LinearLayout) findViewById(R.id.begin_time_linear_layout);
        mBeginTimeTextView = (TextView) findViewById(R.id.begin_time_text_view);

        mEndTimeLinearLayout = (LinearLayout) findViewById(R.id.end_time_linear_layout);
        mEndTimeTextView = (TextView) findViewById(R.id.end_time_text_view);

        mNotifyContentHintTextView = (TextView) findViewById(R.id.notify_content_hint_text_view);

        mNextButton = (Button) findViewById(R.id.next_button);
    }

    @Override
    protected void updateView() {
        // Status 2 gets the client-visit title; 0, 1 and any other value get the birthday-visit
        // title.
        mTitleTextView.setText(mStatus == 2 ? R.string.client_vist : R.string.birthday_vist);
        mNextButton.setOnClickListener(this);
        mEndTimeLinearLayout.setOnClickListener(this);
        mBeginTimeLinearLayout.setOnClickListener(this);

        // The default label covers status values outside 0 to 2.
        int confirmResId = R.string.done;

        switch (mStatus) {
            case 0:
                confirmResId = R.string.done;
                break;
            case 1:
                mNotifyContentHintTextView.setText("设置需要通知的会员生日时间段");
                confirmResId = R.string.confirm_filter;
                break;
            case 2:
                confirmResId = R.string.setting_completed;
                break;
        }

        mNextButton.setText(confirmResId);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client_vist_target_add_time;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the wheel dialog when the fragment stops; showDateDialog builds a new one on
        // every open, so dropping the reference loses no selection.
        if (mDateDialog != null) {
            mDateDialog.dismiss();
            mDateDialog = null;
        }
    }

    private void showDateDialog() {
        // Only the two WheelDateVo fields carry choices between openings; the dialog and its
        // WheelMain are rebuilt each time.
        mDateDialog = new Dialog(mContext, R.style.pop_window_dialog);
        View view = View.inflate(mContext, R.layout.year_month_day_and_title_layout, null);

        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(mContext);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The first opening defaults the begin date to today, stored as a zero-based day (day -
        // 1). Later openings convert the stored index back to a day of month, so a stored day 9
        // starts the wheel on the 10th.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            mBeginDate.setYear(year);
            mBeginDate.setMonth(month);
            mBeginDate.setDay(day - 1);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            day = mBeginDate.getDay() + 1;
        }


        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        leftTv.setText(com.tw.ixlaren.R.string.cancel);


        // Opening from the end row starts directly on the end step, with the right button reading
        // done.
        if (mIsBeginDate) {
            rightTv.setText(R.string.next);
            titleTv.setText(R.string.begin_date_select_hint);
        } else {
            rightTv.setText(R.string.done);
            titleTv.setText(R.string.end_date_select_hint);
        }

        // Created empty so the end-step branch of the right button can write into it.
        if (mEndDate == null) {
            mEndDate = new WheelDateVo();
        }

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单击左边,表示要选择开始的时间
                if (!mIsBeginDate) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    // The year wheel index is the offset from START_YEAR, clamped at 0, so a year
                    // before the range lands on the first item.
                    int year = mBeginDate.getYear() - mDateSelector.getSTART_YEAR();
                    year = year < 0 ? 0 : year;
                    mDateSelector.getYearView().setCurrentItem(year);
                    mDateSelector.getMonthView().setCurrentItem(mBeginDate.getMonth());
                    mDateSelector.getDayView().setCurrentItem(mBeginDate.getDay(), true);
                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    mDateDialog.dismiss();
                }
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBeginDate){
                    //获取选择的年月日
                    int beginYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    int beginMonth = mDateSelector.getMonthView().getCurrentItem();
                    int beginDay = mDateSelector.getDayView().getCurrentItem();
                    mBeginDate.setYear(beginYear);
                    mBeginDate.setMonth(beginMonth);
                    mBeginDate.setDay(beginDay);
                    // For example, year 2024 with month index 4 and day index 9 shows as
                    // 2024-5-10.
                    mBeginTimeTextView.setText(mBeginDate.getYear() + "-" + (mBeginDate.getMonth() + 1) + "-" + (mBeginDate.getDay() + 1));
                    leftTv.setText(R.string.previous);
                    titleTv.setText(R.string.end_date_select_hint);
                    rightTv.setText(R.string.done);
                    if (null != mEndDate) {
                        int nowYear = mEndDate.getYear() - mDateSelector.getSTART_YEAR();
                        nowYear = nowYear < 0 ? 0 : nowYear;
                        // The end wheels are restored only when the stored end year lies after
                        // START_YEAR; otherwise they keep showing the begin date just chosen.
                        if (nowYear > 0) {
                            mDateSelector.getYearView().setCurrentItem(nowYear);
                            mDateSelector.getMonthView().setCurrentItem(mEndDate.getMonth());
                            mDateSelector.getDayView().setCurrentItem(mEndDate.getDay(), true);
                        }
                    }
                } else {
                    // In this step the begin* locals hold the end date picked on the wheels, and
                    // the end* locals hold the stored begin date.
                    int beginYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    int beginMonth = mDateSelector.getMonthView().getCurrentItem();
                    int beginDay = mDateSelector.getDayView().getCurrentItem();
                    int endYear = mBeginDate.getYear();
                    int endMonth = mBeginDate.getMonth();
                    int endDay = mBeginDate.getDay();

                    // Rejects an end date strictly before the begin date by comparing year, then
                    // month, then day; the same day passes. For example, begin 2024-5-10 and end
                    // 2024-5-9 shows the toast and leaves the dialog open on the end step.
                    if (beginYear < endYear || beginYear == endYear && (beginMonth < endMonth || beginMonth == endMonth && beginDay < endDay)) {
                        ToastUtil.showToast(mContext, "结束时间不能早于开始时间!");
                        return;
                    }
                    mEndDate.setYear(beginYear);
                    mEndDate.setMonth(beginMonth);
                    mEndDate.setDay(beginDay);
                    mEndTimeTextView.setText(beginYear + "-" + (beginMonth + 1) + "-" + (beginDay + 1));
                    mDateDialog.dismiss();
                }
                // Runs after either branch, so confirming the begin date leaves the dialog in the
                // end step; the early return skips it, but the flag is already false there.
                mIsBeginDate = false;
            }
        });

        // The current year is the last selectable year; the wheel starts on the year, month and
        // day worked out above.
        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));
        mDateSelector.initDateTimePicker(year, month, day);
        mDateDialog.setContentView(view);
        Window dialogWindow = mDateDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Shows the dialog as a full-width sheet at the bottom of the screen.
        lp.width = PhoneUtil.getScreenWith(mContext);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        mDateDialog.show();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Events the base class handles are passed over, only the create-quota reply is handled
        // here, and the method reports every event as handled.
        boolean result = super.onReceiveHttpResponseEvent(eventMessage);
        if (!result) {
            Object httpAction = eventMessage.actionEnum;
            if (TargetHttpAction.CREATE_VISIT_STORE_QUOTA.equals(httpAction)) {
                // Closes the progress dialog opened by createVistStoreQuota on success and on
                // failure alike.
                dismissProgressDialog();
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, "创建成功.");

                    // A local broadcast tells listeners in this app to reload the visit targets
                    // before the host activity closes.
                    Intent intent = new Intent("com.fennonix.guide.refresh_store_vist_target");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    getActivity().finish();
                } else {
                    Util.showHttpErrorToast(mContext, eventMessage);
                }
            }
        }

        return true;
    }

    private void showSelectDateWithoutYearDialog() {
        String tempStr = "选取开始时间";
        // Each opening builds a fresh dialog whose pickers reset to 01-01, so earlier choices are
        // not shown again.
        if (!mIsBeginDate) {
            tempStr = "选择结束时间";
        }
        Context context = getContext();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        MaterialDialog materialDialog = builder.title(tempStr).customView(R.layout.dialog_mouth_day_picker, true)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        View customView = dialog.getCustomView();
                        NumberPicker mouthPicker = (NumberPicker) customView.findViewById(R.id.mouth_picker);
                        NumberPicker dayPicker = (NumberPicker) customView.findViewById(R.id.day_picker);
                        int mouthPickerValue = mouthPicker.getValue();
                        int dayPickerValue = dayPicker.getValue();
                        String mouthPickerValueStr = String.valueOf(mouthPickerValue);
                        // Pads both values to two digits, so month 3 and day 7 give "03-07", the
                        // MM-DD form that the status 1 filter joins with "~".
                        if (mouthPickerValue < 10) {
                            mouthPickerValueStr = "0" + mouthPickerValue;
                        }
                        String dayPickerValueStr = String.valueOf(dayPickerValue);
                        if (dayPickerValue < 10) {
                            dayPickerValueStr = "0" + dayPickerValue;
                        }
                        String time = mouthPickerValueStr + "-" + dayPickerValueStr;
                        if (mIsBeginDate) {
                            mBeginTimeTextView.setText(time);
                        } else {
                            mEndTimeTextView.setText(time);
                        }
                        dialog.dismiss();
                    }
                })
                .build();
        View customView = materialDialog.getCustomView();
        NumberPicker mouthPicker = (NumberPicker) customView.findViewById(R.id.mouth_picker);
        mouthPicker.setMaxValue(12);
        mouthPicker.setMinValue(1);
        NumberPicker dayPicker = (NumberPicker) customView.findViewById(R.id.day_picker);
        // The day range is fixed at 1 to 31 whatever month is picked.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        mouthPicker.setValue(1);
        dayPicker.setValue(1);
        materialDialog.show();
    }

    private void createVistStoreQuota() {
        // The progress dialog stays up until onReceiveHttpResponseEvent gets the reply.
        showProgressDialog();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mBeginDate.getYear());
        c.set(Calendar.MONTH, mBeginDate.getMonth());
        // The day index plus 1 gives the day of month, so beginTime is the start of the begin day
        // in the device time zone.
        c.set(Calendar.DAY_OF_MONTH, mBeginDate.getDay() + 1);
        //初始化分秒为0
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long beginTime = c.getTimeInMillis();
        // Reuses the same Calendar, so endTime is 23:59:59 on the end date, covering the whole
        // last day.
        c.set(Calendar.YEAR, mEndDate.getYear());
        c.set(Calendar.MONTH, mEndDate.getMonth());
        c.set(Calendar.DAY_OF_MONTH, mEndDate.getDay() + 1);
        //初始化分秒为23：59：59
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        long endTime = c.getTimeInMillis();

        // Status 0 sends birthday_visit; status 2 and any other value besides 1 send daily_visit.
        String quotaCode = "daily_visit";
        if (mStatus == 0) {
            quotaCode = "birthday_visit";
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("endTime", String.valueOf(endTime));
        params.put("beginTime", String.valueOf(beginTime));
        params.put("quotaCode", quotaCode);
        params.put("filter", mFilter);
        params.put("quotaName", mQuotaName);

        // Sends the request under CREATE_VISIT_STORE_QUOTA, the action the response handler
        // matches on.
        addHttpRequest(params, TargetHttpAction.CREATE_VISIT_STORE_QUOTA);
    }
}
