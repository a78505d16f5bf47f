/*
 * Shows one customer's extra properties in a list and lets the user edit them and save. About 500
 * ms after the view is set up, a request loads the properties. The reply fills the displayed list
 * and a second copy parsed from the same JSON, which is kept as the baseline. A row click records
 * the row in mCurrentItem and opens a dialog chosen by property type. Each dialog result goes
 * through updatePropertyValue, which sets a per-row change flag against the baseline and turns the
 * save button on or off. Saving posts every non-empty value as a JSON map keyed by property name,
 * and closes the screen on success.
 */
package com.brivinex.eke.activity.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerExtraPropertyVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员扩展信息
 *
 */
public class CustomerExtraActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Read from the "customer_id" extra; getLong gives 0 when the extras bundle lacks that key.
     */
    private long mCustomerId;
    /**
     * Baseline copy from the last successful load; it is parsed separately, so edits to the
     * displayed rows never reach it, and updatePropertyValue compares against it.
     */
    private List<CustomerExtraPropertyVo> mPropertyList;
    /**
     * Rows shown and edited by the user; this is the list object handed to the adapter, so a load
     * refills it in place rather than assigning a new list.
     */
    private List<CustomerExtraPropertyVo> mTempPropertyList;
    private QuickAdapter<CustomerExtraPropertyVo> mQuickAdapter;
    private RelativeLayout mEmptyRelativeLayout;
    private TextView mEmptyTextView;
    private ListView mListView;
    /**
     * Cached result of the last updateSaveAction; onBackPressed uses it to decide whether to ask
     * before leaving.
     */
    private boolean isChange;
    /**
     * Row index stored on click and read later by the dialog callbacks through
     * updatePropertyValue, so it must point at the row the open dialog belongs to.
     */
    private int mCurrentItem;
    /**
     * One entry per row, 1 when the edited value differs from the baseline, else 0; created only
     * when a load returns a non-empty list.
     */
    private int[] mChangeFlag;
    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_extra;
    }

    @Override
    protected void initializeData() {
        // Without extras there is no customer to load, so the activity closes at once.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            mCustomerId = intent.getExtras().getLong("customer_id");
            mPropertyList = new ArrayList<>();
            mTempPropertyList = new ArrayList<>();
            mQuickAdapter = new QuickAdapter<CustomerExtraPropertyVo>(mContext, R.layout.item_customer_extra_property, mTempPropertyList) {
                @Override
                protected void convert(int position, final BaseAdapterHelper helper, CustomerExtraPropertyVo propertyVo) {
                    // Types 1 to 3 show the stored string as is, with multi-choice values already
                    // joined by "/". Type 4 stores epoch milliseconds and is shown as a formatted
                    // date. Any other type leaves the value text unset.
                    if (propertyVo != null) {
                        helper.setText(R.id.property_name_text_view, propertyVo.getPropertyName());
                        switch (propertyVo.getPropertyType()) {
                            case 1:
                                helper.setText(R.id.property_value_text_view, propertyVo.getPropertyValueSet());
                                break;
                            case 2:
                                helper.setText(R.id.property_value_text_view, propertyVo.getPropertyValueSet());
                                break;
                            case 3:
                                helper.setText(R.id.property_value_text_view, propertyVo.getPropertyValueSet());

                                break;
                            case 4:
                                if (!TextUtils.isEmpty(propertyVo.getPropertyValueSet())) {
                                    // An empty stored date shows a blank text instead of reaching
                                    // Long.parseLong, which would throw on "".
                                    String value = TimeUtil.formatYMD(Long.parseLong(propertyVo.getPropertyValueSet()));
                                    helper.setText(R.id.property_value_text_view, value);
                                } else {
                                    helper.setText(R.id.property_value_text_view, "");
                                }
                                break;
                        }
                    }
                }
            };
        } else {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyRelativeLayout = (RelativeLayout) findViewById(R.id.empty_relative_layout);
        mEmptyTextView = (TextView) findViewById(R.id.empty_text_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.customer_extra_property);
        mEmptyTextView.setText("管理员未设置信息");
        mRightTextView.setText(R.string.save_txt);
        // Save starts greyed and has no click listener; updateSaveAction enables it once any row
        // differs from the baseline.
        mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
        mListView.setAdapter(mQuickAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored before any dialog opens, because the callbacks run later and find their
                // row only through this field.
                mCurrentItem = position;
                CustomerExtraPropertyVo propertyVo = mTempPropertyList.get(position);
                // A salesEditable value of 0 makes the row read-only; only a toast is shown and no
                // dialog opens.
                if (propertyVo.getSalesEditable() == 0) {
                    ToastUtil.showToast(mContext, "不可修改" + propertyVo.getPropertyName());
                } else {
                    switch (propertyVo.getPropertyType()) {
                        case 1:
                            showTextDialog(propertyVo);
                            break;
                        case 2:
                            showSingleChoiceDialog(propertyVo);
                            break;
                        case 3:
                            showMultiChoiceDialog(propertyVo);
                            break;
                        case 4:
                            showSelectDateDialog(propertyVo);
                            break;
                    }
                }

            }
        });

        // The spinner stays up until the GET reply handler or onStop dismisses it.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.app_loading)
                .progress(true, 0).progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        // The load is posted with a 500 ms delay through the title view, so the request starts
        // after the view setup finishes.
        mTitleTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCustomerExtraProperty();
            }
        }, 500);
    }

    private void showTextDialog(CustomerExtraPropertyVo propertyVo) {
        new MaterialDialog.Builder(this)
                .title(propertyVo.getPropertyName())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(null, propertyVo.getPropertyValueSet(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input is trimmed, so whitespace-only text becomes "" and
                        // updatePropertyValue treats it as empty.
                        String value = input.toString().trim();
                        updatePropertyValue(value);
                    }
                }).show();
    }

    private void showSingleChoiceDialog(CustomerExtraPropertyVo propertyVo) {
        // Stays -1, meaning no preselected option, when the stored value is null or matches none
        // of the option texts.
        int selectedIndex = -1;
        String[] items = new String[propertyVo.getPropertyValue().size()];
        for (int i = 0; i < propertyVo.getPropertyValue().size(); i++) {
            items[i] = propertyVo.getPropertyValue().get(i).getV();
            if (propertyVo.getPropertyValueSet() != null) {
                if (propertyVo.getPropertyValueSet().equals(items[i])) {
                    selectedIndex = i;
                }
            }
        }
        new MaterialDialog.Builder(this)
                .title(propertyVo.getPropertyName())
                .items(items)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        String value = null;
                        // The row is cast to a LinearLayout whose first child is the RadioButton,
                        // so this depends on the dialog's row layout. Tapping the option that is
                        // already checked clears the selection and passes null, so the property is
                        // cleared instead of reselected.
                        if (((RadioButton) ((LinearLayout) itemView).getChildAt(0)).isChecked()) {
                            dialog.setSelectedIndex(-1);
                        } else {
                            value = text.toString().trim();
                        }
                        updatePropertyValue(value);
                        return false;
                    }
                }).autoDismiss(true).show();
    }

    private void showMultiChoiceDialog(CustomerExtraPropertyVo propertyVo) {
        String[] items = new String[propertyVo.getPropertyValue().size()];
        for (int i = 0; i < propertyVo.getPropertyValue().size(); i++) {
            items[i] = propertyVo.getPropertyValue().get(i).getV();
        }
        // Stays null when nothing is stored, so no option starts checked.
        Integer[] selectedIndex = null;
        if (propertyVo.getPropertyValueSet() != null) {
            // Stored selections are option texts joined by "/". For options [Red, Blue, Green] and
            // a stored value "Blue/Green", the split gives {Blue, Green} and the indexes become
            // [1, 2].
            String[] selectedItems = propertyVo.getPropertyValueSet().split("/");
            ArrayList<Integer> selectedList = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                for (String selectedItem : selectedItems) {
                    if (selectedItem.equals(items[i])) {
                        selectedList.add(i);
                    }
                }
            }
            selectedIndex = new Integer[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++) {
                selectedIndex[i] = selectedList.get(i);
            }
        }
        new MaterialDialog.Builder(this)
                .title(propertyVo.getPropertyName())
                .items(items)
                .itemsCallbackMultiChoice(selectedIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Rejoins the checked texts with "/" and no trailing separator, for
                        // example [Blue, Green] becomes "Blue/Green". Checking nothing yields "",
                        // which updatePropertyValue treats as empty.
                        StringBuilder value = new StringBuilder();
                        for (int i = 0; i < text.length; i++) {
                            if (i == text.length - 1) {
                                value.append(text[i].toString().trim());
                            } else {
                                value.append(text[i].toString().trim()).append("/");
                            }
                        }
                        updatePropertyValue(value.toString());
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .show();
    }

    private void showSelectDateDialog(CustomerExtraPropertyVo propertyVo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final int currentYear, currentMonth, currentDayOfMonth;
        // Today's date is captured before the calendar is moved to the stored value, because the
        // date-change listener uses it as the upper limit.
        final Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(propertyVo.getPropertyValueSet())) {
            calendar.setTimeInMillis(Long.parseLong(propertyVo.getPropertyValueSet()));
        }
        View v = inflater.inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // A future date first resets the picker to 1900. The next check then sees
                        // a year below 1921 and resets it to today, so a future pick ends at
                        // today's date. A year before 1921 likewise resets to today.
                        if (isDateAfter(view)) {
                            view.init(1900, 1, 1, this);
                        }
                        if (isDateBefore(view)) {
                            view.init(currentYear, currentMonth, currentDayOfMonth, this);
                        }
                    }

                    private boolean isDateAfter(DatePicker tempView) {
                        return ((tempView.getYear() > currentYear)
                                || ((tempView.getYear() == currentYear) && (tempView
                                .getMonth() > currentMonth))
                                || ((tempView.getYear() == currentYear)
                                && (tempView.getMonth() == currentMonth) && (tempView
                                .getDayOfMonth() > currentDayOfMonth)));
                    }

                    private boolean isDateBefore(DatePicker tempView) {
                        return tempView.getYear() < 1921;
                    }
                });


        Dialog dialog = new AlertDialog.Builder(this).setView(v)
                .setNeutralButton(R.string.fennonix_finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int selectedYear = datePicker.getYear();
                        int selectedMonth = datePicker.getMonth();
                        int selectedDayOfMonth = datePicker.getDayOfMonth();
                        // Calendar.set leaves the MILLISECOND field at the current instant's
                        // value, so the division by 1000 then multiply drops it. For example,
                        // 1700000000123 becomes 1700000000000, giving a whole-second timestamp at
                        // local midnight.
                        Calendar c = Calendar.getInstance();
                        c.set(selectedYear, selectedMonth, selectedDayOfMonth, 0, 0, 0);
                        String value = String.valueOf(c.getTimeInMillis() / 1000 * 1000);
                        updatePropertyValue(value);
                    }
                }).setNegativeButton(com.tw.ixlaren.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    private void updatePropertyValue(String value) {
        // The edit goes into the displayed row only; the baseline row at the same index is
        // compared but not changed.
        mTempPropertyList.get(mCurrentItem).setPropertyValueSet(value);
        mQuickAdapter.notifyDataSetChanged();
        CustomerExtraPropertyVo propertyVo = mPropertyList.get(mCurrentItem);
        // Null and "" count as the same empty value. A baseline of null with a new value "" gives
        // 0, a baseline of "A" with a new value "A" gives 0, and a baseline of "A" with a new
        // value "B" gives 1.
        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(propertyVo.getPropertyValueSet())) {
                mChangeFlag[mCurrentItem] = 0;
            } else {
                mChangeFlag[mCurrentItem] = 1;
            }
        } else {
            if (value.equals(propertyVo.getPropertyValueSet())) {
                mChangeFlag[mCurrentItem] = 0;
            } else {
                mChangeFlag[mCurrentItem] = 1;
            }
        }
        updateSaveAction();
    }

    private void updateSaveAction() {
        // Recomputed from all flags, so undoing an edit back to its baseline value disables save
        // again when no other row differs.
        isChange = false;
        for (int anMChangeFlag : mChangeFlag) {
            if (anMChangeFlag == 1) {
                isChange = true;
                break;
            }
        }
        if (isChange) {
            mRightTextView.setTextColor(getResources().getColor(R.color.white));
            // Registering the listener makes the view clickable again after the disabled branch's
            // setClickable(false).
            mRightTextView.setOnClickListener(this);
        } else {
            mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
            mRightTextView.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // Only reachable after updateSaveAction registered this activity as the save view's
            // listener.
            case R.id.right_text_view:
                updateCustomerExtraProperty();
                break;
        }
    }

    private void updateCustomerExtraProperty() {
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.app_loading)
                .progress(true, 0).progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        Map<String, String> contentParams = new HashMap<>();
        // Every non-empty row is sent, not only the changed ones. A cleared row is left out of the
        // map instead of being sent as empty, and values are trimmed and keyed by property name.
        for (int i = 0; i < mTempPropertyList.size(); i++) {
            CustomerExtraPropertyVo propertyVo = mTempPropertyList.get(i);
            if (!TextUtils.isEmpty(propertyVo.getPropertyValueSet())) {
                contentParams.put(propertyVo.getPropertyName(), propertyVo.getPropertyValueSet().trim());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        // fastjson turns the name-to-value map into one JSON object string sent as a single form
        // field.
        params.put("customerData", JSONObject.toJSONString(contentParams));
        addHttpRequest(params, CustomerHttpAction.UPDATE_CUSTOMER_EXTRA_PROPERTY);
    }

    private void getCustomerExtraProperty() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_EXTRA_PROPERTY);
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class returns true when it has already handled the message; only unhandled
        // messages are processed here.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (CustomerHttpAction.GET_CUSTOMER_EXTRA_PROPERTY.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    // If the reply is an empty array, the empty view replaces the list and the
                    // save button is hidden, and mChangeFlag and both lists keep their previous
                    // state.
                    List<CustomerExtraPropertyVo> customerExtraPropertyVoList = JSONObject.parseArray(result, CustomerExtraPropertyVo.class);
                    if (customerExtraPropertyVoList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                        mRightTextView.setVisibility(View.GONE);
                    } else {
                        mRightTextView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyRelativeLayout.setVisibility(View.GONE);
                        // Fresh all-zero flags sized to the new list; updateSaveAction then greys
                        // out save, because a reload discards any pending edits.
                        mChangeFlag = new int[customerExtraPropertyVoList.size()];
                        updateSaveAction();
                        mTempPropertyList.clear();
                        mTempPropertyList.addAll(customerExtraPropertyVoList);
                        mQuickAdapter.notifyDataSetChanged();
                        // Parsed again from the same text so the baseline holds separate objects
                        // from the rows that dialogs will edit.
                        mPropertyList = JSONObject.parseArray(result, CustomerExtraPropertyVo.class);
                    }
                } else {
                    Util.showErrorMessage(mContext, message, "获取会员扩展信息失败");
                }
            } else if (CustomerHttpAction.UPDATE_CUSTOMER_EXTRA_PROPERTY.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // On a failed save, the error is shown and the properties are reloaded, which
                // replaces the user's edits with the server's values. On success the screen
                // closes.
                if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                    Util.showHttpErrorToast(mContext, message, "扩展资料更新失败");
                    getCustomerExtraProperty();
                } else {
                    finish();
                }
            }
        }
        // Always reports the message as consumed, whether or not it matched one of the two
        // actions.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set to null so a later reply handler skips dismissing a dialog that is already gone.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved differences, a non-cancelable confirmation is shown, and only its positive
        // button closes the screen; otherwise the screen closes at once.
        if (isChange) {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.is_quit_edit)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }

                    }).build();
            dialog.show();
        } else {
            finish();
        }
    }
}
