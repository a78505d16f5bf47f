/*
 * Builds a card-opening form at runtime from property definitions fetched from the server, then
 * checks the entered values and submits them. updateView shows a progress dialog and requests the
 * definitions. onReceiveHttpResponseEvent parses them and passes them to updateViewData, which
 * inflates one row per property and tags each row with its CardPropertyVo. Text-type rows are read
 * from their EditText at submit time. Picker-type rows get their value from dialogs, which write
 * it into the vo's propertyValueSet and the row's TextView. The shared isChange flag records any
 * edit so backPressed can ask before leaving, and submitData reads every row back by its tag.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.CardPropertyVo;
import com.brivinex.eke.activity.model.vo.PropertyValueBean;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each child of mPropertyLayout is one property row whose tag is its CardPropertyVo. The click
 * listener and submitData both depend on that tag to map a row back to its property.
 */
public class OpenCardFragment  extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    /**
     * Made unclickable when tapped and made clickable again only on a validation failure or a
     * failed activation, so one submission can't be sent twice.
     */
    private Button mSubmitButton;
    private LinearLayout mPropertyLayout;
    /**
     * Set to true by any text edit or dialog choice and never reset. backPressed uses it to decide
     * whether to ask for confirmation.
     */
    private boolean isChange;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_open_card;
    }

    @Override
    protected void initializeData() {
        // Pan mode moves the window up instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initializeView() {
        mTitleTextView.setText("开卡");
        mPropertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        mSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void updateView() {
        mSubmitButton.setOnClickListener(this);
        // The matching dismissProgressDialog runs in the GET_CUSTOMER_CARD_PROPERTY branch of the
        // response handler, on success and on failure.
        showProgressDialog();
        getCustomerExtraProperty();
    }

    /**
     * Rows are added in list order, which is also the order submitData validates them in. Each row
     * is inflated with attachToRoot false and added explicitly right after.
     */
    private void updateViewData(List<CardPropertyVo> cardPropertyVoList) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (CardPropertyVo cardPropertyVo : cardPropertyVoList) {
            View itemView = layoutInflater.inflate(R.layout.item_open_card_property, mPropertyLayout, false);
            // The tag must be set on every row, because mOnItemClickListener and submitData cast
            // it back to CardPropertyVo.
            itemView.setTag(cardPropertyVo);
            mPropertyLayout.addView(itemView);
            TextView propertyNameTextView = (TextView) itemView.findViewById(R.id.property_name_text_view);
            propertyNameTextView.setText(cardPropertyVo.getPropertyName());
            EditText valueEditText = (EditText) itemView.findViewById(R.id.property_value_edit_text);
            TextView valueTextView = (TextView) itemView.findViewById(R.id.property_value_text_view);
            ImageView enterImageView = (ImageView) itemView.findViewById(R.id.enter_image_view);
            // Types 0, 1 and 5 show the EditText for typed input. Types 2, 3, 4, 6, 7 and 8 show a
            // read-only TextView with an arrow and open a dialog when tapped. A type that matches
            // no case keeps the layout's default visibility and gets no click listener.
            switch (cardPropertyVo.getPropertyType()) {
                case 0:
                    valueEditText.setMinLines(3);
                    // getHeight is 0 until the view has been laid out, so on a freshly inflated
                    // row this guard skips and setMinLines(3) alone sets the height.
                    if (valueEditText.getHeight() > 0)
                        valueEditText.setHeight(valueEditText.getHeight() * 3);
                    valueEditText.setSingleLine(false);
                    valueEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    valueEditText.setHint("请输入");
                    valueEditText.setVisibility(View.VISIBLE);
                    enterImageView.setVisibility(View.GONE);
                    break;
                case 1:
                    valueEditText.setHint("请输入");
                    valueEditText.setVisibility(View.VISIBLE);
                    enterImageView.setVisibility(View.GONE);
                    // The property named 姓名 is limited to 10 characters.
                    if("姓名".equals(cardPropertyVo.getPropertyName())){
                        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                        valueEditText.setFilters(filters);
                    }
                    // The property named 手机号 is limited to 11 characters. The key listener accepts
                    // only the digits 0-9 and reports a number input type, so a numeric keyboard
                    // is shown.
                    if("手机号".equals(cardPropertyVo.getPropertyName())){
                        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                        valueEditText.setFilters(filters);
                        valueEditText.setKeyListener(new NumberKeyListener() {
                            @Override
                            protected char[] getAcceptedChars() {
                                return new char[] {'1','2','3','4','5','6','7','8','9','0'};
                            }

                            @Override
                            public int getInputType(){
                                return InputType.TYPE_CLASS_NUMBER;
                            }
                        });
                    }
                    break;
                case 5:
                    valueEditText.setMinLines(1);
                    // Type 5 is a single-line field with numeric input.
                    valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    valueEditText.setHint("请输入");
                    valueEditText.setVisibility(View.VISIBLE);
                    enterImageView.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                    valueTextView.setHint("请选择");
                    valueTextView.setVisibility(View.VISIBLE);
                    enterImageView.setVisibility(View.VISIBLE);
                    // Only picker rows get this listener, so mOnItemClickListener only ever sees
                    // types 2, 3, 4, 6, 7 and 8.
                    itemView.setOnClickListener(mOnItemClickListener);
                    break;
            }
            // Attached to every row's EditText. Any change, deletions included, marks the form as
            // edited.
            valueEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isChange = true;
                }
            });
        }
    }

    /**
     * Dispatches on the tagged type: 2 and 6 open single choice, 3 multi choice, 4 and 7 a full
     * date, and 8 month and day only. v is the row, so each dialog can update that row's value
     * TextView.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CardPropertyVo cardPropertyVo = (CardPropertyVo) v.getTag();
            switch (cardPropertyVo.getPropertyType()) {
                case 2:
                case 6:
                    showSingleChoiceDialog(v, cardPropertyVo);
                    break;
                case 3:
                    showMultiChoiceDialog(v, cardPropertyVo);
                    break;
                case 4:
                case 7:
                    showSelectDateDialog(v, cardPropertyVo);
                    break;
                case 8:
                    showSelectDateWithoutYearDialog(v, cardPropertyVo);
                    break;
            }
        }
    };

    /**
     * 选择一个属性的对话框
     * @param view
     * @param propertyVo
     */
    private void showSingleChoiceDialog(final View view, final CardPropertyVo propertyVo) {
        // propertyValue is a JSON array of option objects, and getV gives each option's label. A
        // null parse result becomes an empty list, so the dialog opens with no items.
        List<PropertyValueBean> propertyValueList = JSON.parseArray(propertyVo.getPropertyValue(), PropertyValueBean.class);
        if (propertyValueList == null) propertyValueList = new ArrayList<PropertyValueBean>();
        // The pre-selected index is the last option whose label equals the stored value. It stays
        // -1 (nothing checked) when there is no stored value or no option matches.
        int selectedIndex = -1;
        String[] items = new String[propertyValueList.size()];
        for (int i = 0; i < propertyValueList.size(); i++) {
            items[i] = propertyValueList.get(i).getV();
            if (propertyVo.getPropertyValueSet() != null) {
                if (propertyVo.getPropertyValueSet().equals(items[i])) {
                    selectedIndex = i;
                }
            }
        }
        new MaterialDialog.Builder(mContext)
                .title(propertyVo.getPropertyName())
                .items(items)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View v, int i, CharSequence text) {
                        String value = null;
                        // The RadioButton's state is read before the dialog applies the tap. If
                        // the tapped item is already checked, the selection is cleared and value
                        // stays null. Example: with "A" stored, tapping "A" again sets
                        // propertyValueSet to null and blanks the row text.
                        RadioButton radioButton = (RadioButton) ((LinearLayout) v).getChildAt(0); // get RadioButton
                        if (radioButton.isChecked()) {
                            dialog.setSelectedIndex(-1);
                        } else {
                            value = text.toString().trim();
                        }
                        TextView textView = (TextView) view.findViewById(R.id.property_value_text_view);
                        propertyVo.setPropertyValueSet(value);
                        isChange = true;
                        textView.setText(value);
                        return false;
                    }
                })
                .autoDismiss(true)
                .show();
    }

    /**
     * 多选标签
     * @param view
     * @param propertyVo
     */
    private void showMultiChoiceDialog(final View view, final CardPropertyVo propertyVo) {
        // Parsed the same way as the single-choice options; a null result gives an empty item
        // list.
        List<PropertyValueBean> propertyValueList = JSON.parseArray(propertyVo.getPropertyValue(), PropertyValueBean.class);
        if (propertyValueList == null) propertyValueList = new ArrayList<PropertyValueBean>();
        String[] items = new String[propertyValueList.size()];
        for (int i = 0; i < propertyValueList.size(); i++) {
            items[i] = propertyValueList.get(i).getV();
        }
        // Left null when nothing is stored, so no item starts checked.
        Integer[] selectedIndex = null;
        if (propertyVo.getPropertyValueSet() != null) {
            // The stored value is the selected labels joined by "/". Example: "Red/Blue" against
            // options [Red, Green, Blue] pre-checks indexes 0 and 2.
            String[] selectedItems = propertyVo.getPropertyValueSet().split("/");
            ArrayList<Integer> selectedList = new ArrayList<Integer>();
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
        new MaterialDialog.Builder(mContext)
                .title(propertyVo.getPropertyName())
                .items(items)
                .itemsCallbackMultiChoice(selectedIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Joins the selected labels with "/" and no trailing separator: [Red,
                        // Blue] becomes "Red/Blue". An empty selection stores "", which submitData
                        // treats as not filled in.
                        StringBuilder value = new StringBuilder();
                        for (int i = 0; i < text.length; i++) {
                            if (i == text.length - 1) {
                                value.append(text[i].toString().trim());
                            } else {
                                value.append(text[i].toString().trim()).append("/");
                            }
                        }
                        TextView textView = (TextView) view.findViewById(R.id.property_value_text_view);
                        propertyVo.setPropertyValueSet(value.toString());
                        isChange = true;
                        textView.setText(value.toString());
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .show();
    }

    private void showSelectDateDialog(final View view, final CardPropertyVo propertyVo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Calendar calendar = Calendar.getInstance();
        // Today's fields are read before the calendar moves to the stored value. They serve as the
        // upper bound in the change listener and as the reset target.
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (propertyVo.getPropertyValueSet() != null) {
            // The stored value is the epoch-milliseconds string written by the finish button
            // below.
            calendar.setTimeInMillis(Long.parseLong(propertyVo.getPropertyValueSet()));
        }
        View v = inflater.inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
        // Initialize date picker to date
        datePicker.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
                            // Both checks run in the same call on the same picker. A future date
                            // first resets to year 1900. isDateBefore then sees 1900 < 1921 and
                            // resets to today. So a future date ends up as today, and any date
                            // before 1921 also snaps to today.
                            if (isDateAfter(view)) {
                                view.init(1900, 1, 1, this);
                            }
                            if (isDateBefore(view)) {
                                view.init(currentYear,currentMonth,currentDayOfMonth,this);
                            }
                        }
                        private boolean isDateAfter(DatePicker tempView) {
                            return tempView.getYear() > currentYear
                                    || (tempView.getYear() == currentYear && tempView.getMonth() > currentMonth)
                                    || (tempView.getYear() == currentYear && tempView.getMonth() == currentMonth && tempView.getDayOfMonth() > currentDayOfMonth);
                        }
                        private boolean isDateBefore(DatePicker tempView){
                            return tempView.getYear() < 1921;
                        }
                    });

        // Create the dialog
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setView(v)
                .setNeutralButton(R.string.fennonix_finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        int selectedYear = datePicker.getYear();
                        int selectedMonth = datePicker.getMonth();
                        int selectedDayOfMonth = datePicker.getDayOfMonth();
                        // set() overwrites year through second but not milliseconds, which still
                        // come from now. Dividing and multiplying by 1000 drops them:
                        // 1700000000123 becomes 1700000000000.
                        Calendar c = Calendar.getInstance();
                        //时间取到秒，去掉毫秒部分
                        c.set(selectedYear, selectedMonth, selectedDayOfMonth, 0, 0, 0);
                        String value = String.valueOf((c.getTimeInMillis() / 1000) * 1000);
                        propertyVo.setPropertyValueSet(value);
                        isChange = true;
                        TextView textView = (TextView) view.findViewById(R.id.property_value_text_view);
                        // DatePicker months are 0-based, so one is added for display. Month and
                        // day are padded to two digits: month index 2 and day 5 show as "-03-05"
                        // after the year.
                        selectedMonth += 1;
                        String mouthStr = String.valueOf(selectedMonth);
                        if (selectedMonth < 10)
                            mouthStr = "0" + selectedMonth;
                        String dayStr = String.valueOf(selectedDayOfMonth);
                        if (selectedDayOfMonth < 10)
                            dayStr = "0" + selectedDayOfMonth;
                        textView.setText(selectedYear + "-" + mouthStr + "-" + dayStr);
                    }
                })
                .setNegativeButton(com.tw.ixlaren.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves propertyValueSet and the row text as they were.
                        dialog.cancel();
                    }
                })
                .create();

        dialog.show();
    }

    private void showSelectDateWithoutYearDialog(final View view, final CardPropertyVo propertyVo) {
        // Month and day are stored as an "MM-dd" string. Unlike the full date, the stored value is
        // the same as the displayed text.
        MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                .title(propertyVo.getPropertyName())
                .customView(R.layout.dialog_mouth_day_picker, true)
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
                        int mouth = mouthPicker.getValue();
                        int day = dayPicker.getValue();
                        // Padding gives two digits each: month 3 and day 7 become "03-07". The
                        // restore code below parses this form back.
                        String mouthStr =  String.valueOf(mouth);
                        if(mouth <10)
                            mouthStr = "0"+mouth;
                        String dayStr = String.valueOf(day);
                        if(day <10)
                            dayStr = "0"+day;
                        final String propertyValue = mouthStr + "-" + dayStr;
                        final TextView textView = (TextView) view.findViewById(R.id.property_value_text_view);
                        textView.setText(propertyValue);
                        propertyVo.setPropertyValueSet(propertyValue);
                        isChange = true;
                        dialog.dismiss();
                    }
                }).build();
        View customView = materialDialog.getCustomView();
        NumberPicker mouthPicker = (NumberPicker) customView.findViewById(R.id.mouth_picker);
        // Months range from 1 to 12 and days from 1 to 31, whatever month is chosen.
        mouthPicker.setMaxValue(12);
        mouthPicker.setMinValue(1);
        NumberPicker dayPicker = (NumberPicker) customView.findViewById(R.id.day_picker);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        String value = propertyVo.getPropertyValueSet();
        // With no stored value both pickers start at 1. Otherwise "03-07" splits on "-" into 3 and
        // 7.
        if (TextUtils.isEmpty(value)) {
            mouthPicker.setValue(1);
            dayPicker.setValue(1);
        } else {
            String[] mouthDay = value.split("-");
            mouthPicker.setValue(Integer.parseInt(mouthDay[0]));
            dayPicker.setValue(Integer.parseInt(mouthDay[1]));
        }
        materialDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Handles the title bar's back image and the submit button.
        switch (v.getId()) {
            case R.id.back_image_view:
                backPressed();
                break;
            case R.id.submit_button:
                // Disabled before validation starts. Every early return in submitData turns it
                // back on; on a successful activation the fragment finishes instead.
                mSubmitButton.setClickable(false);
                submitData(); // 提交数据
                break;
        }
    }

    private void submitData() {
        Map<String, String> data = new HashMap<>();
        // Rows are checked in display order, and the first failing row shows a toast and stops the
        // submission with nothing sent.
        int childCount =  mPropertyLayout.getChildCount();
        for(int i=0; i<childCount; i++) {
            View childView = mPropertyLayout.getChildAt(i);
            TextView view = (TextView) childView.findViewById(R.id.property_value_text_view);
            EditText editText = (EditText) childView.findViewById(R.id.property_value_edit_text);
            CardPropertyVo cardPropertyVo = (CardPropertyVo) childView.getTag();
            //验证手机号格式是否正确
            if("手机号".equals(cardPropertyVo.getPropertyName())){
                String value = editText.getText().toString().trim();
                if(TextUtils.isEmpty(value) || value.length() != 11){
                    ToastUtil.showToast(mContext, "请正确填写手机号！");
                    mSubmitButton.setClickable(true);
                    return;
                }
            }
            switch (cardPropertyVo.getPropertyType()) {
                case 0:
                case 1:
                case 5:
                    // Typed values are trimmed. An empty value blocks submission only when
                    // required is 1; otherwise it is left out of the map.
                    String value = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        if (cardPropertyVo.getRequired() == 1) {
                            ToastUtil.showToast(mContext, "请填写" + cardPropertyVo.getPropertyName() + "！");
                            mSubmitButton.setClickable(true);
                            return;
                        }
                    } else {
                        // Keys are property names, so two properties with the same name keep only
                        // the later row's value.
                        data.put(cardPropertyVo.getPropertyName(), value);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                    // Picker rows take their value from propertyValueSet, which only the dialogs
                    // set; their hidden EditText is ignored.
                    value = cardPropertyVo.getPropertyValueSet();
                    if (TextUtils.isEmpty(value)) {
                        if (cardPropertyVo.getRequired() == 1) {
                            ToastUtil.showToast(mContext, "请填写" + cardPropertyVo.getPropertyName() + "！");
                            mSubmitButton.setClickable(true);
                            return;
                        }
                    } else {
                        data.put(cardPropertyVo.getPropertyName(), value);
                    }
                    break;
            }
        }
        // Builds a flat JSON object mapping property names to value strings, sent as customerData.
        String dataJson = JSONObject.toJSONString(data);
        activateCustomerCard(dataJson);
    }

    private void getCustomerExtraProperty() {
        Map<String, String> params = new HashMap<>();
        // Uses the app's session token. customerId is sent as an empty string.
        params.put("token", mApp.getToken());
        params.put("customerId", "");
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_CARD_PROPERTY);
    }

    private void activateCustomerCard(String data) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerData", data);
        addHttpRequest(params, CustomerHttpAction.ACTIVATE_CUSTOMER_CARD);
    }

    /**
     * The base class gets first chance at every response. Only responses it leaves unhandled are
     * matched against this fragment's two actions.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (CustomerHttpAction.GET_CUSTOMER_CARD_PROPERTY.equals(message.actionEnum)) {
                dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    // The response body is a JSON object whose configCustomerProperties field
                    // holds the property definition array passed to updateViewData.
                    String property = JSON.parseObject(result).getString("configCustomerProperties");
                    List<CardPropertyVo> cardPropertyVoList = JSONObject.parseArray(property, CardPropertyVo.class);
                    updateViewData(cardPropertyVoList);
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (CustomerHttpAction.ACTIVATE_CUSTOMER_CARD.equals(message.actionEnum)) {
                dismissProgressDialog();
                // On success, opens SettingFragmentActivity hosting InviteCustomerQrCodeFragment
                // with a fixed page path, then finishes this fragment so back doesn't return to
                // the form.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, "开卡成功！");
                    Intent intent = new Intent(mContext, SettingFragmentActivity.class);
                    intent.putExtra("name", InviteCustomerQrCodeFragment.class.getSimpleName());
                    intent.putExtra("data", "sales/qrCodeOfSales.htm?sale=[saleId]&tempId=[accountId]&myId=[saleId]");
                    startActivity(intent);
                    OpenCardFragment.this.finish();
                } else {
                    mSubmitButton.setClickable(true);
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        // Returns true whether or not either branch matched.
        return true;
    }

    @Override
    public boolean backPressed() {
        // Any recorded edit shows a confirmation that can't be cancelled by tapping outside. Only
        // the positive button finishes; the negative button just closes the dialog and keeps the
        // form.
        if(isChange){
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
                    })
                    .build();
            dialog.show();
        }else{
            finish();
        }
        // Returns false in both branches; leaving the screen is done here through finish.
        return false;
    }
}
