/*
 * Bottom-docked date picker built on WheelMain wheels, with two modes chosen by mType. Type 2
 * picks one year and month and closes on done. Any other type is a two-step flow: the right button
 * accepts a begin date and switches to the end-date step, then accepts an end date there, while
 * the left button goes back or closes. mIsBeginDate tracks the current step. Picks are kept in
 * mBeginDate and mEndDate, and mBeginDate seeds the wheels when the dialog is rebuilt.
 */
package com.brivinex.eke.activity.view.widget.slidedate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateDialog extends DialogFragment {

    private WheelDateVo mBeginDate;
    private WheelDateVo mEndDate;
    private boolean mIsBeginDate;
    private String mEndTime;
    private int mType;
    private AlertDialog mSelectData;

    /**
     * Arguments go through setArguments so they survive the fragment being recreated. The keys are
     * "endTime" and "Type".
     */
    public static SelectDateDialog newInstance(String endTime, int Type) {
        SelectDateDialog Dialog = new SelectDateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("endTime", endTime);
        bundle.putInt("Type", Type);
        Dialog.setArguments(bundle);
        return Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Missing keys leave the defaults, null and 0, so a plain instance takes the two-step
        // flow.
        if (bundle != null && bundle.containsKey("endTime")) {
            mEndTime = bundle.getString("endTime");
        }
        if (bundle != null && bundle.containsKey("Type")) {
            mType = bundle.getInt("Type");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.pop_window_dialog);

        //加载对话框界面
        View view = View.inflate(getActivity(), R.layout.year_month_day_and_title_layout, null);

        initView(view);
        mSelectData = builder.setView(view)
                .create();

        //隐藏对话框标题
        mSelectData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside dismisses the dialog without running either button handler.
        mSelectData.setCanceledOnTouchOutside(true);
        Window window = mSelectData.getWindow();

        if (window != null) {
            //设置Dialog进退场动画
            window.setWindowAnimations(R.style.window_animation);
        }

        //设置对话框位于界面底部
        WindowManager.LayoutParams wlp = window.getAttributes();

        //设置Dialog的宽度
        wlp.width = PhoneUtil.getScreenWith(getActivity());

        //设置Dialog的位置
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        return mSelectData;
    }

    private void initView(View view) {
        // 时间选择器
        View ScheduleTimerPickerView = view.findViewById(R.id.timer_picker);

        final WheelMain mDateSelector = new WheelMain(ScheduleTimerPickerView, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(getActivity());

        Calendar calendar = Calendar.getInstance();

        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        int year, month, day;
        // The first build starts at today. Type 2 stores day 0, because it only ever picks a year
        // and month.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            year = currentYear;
            month = currentMonth;
            day = currentDay;
            if (mType == 2) {
                day = 0;
            }
            mBeginDate.setYear(year);
            mBeginDate.setMonth(month);
            mBeginDate.setDay(day);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            // Days stored from the wheels are zero-based indices (they are printed as day + 1).
            // initDateTimePicker here gets the same 1-based form as DAY_OF_MONTH above, hence the
            // + 1.
            day = mBeginDate.getDay() + 1;
        }

        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));

        if (mType == 2) {
            // Type 2 allows one year ahead, so January of next year can be shown when the current
            // month is December.
            mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR) + 1);
        }

        mDateSelector.initDateTimePicker(year, month, day);

        // 取消、确定
        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        leftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mType == 2) {
                    mSelectData.dismiss();
                } else {
                    // In the end step this returns to the begin step, restoring its labels and
                    // putting the stored begin date back on the wheels. In the begin step it
                    // closes the dialog.
                    if (!mIsBeginDate) {
                        leftTv.setText(com.tw.ixlaren.R.string.cancel);
                        titleTv.setText(R.string.begin_date_select_hint);
                        rightTv.setText(R.string.next);

                        // The wheel index is the year minus START_YEAR, clamped to 0 for a year
                        // before the first wheel entry.
                        int year = mBeginDate.getYear() - mDateSelector.getSTART_YEAR();
                        if (year < 0) {
                            year = 0;
                        }

                        mDateSelector.getYearView().setCurrentItem(year);
                        mDateSelector.getMonthView().setCurrentItem(mBeginDate.getMonth());
                        mDateSelector.getDayView().setCurrentItem(mBeginDate.getDay(), true);

                        mIsBeginDate = true;
                    } else if (mIsBeginDate) {
                        mSelectData.dismiss();
                    }
                }
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 2) {
                    int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                    // Type 2 allows any month up to one month ahead. In December (index 11) that
                    // means any month this year or earlier, or January of next year. Otherwise it
                    // means any earlier year, or this year up to currentMonth + 1; for example,
                    // current index 4 accepts 5 and rejects 6.
                    if (currentMonth == 11) {
                        if ((selectYear == currentYear + 1 && selectMonth == 0) || selectYear <= currentYear) {
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R.string.data_limit_hint));
                            return;
                        }
                    } else if (selectYear > currentYear) {
                        ToastUtil.showToast(getActivity(), getString(R.string.data_limit_hint));
                        return;
                    } else if (selectYear == currentYear && selectMonth > currentMonth + 1) {
                        ToastUtil.showToast(getActivity(), getString(R.string.data_limit_hint));
                        return;
                    }
                    // Only the year and month are kept, and the day stays as it was.
                    mBeginDate.setYear(selectYear);
                    mBeginDate.setMonth(selectMonth);
                    mSelectData.dismiss();
                } else {
                    if (mIsBeginDate) {

                        int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                        int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                        int selectDay = mDateSelector.getDayView().getCurrentItem();

                        // Stored before the checks below, so a rejected pick still replaces
                        // mBeginDate while the step stays unchanged.
                        mBeginDate.setYear(selectYear);
                        mBeginDate.setMonth(selectMonth);
                        mBeginDate.setDay(selectDay);

                        // Accepts any date up to and including today. selectDay is zero-based and
                        // currentDay is one-based, so selectDay <= currentDay - 1 means the shown
                        // day is at most today.
                        if (selectYear < currentYear) {

                        } else if (selectYear == currentYear) {
                            if (selectMonth < currentMonth) {

                            } else if (selectMonth == currentMonth && selectDay <= currentDay - 1) {

                            } else {
                                ToastUtil.showToast(getActivity(), "开始时间不能大于今天!");
                                return;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "开始时间不能大于今天!");
                            return;
                        }

                        leftTv.setText(R.string.previous);
                        titleTv.setText(R.string.end_date_select_hint);
                        rightTv.setText(R.string.done);

                        // Earlier end picks are put back on the wheels only when a year above 0
                        // was stored.
                        if (mEndDate != null) {
                            int year = mEndDate.getYear() - mDateSelector.getSTART_YEAR();
                            if (year < 0) {
                                year = 0;
                            }

                            if (mEndDate.getYear() > 0) {
                                mDateSelector.getYearView().setCurrentItem(year);
                                mDateSelector.getMonthView().setCurrentItem(mEndDate.getMonth());
                                mDateSelector.getDayView().setCurrentItem(mEndDate.getDay(), true);
                            }
                        }
                    } else {
                        int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                        int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                        int selectDay = mDateSelector.getDayView().getCurrentItem();

                        int year = mBeginDate.getYear();
                        int month = mBeginDate.getMonth();
                        int day = mBeginDate.getDay();

                        // The end must not come before the begin, though the same day is allowed.
                        if (selectYear < year) {
                            ToastUtil.showToast(getActivity(), "结束时间不能早于开始时间!");
                            return;
                        } else if (selectYear == year) {
                            if (selectMonth < month) {
                                ToastUtil.showToast(getActivity(), "结束时间不能早于开始时间!");
                                return;
                            } else if (selectMonth == month && selectDay < day) {
                                ToastUtil.showToast(getActivity(), "结束时间不能早于开始时间!");
                                return;
                            }
                        }

                        // Applies the same up-to-today rule as the begin step.
                        if (selectYear < currentYear) {

                        } else if (selectYear == currentYear) {
                            if (selectMonth < currentMonth) {

                            } else if (selectMonth == currentMonth && selectDay <= currentDay - 1) {

                            } else {
                                ToastUtil.showToast(getActivity(), "结束时间不能大于今天!");
                                return;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "结束时间不能大于今天!");
                            return;
                        }

                        // Stored before the span check, so a span over 62 days still keeps this
                        // pick.
                        mEndDate.setYear(selectYear);
                        mEndDate.setMonth(selectMonth);
                        mEndDate.setDay(selectDay);

                        long beginTime = 0, endTime = 0;
                        // Both strings use the unpadded pattern yyyy-M-d, so equals() can detect
                        // that the end date is today. For example, month index 2 and day index 4
                        // give "-3-5".
                        String selectDate = selectYear + "-" + (selectMonth + 1) + "-" + (selectDay + 1);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
                        String today = sdf.format(new Date(System.currentTimeMillis()));
                        String todayTime = sdf_time.format(new Date(System.currentTimeMillis()));

                        try {
                            beginTime = TimeUtil.dateToStamp(year + "-" + (month + 1) + "-" + (day + 1) + " 00:00:00");
                            // An end date of today ends at the current time and any other end date
                            // ends at 23:59:59, while the begin date starts at 00:00:00.
                            if (selectDate.equals(today)) {
                                endTime = TimeUtil.dateToStamp(selectDate + " " + todayTime);
                            } else {
                                endTime = TimeUtil.dateToStamp(selectDate + " 23:59:59");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Counts whole days by integer division. A begin at 00:00:00 and an end 62
                        // days later at 23:59:59 differ by 62 days and 86399 seconds, which gives
                        // 62 and passes; one day later gives 63 and is rejected. If dateToStamp
                        // throws, any stamp it did not set stays 0 and the check runs on that.
                        int days = (int) ((endTime - beginTime) / (24 * 60 * 60 * 1000));
                        if (days > 62) {
                            ToastUtil.showToast(getActivity(), "请缩短时间跨度在2个月以内");
                            return;
                        }

                        mSelectData.dismiss();
                    }

                    // Reached after an accepted begin pick, which moves to the end step, or after
                    // closing from the end step. Every rejection returns before this line.
                    mIsBeginDate = false;
                }
            }
        });

        if (mType == 2) {
            titleTv.setText(R.string.date_select_schedule_hint);
            leftTv.setText(com.tw.ixlaren.R.string.back);
            rightTv.setText(R.string.done);
        } else {
            // Non-type-2 dialogs always open on the begin step.
            rightTv.setText(R.string.next);
            titleTv.setText(R.string.begin_date_select_hint);
            mIsBeginDate = true;
        }

        // Created once here, so the end step can write into it before any end date has been
        // accepted.
        if (mEndDate == null) {
            mEndDate = new WheelDateVo();
        }
    }
}
