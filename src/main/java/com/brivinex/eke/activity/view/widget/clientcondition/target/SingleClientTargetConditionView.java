/*
 * Implements a filter condition that shows its options as a single-choice grid, writes the chosen
 * option into the shared cache object mClientSiftConditionItemCacheVo and mirrors it in
 * mConditionContentTv. For a preset option, the option text serves as both the value and the key.
 * The "自定义" option opens one of three editors, picked by getCustomOptionType(): a year/month/day
 * wheel dialog, a text or number input dialog, or a month/day picker dialog. Each editor stores a
 * formatted string as the option and "自定义" as the key. The grid panel is inflated from
 * mFoldViewStub on the first clickFoldButton, which runs bindDateViews. restoreSelectCondition
 * later re-checks the cached key in the grid and parses cached date strings back into mBeginDate
 * and mEndDate.
 */
package com.brivinex.eke.activity.view.widget.clientcondition.target;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Uses fields inherited from ClientTargetConditionView, such as mFoldViewStub,
 * mClientSiftConditionItemVo (the option definitions) and mClientSiftConditionItemCacheVo (the
 * current choice). Most methods assume bindDateViews has already created the grid and the adapter.
 */
public class SingleClientTargetConditionView extends ClientTargetConditionView {
    private static final String TAG = "SingleClientTargetConditionView";

    /**
     * Both view fields stay null until inflateViews runs. The container is the part that is folded
     * and unfolded, and the grid inside it shows the options.
     */
    private LinearLayout mContainerLinearLayout;
    private GridView mConditionGv;

    /**
     * Built in bindDateViews over the options list itself. A null check on this adapter is how
     * notifyDataSetChanged tells whether the panel has been bound yet.
     */
    private QuickAdapter<String> mConditionAdapter;
    /**
     * Holds whichever date dialog was opened last, from either popDateDialog or
     * showSelectDateWithoutYearDialog. Its button handlers dismiss it through this field.
     */
    private Dialog mDateDialog;
    /**
     * The two date dialogs store values on different scales. In the year dialog, month and day are
     * zero-based wheel indexes, so 5 March is month 2, day 4. In the month/day dialog, they are
     * the raw picker values 1..12 and 1..31.
     */
    private WheelDateVo mBeginDate;
    /**
     * The end of the range in range mode. The dialogs create it before the end step so that the
     * end step can write into it without a null check.
     */
    private WheelDateVo mEndDate;
    /**
     * True while a date dialog is on its begin step and false once it has moved on to the end
     * step. Any right-button click that is not rejected sets it to false.
     */
    private boolean mIsBeginDate;
    /**
     * Reassigned by each popInputDialog from the inflated custom view. Only the fields that match
     * the current range mode are shown and read.
     */
    private EditText mSingleInputEt;
    private EditText mLeftInputEt;
    private EditText mRightInputEt;

    private Context mContext;

    public SingleClientTargetConditionView(Context context) {
        super(context);
        mContext = context;
    }

    public SingleClientTargetConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SingleClientTargetConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The first call sees the stub still attached and inflates and binds everything through
     * bindDateViews. After that, every call only toggles the panel.
     */
    @Override
    public void clickFoldButton() {
        if (mFoldViewStub.getParent() != null) {
            bindDateViews();
        }

        // The grid's tag holds the state to apply on the next click, and a missing tag means
        // expand. The tag flips at the end of each call, so successive clicks pass 0, then 1, then
        // 0 to animateView and swap the arrow icon to match.
        boolean isExpand = true;
        if (mConditionGv.getTag() != null) {
            isExpand = (boolean) mConditionGv.getTag();
        }
        Logger.v(TAG, "isExpand: " + isExpand);

        animateView(mContainerLinearLayout, isExpand ? 0 : 1);
        mFoldImageView.setBackgroundResource(isExpand ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp);
        mConditionGv.setTag(isExpand ? false : true);
    }

    /**
     * After ViewStub.inflate the stub has no parent, and inflating it again would throw. The
     * parent check therefore makes this method run its body only once.
     */
    private void inflateViews() {
        if (mFoldViewStub.getParent() != null) {
            View inflatedView = mFoldViewStub.inflate();
            mContainerLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.container_linear_layout);

            mConditionGv = (GridView) inflatedView.findViewById(R.id.condition_grid_view);
            mConditionGv.setVisibility(View.VISIBLE);
            mConditionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is checked against the live options list, so a click on a stale
                    // adapter row outside the list is ignored.
                    if (position >= 0 && position < mClientSiftConditionItemVo.getOptions().size()) {
                        String option = mClientSiftConditionItemVo.getOptions().get(position);
                        // The custom entry does not touch the cache here. Each editor writes the
                        // cache only when confirmed, and cancelling calls dialogCancel to re-check
                        // the previously cached item.
                        if ("自定义".equals(option)) {
                            // 2：日期，3：不带年份的日期，0、1：手动输入
                            int inputType = getCustomOptionType();
                            if (2 == inputType) {
                                popDateDialog(option);
                            } else if (0 == inputType || 1 == inputType) {
                                popInputDialog(option);
                            } else if (3 == inputType) {
                                showSelectDateWithoutYearDialog(option);
                            }
                            // The tapped cell is marked before the dialog has any result, so the
                            // view shows the custom cell as chosen while the dialog is open.
                            view.setSelected(true);
                        } else {
                            // For a preset, the displayed text, the cached option and the cached
                            // key are all the same string. restoreSelectCondition and
                            // popInputDialog rely on this equality.
                            view.setSelected(true);
                            mConditionContentTv.setText(option);
                            mClientSiftConditionItemCacheVo.setOption(option);
                            mClientSiftConditionItemCacheVo.setOptionKey(option);
                        }
                    }
                }
            });

            // When the inherited flag is false at first inflation, the flag is set and the
            // container starts hidden. This ties the flag to the hidden state that clickFoldButton
            // toggles.
            if (!mIsNeedFold) {
                mIsNeedFold = true;
                mContainerLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until the option definitions are set. It inflates the panel if needed, shows
     * the title as the name plus a colon, binds the adapter and then picks the initial selection.
     */
    @Override
    void bindDateViews() {
        if (mClientSiftConditionItemVo != null) {
            inflateViews();
            final Context context = getContext();
            final String title = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(title);

            if (mConditionGv != null) {
                final Resources resources = mContext.getResources();
                mConditionAdapter = new QuickAdapter<String>(context,
                        R.layout.client_sift_condition_item_view, mClientSiftConditionItemVo.getOptions()) {
                    @Override
                    protected void convert(int position, BaseAdapterHelper helper, String item) {
                        helper.setText(R.id.name_tv, item);
                        helper.setVisibility(R.id.select_iv, View.GONE);

                        TextView nameTextView = (TextView) helper.getView(R.id.name_tv);
                        nameTextView.setTextColor(resources.getColor(R.color.blacka_to_color_primary));
                        helper.getView().setBackgroundResource(R.drawable.select_red_stroke_item_bg);
                    }
                };

                // Item 0 is checked by default before any cached choice is applied.
                // restoreSelectCondition may then move the check to the cached item.
                mConditionGv.setNumColumns(3);
                mConditionGv.setAdapter(mConditionAdapter);
                mConditionGv.setItemChecked(0, true);

                // The first option is shown as the content text even when the cache already holds
                // another choice. restoreSelectCondition overwrites that text below.
                if (mClientSiftConditionItemVo.getOptions() != null && !mClientSiftConditionItemVo.getOptions().isEmpty()) {
                    String option = mClientSiftConditionItemVo.getOptions().get(0);
                    mConditionContentTv.setText(option);
                    if (TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                        //这里如果不给Cache设置值，那么如果用户选中的值是第一项，那么点击确认时会找不到对应的值(option)
                        mClientSiftConditionItemCacheVo.setOption(option);
                        mClientSiftConditionItemCacheVo.setOptionKey(option);
                    }
                }

                mConditionAdapter.notifyDataSetChanged();
            }
            // The block above fills an empty cache with the first option. This restore therefore
            // runs whenever the option list is non-empty.
            if (mClientSiftConditionItemCacheVo != null && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                restoreSelectCondition();
            }
        }
    }

    /**
     * Does nothing before bindDateViews has created the adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches linearly for the first option equal to the cached key, checks that grid item and
     * rebuilds the date fields from the cached string. The content text then shows the cached
     * option itself, for example "2024-3-5~2024-4-1" for a custom range.
     */
    @Override
    public void restoreSelectCondition() {
        List<String> options = mClientSiftConditionItemVo.getOptions();
        if (options != null) {
            int length = options.size();
            for (int i = 0; i < length; i++) {
                if (mClientSiftConditionItemCacheVo.getOptionKey().equals(options.get(i))) {
                    mConditionGv.setItemChecked(i, true);
                    restoreDate();
                    break;
                }
            }
        }
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
        String title = mClientSiftConditionItemCacheVo.getOption();
        mConditionContentTv.setText(title);
    }

    /**
     * Parses cached date strings back into mBeginDate and mEndDate. It acts only when the cached
     * key is the custom entry, so reopening the dialog starts from the saved dates.
     */
    private void restoreDate() {
        if ("自定义".equals(mClientSiftConditionItemCacheVo.getOptionKey())) {
            int inputType = getCustomOptionType();
            if (2 == inputType) {
                String dateStr = mClientSiftConditionItemCacheVo.getOption();
                if (!TextUtils.isEmpty(dateStr)) {
                    // A range string has the form "begin~end". A single date has no "~", so only
                    // the begin part is restored.
                    String[] dateStrArray = dateStr.split("~");
                    if (dateStrArray.length > 0) {
                        String leftDateStr = dateStrArray[0];
                        if (!TextUtils.isEmpty(leftDateStr)) {
                            if (mBeginDate == null) {
                                mBeginDate = new WheelDateVo();
                            }
                            String[] leftDateStrArray = leftDateStr.split("-");
                            if (leftDateStrArray.length >= 2) {
                                try {
                                    // Converts back to the zero-based wheel indexes used by
                                    // popDateDialog. For example, "2024-3-5" becomes year 2024,
                                    // month 2, day 4. A month or day of 0 in the text is clamped
                                    // to index 0.
                                    int month = Integer.parseInt(leftDateStrArray[1]) - 1;
                                    if (month < 0) {
                                        month = 0;
                                    }
                                    int day = Integer.parseInt(leftDateStrArray[2]) - 1;
                                    if (day < 0) {
                                        day = 0;
                                    }
                                    mBeginDate.setYear(Integer.parseInt(leftDateStrArray[0]));
                                    mBeginDate.setMonth(month);
                                    mBeginDate.setDay(day);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    final Calendar calendar = Calendar.getInstance();
                                    final int currentYear = calendar.get(Calendar.YEAR);
                                    final int currentMonth = calendar.get(Calendar.MONTH);
                                    final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mBeginDate.setYear(currentYear);
                                    mBeginDate.setMonth(currentMonth);
                                    mBeginDate.setDay(currentDay);
                                }
                            }
                        }
                    }
                    // The end part is handled the same way as the begin part and is written into
                    // mEndDate, which is created here if needed.
                    if (dateStrArray.length > 1) {
                        String rightDateStr = dateStrArray[1];
                        if (!TextUtils.isEmpty(rightDateStr)) {
                            if (mEndDate == null) {
                                mEndDate = new WheelDateVo();
                            }
                            String[] rightDateStrArray = rightDateStr.split("-");
                            if (rightDateStrArray.length >= 2) {
                                try {
                                    int month = Integer.parseInt(rightDateStrArray[1]) - 1;
                                    if (month < 0) {
                                        month = 0;
                                    }
                                    int day = Integer.parseInt(rightDateStrArray[2]) - 1;
                                    if (day < 0) {
                                        day = 0;
                                    }
                                    mEndDate.setYear(Integer.parseInt(rightDateStrArray[0]));
                                    mEndDate.setMonth(month);
                                    mEndDate.setDay(day);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    final Calendar calendar = Calendar.getInstance();
                                    final int currentYear = calendar.get(Calendar.YEAR);
                                    final int currentMonth = calendar.get(Calendar.MONTH);
                                    final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mEndDate.setYear(currentYear);
                                    mEndDate.setMonth(currentMonth);
                                    mEndDate.setDay(currentDay);
                                }
                            }
                        }
                    }
                }
            } else if (3 == inputType) {
                String dateStr = mClientSiftConditionItemCacheVo.getOption();
                if (!TextUtils.isEmpty(dateStr)) {
                    String[] dateStrArray = dateStr.split("~");
                    if (dateStrArray.length > 0) {
                        String leftDateStr = dateStrArray[0];
                        if (!TextUtils.isEmpty(leftDateStr)) {
                            if (mBeginDate == null) {
                                mBeginDate = new WheelDateVo();
                            }
                            String[] leftDateStrArray = leftDateStr.split("-");
                            if (leftDateStrArray.length >= 1) {
                                try {
                                    int month = Integer.parseInt(leftDateStrArray[1]) - 1;
                                    if (month < 0) {
                                        month = 0;
                                    }
                                    mBeginDate.setMonth(Integer.parseInt(leftDateStrArray[0]));
                                    mBeginDate.setDay(month);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    final Calendar calendar = Calendar.getInstance();
                                    final int currentMonth = calendar.get(Calendar.MONTH);
                                    final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mBeginDate.setMonth(currentMonth);
                                    mBeginDate.setDay(currentDay);
                                }
                            }
                        }
                    }
                    if (dateStrArray.length > 1) {
                        String rightDateStr = dateStrArray[1];
                        if (!TextUtils.isEmpty(rightDateStr)) {
                            if (mEndDate == null) {
                                mEndDate = new WheelDateVo();
                            }
                            String[] rightDateStrArray = rightDateStr.split("-");
                            if (rightDateStrArray.length >= 2) {
                                try {
                                    int month = Integer.parseInt(rightDateStrArray[1]);
                                    if (month < 0) {
                                        month = 0;
                                    }
                                    mEndDate.setMonth(Integer.parseInt(rightDateStrArray[0]));
                                    mEndDate.setDay(month);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    final Calendar calendar = Calendar.getInstance();
                                    final int currentMonth = calendar.get(Calendar.MONTH);
                                    final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mEndDate.setMonth(currentMonth);
                                    mEndDate.setDay(currentDay);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the current choice and falls back to the first option in both the cache and the
     * content text. With an empty option list, the cache stays null and the text is left
     * unchanged. It assumes the grid and adapter already exist.
     */
    @Override
    public void resetConditions() {
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        List<String> options = mClientSiftConditionItemVo.getOptions();
        if (options != null && !options.isEmpty()) {
            String optionName = options.get(0);
            mClientSiftConditionItemCacheVo.setOption(optionName);
            mClientSiftConditionItemCacheVo.setOptionKey(optionName);

            mConditionContentTv.setText(optionName);
        }

        //默认选中第一项
        mConditionGv.setItemChecked(0, true);
        mConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a bottom sheet with year/month/day wheels. When the range is 1, the dialog has two
     * steps: pick a begin date, then an end date. Otherwise a single date is picked and written as
     * "Y-M-D". No chosen date may fall after today.
     */
    private void popDateDialog(@NonNull final String optionKey) {
        mIsBeginDate = true;
        final Context context = getContext();
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);

        final View view = View.inflate(context, R.layout.year_month_day_and_title_layout, null);

        View customTimerPicker = view.findViewById(R.id.timer_picker);
        // The wheel helper is created around the inflated picker view and is told the screen
        // height.
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(context);
        final Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int year = currentYear;
        int month = currentMonth;
        int day = currentDay;
        // The first opening seeds the begin date from today: year, Calendar's zero-based month and
        // day index DAY_OF_MONTH - 1, so 5 March becomes month 2, day 4. Later openings add 1 back
        // to the stored day, because initDateTimePicker is given a day-of-month, as the first
        // branch shows.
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
        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));

        mDateSelector.initDateTimePicker(year, month, day);
        // A back press or outside tap restores the check to the previously cached option.
        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancel();
            }
        });

        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        // On the end step in range mode, this button acts as "previous". It restores the
        // begin-step labels and moves the wheels back to mBeginDate. On the begin step it cancels.
        // On the end step of a non-range dialog it does nothing.
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // range 为 1 时需要选择开始和结束两个日期
                if (!mIsBeginDate && mClientSiftConditionItemVo.getRange() == 1) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);

                    // The year wheel is indexed from START_YEAR, and a year before it is clamped
                    // to the first row. For example, begin year 2020 with a start year of 1990
                    // gives row 30.
                    int beginDateYearPosition = mBeginDate.getYear() - mDateSelector.getSTART_YEAR();
                    if (beginDateYearPosition < 0) {
                        beginDateYearPosition = 0;
                    }
                    mDateSelector.getYearView().setCurrentItem(beginDateYearPosition);
                    mDateSelector.getMonthView().setCurrentItem(mBeginDate.getMonth());
                    mDateSelector.getDayView().setCurrentItem(mBeginDate.getDay(), true);
                    mIsBeginDate = true;
                } else {
                    if (mIsBeginDate) {
                        dialogCancel();
                        mDateDialog.dismiss();
                    }
                }
            }
        });

        // The wheel indexes give the year as START_YEAR + row, with month and day as zero-based
        // indexes. These are the same units stored in mBeginDate and mEndDate.
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsBeginDate) {
                    final int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    final int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                    final int selectDay = mDateSelector.getDayView().getCurrentItem();
                    // The begin date is stored before it is validated. A rejected date therefore
                    // stays in mBeginDate while the early return keeps the dialog on the begin
                    // step.
                    mBeginDate.setYear(selectYear);
                    mBeginDate.setMonth(selectMonth);
                    mBeginDate.setDay(selectDay);

                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        // Accepts any date up to and including today. If today is 5 March
                        // (Calendar month 2, day 5), day index 4 (the 5th) passes because 4 <= 4,
                        // and index 5 (the 6th) is rejected.
                        if (selectYear < currentYear || (selectYear == currentYear && (selectMonth < currentMonth || (selectMonth == currentMonth && selectDay <= (currentDay - 1))))) {
                            leftTv.setText(R.string.previous);
                            titleTv.setText(R.string.end_date_select_hint);
                            rightTv.setText(R.string.done);

                            // The end wheels are preloaded only when the stored end date maps to a
                            // year row above 0. Otherwise the wheels keep showing the begin date
                            // as the starting point for the end pick.
                            if (mEndDate != null) {
                                int endDateYearPosition = mEndDate.getYear() - mDateSelector.getSTART_YEAR();
                                if (endDateYearPosition < 0) {
                                    endDateYearPosition = 0;
                                }
                                if (endDateYearPosition > 0) {
                                    mDateSelector.getYearView().setCurrentItem(endDateYearPosition);
                                    mDateSelector.getMonthView().setCurrentItem(mEndDate.getMonth());
                                    mDateSelector.getDayView().setCurrentItem(mEndDate.getDay(), true);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, "开始时间不能大于今天!");
                            // Returning early skips the reset of mIsBeginDate, so the dialog stays
                            // on the begin step.
                            return;
                        }
                    } else {
                        // Single-date mode applies the same "not after today" check. It then
                        // writes the date with month and day converted to 1-based, so indexes
                        // (2024, 2, 4) become "2024-3-5". The custom label is stored as the key.
                        if (selectYear < currentYear || (selectYear == currentYear && (selectMonth < currentMonth || (selectMonth == currentMonth && selectDay <= (currentDay - 1))))) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(selectYear)
                                    .append("-")
                                    .append(selectMonth + 1)
                                    .append("-")
                                    .append(selectDay + 1);

                            mClientSiftConditionItemCacheVo.setOption(builder.toString());
                            mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                            mConditionContentTv.setText(builder.toString());
                            mDateDialog.dismiss();
                        } else {
                            ToastUtil.showToast(context, "结束时间不能大于今天!");
                            return;
                        }
                    }
                } else {
                    // End step. The wheels are read the same way, and the end date is checked
                    // against both the stored begin date and today.
                    final int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    final int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                    final int selectDay = mDateSelector.getDayView().getCurrentItem();

                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        int beginDateYear = mBeginDate.getYear();
                        int beginDateMonth = mBeginDate.getMonth();
                        int beginDateDay = mBeginDate.getDay();

                        // The end date may equal the begin date but may not come before it. For
                        // example, begin (2024, 2, 4) with end (2024, 2, 3) is rejected.
                        if (selectYear < beginDateYear || selectYear == beginDateYear &&
                                (selectMonth < beginDateMonth || (selectMonth == beginDateMonth && selectDay < beginDateDay))) {
                            ToastUtil.showToast(context, "结束时间不能早于开始时间!");
                            return;
                        } else if (selectYear < currentYear || (selectYear == currentYear && (selectMonth < currentMonth || (selectMonth == currentMonth && selectDay <= (currentDay - 1))))) {
                            // mEndDate is updated only after both checks pass. The result is
                            // written as "begin~end" in 1-based form, such as "2024-3-5~2024-4-1".
                            // restoreDate parses exactly this shape back.
                            mEndDate.setYear(selectYear);
                            mEndDate.setMonth(selectMonth);
                            mEndDate.setDay(selectDay);

                            StringBuilder builder = new StringBuilder();
                            builder.append(mBeginDate.getYear())
                                    .append("-")
                                    .append(mBeginDate.getMonth() + 1)
                                    .append("-")
                                    .append(mBeginDate.getDay() + 1);
                            builder.append("~");
                            builder.append(selectYear)
                                    .append("-")
                                    .append(selectMonth + 1)
                                    .append("-")
                                    .append(selectDay + 1);
                            mClientSiftConditionItemCacheVo.setOption(builder.toString());
                            mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                            mConditionContentTv.setText(builder.toString());
                            mDateDialog.dismiss();
                        } else {
                            ToastUtil.showToast(context, "结束时间不能大于今天!");
                            return;
                        }
                    }

                }
                // Reached by every click that did not return early. After the begin step of a
                // range this moves the dialog to its end step.
                mIsBeginDate = false;
            }
        });

        // The initial labels depend on range mode. In range mode, mEndDate is created here because
        // the end step writes to it directly.
        leftTv.setText(com.tw.ixlaren.R.string.cancel);
        if (mClientSiftConditionItemVo.getRange() == 1) {
            leftTv.setText(com.tw.ixlaren.R.string.cancel);
            rightTv.setText(R.string.next);
            titleTv.setText(R.string.begin_date_select_hint);
            if (mEndDate == null) {
                mEndDate = new WheelDateVo();
            }
        } else {
            leftTv.setText(com.tw.ixlaren.R.string.cancel);
            rightTv.setText(R.string.fennonix_finish);
            titleTv.setText(R.string.date_select_hint);
        }

        // The dialog spans the screen width and sits at the bottom of the window.
        mDateDialog.setContentView(view);
        final Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(context);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        mDateDialog.show();
    }

    /**
     * Opens a text or number entry dialog for the custom value. With autoDismiss off, the positive
     * handler can return early and keep the dialog open when input is invalid. Because the dialog
     * is not cancelable, only the two buttons close it.
     */
    private void popInputDialog(@NonNull final String optionKey) {
        final Context context = getContext();
        final MaterialDialog mIntDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.client_sift_custom_input_layout, true)
                .title("自定义" + mClientSiftConditionItemVo.getName())
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .autoDismiss(false)
                .cancelable(false)
                .negativeColorRes(R.color.dominant_color)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // In range mode, both fields must be non-empty. Their trimmed contents are
                        // joined as "left~right" and cached with the custom label as the key.
                        if (mClientSiftConditionItemVo.getRange() == 1) {
                            String leftStr = mLeftInputEt.getText().toString().trim();
                            String rightStr = mRightInputEt.getText().toString().trim();
                            if (!TextUtils.isEmpty(leftStr) && !TextUtils.isEmpty(rightStr)) {

                                // 类型 0 为整数，需保证左小右大
                                if (getCustomOptionType() == 0) {
                                    // Type 0 fields accept at most 8 characters through a number
                                    // keyboard, so the largest value is 99999999 and parseInt
                                    // cannot overflow. Equal values are rejected. A larger left
                                    // value is swapped, so "50" and "10" become "10~50".
                                    int leftNum = Integer.parseInt(leftStr);
                                    int rightNum = Integer.parseInt(rightStr);
                                    if (leftNum == rightNum) {
                                        ToastUtil.showToast(context, "不能相等!");
                                        return;
                                    } else if (leftNum > rightNum) {
                                        String tmpStr = leftStr;
                                        leftStr = rightStr;
                                        rightStr = tmpStr;
                                    }
                                }

                                leftStr = leftStr + "~" + rightStr;
                                mClientSiftConditionItemCacheVo.setOption(leftStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                                // The unit is appended only to the displayed text. The cached
                                // option keeps the bare value, such as "10~50".
                                if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                    leftStr = leftStr + mClientSiftConditionItemVo.getUnit();
                                }
                                mConditionContentTv.setText(leftStr);
                                hidenSoftInput(dialog.getView());
                                dialog.dismiss();
                            } else {
                                ToastUtil.showToast(context, R.string.filter_content_empty_hint);
                                return;
                            }
                        } else {
                            // In single mode, the trimmed text is cached as it is. An empty entry
                            // shows a hint and keeps the dialog open.
                            String inputStr = mSingleInputEt.getText().toString().trim();
                            if (!TextUtils.isEmpty(inputStr)) {
                                mClientSiftConditionItemCacheVo.setOption(inputStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionKey);

                                if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                    inputStr = inputStr + mClientSiftConditionItemVo.getUnit();
                                }
                                mConditionContentTv.setText(inputStr);
                                hidenSoftInput(dialog.getView());
                                dialog.dismiss();
                            } else {
                                ToastUtil.showToast(context, R.string.filter_content_empty_hint);
                                return;
                            }
                        }
                    }

                    // Hides the keyboard, re-checks the previously cached grid item and closes the
                    // dialog without touching the cache.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        hidenSoftInput(dialog.getView());
                        dialogCancel();
                        dialog.dismiss();
                    }
                }).build();

        View customView = mIntDialog.getCustomView();
        // A cached option equal to its key is a preset choice, not a typed value. It is blanked so
        // the fields open empty and do not show a preset's text.
        String selectOption = mClientSiftConditionItemCacheVo.getOption();
        if (!TextUtils.isEmpty(selectOption) && selectOption.equals(mClientSiftConditionItemCacheVo.getOptionKey())) {
            selectOption = "";
        }
        if (customView != null) {
            View rangeContainerLl = customView.findViewById(R.id.range_input_ll);
            mSingleInputEt = (EditText) customView.findViewById(R.id.input_edit_text);

            if (mClientSiftConditionItemVo.getRange() == 1) {
                rangeContainerLl.setVisibility(View.VISIBLE);
                mSingleInputEt.setVisibility(View.GONE);

                mLeftInputEt = (EditText) customView.findViewById(R.id.left_input_edit_text);
                mRightInputEt = (EditText) customView.findViewById(R.id.right_input_edit_text);

                // Type 0 fields get an 8-character limit and a number keyboard. Other types get a
                // 20-character limit and keep the layout's input type.
                InputFilter[] filterArray = new InputFilter[1];
                if (getCustomOptionType() == 0) {
                    filterArray[0] = new InputFilter.LengthFilter(8);
                    mLeftInputEt.setFilters(filterArray);
                    mRightInputEt.setFilters(filterArray);
                    mLeftInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mRightInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    filterArray[0] = new InputFilter.LengthFilter(20);
                    mLeftInputEt.setFilters(filterArray);
                    mRightInputEt.setFilters(filterArray);
                }


                // Posted before show() is called at the end of this method. The 500 ms delay lets
                // the dialog appear before the keyboard is requested for the field.
                customView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(mLeftInputEt);
                    }
                }, 500);

                // Both range fields are prefilled only when the cached value splits into at least
                // two parts around "~".
                if (!TextUtils.isEmpty(selectOption)) {
                    String[] optionArray = selectOption.split("~");
                    if (optionArray.length > 1) {
                        mLeftInputEt.setText(optionArray[0]);
                        mRightInputEt.setText(optionArray[1]);
                    }
                }
            } else {
                rangeContainerLl.setVisibility(View.GONE);
                mSingleInputEt.setVisibility(View.VISIBLE);

                // The single field is prefilled with the previous custom value, if there is one.
                if (!TextUtils.isEmpty(selectOption)) {
                    mSingleInputEt.setText(selectOption);
                }

                InputFilter[] filterArray = new InputFilter[1];
                if (getCustomOptionType() == 0) {
                    filterArray[0] = new InputFilter.LengthFilter(8);
                    mSingleInputEt.setFilters(filterArray);
                    mSingleInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    filterArray[0] = new InputFilter.LengthFilter(20);
                    mSingleInputEt.setFilters(filterArray);
                }

                customView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(mSingleInputEt);
                    }
                }, 500);
            }
        }

        mIntDialog.show();
    }

    /**
     * Moves the grid check back to the first option equal to the cached key. After a cancelled
     * custom dialog, the grid then shows the last confirmed choice, not the tapped custom cell.
     * Nothing happens when the cache is empty.
     */
    private void dialogCancel() {
        if (!TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
            List<String> options = mClientSiftConditionItemVo.getOptions();
            int length = options.size();
            for (int i = 0; i < length; i++) {
                if (mClientSiftConditionItemCacheVo.getOptionKey().equals(options.get(i))) {
                    mConditionGv.setItemChecked(i, true);
                    mConditionAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Shows a bottom sheet with month and day pickers and no year. It works in one step, or in two
     * steps when the range is 1. The values are written 1-based as "M-D" or "M-D~M-D".
     */
    private void showSelectDateWithoutYearDialog(final String optionKey) {
        final Context context = getContext();
        mIsBeginDate = true;
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);

        final View view = View.inflate(context, R.layout.month_day_and_title_layout, null);

        // The day range is always 1..31 whatever the month, so a date such as "2-31" can be
        // picked. Both pickers start at 1 on every opening.
        final NumberPicker mouthPicker = (NumberPicker) view.findViewById(R.id.mouth_picker);
        mouthPicker.setMaxValue(12);
        mouthPicker.setMinValue(1);
        final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.day_picker);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        mouthPicker.setValue(1);
        dayPicker.setValue(1);
        // The begin date is seeded with 1/1 only on the first opening. Later openings keep the
        // stored begin date for the "previous" button.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            mBeginDate.setMonth(mouthPicker.getValue());
            mBeginDate.setDay(dayPicker.getValue());
        }

        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancel();
            }
        });

        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        // On the end step in range mode, this button returns to the begin step and restores the
        // begin pickers. On the begin step it cancels and dismisses.
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsBeginDate && mClientSiftConditionItemVo.getRange() == 1) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);

                    mouthPicker.setValue(mBeginDate.getMonth());
                    dayPicker.setValue(mBeginDate.getDay());

                    mIsBeginDate = true;
                } else {
                    if (mIsBeginDate) {
                        dialogCancel();
                        mDateDialog.dismiss();
                    }
                }
            }
        });

        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The begin values are stored directly, because the picker values are already
                // 1-based.
                if (mIsBeginDate) {
                    final int selectMonth = mouthPicker.getValue();
                    final int selectDay = dayPicker.getValue();
                    mBeginDate.setMonth(selectMonth);
                    mBeginDate.setDay(selectDay);

                    // In range mode, the begin choice moves the dialog to the end step, preloading
                    // the pickers from mEndDate. No begin date is rejected here, and no date is
                    // compared with today.
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        leftTv.setText(R.string.previous);
                        titleTv.setText(R.string.end_date_select_hint);
                        rightTv.setText(R.string.done);

                        if (mEndDate != null) {
                            mouthPicker.setValue(mEndDate.getMonth());
                            dayPicker.setValue(mEndDate.getDay());
                        }
                    } else {
                        // Single mode stores and displays the picked values, for example month 3
                        // and day 5 as "3-5".
                        StringBuilder builder = new StringBuilder();
                        builder.append(selectMonth)
                                .append("-")
                                .append(selectDay);

                        mClientSiftConditionItemCacheVo.setOption(builder.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(builder.toString());
                        mDateDialog.dismiss();
                    }
                } else {
                    final int selectMonth = mouthPicker.getValue();
                    final int selectDay = dayPicker.getValue();

                    // The end date is stored without checking it against the begin date, and
                    // "begin~end" such as "3-5~4-1" is cached with the custom label as the key.
                    if (mClientSiftConditionItemVo.getRange() == 1) {

                        mEndDate.setMonth(selectMonth);
                        mEndDate.setDay(selectDay);

                        StringBuilder builder = new StringBuilder();
                        builder.append(mBeginDate.getMonth())
                                .append("-")
                                .append(mBeginDate.getDay());
                        builder.append("~");
                        builder.append(selectMonth)
                                .append("-")
                                .append(selectDay);

                        mClientSiftConditionItemCacheVo.setOption(builder.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(builder.toString());
                        mDateDialog.dismiss();
                    }

                }
                // Reached by every right-button click. After the begin step of a range this leaves
                // the dialog on its end step.
                mIsBeginDate = false;
            }
        });

        // Same label and mEndDate setup as popDateDialog. In range mode, mEndDate must exist
        // before the end step writes into it.
        leftTv.setText(com.tw.ixlaren.R.string.cancel);
        if (mClientSiftConditionItemVo.getRange() == 1) {
            leftTv.setText(com.tw.ixlaren.R.string.cancel);
            rightTv.setText(R.string.next);
            titleTv.setText(R.string.begin_date_select_hint);
            if (mEndDate == null) {
                mEndDate = new WheelDateVo();
            }
        } else {
            leftTv.setText(com.tw.ixlaren.R.string.cancel);
            rightTv.setText(R.string.fennonix_finish);
            titleTv.setText(R.string.date_select_hint);
        }

        // Full screen width and anchored to the bottom, matching the year/month/day dialog.
        mDateDialog.setContentView(view);
        final Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(context);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        mDateDialog.show();
    }
}
