/*
 * Implements a single-choice filter condition: its options appear in a three-column grid, and
 * tapping one shows it in the content label and writes it into the cache vo as both option and
 * optionKey. Tapping "自定义" instead opens a dialog chosen by getCustomOptionType(). Type 2 opens a
 * year-month-day wheel, types 0 and 1 open a text input, and type 3 opens a month/day picker. Each
 * dialog stores its formatted result as the option with "自定义" as the optionKey, so
 * restoreSelectCondition can match the key against the grid while the label shows the custom text.
 * mBeginDate, mEndDate and mIsBeginDate are shared by the dialogs and restoreDate, and
 * bindDateViews relies on the grid found in onFinishInflate.
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 单选项与自定义交互类
 */
public class SingleClientConditionView extends ClientConditionView {

    /**
     * 条件列表
     */
    private GridView mConditionGv;
    /**
     * 条件列表adapter
     */
    private QuickAdapter<String> mConditionAdapter;

    /**
     * date对话框
     */
    private Dialog mDateDialog;
    /**
     * Start of the custom date. In the year-month-day dialog, month and day are zero-based wheel
     * indices (1 is added when formatting); in the month/day dialog they hold the picker values as
     * shown.
     */
    private WheelDateVo mBeginDate;
    /**
     * End of the custom date range; the dialogs only create it when the condition's range is 1,
     * before the end step can write to it.
     */
    private WheelDateVo mEndDate;
    /**
     * Step of the two-step date dialogs: true while the start date is being picked, false once the
     * start step has been confirmed.
     */
    private boolean mIsBeginDate;
    /**
     * Single-value input of the custom input dialog; it is looked up again each time
     * popInputDialog builds a new dialog.
     */
    private EditText mSingleInputEt;
    /**
     * Lower and upper inputs of the range form of the custom input dialog; they are only assigned
     * when the range is 1.
     */
    private EditText mLeftInputEt;
    private EditText mRightInputEt;

    /**
     * The constructors only pass through to the parent; the grid is wired in onFinishInflate, once
     * the layout's children exist.
     */
    public SingleClientConditionView(Context context) {
        super(context);
    }

    public SingleClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleClientConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain condition_gv; every later method uses this grid.
        mConditionGv = (GridView) findViewById(R.id.condition_gv);
        mConditionGv.setVisibility(View.VISIBLE);
        mConditionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the current options list, so a stale click after the
                // options shrink does nothing.
                if (position < 0 || position >= mClientSiftConditionItemVo.getOptions().size()) {
                    return;
                }
                String option = mClientSiftConditionItemVo.getOptions().get(position);
                // The custom option does not change the cache directly; the dialog it opens writes
                // the cache only when its input is confirmed.
                if ("自定义".equals(option)) {
                    int inputType = getCustomOptionType();
                    // Type 2 gets a full year-month-day dialog, types 0 and 1 get a text input
                    // dialog, and type 3 gets a month/day dialog; any other type only marks the
                    // cell.
                    if (2 == inputType) {
                        popDateDialog(option);
                    } else if (0 == inputType || 1 == inputType) {
                        popInputDialog(option);
                    } else if (3 == inputType) {
                        showSelectDateWithoutYearDialog(option);
                    }
                    // The tapped cell is marked before the dialog result exists; cancelling calls
                    // dialogCancel, which moves the grid check back to the cached option.
                    view.setSelected(true);
                } else {
                    view.setSelected(true);
                    mConditionContentTv.setText(option);
                    // For the isBind field, the listener is told only when the option differs from
                    // the cached one. "否" maps to false and every other option maps to true.
                    if ("isBind".equals(mClientSiftConditionItemVo.getField())) {
                        if (!option.equals(mClientSiftConditionItemCacheVo.getOption())) {
                            mClientSiftConditionItemCacheVo.setOption(option);
                            mClientSiftConditionItemCacheVo.setOptionKey(option);
                            boolean isBind = true;
                            if ("否".equals(option)) {
                                isBind = false;
                            }
                            if (mClientOnItemClickListener != null)
                                mClientOnItemClickListener.isBindItemUpdateListener(isBind);
                        }
                    } else if ("allStore".equals(mClientSiftConditionItemVo.getField())) {
                        // For the allStore field, the cache is updated only when a listener is
                        // set. Without one, the cache keeps its old option even though the label
                        // already shows the new one.
                        if ("全店会员".equals(option)) {
                            if (!"全店会员".equals(mClientSiftConditionItemCacheVo.getOption())) {
                                if (mClientOnItemClickListener != null) {
                                    mClientSiftConditionItemCacheVo.setOption(option);
                                    mClientSiftConditionItemCacheVo.setOptionKey(option);
                                    mClientOnItemClickListener.isAllStoreClientListener(true);
                                }
                            }
                        } else {
                            // Any option other than "全店会员" is treated as the "我的会员" case and
                            // reported as false, unless the cache already holds "我的会员".
                            if (!"我的会员".equals(mClientSiftConditionItemCacheVo.getOption())) {
                                if (mClientOnItemClickListener != null) {
                                    mClientSiftConditionItemCacheVo.setOption(option);
                                    mClientSiftConditionItemCacheVo.setOptionKey(option);
                                    mClientOnItemClickListener.isAllStoreClientListener(false);
                                }
                            }
                        }
                    } else {
                        // For all other fields, the option text is both the stored value and the
                        // key used later to find the grid cell again.
                        mClientSiftConditionItemCacheVo.setOption(option);
                        mClientSiftConditionItemCacheVo.setOptionKey(option);
                    }
                }
            }
        });
    }

    /**
     * Builds the title and grid from mClientSiftConditionItemVo, seeds the cache with the first
     * option when it has none, then re-applies any cached selection. It must run after
     * onFinishInflate has found the grid.
     */
    @Override
    void bindDateViews() {
        if (mClientSiftConditionItemVo != null) {
            Context context = getContext();
            String title = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(title);
            // Each cell shows only the option text; the select icon is always hidden, so selection
            // is shown through the grid's checked state.
            mConditionAdapter = new QuickAdapter<String>(context,
                    R.layout.client_sift_condition_item_view, mClientSiftConditionItemVo.getOptions()) {
                @Override
                protected void convert(int position, BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.name_tv, item);
                    helper.setVisibility(R.id.select_iv, View.GONE);
                }
            };
            mConditionGv.setNumColumns(3);
            mConditionGv.setAdapter(mConditionAdapter);
            // Checks the first cell by default; restoreSelectCondition below moves the check if
            // the cache points elsewhere.
            mConditionGv.setItemChecked(0, true);


            //条件内容初始化
            if (mClientSiftConditionItemVo.getOptions() != null && !mClientSiftConditionItemVo.getOptions().isEmpty()) {
                String option = mClientSiftConditionItemVo.getOptions().get(0);
                mConditionContentTv.setText(option);
                if (TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                    mClientSiftConditionItemCacheVo.setOption(option);
                    mClientSiftConditionItemCacheVo.setOptionKey(option);
                }
            }
            mConditionAdapter.notifyDataSetChanged();

            //如果筛选条件不为空则显示之前已选的筛选条件
            if (mClientSiftConditionItemCacheVo != null && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                restoreSelectCondition();
            }

        }
    }

    /**
     * Guarded because the adapter exists only after bindDateViews has run.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mConditionAdapter != null)
            mConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the grid cell whose text equals the cached optionKey and, for the custom key,
     * rebuilds the dialog dates from the cached text. The label then shows the cached option
     * rather than the key, so a custom selection shows its entered value.
     */
    @Override
    public void restoreSelectCondition() {
        List<String> options = mClientSiftConditionItemVo.getOptions();
        if (options != null) {
            int size = options.size();
            for (int index = 0; index < size; index++) {
                // The first match wins, so with duplicate option texts the earlier cell is
                // checked. If no option matches, no cell is re-checked and no dates are rebuilt.
                if (mClientSiftConditionItemCacheVo.getOptionKey().equals(options.get(index))) {
                    mConditionGv.setItemChecked(index, true);
                    // Rebuilding the dates here lets a reopened custom dialog start from the
                    // previous choice, not from today.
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
     * Parses the cached custom text back into mBeginDate and mEndDate. It does nothing unless the
     * cached key is "自定义" and the type is 2 or 3. Other types have no date to rebuild.
     */
    private void restoreDate() {
        if ("自定义".equals(mClientSiftConditionItemCacheVo.getOptionKey())) {
            int inputType = getCustomOptionType();
            if (2 == inputType) {
                String dateStr = mClientSiftConditionItemCacheVo.getOption();
                if (!TextUtils.isEmpty(dateStr)) {
                    // Type 2 text has the form year-month-day, or two such parts joined by "~", as
                    // written by popDateDialog.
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
                                    // The text holds a one-based month and day. Subtracting 1
                                    // turns them back into wheel indices, so a written "-3-15"
                                    // becomes month 2 and day 14. Negative results are clamped to
                                    // 0.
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
                                    // If a part is not a number, the start falls back to the
                                    // current year, month and day-of-month taken from Calendar.
                                    e.printStackTrace();
                                    Calendar calendar = Calendar.getInstance();
                                    int currentYear = calendar.get(Calendar.YEAR);
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mBeginDate.setYear(currentYear);
                                    mBeginDate.setMonth(currentMonth);
                                    mBeginDate.setDay(currentDay);
                                }
                            }
                        }
                    }

                    // The second part, after "~", exists only for ranges and is parsed the same
                    // way into mEndDate.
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

                                    Calendar calendar = Calendar.getInstance();
                                    int currentYear = calendar.get(Calendar.YEAR);
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mEndDate.setYear(currentYear);
                                    mEndDate.setMonth(currentMonth);
                                    mEndDate.setDay(currentDay);
                                }
                            }
                        }
                    }
                }
            } else if (3 == inputType) {
                // Type 3 text has the form month-day, optionally followed by "~" and a second
                // month-day, as written by showSelectDateWithoutYearDialog. The values are stored
                // without any offset.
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
                                    // The second number of the part is the day. It is clamped at 0
                                    // and stored with setDay, while the first number is stored as
                                    // the month.
                                    int month = Integer.parseInt(leftDateStrArray[1]);
                                    if (month < 0) {
                                        month = 0;
                                    }
                                    mBeginDate.setMonth(Integer.parseInt(leftDateStrArray[0]));
                                    mBeginDate.setDay(month);
                                } catch (NumberFormatException e) {
                                    // On a parse failure, the start falls back to the current
                                    // Calendar month and day-of-month; the year is left untouched.
                                    e.printStackTrace();
                                    Calendar calendar = Calendar.getInstance();
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                                    mBeginDate.setMonth(currentMonth);
                                    mBeginDate.setDay(currentDay);
                                }
                            }
                        }
                    }

                    // The end part is stored into mEndDate the same way.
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

                                    Calendar calendar = Calendar.getInstance();
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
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
     * Returns the condition to its default: the cache is cleared, then set to the first option,
     * and the first cell is checked again. With an empty options list the cache stays null and the
     * label keeps its previous text. mBeginDate and mEndDate are not cleared, so the date dialogs
     * reopen at the last picked dates.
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

        mConditionGv.setItemChecked(0, true);

        mConditionAdapter.notifyDataSetChanged();
    }


    /**
     * Shows a bottom dialog with year, month and day wheels. With range 1 it runs as two steps,
     * start then end, tracked by mIsBeginDate; otherwise one date is picked. A confirmed result is
     * written to the cache as option, with optionKey as key, and shown in the label.
     */
    private void popDateDialog(@NonNull final String optionKey) {
        // Each opening starts at the start-date step, whatever step a previous dialog ended on.
        mIsBeginDate = true;
        final Context context = getContext();
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);
        View view = View.inflate(context, R.layout.year_month_day_and_title_layout, null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(context);

        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int year;
        int month;
        int day;

        // The wheels take a zero-based month (Calendar.MONTH) and a one-based day, while
        // mBeginDate keeps the day as a zero-based index. This is why the day is lowered by 1 when
        // stored and raised by 1 when read back on reopen.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            year = currentYear;
            month = currentMonth;
            day = currentDay;
            mBeginDate.setYear(year);
            mBeginDate.setMonth(month);
            mBeginDate.setDay(day - 1);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            day = mBeginDate.getDay() + 1;
        }

        // The wheel's end year is set to the current year.
        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));
        mDateSelector.initDateTimePicker(year, month, day);
        // Back press or an outside tap cancels the dialog; dialogCancel re-checks the cell of the
        // cached option so the tapped custom cell does not stay checked.
        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogCancel();
            }
        });
        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        // On the end step of a range, this button goes back to the start step and moves the wheels
        // to mBeginDate. The year item is the offset from START_YEAR, clamped at 0. On the start
        // step it cancels and closes the dialog.
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsBeginDate && 1 == mClientSiftConditionItemVo.getRange()) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    int nextYear = mBeginDate.getYear() - mDateSelector.getSTART_YEAR();
                    if (nextYear < 0) {
                        nextYear = 0;
                    }
                    mDateSelector.getYearView().setCurrentItem(nextYear);
                    mDateSelector.getMonthView().setCurrentItem(mBeginDate.getMonth());
                    mDateSelector.getDayView().setCurrentItem(mBeginDate.getDay(), true);
                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    dialogCancel();
                    mDateDialog.dismiss();
                }
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsBeginDate) {
                    // The year wheel holds offsets from START_YEAR, while the month and day wheels
                    // hold zero-based indices.
                    final int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    final int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                    final int selectDay = mDateSelector.getDayView().getCurrentItem();

                    // The start is stored before validation, so a start rejected by the check
                    // below still replaces mBeginDate.
                    mBeginDate.setYear(selectYear);
                    mBeginDate.setMonth(selectMonth);
                    mBeginDate.setDay(selectDay);
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        // selectDay <= currentDay - 1 means selectDay + 1 <= currentDay, so today
                        // is allowed. With today being day 10 of the month, index 9 (day 10)
                        // passes and index 10 (day 11) is rejected.
                        if (selectYear < currentYear
                                || (selectYear == currentYear
                                && selectMonth < currentMonth)
                                || (selectYear == currentYear && selectMonth == currentMonth && selectDay <= currentDay - 1)) {
                            leftTv.setText(R.string.previous);
                            titleTv.setText(R.string.end_date_select_hint);
                            rightTv.setText(R.string.done);
                            // The end wheels are moved to the stored end only when its year offset
                            // is positive; an offset of 0 leaves the wheels where the start step
                            // left them.
                            if (mEndDate != null) {
                                int nextYear = mEndDate.getYear() - mDateSelector.getSTART_YEAR();
                                if (nextYear < 0) {
                                    nextYear = 0;
                                }
                                if (nextYear > 0) {
                                    mDateSelector.getYearView().setCurrentItem(nextYear);
                                    mDateSelector.getMonthView().setCurrentItem(mEndDate.getMonth());
                                    mDateSelector.getDayView().setCurrentItem(mEndDate.getDay(), true);
                                }
                            }
                        } else {
                            // Returning here skips the step switch at the end of the listener, so
                            // the user stays on the start step.
                            ToastUtil.showToast(context, "开始时间不能大于今天!");
                            return;
                        }
                    } else {
                        // Without a range, one date not after today completes the condition in a
                        // single step.
                        if (selectYear < currentYear
                                || (selectYear == currentYear
                                && selectMonth < currentMonth)
                                || (selectYear == currentYear && selectMonth == currentMonth && selectDay <= currentDay - 1)) {
                            // Wheel indices are written one-based, for example month 0 and day 4
                            // become "-1-5" after the year. restoreDate reverses this.
                            StringBuilder dateStr = new StringBuilder();
                            dateStr.append(selectYear)
                                    .append("-")
                                    .append(selectMonth + 1)
                                    .append("-")
                                    .append(selectDay + 1);

                            mClientSiftConditionItemCacheVo.setOption(dateStr.toString());
                            mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                            mConditionContentTv.setText(dateStr.toString());
                            mDateDialog.dismiss();
                        } else {
                            ToastUtil.showToast(context, "结束时间不能大于今天!");
                            return;
                        }
                    }
                } else {
                    // End step of a range: the end must be on or after the start (the same day is
                    // allowed) and not after today.
                    final int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    final int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                    final int selectDay = mDateSelector.getDayView().getCurrentItem();
                    boolean isCanSelect;
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        int year = mBeginDate.getYear();
                        int month = mBeginDate.getMonth();
                        int day = mBeginDate.getDay();
                        if (selectYear < year
                                || (selectYear == year
                                && selectMonth < month)
                                || (selectYear == year && selectMonth == month && selectDay < day)) {
                            ToastUtil.showToast(context, "结束时间不能早于开始时间!");
                            return;
                        }

                        if (selectYear < currentYear
                                || (selectYear == currentYear
                                && selectMonth < currentMonth)
                                || (selectYear == currentYear && selectMonth == currentMonth && selectDay <= currentDay - 1)) {
                            // mEndDate is written only after both checks pass, so a rejected end
                            // leaves the previous end in place.
                            mEndDate.setYear(selectYear);
                            mEndDate.setMonth(selectMonth);
                            mEndDate.setDay(selectDay);
                            isCanSelect = true;
                        } else {
                            ToastUtil.showToast(context, "结束时间不能大于今天!");
                            return;
                        }
                    } else {
                        // Only a range dialog can reach this step, so nothing is written for other
                        // conditions.
                        isCanSelect = false;
                    }

                    if (isCanSelect) {
                        // Joins start and end with "~" in the form that restoreDate splits again.
                        StringBuilder dateStr = new StringBuilder();
                        dateStr.append(mBeginDate.getYear())
                                .append("-")
                                .append(mBeginDate.getMonth() + 1)
                                .append("-")
                                .append(mBeginDate.getDay() + 1);
                        dateStr.append("~");
                        dateStr.append(selectYear)
                                .append("-")
                                .append(selectMonth + 1)
                                .append("-")
                                .append(selectDay + 1);

                        mClientSiftConditionItemCacheVo.setOption(dateStr.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(dateStr.toString());
                        mDateDialog.dismiss();
                    }
                }
                // Runs only when no check returned early. After a confirmed start step it switches
                // the buttons' meaning to the end step.
                mIsBeginDate = false;
            }
        });

        // Sets the initial button texts. A range gets "next" and an end date object, so the end
        // step always has an mEndDate to fill.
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

        // Shows the dialog across the full screen width, anchored to the bottom, with the shared
        // window animation.
        mDateDialog.setContentView(view);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(context);
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
        mDateDialog.show();
    }

    /**
     * Opens a MaterialDialog with either one input or a lower and upper pair, depending on the
     * range. autoDismiss and cancelable are off, so the dialog closes only through the dismiss
     * calls in the callbacks, and an invalid entry keeps it open after the toast.
     */
    private void popInputDialog(@NonNull final String optionKey) {
        final Context context = getContext();
        MaterialDialog mIntDialog = new MaterialDialog.Builder(context)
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
                        // In the range form both sides are required; an empty side shows a hint
                        // and keeps the dialog open.
                        if (mClientSiftConditionItemVo.getRange() == 1) {
                            String leftStr = mLeftInputEt.getText().toString().trim();
                            String rightStr = mRightInputEt.getText().toString().trim();
                            if (TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr)) {
                                ToastUtil.showToast(context, R.string.filter_content_empty_hint);
                            } else {
                                // Type 0 inputs are numeric and limited to 8 digits below, so
                                // parsing stays within int range. Equal bounds are rejected and
                                // reversed bounds are swapped, so entering 50 and 10 stores
                                // "10~50". Type 1 text keeps its entered order.
                                if (getCustomOptionType() == 0) {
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
                                // The cache keeps the plain "a~b" text so it can be split again
                                // when the dialog reopens; the unit is added only to the label.
                                leftStr = leftStr + "~" + rightStr;
                                mClientSiftConditionItemCacheVo.setOption(leftStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                                if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                    leftStr = leftStr + mClientSiftConditionItemVo.getUnit();
                                }
                                mConditionContentTv.setText(leftStr);

                                hidenSoftInput(dialog.getView());
                                dialog.dismiss();
                            }
                        } else {
                            // Single-value form: the trimmed text becomes the option, and the unit
                            // is added only to the label.
                            String inputStr = mSingleInputEt.getText().toString().trim();
                            if (TextUtils.isEmpty(inputStr)) {
                                ToastUtil.showToast(context, R.string.filter_content_empty_hint);
                            } else {
                                mClientSiftConditionItemCacheVo.setOption(inputStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                                if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                    inputStr = inputStr + mClientSiftConditionItemVo.getUnit();
                                }
                                mConditionContentTv.setText(inputStr);

                                hidenSoftInput(dialog.getView());
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling hides the keyboard and moves the grid check back to the
                        // cached option before closing.
                        super.onNegative(dialog);
                        hidenSoftInput(dialog.getView());
                        dialogCancel();
                        dialog.dismiss();
                    }
                })
                .build();
        View customView = mIntDialog.getCustomView();
        // When the cached option equals its key, it is a plain grid option (or the custom key
        // itself), not entered text, so the inputs start empty.
        String selectOption = mClientSiftConditionItemCacheVo.getOption();
        if (!TextUtils.isEmpty(selectOption)) {
            if (selectOption.equals(mClientSiftConditionItemCacheVo.getOptionKey())) {
                selectOption = "";
            }
        }
        if (customView != null) {
            View rangeContainerLl = customView.findViewById(R.id.range_input_ll);
            mSingleInputEt = (EditText) customView.findViewById(R.id.input_edit_text);

            if (mClientSiftConditionItemVo.getRange() == 1) {
                rangeContainerLl.setVisibility(View.VISIBLE);
                mSingleInputEt.setVisibility(View.GONE);
                mLeftInputEt = (EditText) customView.findViewById(R.id.left_input_edit_text);
                mRightInputEt = (EditText) customView.findViewById(R.id.right_input_edit_text);
                // One filter array is shared by both range inputs: 8 digits with a number keyboard
                // for type 0, and 20 characters of free text otherwise.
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

                // Posted with a 500 ms delay so the keyboard request runs after show() at the end
                // of this method has put the dialog on screen.
                customView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(mLeftInputEt);
                    }
                }, 500);

                // The range inputs are prefilled only when the cached text splits on "~" into at
                // least two parts.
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
                // The single input is prefilled with the previously entered text, without the
                // unit.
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
     * Moves the grid check back to the cell whose text equals the cached optionKey, so after a
     * cancelled custom dialog the previous selection stays shown. It does nothing when the cached
     * option is empty.
     */
    private void dialogCancel() {
        if (!TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
            List<String> options = mClientSiftConditionItemVo.getOptions();
            int size = options.size();
            for (int index = 0; index < size; index++) {
                if (mClientSiftConditionItemCacheVo.getOptionKey().equals(options.get(index))) {
                    mConditionGv.setItemChecked(index, true);
                    mConditionAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 只选月和日
     */
    private void showSelectDateWithoutYearDialog(final String optionKey) {
        // Shows a bottom dialog with month (1-12) and day (1-31) pickers. Values are used as
        // shown, without index offsets, and the same two-step start/end flow as popDateDialog
        // applies when the range is 1. A confirmed result is written to the cache and label as
        // "month-day", or as two such parts joined by "~".
        final Context context = getContext();
        mIsBeginDate = true;
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);
        View view = View.inflate(context, R.layout.month_day_and_title_layout, null);
        final NumberPicker mouthPicker = (NumberPicker) view.findViewById(R.id.mouth_picker);
        mouthPicker.setMaxValue(12);
        mouthPicker.setMinValue(1);
        final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.day_picker);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        // Both pickers open at 1 on every showing. mBeginDate is seeded from them only when it is
        // still null, so an earlier start value is kept but not shown until the user goes back to
        // the start step.
        mouthPicker.setValue(1);
        dayPicker.setValue(1);

        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            mBeginDate.setMonth(mouthPicker.getValue());
            mBeginDate.setDay(dayPicker.getValue());
        }

        // Cancelling re-checks the cached option's cell, as in the year-month-day dialog.
        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogCancel();
            }
        });
        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        // On the end step of a range, this button returns to the start step and loads mBeginDate
        // into the pickers; on the start step it cancels and closes the dialog.
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsBeginDate && 1 == mClientSiftConditionItemVo.getRange()) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    mouthPicker.setValue(mBeginDate.getMonth());
                    dayPicker.setValue(mBeginDate.getDay());
                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    dialogCancel();
                    mDateDialog.dismiss();
                }
            }
        });
        // No check against today or between start and end is made here; any picker pair is
        // accepted.
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsBeginDate) {
                    final int selectMonth = mouthPicker.getValue();
                    final int selectDay = dayPicker.getValue();

                    // The start is stored at once, so going back later shows this value.
                    mBeginDate.setMonth(selectMonth);
                    mBeginDate.setDay(selectDay);
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        leftTv.setText(R.string.previous);
                        titleTv.setText(R.string.end_date_select_hint);
                        rightTv.setText(R.string.done);
                        // When moving to the end step, the pickers load the stored end from an
                        // earlier run; otherwise they keep the start values.
                        if (mEndDate != null) {
                            mouthPicker.setValue(mEndDate.getMonth());
                            dayPicker.setValue(mEndDate.getDay());
                        }
                    } else {
                        // Without a range the picker values are written directly, so month 2 and
                        // day 9 are stored as "2-9".
                        StringBuilder dateStr = new StringBuilder();
                        dateStr.append(selectMonth)
                                .append("-")
                                .append(selectDay);

                        mClientSiftConditionItemCacheVo.setOption(dateStr.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(dateStr.toString());
                        mDateDialog.dismiss();
                    }
                } else {
                    final int selectMonth = mouthPicker.getValue();
                    final int selectDay = dayPicker.getValue();
                    // Only range dialogs reach this step; the end is stored and joined to the
                    // start with "~", the form that restoreDate splits for type 3.
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        mEndDate.setMonth(selectMonth);
                        mEndDate.setDay(selectDay);
                        StringBuilder dateStr = new StringBuilder();
                        dateStr.append(mBeginDate.getMonth())
                                .append("-")
                                .append(mBeginDate.getDay());
                        dateStr.append("~");
                        dateStr.append(selectMonth)
                                .append("-")
                                .append(selectDay);

                        mClientSiftConditionItemCacheVo.setOption(dateStr.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(dateStr.toString());
                        mDateDialog.dismiss();
                    }
                }
                // Reached after every click on this button, so after a range start step the next
                // click is handled as the end step.
                mIsBeginDate = false;
            }
        });

        // Sets the initial button texts. A range gets "next" and an end date object for the end
        // step; a single date gets a finish button.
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

        // Shows the dialog full width at the bottom of the screen, as in popDateDialog.
        mDateDialog.setContentView(view);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(context);
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
        mDateDialog.show();
    }
}
