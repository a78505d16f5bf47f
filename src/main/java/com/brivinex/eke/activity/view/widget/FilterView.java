/*
 * Provides a drop-down date filter: a label toggles a panel that slides in over a dimming mask.
 * The panel offers preset ranges through a radio group, plus a custom range picked with two date
 * fields and a bottom wheel dialog. Presets report a numeric code through selectDateLister, while
 * the confirm button turns the stored start and end year, month and day into timestamps for
 * customCondition. Those six int fields are the shared state: presets, the wheel dialog and
 * confirm all read or write them, and the two date fields show them as yyyyMMdd. The dialog and
 * toasts use the Context passed to setContext rather than the view's own, so setContext and
 * setFilterListener are needed before choices are made.
 */
package com.brivinex.eke.activity.view.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Inflates its layout into itself, so the label, panel and mask are its children; its onClick
 * serves the date fields, confirm button and mask, and the label only after setType(1).
 */
public class FilterView extends LinearLayout implements View.OnClickListener {
    private TextView mFiler;
    private LinearLayout mFilterCondition;
    private RadioGroup mSelectCondition;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mConfirm;
    /**
     * When true, the next hide also hides this whole view; set by show and cleared by hide.
     */
    private boolean mDirect = false;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * mNowDate is the time captured in init and is used as the end text of every preset; mNewDate
     * is the start date of the last yesterday, 7-day or 30-day preset.
     */
    private Date mNowDate, mNewDate;
    private onFilterClickListener mListener;
    private Context mContext;
    private Calendar mCalender;
    private int mStauts;
    /**
     * Only the value 1 makes the label toggle the panel; see setType.
     */
    private int mType = 0;


    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The radio listener passes selectDateLister 1 for yesterday, 2 for today, 3 for the last 7
     * days and 4 for the last 30 days; customCondition receives the two stamps built by
     * TimeUtil.dateToStamp.
     */
    public interface onFilterClickListener {
        void selectDateLister(int stauts);

        void customCondition(long startTime, long endTime);
    }

    /**
     * Today's date as read in init, with a 1-based month; every later "not after today" check and
     * every preset end date uses these, not the clock at the time of the check.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    private View viewMaskBg;
    /**
     * Height measured on the first layout after show; hide slides the panel up by this amount, so
     * it holds the value from the latest show.
     */
    private int panelHeight;
    /**
     * Toggled by show and hide so that a label click alternates between the two.
     */
    private boolean isShowing = false;

    public FilterView(Context context) {
        super(context);
        init();
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors, so every way of creating the view gets the same children,
     * listeners and default dates.
     */
    private void init() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is why the lookups below run on the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_layout, this);
        mFiler = (TextView) view.findViewById(R.id.tv_date_filter);
        mFilterCondition = (LinearLayout) view.findViewById(R.id.ll_filter_condition);
        mSelectCondition = (RadioGroup) view.findViewById(R.id.rg_default_condition);
        mStartDate = (TextView) view.findViewById(R.id.tv_start_time);
        mEndDate = (TextView) view.findViewById(R.id.tv_end_time);
        mConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        viewMaskBg = view.findViewById(R.id.view_mask_bg);

        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        viewMaskBg.setOnClickListener(this);
        // Returning true consumes every touch on the panel, so touches inside it are not passed on
        // to views behind it.
        mFilterCondition.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        mCalender = Calendar.getInstance();
        mCurrentYear = mCalender.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 keeps every month field in 1 to 12, and the
        // dialog subtracts 1 again before driving its wheels.
        mCurrentMonth = mCalender.get(Calendar.MONTH) + 1;
        mCurrentDay = mCalender.get(Calendar.DAY_OF_MONTH);
        // Start and end both default to today, so confirming without picking anything filters from
        // 00:00:00 to 23:59:59 of today.
        year = mCurrentYear;
        month = mCurrentMonth;
        day = mCurrentDay;
        endYear = mCurrentYear;
        endMonth = mCurrentMonth;
        endDay = mCurrentDay;

        // The pattern matches the text initDate builds, so preset and wheel choices show the same
        // format in the date fields.
        mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        mNowDate = new Date();//得到的是系统时间，是一个Date格式
        mCalender.setTime(mNowDate);
        mStartDate.setText(mSimpleDateFormat.format(mNowDate));
        mEndDate.setText(mSimpleDateFormat.format(mNowDate));
        // 默认日期筛选
        mSelectCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no listener set, a preset click changes neither the label, the stored dates
                // nor the panel.
                if (mListener != null) {
                    switch (checkedId) {
                        case R.id.rb_yesterday://昨天
                            // The flag is false only while code clears the group itself, so those
                            // programmatic changes do not run a preset.
                            if (mIsOnclickDate) {
                                setFilterDateText("昨天");
                                mListener.selectDateLister(1);
                                hide();

                                Calendar calendar1 = Calendar.getInstance();
                                // Calendar.add rolls month and year over, so on the first day of a
                                // month this gives the last day of the previous month.
                                calendar1.add(Calendar.DAY_OF_MONTH, -1);
                                mNewDate = calendar1.getTime();
                                year = calendar1.get(Calendar.YEAR);
                                month = calendar1.get(Calendar.MONTH) + 1;
                                day = calendar1.get(Calendar.DAY_OF_MONTH);
                                // Presets always end on the date captured in init, whatever end
                                // date the wheel dialog stored before.
                                endYear = mCurrentYear;
                                endMonth = mCurrentMonth;
                                endDay = mCurrentDay;

                                mStartDate.setText(mSimpleDateFormat.format(mNewDate));
                                mEndDate.setText(mSimpleDateFormat.format(mNowDate));
                            }
                            break;
                        case R.id.rb_today://今天
                            if (mIsOnclickDate) {
                                setFilterDateText("今天");
                                year = mCurrentYear;
                                month = mCurrentMonth;
                                day = mCurrentDay;
                                endYear = mCurrentYear;
                                endMonth = mCurrentMonth;
                                endDay = mCurrentDay;
                                mStartDate.setText(mSimpleDateFormat.format(mNowDate));
                                mEndDate.setText(mSimpleDateFormat.format(mNowDate));
                                mListener.selectDateLister(2);
                                hide();
                            }
                            break;
                        case R.id.rb_seven_day:// 7天
                            if (mIsOnclickDate) {
                                setFilterDateText("近7天");
                                mListener.selectDateLister(3);
                                hide();
                                Calendar calendar = Calendar.getInstance();
                                // Going back 7 days can cross a month: on the 3rd of a month that
                                // follows a 31-day month, the start becomes the 27th of that
                                // previous month.
                                calendar.add(Calendar.DAY_OF_MONTH, -7);

                                mNewDate = calendar.getTime();
                                year = calendar.get(Calendar.YEAR);
                                month = calendar.get(Calendar.MONTH) + 1;
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                endYear = mCurrentYear;
                                endMonth = mCurrentMonth;
                                endDay = mCurrentDay;

                                mStartDate.setText(mSimpleDateFormat.format(mNewDate));
                                mEndDate.setText(mSimpleDateFormat.format(mNowDate));
                            }
                            break;
                        case R.id.rb_thirty_day:// 30天
                            if (mIsOnclickDate) {
                                setFilterDateText("近30天");
                                mListener.selectDateLister(4);
                                hide();
                                Calendar calendar = Calendar.getInstance();
                                // Same roll-over as the 7-day case, going back 30 days; the year
                                // and month fields are read from the shifted calendar.
                                calendar.add(Calendar.DAY_OF_MONTH, -30);

                                mNewDate = calendar.getTime();
                                year = calendar.get(Calendar.YEAR);
                                month = calendar.get(Calendar.MONTH) + 1;
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                endYear = mCurrentYear;
                                endMonth = mCurrentMonth;
                                endDay = mCurrentDay;

                                mStartDate.setText(mSimpleDateFormat.format(mNewDate));
                                mEndDate.setText(mSimpleDateFormat.format(mNowDate));
                            }
                            break;

                    }

                }
            }
        });
    }

    /****
     *
     * @param type // 1表示自定义
     */
    public void setType(int type) {
        // Other values leave the label's click listener unchanged rather than removing one.
        mType = type;
        if (mType == 1) {
            mFiler.setOnClickListener(this);
        }
    }

    public void setFilterListener(onFilterClickListener listener) {
        this.mListener = listener;
    }

    // 是否点击日历来选择默认开始、结束时间，是为了区分默认时间点击处理事件
    private boolean mIsOnclickDate = true;

    // 自定义日期
    private int year;
    private int month;
    private int day;
    private int endYear;
    private int endMonth;
    private int endDay;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm://筛选
                // A zero year or end year is taken as "not chosen" and stops the filter with a
                // toast before the listener is called.
                if (year == 0) {
                    ToastUtil.showToast(mContext, "请输入起始筛选时间");
                    return;
                }
                if (endYear == 0) {
                    ToastUtil.showToast(mContext, "请输入结束筛选时间");
                    return;
                }
                if (mListener != null) {
                    try {
                        // Start uses 00:00:00 and end 23:59:59 so both end days are included in
                        // full; the fields are not zero-padded, so month 3 day 5 gives "-3-5".
                        long startTime = TimeUtil.dateToStamp(year + "-" + month + "-" + day + " 00:00:00");
                        long endTime = TimeUtil.dateToStamp(endYear + "-" + endMonth + "-" + endDay + " 23:59:59");
                        mListener.customCondition(startTime, endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Lowering the flag around clearCheck keeps the radio listener from acting on the
                // uncheck, then it is raised so later preset clicks work again.
                mIsOnclickDate = false;
                mSelectCondition.clearCheck();
                setFilterDateText("自定义");
                hide();
                mIsOnclickDate = true;

                break;
            case R.id.tv_start_time://设置起始筛选时间
                mIsStartTime = true;
                selectDataDialog();

                break;
            case R.id.tv_end_time://设置结束筛选时间
                mIsStartTime = false;
                selectDataDialog();
                break;
            case R.id.tv_date_filter:
                // The label toggles the panel, using isShowing to pick between hide and show.
                if (isShowing) {
                    hide();
                } else {
                    show(false);
                }
                break;
            case R.id.view_mask_bg:
                hide();
                // The mask click also closes an open wheel dialog, so no picker is left over a
                // hidden panel.
                if (mDateDialog != null && mDateDialog.isShowing()) mDateDialog.dismiss();
                break;
        }
    }

    /**
     * 设置筛选控件名称
     *
     * @param text
     */
    public void setFilterDateText(String text) {
        mFiler.setText(text);
    }

    /**
     * Calling show while the panel is visible hides it instead; direct is recorded first, so
     * show(true) on an open panel also hides the whole view.
     */
    public void show(boolean direct) {
        mDirect = direct;
        if (isShowing) {
            hide();
        } else {
            isShowing = true;
            viewMaskBg.setVisibility(VISIBLE);
            mFilterCondition.setVisibility(VISIBLE);

            // The panel's height is only known after layout, so the slide-in waits for the next
            // global layout pass.
            mFilterCondition.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the slide-in runs once per show and
                    // not on every later layout.
                    mFilterCondition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = mFilterCondition.getHeight();
                    // Slides the panel from one full height above its place down to rest over 200
                    // ms.
                    ObjectAnimator.ofFloat(mFilterCondition, "translationY", -panelHeight, 0).setDuration(200).start();
                }
            });

        }
    }

    public void hide() {
        isShowing = false;
        viewMaskBg.setVisibility(GONE);
        // The panel keeps its visibility; only its translation moves it up by panelHeight, while
        // the mask is removed at once.
        ObjectAnimator.ofFloat(mFilterCondition, "translationY", 0f, -panelHeight).setDuration(200).start();
        // 设置差筛选全部都不显示
        if (mDirect) {
            // Only after a show(true) does hiding remove the whole filter view as well.
            setVisibility(GONE);
            mDirect = false;
        }

    }


    /**
     * Created on the first date-field click and kept, so its wheels and listeners outlive single
     * openings.
     */
    private Dialog mDateDialog;
    private WheelMain mDateSelector;
    // 是否是起始时间
    private boolean mIsStartTime = true;

    /**
     * 仅有自定义能弹出日期
     */
    public void selectDataDialog() {
        // The dialog is built once and reused. Every opening places the wheels on the stored
        // start or end date.
        if (mDateDialog == null) {
            mDateDialog = new Dialog(mContext, R.style.pop_window_dialog);
            View view = View.inflate(mContext, R.layout.year_month_day_and_title_layout, null);
            //关联控件
            View timepickerview = view.findViewById(R.id.timer_picker);
            mDateSelector = new WheelMain(timepickerview, false);
            mDateSelector.screenheight = PhoneUtil.getScreenHeight(mContext);
            Calendar startDate = Calendar.getInstance();

            // Today's date with a zero-based month, the same base the stored 1-based months reach
            // after subtracting 1.
            final int mEndYear = startDate.get(Calendar.YEAR);
            final int mEndMonth = startDate.get(Calendar.MONTH);
            final int mEndDay = startDate.get(Calendar.DAY_OF_MONTH);


            // On this first build the wheels start at the stored start or end date, or at today
            // when the matching year field is zero.
            if (mIsStartTime) {

                if (year == 0) {
                    mDateSelector.initDateTimePicker(mEndYear, mEndMonth, mEndDay);
                } else {
                    mDateSelector.initDateTimePicker(year, month - 1, day);
                }
            } else {
                if (endYear == 0) {
                    mDateSelector.initDateTimePicker(mEndYear, mEndMonth, mEndDay);
                } else {
                    mDateSelector.initDateTimePicker(endYear, endMonth - 1, endDay);
                }
            }
            mDateSelector.setEND_YEAR(mEndYear);
            // 标题
            TextView mRight_tv = (TextView) view.findViewById(R.id.right_tv);
            TextView mLeft_tv = (TextView) view.findViewById(R.id.left_tv);
            mLeft_tv.setText(mContext.getString(com.tw.ixlaren.R.string.cancel));
            mRight_tv.setText(mContext.getString(R.string.confirm));
            mRight_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 滚轮下标从0开始，月、日需要 +1
                    int mYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    int mMonth = mDateSelector.getMonthView().getCurrentItem() + 1;
                    int mDay = mDateSelector.getDayView().getCurrentItem() + 1;
                    if (mIsStartTime) {
                        // Compares year, then month, then day against the date from init, so a
                        // start later than today is rejected with a toast.
                        if (mYear > mCurrentYear) {
                            ToastUtil.showToast(mContext, "开始时间不能超过今天!");
                            return;
                        } else if (mYear == mCurrentYear) {
                            if (mMonth > mCurrentMonth) {
                                ToastUtil.showToast(mContext, "开始时间不能超过今天!");
                                return;
                            } else if (mMonth == mCurrentMonth) {
                                if (mDay > mCurrentDay) {
                                    ToastUtil.showToast(mContext, "开始时间不能超过今天!");
                                    return;
                                }
                            }
                        }
                        // Packs each date into one year*10000 + month*100 + day number so one
                        // comparison orders them; month 3 day 5 gives 305 and month 12 day 1 gives
                        // 1201 within one year, and since months stay below 100 and days below 100
                        // the parts never overlap.
                        if (mYear * 10000 + mMonth * 100 + mDay > endYear * 10000 + endMonth * 100 + endDay) {
                            ToastUtil.showToast(mContext, "开始时间不能晚于结束时间!");
                            return;
                        }
                        // Fields and text change only after both checks pass; a rejected pick
                        // leaves the dialog open with the old values kept.
                        year = mYear;
                        month = mMonth;
                        day = mDay;
                        mStartDate.setText(initDate(year, month, day));
                    } else {
                        // The end date is first checked against the stored start, with the same
                        // year, month, day nesting, then against today.
                        if (mYear < year) {
                            ToastUtil.showToast(mContext, "结束时间不能早于开始时间!");
                            return;
                        } else if (mYear == year) {
                            if (mMonth < month) {
                                ToastUtil.showToast(mContext, "结束时间不能早于开始时间!");
                                return;
                            } else if (mMonth == month) {
                                if (mDay < day) {
                                    ToastUtil.showToast(mContext, "结束时间不能早于开始时间!");
                                    return;
                                }
                            }
                        }

                        if (mYear > mCurrentYear) {
                            ToastUtil.showToast(mContext, "结束时间不能大于今天!");
                            return;
                        } else if (mYear == mCurrentYear) {
                            if (mMonth > mCurrentMonth) {
                                ToastUtil.showToast(mContext, "结束时间不能大于今天!");
                                return;
                            } else if (mMonth == mCurrentMonth) {
                                if (mDay > mCurrentDay) {
                                    ToastUtil.showToast(mContext, "结束时间不能大于今天!");
                                    return;
                                }
                            }
                        }
                        endYear = mYear;
                        endMonth = mMonth;
                        endDay = mDay;

                        mEndDate.setText(initDate(endYear, endMonth, endDay));
                    }
                    // A wheel pick makes the range custom, so any checked preset is cleared with
                    // the flag lowered to keep the radio listener from acting.
                    mIsOnclickDate = false;
                    mSelectCondition.clearCheck();
                    mDateDialog.dismiss();
                    mIsOnclickDate = true;
                }
            });

            // Cancel closes the dialog without changing any stored date or text.
            mLeft_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDateDialog.dismiss();
                }
            });
            mDateDialog.setContentView(view);
            Window window = mDateDialog.getWindow();
            window.setWindowAnimations(R.style.window_animation_transparent_background);
            WindowManager.LayoutParams lp = window
                    .getAttributes();
            // The dialog spans the screen width and sits at the bottom of the window.
            lp.width = PhoneUtil.getScreenWith(mContext);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        } else {
            Calendar startDate = Calendar.getInstance();
            final int mEndYear = startDate.get(Calendar.YEAR);
            final int mEndMonth = startDate.get(Calendar.MONTH);
            final int mEndDay = startDate.get(Calendar.DAY_OF_MONTH);
            if (mIsStartTime) {
                // Reopening moves the wheels straight to the stored date: month and day become
                // zero-based indices, and the year becomes an offset from the wheel's start year.
                mDateSelector.getYearView().setCurrentItem(year - mDateSelector.getSTART_YEAR());
                mDateSelector.getMonthView().setCurrentItem(month - 1);
                mDateSelector.getDayView().setCurrentItem(day - 1);
            } else {
                mDateSelector.getYearView().setCurrentItem(endYear - mDateSelector.getSTART_YEAR());
                mDateSelector.getMonthView().setCurrentItem(endMonth - 1);
                mDateSelector.getDayView().setCurrentItem(endDay - 1);
            }
        }
        // Both the first-build and the reuse paths end by showing the same dialog.
        mDateDialog.show();
    }

    // 格式为 yyyyMMdd
    private String initDate(int year, int month, int day) {
        // Pads month and day to two digits with four branches for which of them needs a zero;
        // month 11 day 7 gives the year followed by 1107, and month 3 day 15 gives the year
        // followed by 0315.
        String dayMonth;
        if (month < 10 && day < 10) {
            dayMonth = year + "0" + month + "0" + day;
        } else if (day < 10) {
            dayMonth = year + "" + month + "0" + day;
        } else if (month < 10) {
            dayMonth = year + "0" + month + "" + day;
        } else {
            dayMonth = "" + year + month + day;
        }
        return dayMonth;
    }
}
