/*
 * Shows one client filter condition as a titled grid of option cells, or as a spinner of sales
 * entries when the condition's field is "salesId", and writes the user's choice into a cache
 * object that the host can read back. The host must inflate the view and call
 * setClientSiftConditionItemCacheVo before setClientSiftConditionItemVo, because binding reads the
 * cache to seed a default and to restore an earlier choice. A grid click is handled as a single
 * pick or a multi-select toggle, or, for the "自定义" option, opens a date wheel dialog or a
 * text/number input dialog chosen by the condition's input type. The "isBind", "allStore",
 * "salesId" and "tags" fields also notify a ClientOnItemClickListener or switch the empty and
 * load-more views.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both the condition definition and its cache must be set before the grid is clicked or
 * resetConditions runs, because those paths dereference them directly.
 */
public class ClientConditionView extends LinearLayout {

    // 自定义条件的输入类型
    private static final int INT = 0;
    private static final int TEXT = 1;
    private static final int DATE = 2;

    /**
     * Fetched lazily by the first showSoftInput or hidenSoftInput call and reused afterwards.
     */
    public InputMethodManager mInputMethodManager = null;
    private GridView mConditionGv;
    private TextView mConditionTitleTv, mConditionContentTv, mEmptyTv, mLoadMoreTv;
    private EditText mLeftInputEt, mRightInputEt, mSingleInputEt;
    private QuickAdapter<String> mConditionAdapter;
    /**
     * Labels picked in a multi-select condition. The set is created only by bindDateViews or
     * restoreSelectCondition. Because it is a HashSet, the joined strings follow set iteration
     * order, which need not match click order.
     */
    private Set<String> mMoreOptionsSet;
    private ClientSiftConditionItemVo mClientSiftConditionItemVo;
    private Spinner mSelectSaleSpinner;
    /**
     * Created only when the field is "salesId". The spinner adapter holds this same list, so
     * setSalesList refills it in place.
     */
    private List<Sales> mSalesList;
    private SalesAdapter mSaleAdapter;
    /**
     * The option holds the value the filter uses, such as a sale id, a "_"-joined multi pick or a
     * "begin~end" range. The optionKey holds the grid label that produced it, for example "自定义"
     * for a typed value.
     */
    private ClientSiftConditionItemCacheVo mClientSiftConditionItemCacheVo;
    private ClientOnItemClickListener mClientOnItemClickListener;
    /**
     * Total number of tags the host reports. updateLoadMoreView compares it with the number of
     * tags already loaded.
     */
    private int mAllTagsCount;

    // 日期选择对话框
    private WheelDateVo mBeginDate, mEndDate;
    /**
     * Rebuilt on each popDateDialog call, while mBeginDate and mEndDate persist, so a reopened
     * dialog starts its wheels at the last confirmed begin date.
     */
    private Dialog mDateDialog;
    /**
     * True while the date dialog shows its begin-date page and false on the end-date page of a
     * range.
     */
    private boolean mIsBeginDate;

    public ClientConditionView(Context context) {
        super(context);
    }

    public ClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClientConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listeners are attached here once, but they read the condition and cache only when an event
     * fires, so both can be set after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConditionTitleTv = (TextView) findViewById(R.id.condition_title);
        mConditionContentTv = (TextView) findViewById(R.id.condition_content_tv);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        mSelectSaleSpinner = (Spinner) findViewById(R.id.sale_spinner);
        mSelectSaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 is never acted on, and the size check skips positions the list does not
            // hold. For example, position 2 in a three-entry list whose sale has id 15 stores "15"
            // in the cache and shows the sale's name.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && mSalesList.size() > position) {
                    Sales sale = mSalesList.get(position);
                    mConditionContentTv.setText(sale.getName());
                    if (sale != null) {
                        // A sale with id -1 is stored by its name instead of by its id.
                        if (sale.getId() == -1) {
                            mClientSiftConditionItemCacheVo.setOption(sale.getName());
                        } else {
                            mClientSiftConditionItemCacheVo.setOption(sale.getId() + "");
                        }
                    }
                    if (mClientOnItemClickListener != null) {
                        mClientOnItemClickListener.selectSaleItemListener(sale);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mLoadMoreTv = (TextView) findViewById(R.id.load_more_tv);
        mLoadMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset passed is the number of tags already loaded. For example, 20 loaded
                // tags request more starting at 20.
                if (mClientOnItemClickListener != null && mClientSiftConditionItemVo.getOptions() != null) {
                    mClientOnItemClickListener.loadMoreClientTagListener(mClientSiftConditionItemVo.getOptions().size());
                }
            }
        });
        mConditionGv = (GridView) findViewById(R.id.condition_gv);
        mConditionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A position outside the current options list is ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= mClientSiftConditionItemVo.getOptions().size()) {
                    return;
                }
                String optionStr = mClientSiftConditionItemVo.getOptions().get(position);
                // An input type that getCustomOptionType does not recognise (-1) opens no dialog,
                // but the cell is still marked selected.
                if ("自定义".equals(optionStr)) {
                    int customOptionType = getCustomOptionType();
                    if (DATE == customOptionType) {   // 自定义条件为日期类型
                        popDateDialog(optionStr);
                    } else if (INT == customOptionType || TEXT == customOptionType) {  // 自定义条件为数字类型或字符串类型
                        popInputDialog(optionStr);
                    }
                    // The cell is highlighted before the dialog confirms anything. The cancel
                    // paths call dialogCancel to re-check the cell that matches the cached choice.
                    view.setSelected(true);
                } else if (mClientSiftConditionItemVo.getMulti() == 1) {
                    // Each click toggles the label in or out of the set, and the cell's selected
                    // state follows it.
                    if (mMoreOptionsSet.contains(optionStr)) {
                        mMoreOptionsSet.remove(optionStr);
                        view.setSelected(false);
                    } else {
                        mMoreOptionsSet.add(optionStr);
                        view.setSelected(true);
                    }
                    // Both strings are rebuilt from the whole set on every click. For example, {A,
                    // B} gives "A、B" for display and "A_B" for the cache.
                    StringBuilder contentStr = new StringBuilder();
                    StringBuilder optionsStr = new StringBuilder();
                    for (String str : mMoreOptionsSet) {
                        contentStr.append(str).append("、");
                        optionsStr.append(str).append("_");
                    }
                    // The trailing separator is removed only when something was appended. An empty
                    // set leaves an empty display and an empty cache option.
                    if (contentStr.length() > 0) {
                        contentStr.deleteCharAt(contentStr.length() - 1);
                        optionsStr.deleteCharAt(optionsStr.length() - 1);
                    }
                    mConditionContentTv.setText(contentStr.toString());
                    mClientSiftConditionItemCacheVo.setOption(optionsStr.toString());
                    // Redraws the rows so that convert syncs each checkbox icon with the set.
                    mConditionAdapter.notifyDataSetChanged();
                } else {
                    // A single-select pick marks the cell and shows the label at once, whichever
                    // field branch runs below.
                    view.setSelected(true);
                    mConditionContentTv.setText(optionStr);
                    if ("isBind".equals(mClientSiftConditionItemVo.getField())) {  // 绑定与否需要特殊处理
                        if ("全部".equals(optionStr) || "是".equals(optionStr)) {
                            // The listener fires only when the choice moves between the group {全部,
                            // 是} and 否. Repeated picks inside the same group update the cache
                            // but do not fire the listener. Without a listener the cache is not
                            // updated either.
                            if (mClientOnItemClickListener != null) {
                                boolean groupChanged = !"全部".equals(mClientSiftConditionItemCacheVo.getOption()) && !"是".equals(mClientSiftConditionItemCacheVo.getOption());
                                mClientSiftConditionItemCacheVo.setOption(optionStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                                if (groupChanged) {
                                    mClientOnItemClickListener.isBindItemUpdateListener(true);
                                }
                            }
                        } else if (!"否".equals(mClientSiftConditionItemCacheVo.getOption()) && mClientOnItemClickListener != null) {
                            mClientSiftConditionItemCacheVo.setOption(optionStr);
                            mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                            mClientOnItemClickListener.isBindItemUpdateListener(false);
                        }
                    } else if ("allStore".equals(mClientSiftConditionItemVo.getField())) {
                        // The listener fires only when the cached value actually changes. With no
                        // listener set, the cache is left as it was.
                        if ("全店会员".equals(optionStr)) {
                            if (!"全店会员".equals(mClientSiftConditionItemCacheVo.getOption()) && mClientOnItemClickListener != null) {
                                mClientSiftConditionItemCacheVo.setOption(optionStr);
                                mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                                mClientOnItemClickListener.isAllStoreClientListener(true);
                            }
                        } else if (!"我的会员".equals(mClientSiftConditionItemCacheVo.getOption()) && mClientOnItemClickListener != null) {
                            mClientSiftConditionItemCacheVo.setOption(optionStr);
                            mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                            mClientOnItemClickListener.isAllStoreClientListener(false);
                        }
                    } else {
                        // Fields without special handling store the label as both option and key.
                        mClientSiftConditionItemCacheVo.setOption(optionStr);
                        mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds everything from the current definition in this order: adapter, choice mode, default
     * pick, spinner swap, cache restore, empty view. The restore comes after the default, so a
     * cached choice overrides the first-option default.
     */
    protected void bindDateViews() {
        // Without a definition there is nothing to bind, so the view keeps its previous state.
        if (mClientSiftConditionItemVo == null) {
            return;
        }

        Context context = getContext();
        String titleStr = mClientSiftConditionItemVo.getName() + ":";
        mConditionTitleTv.setText(titleStr);
        mConditionAdapter = new QuickAdapter<String>(context, R.layout.client_sift_condition_item_view,
                mClientSiftConditionItemVo.getOptions()) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, String item) {
                helper.setText(R.id.name_tv, item);
                if (mClientSiftConditionItemVo.getMulti() == 1) {
                    helper.setVisibility(R.id.select_iv, View.VISIBLE);
                    if (mMoreOptionsSet.contains(item)) {
                        mConditionGv.setItemChecked(position, true);
                        helper.setImageResource(R.id.select_iv, R.drawable.green_checkbox_down);
                    } else {
                        mConditionGv.setItemChecked(position, false);
                        helper.setImageResource(R.id.select_iv, R.drawable.green_checkbox_up);
                    }
                } else {
                    helper.setVisibility(R.id.select_iv, View.GONE);
                }
            }
        };
        mConditionGv.setNumColumns(3);
        mConditionGv.setAdapter(mConditionAdapter);

        // Multi-select starts with a fresh empty set on every bind. Earlier picks come back only
        // through restoreSelectCondition from the cache.
        if (mClientSiftConditionItemVo.getMulti() == 1) { // 多选
            mMoreOptionsSet = new HashSet<String>();
            mConditionGv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            updateLoadMoreView();
        } else {
            // Single-select defaults to the first option. The default is written to the cache only
            // when the cache option is empty, so an existing choice is kept.
            mConditionGv.setItemChecked(0, true);
            if (mClientSiftConditionItemVo.getOptions() != null && !mClientSiftConditionItemVo.getOptions().isEmpty()) {
                String defaultOption = mClientSiftConditionItemVo.getOptions().get(0);
                mConditionContentTv.setText(defaultOption);
                if (TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
                    mClientSiftConditionItemCacheVo.setOption(defaultOption);
                    mClientSiftConditionItemCacheVo.setOptionKey(defaultOption);
                }
            }
            mConditionAdapter.notifyDataSetChanged();
        }

        // For "salesId" the grid is hidden and the spinner starts with an empty list. setSalesList
        // followed by notifyDataSetChanged fills it later.
        if ("salesId".equals(mClientSiftConditionItemVo.getField())) {  // 使用spinner
            mConditionGv.setVisibility(View.GONE);
            mSelectSaleSpinner.setVisibility(View.VISIBLE);
            mSalesList = new ArrayList<>();
            mSaleAdapter = new SalesAdapter(context, mSalesList);
            mSelectSaleSpinner.setAdapter(mSaleAdapter);
        } else {
            mConditionGv.setVisibility(View.VISIBLE);
            mSelectSaleSpinner.setVisibility(View.GONE);
        }

        // Restoring needs a non-empty cached option, which restoreSelectCondition splits or
        // matches.
        if (mClientSiftConditionItemCacheVo != null && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
            restoreSelectCondition();
        }
        updateEmptyView();
    }

    /**
     * The empty hint appears only for the "tags" field when it has no options.
     */
    private void updateEmptyView() {
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                mEmptyTv.setVisibility(View.GONE);
            }
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Load-more is shown only for "tags" when fewer tags are loaded than the total. For example,
     * 20 loaded of 35 shows it, while 20 loaded of 20 hides it.
     */
    private void updateLoadMoreView() {
        if ("tags".equals(mClientSiftConditionItemVo.getField())) {
            if (mClientSiftConditionItemVo.getOptions() == null || mClientSiftConditionItemVo.getOptions().isEmpty()) {
                mLoadMoreTv.setVisibility(View.GONE);
            } else {
                if (mAllTagsCount <= mClientSiftConditionItemVo.getOptions().size()) {
                    mLoadMoreTv.setVisibility(View.GONE);
                } else {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLoadMoreTv.setVisibility(View.GONE);
        }
    }

    public ClientSiftConditionItemVo getClientSiftConditionItemVo() {
        return mClientSiftConditionItemVo;
    }

    /**
     * Setting a definition triggers a full rebind, so the cache must already be set.
     */
    public void setClientSiftConditionItemVo(ClientSiftConditionItemVo vo) {
        this.mClientSiftConditionItemVo = vo;
        bindDateViews();
    }

    /**
     * Re-checks the first grid cell whose label equals the cached option. A custom value such as
     * "10~20" matches no label, so nothing is re-checked for it.
     */
    private void dialogCancel() {
        if (!TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())) {
            List<String> options = mClientSiftConditionItemVo.getOptions();
            int len = options.size();
            for (int index = 0; index < len; index++) {
                if (mClientSiftConditionItemCacheVo.getOption().equals(options.get(index))) {
                    mConditionGv.setItemChecked(index, true);
                    mConditionAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 弹出日期自定义选择对话框
     *
     * @param optionKey
     */
    private void popDateDialog(@NonNull final String optionKey) {
        // Each opening starts on the begin page. The wheels start at the stored begin date or at
        // today. Months are kept zero-based as Calendar.MONTH returns them and get +1 only when
        // formatted, so month index 2 is written as 3.
        mIsBeginDate = true;
        final Context context = getContext();
        mDateDialog = new Dialog(context, R.style.pop_window_dialog);
        View view = View.inflate(context, R.layout.year_month_day_and_title_layout, null);
        View timerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain dateSelector = new WheelMain(timerPicker, false);
        dateSelector.screenheight = PhoneUtil.getScreenHeight(context);
        int year, month, day;
        // A new begin date object is created here but filled only when the right button confirms.
        if (mBeginDate == null) {
            mBeginDate = new WheelDateVo();
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        } else {
            year = mBeginDate.getYear();
            month = mBeginDate.getMonth();
            day = mBeginDate.getDay();
        }
        dateSelector.initDateTimePicker(year, month, day);
        // Cancelling by back press or a tap outside restores the grid check like the cancel button
        // does.
        mDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancel();
            }
        });

        final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        final TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        // On the end page of a range, the left button returns to the begin page and resets the
        // labels. On the begin page it cancels and closes the dialog.
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsBeginDate && mClientSiftConditionItemVo.getRange() == 1) {
                    leftTv.setText(com.tw.ixlaren.R.string.cancel);
                    titleTv.setText(R.string.begin_date_select_hint);
                    rightTv.setText(R.string.next);
                    // The day wheel is zero-based, so day 10 sits at index 9.
                    dateSelector.getDayView().setCurrentItem(mBeginDate.getDay() - 1, true);

                    mIsBeginDate = true;
                } else if (mIsBeginDate) {
                    dialogCancel();
                    mDateDialog.dismiss();
                }
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel indexes convert to a date as follows: year is START_YEAR plus the year
                // index, month stays zero-based, and day is the index plus 1.
                if (mIsBeginDate) {
                    int selectYear = dateSelector.getSTART_YEAR() + dateSelector.getYearView().getCurrentItem();
                    int selectMonth = dateSelector.getMonthView().getCurrentItem();
                    int selectDay = dateSelector.getDayView().getCurrentItem() + 1;
                    mBeginDate.setYear(selectYear);
                    mBeginDate.setMonth(selectMonth);
                    mBeginDate.setDay(selectDay);
                    // A range moves on to the end page. A single date is formatted without zero
                    // padding, for example "Y-3-5", stored with the option key and shown, and the
                    // dialog closes.
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        leftTv.setText(R.string.previous);
                        titleTv.setText(R.string.end_date_select_hint);
                        rightTv.setText(R.string.next);
                        dateSelector.getDayView().setCurrentItem(selectDay, true);
                    } else {
                        StringBuilder optionTime = new StringBuilder();
                        optionTime.append(selectYear).append("-").append(selectMonth + 1).append("-").append(selectDay);
                        mClientSiftConditionItemCacheVo.setOption(optionTime.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(optionTime.toString());
                        mDateDialog.dismiss();
                    }
                } else {        // 结束日期
                    int selectYear = dateSelector.getSTART_YEAR() + dateSelector.getYearView().getCurrentItem();
                    int selectMonth = dateSelector.getMonthView().getCurrentItem();
                    int selectDay = dateSelector.getDayView().getCurrentItem() + 1;
                    if (mClientSiftConditionItemVo.getRange() == 1) {
                        int beginYear = mBeginDate.getYear();
                        int beginMonth = mBeginDate.getMonth();
                        int beginDay = mBeginDate.getDay();
                        // The end date must be strictly after the begin date. For example, with a
                        // begin date of month 4, day 10, an end date of month 4, day 10 in the
                        // same year shows a toast and keeps the dialog open, while day 11 is
                        // accepted.
                        if ((selectYear < beginYear) || (selectYear == beginYear && (selectMonth < beginMonth || selectMonth == beginMonth && selectDay <= beginDay))) {
                            ToastUtil.showToast(context, "结束时间不能早于开始时间!");
                            return;
                        }

                        mEndDate.setYear(selectYear);
                        mEndDate.setMonth(selectMonth);
                        mEndDate.setDay(selectDay);
                        StringBuilder optionTime = new StringBuilder();
                        // The cache gets "begin~end", each part formatted as year-month-day, and
                        // the option key records which label opened the dialog.
                        optionTime.append(mBeginDate.getYear()).append("-").append(mBeginDate.getMonth() + 1).append("-").append(mBeginDate.getDay());
                        optionTime.append("~");
                        optionTime.append(selectYear).append("-").append(selectMonth + 1).append("-").append(selectDay);
                        mClientSiftConditionItemCacheVo.setOption(optionTime.toString());
                        mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                        mConditionContentTv.setText(optionTime.toString());
                        mDateDialog.dismiss();
                    }
                }

                // Reached after every right-button click that did not return early, so the next
                // click is handled as the end page. popDateDialog resets the flag to true on the
                // next opening.
                mIsBeginDate = false;
            }
        });

        // In a range, mEndDate must exist before the end page writes into it, so it is created
        // here. A single date gets a finish button instead of next.
        leftTv.setText(com.tw.ixlaren.R.string.cancel);
        if (mClientSiftConditionItemVo.getRange() == 1) {    // 开始日期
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

        // The dialog fills the screen width and sits at the bottom.
        mDateDialog.setContentView(view);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PhoneUtil.getScreenWith(context);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        mDateDialog.show();
    }

    /**
     * 弹出自定义选择对话框
     *
     * @param optionKey
     */
    private void popInputDialog(@NonNull final String optionKey) {
        // autoDismiss(false) keeps the dialog open when validation fails, and cancelable(false)
        // means only the buttons close it, so only onNegative calls dialogCancel.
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
                        // A range needs both fields filled. The cache gets the raw "begin~end",
                        // and the unit is appended only to the displayed text. For example, 10 and
                        // 20 with unit U store "10~20" and show "10~20U".
                        if (mClientSiftConditionItemVo.getRange() == 1) { // 是否为范围
                            String beginInputStr = mLeftInputEt.getText().toString().trim();
                            String endInputStr = mRightInputEt.getText().toString().trim();
                            if (TextUtils.isEmpty(beginInputStr) || TextUtils.isEmpty(endInputStr)) {
                                ToastUtil.showToast(context, "请输入具体的筛选条件!");
                                return;
                            }
                            String contentStr = beginInputStr + "~" + endInputStr;
                            mClientSiftConditionItemCacheVo.setOption(contentStr);
                            mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                            if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                contentStr += mClientSiftConditionItemVo.getUnit();
                            }
                            mConditionContentTv.setText(contentStr);
                            hidenSoftInput(dialog.getView());
                            dialog.dismiss();
                        } else {
                            // A single value follows the same rule: the trimmed text must be
                            // non-empty and the unit goes only on the displayed text.
                            String inputStr = mSingleInputEt.getText().toString().trim();
                            if (TextUtils.isEmpty(inputStr)) {
                                ToastUtil.showToast(context, "请输入具体的筛选条件!");
                                return;
                            }
                            mClientSiftConditionItemCacheVo.setOption(inputStr);
                            mClientSiftConditionItemCacheVo.setOptionKey(optionKey);
                            if (!TextUtils.isEmpty(mClientSiftConditionItemVo.getUnit())) {
                                inputStr += mClientSiftConditionItemVo.getUnit();
                            }
                            mConditionContentTv.setText(inputStr);
                            hidenSoftInput(dialog.getView());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        hidenSoftInput(dialog.getView());
                        dialogCancel();
                        dialog.dismiss();
                    }
                })
                .build();
        View customView = mIntDialog.getCustomView();
        // When option equals optionKey, the cache holds a preset label rather than a typed value,
        // so the fields start blank. After a custom entry the option (for example "10~20") differs
        // from the key "自定义", so it is prefilled.
        String option = mClientSiftConditionItemCacheVo.getOption();
        if (!TextUtils.isEmpty(option) && option.equals(mClientSiftConditionItemCacheVo.getOptionKey())) {
            option = "";
        }
        if (customView != null) {
            View rangeContainerV = customView.findViewById(R.id.range_input_ll);
            mSingleInputEt = (EditText) customView.findViewById(R.id.input_edit_text);
            // 延迟弹出软键盘
            if (mClientSiftConditionItemVo.getRange() == 1) {
                rangeContainerV.setVisibility(View.VISIBLE);
                mSingleInputEt.setVisibility(View.GONE);
                mLeftInputEt = (EditText) customView.findViewById(R.id.left_input_edit_text);
                mRightInputEt = (EditText) customView.findViewById(R.id.right_input_edit_text);
                if (getCustomOptionType() == INT) {
                    mLeftInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mRightInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // The runnable is posted on the custom view, so it runs after mIntDialog.show()
                // below has put the fields on screen.
                customView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(mLeftInputEt);
                    }
                }, 500);
                if (!TextUtils.isEmpty(option)) {
                    // Both range fields are restored only when the cached value splits into at
                    // least two parts around "~".
                    String[] strArray = option.split("~");
                    if (strArray.length > 1) {
                        mLeftInputEt.setText(strArray[0]);
                        mRightInputEt.setText(strArray[1]);
                    }
                }
            } else {
                rangeContainerV.setVisibility(View.GONE);
                mSingleInputEt.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(option)) {
                    mSingleInputEt.setText(option);
                }

                if (getCustomOptionType() == INT) {
                    mSingleInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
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

    // 自定义选择条件类型
    public int getCustomOptionType() {
        // Maps the definition's input type string to INT, DATE or TEXT. A null or unknown type
        // gives -1, which the click handler treats as no dialog.
        int result = -1;
        if (mClientSiftConditionItemVo.getInputType() != null) {
            if ("int".equals(mClientSiftConditionItemVo.getInputType())) {
                result = INT;
            } else if ("date".equals(mClientSiftConditionItemVo.getInputType())) {
                result = DATE;
            } else if ("text".equals(mClientSiftConditionItemVo.getInputType())) {
                result = TEXT;
            }
        }
        return result;
    }

    /**
     * Clears the set and the cache. Single-select then writes the first option back as option, key
     * and display text. Multi-select leaves the cache null and the display empty. It relies on
     * bindDateViews having created the adapter.
     */
    public void resetConditions() {
        if (mMoreOptionsSet != null) {
            mMoreOptionsSet.clear();
        }
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        if (mClientSiftConditionItemVo.getMulti() != 1) {
            List<String> options = mClientSiftConditionItemVo.getOptions();
            if (options != null && !options.isEmpty()) {
                String optionStr = options.get(0);
                mClientSiftConditionItemCacheVo.setOption(optionStr);
                mClientSiftConditionItemCacheVo.setOptionKey(optionStr);
                mConditionContentTv.setText(optionStr);
            }
            mConditionGv.setItemChecked(0, true);
        } else {
            mConditionContentTv.setText("");
        }
        mConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Assumes a non-empty cached option. Multi-select splits it on "_" into the set, for example
     * "A_B" gives {A, B} shown as "A、B". Single-select checks the cell whose label equals the
     * cached optionKey.
     */
    public void restoreSelectCondition() {
        if (mClientSiftConditionItemVo.getMulti() == 1) {
            if (mMoreOptionsSet == null) {
                mMoreOptionsSet = new HashSet<>();
            }
            mMoreOptionsSet.clear();
            String[] optionArray = mClientSiftConditionItemCacheVo.getOption().split("_");
            if (optionArray.length > 0) {
                Collections.addAll(mMoreOptionsSet, optionArray);
            }
        } else {
            List<String> options = mClientSiftConditionItemVo.getOptions();
            if (options != null) {
                int size = options.size();
                for (int index = 0; index < size; index++) {
                    // The cached optionKey must not be null here, because equals is called on it.
                    if (mClientSiftConditionItemCacheVo.getOptionKey().equals(options.get(index))) {
                        mConditionGv.setItemChecked(index, true);
                        break;
                    }
                }
            }
        }
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
        // Single-select shows the cached option itself, so a custom range appears as "10~20"
        // without the unit that the input dialog displayed.
        String content = mClientSiftConditionItemCacheVo.getOption();
        if (mClientSiftConditionItemVo.getMulti() == 1) {
            content = mClientSiftConditionItemCacheVo.getOption().replace("_", "、");
        }
        mConditionContentTv.setText(content);
    }

    /**
     * Call this after changing the options list, the sales list or the tag total, so both adapters
     * redraw and the load-more and empty views are re-evaluated.
     */
    public void notifyDataSetChanged() {
        if (mConditionAdapter != null) {
            mConditionAdapter.notifyDataSetChanged();
        }
        if (mSaleAdapter != null) {
            mSaleAdapter.notifyDataSetChanged();
        }
        updateLoadMoreView();
        updateEmptyView();
    }

    /**
     * Refills the list shared with the spinner adapter. It works only after a "salesId" binding,
     * and the spinner shows the new entries after notifyDataSetChanged.
     */
    public void setSalesList(List<Sales> salesList) {
        mSalesList.clear();
        mSalesList.addAll(salesList);
    }

    public void setClientOnItemClickListener(ClientOnItemClickListener clientOnItemClickListener) {
        this.mClientOnItemClickListener = clientOnItemClickListener;
    }

    /**
     * Takes effect the next time updateLoadMoreView runs, for example through
     * notifyDataSetChanged.
     */
    public void setAllTagsCount(int mAllTagsCount) {
        this.mAllTagsCount = mAllTagsCount;
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void showSoftInput(final EditText view) {
        // Focuses the field first, then forces the keyboard. Any exception from the manager is
        // printed and otherwise ignored.
        Context context = getContext();
        view.requestFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        try {
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hidenSoftInput(View view) {
        // Uses the view's window token to hide the keyboard. A null view skips the hide.
        Context context = getContext();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view
                    .getWindowToken(), 0);
        }
    }

    /**
     * Must be called before setClientSiftConditionItemVo, because binding reads this cache.
     */
    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo mClientSiftConditionItemCacheVo) {
        this.mClientSiftConditionItemCacheVo = mClientSiftConditionItemCacheVo;
    }

    public ClientSiftConditionItemCacheVo getClientSiftConditionItemCacheVo() {
        return mClientSiftConditionItemCacheVo;
    }

    /**
     * Callbacks from this view to the host.
     */
    public interface ClientOnItemClickListener {
        void selectSaleItemListener(Sales sale);

        /**
         * The offset equals the number of tag options currently loaded.
         */
        void loadMoreClientTagListener(int offset);

        /**
         * The flag is true when the pick moves into the "全部"/"是" group and false when it moves to
         * another option.
         */
        void isBindItemUpdateListener(boolean isBind);

        void isAllStoreClientListener(boolean isAllStore);
    }

    /**
     * Shows sales names in the spinner from a list held by reference, shared with the enclosing
     * view's mSalesList.
     */
    private static class SalesAdapter extends BaseAdapter {
        private List<Sales> mSalesList;
        private LayoutInflater mInflater;

        public SalesAdapter(Context context, List<Sales> salesList) {
            this.mSalesList = salesList;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than causing an error.
            return mSalesList == null ? 0 : mSalesList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSalesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view without a holder tag is inflated anew, so only views this adapter
            // created get reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.client_select_sale_spinner_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Sales sales = mSalesList.get(position);
            viewHolder.nameTv.setText(sales.getName());
            return convertView;
        }

        /**
         * Caches the name TextView so a recycled row skips the findViewById lookup.
         */
        private static class ViewHolder {
            private TextView nameTv;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.sale_name_tv);
            }
        }
    }
}
