/*
 * Collects a market-fee payment from the payer's name, mobile and address, one fixed fee row and
 * up to four extra rows, each with an item type, a unit price and a count. From these it derives a
 * total in yuan and an order description string. computeValue copies the field text into cached
 * strings. calculateTotalPrice turns those strings into totalPrice, orderInfo and the commit
 * button's enabled state. On commit the form is packed into a map and sent to the injected
 * presenter by the chosen pay method, and the presenter answers through initWxQrCode,
 * initPosPayOrder or showError. The QR path opens LpgQRCodeActivity for a result; the card path
 * opens an external payment app and maps its reject code to a status that LpgDetailActivity shows.
 */
package com.fennefen.manager.ui.activity.staff;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.fennefen.bean.Busi_Data;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.ui.activity.lpg.LpgDetailActivity;
import com.fennefen.manager.ui.activity.lpg.LpgOrderActivity;
import com.fennefen.manager.ui.activity.lpg.LpgQRCodeActivity;
import com.fennefen.manager.utils.MoneyValueFilter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.NumberAddView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Implements the View side of the contract and acts as the single click listener for every
 * clickable view wired in setupView.
 */
public class MarketFeeActivity extends BaseActivity implements MarketFeeActivityConstract.View, View.OnClickListener {

    /**
     * View references filled by setupView; none of them is usable before onCreate has called it.
     */
    ImageView topRightImage;
    TextView topTitleTv;
    TextView deleteDetailTv;
    TextView addDetailTv;
    TextView totalPriceTv;
    TextView compNameTv;
    TextView operateNameTv;
    EditText customNameEt;
    EditText customMobileEt;
    EditText customAddrEt;
    EditText firstItemType;
    EditText firstUnitPrice;
    RadioGroup payMethodGroup;
    LinearLayout mainLinear;
    Button marketCommitBtn;
    NumberAddView firstCountView;
    LinearLayout detailParent;
    LinearLayout posCashLinear;

    /**
     * Count widgets of the second to fifth rows, found in viewList entries by computeValue. Each
     * stays null until that many rows exist, and calculateTotalPrice reads only those the current
     * row count covers.
     */
    private NumberAddView secondCountView;
    private NumberAddView thirdCountView;
    private NumberAddView quadraCountView;
    private NumberAddView pentaCountView;


    /**
     * Number of extra rows. addDetailView uses it as both the cap and the insert position, and
     * deleteDetailView resets it to viewList.size() so the two stay equal.
     */
    private int index = 0;
    /**
     * Extra rows in on-screen order. Position 0 is the second row overall, which is why
     * computeValue binds the second to fifth fields by fixed index.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Rows whose checkbox is checked, filled by the listeners bound in computeValue and cleared
     * after each delete.
     */
    private List<View> deleteList = new ArrayList<>();

    /**
     * Supplied by the component injection in onCreate; setPresenter does not touch it.
     */
    @Inject
    MarketFeeActivityPresenter mPresenter;

    /**
     * Total in yuan as BigDecimal plain text, for example "37.5". commitOrder converts it to
     * cents, and it is also forwarded to the QR and detail screens.
     */
    private String totalPrice;
    /**
     * Set only by initPosPayOrder and read by jumpToPayDetail, so these two carry meaning only on
     * the card path.
     */
    private String unionPayOrderNO;
    private String orderDate;
    /**
     * Trimmed type and unit-price text of each row, cached by computeValue. calculateTotalPrice
     * reads these instead of the EditTexts. Strings for rows beyond the current count may hold
     * stale text, which the switch on row count ignores.
     */
    private String firstDetailTypeStr;
    private String firstUnitPriceStr;
    private String secondDetailTypeStr;
    private String secondUnitPriceStr;
    private String thirdDetailTypeStr;
    private String thirdUnitPriceStr;
    private String quadraDetailTypeStr;
    private String quadraUnitPriceStr;
    private String pentaDetailTypeStr;
    private String pentaUnitPriceStr;
    /**
     * Comma-separated row descriptions built by calculateTotalPrice, each written as
     * type*price元*count, for example "A*12.50元*3,B*1.00元*2".
     */
    private String orderInfo;

    private int choosePayMethod = 1;//支付方式（1、微信；2、支付宝；3、刷卡）
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must be set before setupView looks up views, injection
        // must come before any presenter call, and the keyboard listener needs mainLinear from
        // setupView.
        setContentView(R.layout.activity_market_fee);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
        attachKeyboardListeners();
    }

    @Override
    protected void setupView() {
        topRightImage = findViewById(R.id.top_right_image);
        topTitleTv = findViewById(R.id.top_title);
        deleteDetailTv = findViewById(R.id.delete_detail_tv);
        addDetailTv = findViewById(R.id.add_detail_tv);
        totalPriceTv = findViewById(R.id.total_price_tv);
        compNameTv = findViewById(R.id.comp_name);
        operateNameTv = findViewById(R.id.operate_name);
        customAddrEt = findViewById(R.id.custom_addr);
        customNameEt = findViewById(R.id.custom_name);
        customMobileEt = findViewById(R.id.custom_mobile);
        firstItemType = findViewById(R.id.first_item_type);
        firstUnitPrice = findViewById(R.id.first_unit_price);
        payMethodGroup = findViewById(R.id.pay_method_group);
        firstCountView = findViewById(R.id.first_count_view);
        posCashLinear = findViewById(R.id.pos_cash_linear);
        mainLinear = findViewById(R.id.main_market_linear);
        detailParent = findViewById(R.id.detail_linear);
        marketCommitBtn = findViewById(R.id.market_commit_btn);
        // Every registration here routes to onClick, which dispatches by view id.
        addDetailTv.setOnClickListener(this);
        deleteDetailTv.setOnClickListener(this);
        // A radio button and its surrounding container both lead to the same branch in onClick, so
        // tapping either selects that method.
        findViewById(R.id.wx_method_rb).setOnClickListener(this);
        findViewById(R.id.wx_check_linear).setOnClickListener(this);
        findViewById(R.id.ali_method_rb).setOnClickListener(this);
        findViewById(R.id.ali_check_linear).setOnClickListener(this);
        marketCommitBtn.setOnClickListener(this);
        topRightImage.setOnClickListener(this);
        findViewById(R.id.pos_cash_linear).setOnClickListener(this);
        findViewById(R.id.pos_method_rb).setOnClickListener(this);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        posCashLinear.setVisibility(ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 5 || ManagerApp.mCurrentType == 6 ? View.VISIBLE : View.GONE);
        topRightImage.setImageResource(R.mipmap.order_filter_icon);
        topRightImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        topTitleTv.setText("市场化收费");
        // The name, address and first type fields get inputFilter here. The first price field gets
        // its money filter later, in computeValue, and the mobile field gets no filter here.
        customNameEt.setFilters(new InputFilter[]{inputFilter});
        customAddrEt.setFilters(new InputFilter[]{inputFilter});
        firstItemType.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        // Checks WeChat to match choosePayMethod's starting value of 1. The two must agree,
        // because commitOrder reads the field, not the RadioGroup.
        payMethodGroup.check(R.id.wx_method_rb);
        // Header text comes from Prefs values stored under orgName, subOrgName and userName; the
        // operator line joins the sub-organisation and the user with a hyphen.
        compNameTv.setText(String.format(getString(R.string.fee_comp_name), Prefs.with(this).get("orgName")));
        operateNameTv.setText(String.format(getString(R.string.fee_user_name), Prefs.with(this).get("subOrgName")+"-"+Prefs.with(this).get("userName")));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The payment branches clear and re-check the RadioGroup and set
        // choosePayMethod themselves, since the containers are not radio buttons and commitOrder
        // reads only choosePayMethod.
        int id = view.getId();
        if (id == R.id.add_detail_tv) {
            addDetailView();
        } else if (id == R.id.delete_detail_tv) {
            deleteDetailView();
        } else if (id == R.id.wx_method_rb||id==R.id.wx_check_linear) {
            payMethodGroup.clearCheck();
            payMethodGroup.check(R.id.wx_method_rb);
            choosePayMethod = 1;
        } else if (id == R.id.ali_method_rb||id==R.id.ali_check_linear) {
            payMethodGroup.clearCheck();
            payMethodGroup.check(R.id.ali_method_rb);
            choosePayMethod = 2;
        } else if (id == R.id.market_commit_btn) {
            commitOrder();
        } else if (id == R.id.top_left_image) {
            finish();
        } else if (id == R.id.top_right_image) {
            // Opens the order list with pageType 2, the same value this screen passes to the QR
            // and detail screens.
            Intent intent = new Intent(MarketFeeActivity.this, LpgOrderActivity.class);
            intent.putExtra("pageType", 2);
            startActivity(intent);
        } else if (id == R.id.pos_cash_linear||id==R.id.pos_method_rb) {
            payMethodGroup.clearCheck();
            payMethodGroup.check(R.id.pos_method_rb);
            choosePayMethod = 3;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the payment context across recreation, since the payment app or QR screen can be
        // in front while this activity is destroyed. The fee rows are not written here.
        super.onSaveInstanceState(outState);
        outState.putString("needPay", totalPrice);
        outState.putString("payOrderNO", unionPayOrderNO);
        outState.putString("orderDate", orderDate);
        outState.putInt("choosePayMethod", choosePayMethod);
        outState.putString("orderInfo", orderInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState; jumpToPayDetail and the QR intent
        // read the restored values.
        super.onRestoreInstanceState(savedInstanceState);
        totalPrice = savedInstanceState.getString("needPay");
        unionPayOrderNO = savedInstanceState.getString("payOrderNO");
        orderDate = savedInstanceState.getString("orderDate");
        choosePayMethod = savedInstanceState.getInt("choosePayMethod");
        orderInfo = savedInstanceState.getString("orderInfo");
    }

    private void commitOrder() {
        // Name and mobile are required; the address may be empty.
        final String customName = customNameEt.getText().toString().trim();
        final String customMoble = customMobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(customMoble) || TextUtils.isEmpty(customName)) {
            ToastUtil.getInstance().showToast("请输入付款人姓名和手机号码");
            return;
        }
        // Re-reads every field so that a price typed while the keyboard is still open is counted.
        // calculateTotalPrice leaves the button clickable only when every row is filled, every
        // price is positive and the total is not zero, so the clickable flag serves as the
        // validity check here.
        computeValue();
        if (!marketCommitBtn.isClickable()) {
            return;
        }
        // The progress is dismissed by initWxQrCode, initPosPayOrder, showError or
        // onActivityResult.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("compCode", Prefs.with(this).get("orgCode"));
        map.put("compName", Prefs.with(this).get("orgName"));
        map.put("receiverId", Prefs.with(this).get("userId"));
        map.put("receiver", Prefs.with(this).get("userName"));
        map.put("payer", customName);
        map.put("mobile", customMoble);
        map.put("address", customAddrEt.getText().toString().trim());
        // Converts yuan to cents: "37.5" becomes 3750. longValue drops any fraction left after the
        // shift, so 0.125 yuan would send 12.
        map.put("totalCost", "" + new BigDecimal(totalPrice).multiply(new BigDecimal(100)).longValue());
        map.put("orderInfo", orderInfo);
        // Each method calls a different presenter request, and the reply comes back through the
        // View callbacks below.
        if (choosePayMethod == 1) {
            mPresenter.getWXPayCode(map);
        } else if (choosePayMethod == 2) {
            mPresenter.getAliPayCode(map);
        } else if (choosePayMethod == 3) {
            mPresenter.getPosPayOrder(map);
        }else {
            ToastUtil.getInstance().showToast("请选择支付方式！");
        }
    }

    private void addDetailView() {
        // Adds one empty row. The guard admits index 0 to 3, so at most four extra rows can exist.
        if (index <= 3) {
            deleteDetailTv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.include_fee_item, null);
            view.setLayoutParams(lp);
            // The list and index are updated before addView, so index names the new row count and
            // also the child position: the first extra row goes to position 1, after the child at
            // position 0.
            viewList.add(index, view);
            index ++;
            detailParent.addView(view,index);
            // Rebinds listeners so the new row's checkbox, filters and count are wired. The new
            // row is empty, so the button is turned off and given its plain label below.
            computeValue();
            marketCommitBtn.setClickable(false);
            marketCommitBtn.setSelected(false);
            marketCommitBtn.setText(getString(R.string.confirm_pay));
            // Greys the add link once four rows exist; further taps fall outside the guard above.
            if (index>3){
                addDetailTv.setTextColor(getResources().getColor(R.color.unSelectGreenColor));
            }
        }
    }

    private void deleteDetailView() {
        // Removes every checked row from both the layout and viewList by identity, then resyncs
        // index to the new size.
        if (deleteList.size() > 0) {
            for (int i = 0; i < deleteList.size(); i ++) {
                detailParent.removeView(deleteList.get(i));
                viewList.remove(deleteList.get(i));
            }
            deleteList.clear();
            // At least one slot is free again, so the add link gets its normal colour back.
            addDetailTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            index = viewList.size();
            if (index <= 0) {
                deleteDetailTv.setVisibility(View.GONE);
            }
            // Rebinds every checkbox to its new position. The listeners read viewList by a fixed
            // index when they fire, so without this a row moved from index 1 to 0 would add or
            // remove the wrong view.
            computeValue();
        } else {
            ToastUtil.getInstance().showToast("请选择需要删除的款项！");
        }
    }

    /**
     * Copies the current text of every row into the *Str fields, rebinds the row listeners, then
     * recomputes the total. calculateTotalPrice reads only these cached strings. Edits to a type
     * or price therefore reach the total only after this runs: on add, on delete, on commit, or on a layout
     * pass with the keyboard hidden.
     */
    private void computeValue() {
                // The first row lives in the static layout, so it is read directly rather than
                // through viewList.
                firstDetailTypeStr = firstItemType.getText().toString().trim();
                firstUnitPriceStr = firstUnitPrice.getText().toString().trim();
                // A count change recalculates at once, but from the cached strings, so it reflects
                // price text only as of the last computeValue.
                firstCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        calculateTotalPrice();
                    }
                });
                // setFilters replaces the field's whole filter list with the money filter;
                // loadData sets none for this field.
                firstUnitPrice.setFilters(new InputFilter[]{cashierFilter});
        // Each block binds one extra row by its fixed position in viewList. The blocks cascade, so
        // a row count of n binds positions 0 to n-1.
        if (viewList.size()>=1){
            CheckBox secondCheckBox = viewList.get(0).findViewById(R.id.item_checkbox);
            secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Evaluates viewList.get(0) when the box changes, not when it is bound, so it
                    // targets whichever row is at position 0 at that moment. The contains check
                    // keeps duplicates out of deleteList.
                    if (isChecked && !deleteList.contains(viewList.get(0))) {
                        deleteList.add(viewList.get(0));
                    } else {
                        deleteList.remove(viewList.get(0));
                    }
                }
            });
                EditText secondTypeEdit = viewList.get(0).findViewById(R.id.item_type_edit);
                EditText secondUnitPriceEdit = viewList.get(0).findViewById(R.id.unit_price_edit);
                secondCountView = viewList.get(0).findViewById(R.id.count_view);
                secondDetailTypeStr = secondTypeEdit.getText().toString().trim();
                secondUnitPriceStr = secondUnitPriceEdit.getText().toString().trim();
                // Filters are installed here rather than at inflation, so a new row is filtered
                // from its first computeValue, which addDetailView calls straight away.
                secondTypeEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
                secondUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
                secondCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        calculateTotalPrice();
                    }
                });
        }
        // Same binding for the row at position 1.
        if (viewList.size()>=2){
            CheckBox thirdCheckBox = viewList.get(1).findViewById(R.id.item_checkbox);
            thirdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !deleteList.contains(viewList.get(1))) {
                        deleteList.add(viewList.get(1));
                    } else {
                        deleteList.remove(viewList.get(1));
                    }
                }
            });
                EditText thirdTypeEdit = viewList.get(1).findViewById(R.id.item_type_edit);
                EditText thirdUnitPriceEdit = viewList.get(1).findViewById(R.id.unit_price_edit);
                thirdCountView = viewList.get(1).findViewById(R.id.count_view);
                thirdDetailTypeStr = thirdTypeEdit.getText().toString().trim();
                thirdUnitPriceStr = thirdUnitPriceEdit.getText().toString().trim();
                thirdTypeEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
                thirdUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
                thirdCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        calculateTotalPrice();
                    }
                });
        }
        // Same binding for the row at position 2.
        if (viewList.size()>=3){
            CheckBox quadraCheckBox = viewList.get(2).findViewById(R.id.item_checkbox);
            quadraCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !deleteList.contains(viewList.get(2))) {
                        deleteList.add(viewList.get(2));
                    } else {
                        deleteList.remove(viewList.get(2));
                    }
                }
            });
                EditText quadraTypeEdit = viewList.get(2).findViewById(R.id.item_type_edit);
                EditText quadraUnitPriceEdit = viewList.get(2).findViewById(R.id.unit_price_edit);
                quadraCountView = viewList.get(2).findViewById(R.id.count_view);
                quadraDetailTypeStr = quadraTypeEdit.getText().toString().trim();
                quadraUnitPriceStr = quadraUnitPriceEdit.getText().toString().trim();
                quadraTypeEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
                quadraUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
                quadraCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        calculateTotalPrice();
                    }
                });
        }
        // Same binding for the row at position 3, the last one addDetailView allows.
        if (viewList.size()>=4){
            CheckBox pentaCheckBox = viewList.get(3).findViewById(R.id.item_checkbox);
            pentaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !deleteList.contains(viewList.get(3))) {
                        deleteList.add(viewList.get(3));
                    } else {
                        deleteList.remove(viewList.get(3));
                    }
                }
            });
                EditText pentaTypeEdit = viewList.get(3).findViewById(R.id.item_type_edit);
                EditText pentaUnitPriceEdit = viewList.get(3).findViewById(R.id.unit_price_edit);
                pentaCountView = viewList.get(3).findViewById(R.id.count_view);
                pentaDetailTypeStr = pentaTypeEdit.getText().toString().trim();
                pentaUnitPriceStr = pentaUnitPriceEdit.getText().toString().trim();
                pentaTypeEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
                pentaUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
                pentaCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        calculateTotalPrice();
                    }
                });
        }
        // Runs last so the total uses the strings cached above.
        calculateTotalPrice();
    }

    /**
     * One money-filter instance shared by every price field.
     */
    private InputFilter cashierFilter = new MoneyValueFilter();
    // Rejects any input that contains characters other than letters, digits, CJK characters and underscore
    private InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks only the inserted text, not the field's existing content. Returning null
            // keeps the insertion and an empty string drops all of it, so pasting "ab c" adds
            // nothing because the space matches.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            }else{
                return "";
            }
        }
    };

    /**
     * Derives totalPrice, orderInfo, the total label and the button state from the cached strings,
     * with one case per extra-row count. An empty type or price disables the button and returns
     * before the label, totalPrice or orderInfo change, so those keep their earlier values.
     */
    private void calculateTotalPrice() {
        // Two-decimal pattern. DecimalFormat rounds half-even, so a total of 0.004 shows as 0.00
        // and keeps the button disabled.
        DecimalFormat df = new DecimalFormat("0.00");
        switch (viewList.size()) {
            case 0:
                    if (TextUtils.isEmpty(firstDetailTypeStr) || TextUtils.isEmpty(firstUnitPriceStr)) {
                        marketCommitBtn.setText("确认支付");
                        marketCommitBtn.setClickable(false);
                        marketCommitBtn.setSelected(false);
                        return;
                    }
               // No extra rows. Example: price "12.5" with count 3 gives totalPrice "37.5", the
               // label 37.50 and orderInfo type*12.50元*3.
               int firstAmount = firstCountView.getAmount();
               // BigDecimal keeps the sum exact, and Double is used only for the two-decimal text.
               // Both parsers throw NumberFormatException on non-numeric text, so the cached
               // prices must be valid decimals.
               totalPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).toString();
               orderInfo = firstDetailTypeStr+"*"+df.format(Double.parseDouble(firstUnitPriceStr))+"元*"+firstAmount;
               totalPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalPrice))));
               String formatTotalPrice = df.format(Double.parseDouble(totalPrice));
               // Enabled only when the rounded total is not zero and the unit price is positive; a
               // count of 0 with a positive price would give 0.00 and disable it.
               if ("0".equals(formatTotalPrice) || "0.00".equals(formatTotalPrice)||!(Double.parseDouble(firstUnitPriceStr)>0)) {
                   marketCommitBtn.setText("确认支付");
                   marketCommitBtn.setClickable(false);
                   marketCommitBtn.setSelected(false);
               } else {
                   // The enabled label carries the formatted total through the
                   // pay_commit_with_price string.
                   marketCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                   marketCommitBtn.setClickable(true);
                   marketCommitBtn.setSelected(true);
               }
                break;
            case 1:
                // One extra row: both rows must be filled, and the total is their sum, for example
                // 12.5×3 + 1×2 = 39.5.
                if (TextUtils.isEmpty(firstDetailTypeStr) || TextUtils.isEmpty(firstUnitPriceStr) ||
                        TextUtils.isEmpty(secondDetailTypeStr) || TextUtils.isEmpty(secondUnitPriceStr)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                    return;
                }
                int firstAmount1 = firstCountView.getAmount();
                int secondAmount1 = secondCountView.getAmount();
                totalPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount1)).
                        add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAmount1))).toString();
                orderInfo = firstDetailTypeStr+"*"+df.format(Double.parseDouble(firstUnitPriceStr))+"元*"+firstAmount1+","+secondDetailTypeStr+"*"+
                df.format(Double.parseDouble(secondUnitPriceStr))+"元*"+secondAmount1;
                totalPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalPrice))));
                String formatTotalPrice1 = df.format(Double.parseDouble(totalPrice));
                // Every unit price must be positive, not just the total, so a zero-priced row
                // blocks payment even when the other rows give a positive total.
                if ("0".equals(formatTotalPrice1) || "0.00".equals(formatTotalPrice1)||!(Double.parseDouble(firstUnitPriceStr)>0&&Double.parseDouble(secondUnitPriceStr)>0)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                } else {
                    marketCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice1));
                    marketCommitBtn.setClickable(true);
                    marketCommitBtn.setSelected(true);
                }
                break;
            case 2:
                // Two extra rows, with the same checks extended to the third row.
                if (TextUtils.isEmpty(firstDetailTypeStr) || TextUtils.isEmpty(firstUnitPriceStr) ||
                        TextUtils.isEmpty(secondDetailTypeStr) || TextUtils.isEmpty(secondUnitPriceStr) || TextUtils.isEmpty(thirdDetailTypeStr) || TextUtils.isEmpty(thirdUnitPriceStr)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                    return;
                }
                int firstAmount2 = firstCountView.getAmount();
                int secondAmount2 = secondCountView.getAmount();
                int thirdAmount = thirdCountView.getAmount();
                totalPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount2)).
                        add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAmount2))).
                        add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount))).toString();
                totalPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalPrice))));
                orderInfo = firstDetailTypeStr+"*"+df.format(Double.parseDouble(firstUnitPriceStr))+"元*"+firstAmount2+","+secondDetailTypeStr+"*"+
                        df.format(Double.parseDouble(secondUnitPriceStr))+"元*"+secondAmount2+","+thirdDetailTypeStr+"*"+
                        df.format(Double.parseDouble(thirdUnitPriceStr))+"元*"+thirdAmount;
                String formatTotalPrice2 = df.format(Double.parseDouble(totalPrice));
                if ("0".equals(formatTotalPrice2) || "0.00".equals(formatTotalPrice2)||!(Double.parseDouble(firstUnitPriceStr)>0&&Double.parseDouble(secondUnitPriceStr)>0&&Double.parseDouble(thirdUnitPriceStr)>0)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                } else {
                    marketCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice2));
                    marketCommitBtn.setClickable(true);
                    marketCommitBtn.setSelected(true);
                }
                break;
            case 3:
                // Three extra rows, with the same checks extended to the fourth row.
                if (TextUtils.isEmpty(firstDetailTypeStr) || TextUtils.isEmpty(firstUnitPriceStr) ||
                        TextUtils.isEmpty(secondDetailTypeStr) || TextUtils.isEmpty(secondUnitPriceStr) ||
                        TextUtils.isEmpty(thirdDetailTypeStr) || TextUtils.isEmpty(thirdUnitPriceStr) ||
                        TextUtils.isEmpty(quadraDetailTypeStr) || TextUtils.isEmpty(quadraUnitPriceStr)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                    return;
                }
                int firstAmount3 = firstCountView.getAmount();
                int secondAmount3 = secondCountView.getAmount();
                int thirdAmount3 = thirdCountView.getAmount();
                int quadraAmount = quadraCountView.getAmount();
                totalPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount3)).
                        add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAmount3))).
                        add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount3))).
                        add(new BigDecimal(quadraUnitPriceStr).multiply(new BigDecimal(quadraAmount))).toString();
                totalPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalPrice))));
                orderInfo = firstDetailTypeStr+"*"+df.format(Double.parseDouble(firstUnitPriceStr))+"元*"+firstAmount3+","+secondDetailTypeStr+"*"+
                        df.format(Double.parseDouble(secondUnitPriceStr))+"元*"+secondAmount3+","+thirdDetailTypeStr+"*"+
                        df.format(Double.parseDouble(thirdUnitPriceStr))+"元*"+thirdAmount3+","+quadraDetailTypeStr+"*"+
                        df.format(Double.parseDouble(quadraUnitPriceStr))+"元*"+quadraAmount;
                String formatTotalPrice3 = df.format(Double.parseDouble(totalPrice));
                if ("0".equals(formatTotalPrice3) || "0.00".equals(formatTotalPrice3)||!(Double.parseDouble(firstUnitPriceStr)>0&&Double.parseDouble(secondUnitPriceStr)>0&&Double.parseDouble(thirdUnitPriceStr)>0&&Double.parseDouble(quadraUnitPriceStr)>0)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                } else {
                    marketCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice3));
                    marketCommitBtn.setClickable(true);
                    marketCommitBtn.setSelected(true);
                }
                break;
            case 4:
                // Four extra rows, the most addDetailView allows; all five rows are checked and
                // summed.
                if (TextUtils.isEmpty(firstDetailTypeStr) || TextUtils.isEmpty(firstUnitPriceStr) ||
                        TextUtils.isEmpty(secondDetailTypeStr) || TextUtils.isEmpty(secondUnitPriceStr) ||
                        TextUtils.isEmpty(thirdDetailTypeStr) || TextUtils.isEmpty(thirdUnitPriceStr) ||
                        TextUtils.isEmpty(quadraDetailTypeStr) || TextUtils.isEmpty(quadraUnitPriceStr) ||
                        TextUtils.isEmpty(pentaDetailTypeStr) || TextUtils.isEmpty(pentaUnitPriceStr)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                    return;
                }
                int firstAmount4 = firstCountView.getAmount();
                int secondAmount4 = secondCountView.getAmount();
                int thirdAmount4 = thirdCountView.getAmount();
                int quadraAmount4 = quadraCountView.getAmount();
                int pentaAmount = pentaCountView.getAmount();
                totalPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount4)).
                        add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAmount4))).
                        add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount4))).
                        add(new BigDecimal(quadraUnitPriceStr).multiply(new BigDecimal(quadraAmount4))).
                        add(new BigDecimal(pentaUnitPriceStr).multiply(new BigDecimal(pentaAmount))).toString();
                totalPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalPrice))));
                orderInfo = firstDetailTypeStr+"*"+df.format(Double.parseDouble(firstUnitPriceStr))+"元*"+firstAmount4+","+secondDetailTypeStr+"*"+
                        df.format(Double.parseDouble(secondUnitPriceStr))+"元*"+secondAmount4+","+thirdDetailTypeStr+"*"+
                        df.format(Double.parseDouble(thirdUnitPriceStr))+"元*"+thirdAmount4+","+quadraDetailTypeStr+"*"+
                        df.format(Double.parseDouble(quadraUnitPriceStr))+"元*"+quadraAmount4+","+pentaDetailTypeStr+"*"+
                        df.format(Double.parseDouble(pentaUnitPriceStr))+"元*"+pentaAmount;
                String formatTotalPrice4 = df.format(Double.parseDouble(totalPrice));
                if ("0".equals(formatTotalPrice4) || "0.00".equals(formatTotalPrice4)||!(Double.parseDouble(firstUnitPriceStr)>0&&Double.parseDouble(secondUnitPriceStr)>0&&Double.parseDouble(thirdUnitPriceStr)>0
                        &&Double.parseDouble(quadraUnitPriceStr)>0&&Double.parseDouble(pentaUnitPriceStr)>0)) {
                    marketCommitBtn.setText("确认支付");
                    marketCommitBtn.setClickable(false);
                    marketCommitBtn.setSelected(false);
                } else {
                    marketCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice4));
                    marketCommitBtn.setClickable(true);
                    marketCommitBtn.setSelected(true);
                }
                break;
            // addDetailView never makes more than four extra rows, so nothing is updated here.
            default:
                break;
        }
    }

    /**
     * Guards attachKeyboardListeners against registering the layout listener twice.
     */
    private boolean keyboardListenersAttached = false;

    // Estimates the soft keyboard height from the visible frame; values recomputed once it hides
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int statusBarHeight = 0;
            int navigationBarHeight = 0;
            // Bar heights are read from the platform's dimension resources by name. An id of 0
            // means the resource is absent, and that bar then counts as 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Example: a root of 1920, a status bar of 72, a navigation bar of 126 and a visible
            // frame of 1722 give 0, treated as hidden. A keyboard that shrinks the frame to 922
            // gives 800, treated as shown. Any result at or below zero counts as hidden.
            int heightDifference = mainLinear.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + r.height());
            if (heightDifference <= 0) {
                // Runs on every layout pass while the keyboard is hidden, not only when it closes,
                // so computeValue runs often.
                onHideKeyboard();
            } else {
                onShowKeyboard(heightDifference);
            }

        }
    };

    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        // Registered on mainLinear's observer, so setupView must have run first.
        mainLinear.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    /**
     * Has no effect; only the hidden case refreshes the form.
     */
    private void onShowKeyboard(int keyboardHeight) {
    }

    /**
     * Closing the keyboard is one of the ways typed text reaches the total, through computeValue's
     * re-read of every field.
     */
    private void onHideKeyboard() {
        computeValue();
    }


    @Override
    public void setPresenter(MarketFeeActivityConstract.Presenter presenter) {

    }

    @Override
    public void initWxQrCode(BaseDataBean<PayResultBean> response) {
        // Dismisses the progress shown by commitOrder. With null data or an empty codeUrl nothing
        // else happens.
        dismissProgress();
        if (null != response.getData()) {
            String codeUrl = response.getData().getCodeUrl();
            if (codeUrl != null && codeUrl.length() > 0) {
                // Passes the server's order number, fee, date and pay way, along with this
                // screen's choosePayMethod, orderInfo and yuan total. A RESULT_OK from that screen
                // finishes this activity in onActivityResult.
                Intent intent = new Intent(this, LpgQRCodeActivity.class);
                intent.putExtra("qrcodeUrl", codeUrl);
                intent.putExtra("payOrderNO", response.getData().getPayOrderNO());
                intent.putExtra("totalFee", response.getData().getTotalFee());
                intent.putExtra("orderDate", response.getData().getOrderDate());
                intent.putExtra("payMethodIndex", response.getData().getPayWay());
                intent.putExtra("payWay", choosePayMethod);
                intent.putExtra("bottleInfo", orderInfo);
                intent.putExtra("totalAmount", totalPrice);
                intent.putExtra("pageType", 2);
                startActivityForResult(intent, REQUEST_CODE_QR);
            }
        }
    }

    @Override
    public void initPosPayOrder(BaseDataBean<PosPayBean> response) {
        dismissProgress();
        if (null != response.getData()) {
            // The order number and date are kept in fields because the payment app's result
            // arrives later in onActivityResult, and jumpToPayDetail reads them from there.
            RequestData requestData = new RequestData();
            unionPayOrderNO = response.getData().getPayOrderNO();
            orderDate = response.getData().getOrderDate();
            // Keys and the BUSINESS_ID value follow the allinpay usdk RequestData; ORDER_NO ties
            // the card payment to the server order.
            requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_ORDER_SALE_BANK);
            requestData.putValue("ORDER_NO", unionPayOrderNO);
            requestData.putValue("OPER_NO", "01");
            GasLogger.d("***MIS---BUSINESS_ID--BaseData.ORDER_NO:ORDER_NO--BaseData.OPER_NO:OPER_NO");
            Intent intent = new Intent();
            // An explicit component targets the payment app's main activity. The request travels
            // as a Serializable under REQUEST, and onActivityResult reads the reply under
            // RESPONSE.
            intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
            Bundle bundle = new Bundle();
            bundle.putSerializable("REQUEST", requestData);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUSETCODE_POSPAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is dismissed for every result, including the QR and cancelled cases.
        dismissProgress();
        // The card path needs a non-null Intent; a result with no Intent is ignored here.
        if (requestCode == REQUSETCODE_POSPAY && data != null) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                Toast.makeText(this, "交易结果异常-空", Toast.LENGTH_LONG).show();
            } else {
                ResponseData respone = (ResponseData) extras.getSerializable("RESPONSE");
                // Shows the app's REJCODE_CN text first, whatever the outcome.
                Toast.makeText(this, "交易结果：" + respone.getValue("REJCODE_CN"), Toast.LENGTH_LONG).show();
                int status;
                // REJCODE 00 maps to status 2, FFFE returns without opening the detail screen, and
                // any other code maps to status 1.
                if ("00".equals(respone.getValue("REJCODE"))) {
                    status = 2; // 支付成功
                } else if ("FFFE".equals(respone.getValue("REJCODE"))) {
                    return;
                } else {
                    status = 1; //支付失败
                }
                // The status travels through handler, so jumpToPayDetail runs in a later
                // main-thread message rather than inside onActivityResult.
                Message message = new Message();
                message.what = status;
                handler.sendMessage(message);
            }
        } else if (requestCode == REQUEST_CODE_QR && resultCode == Activity.RESULT_OK) {
            // A successful QR screen closes this form as well.
            finish();
        }
    }

    /**
     * Created on the main thread without an explicit Looper, so it uses that thread's looper;
     * msg.what carries the status.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            jumpToPayDetail(msg.what);
        }
    };

    /**
     * Opens the result screen with the saved payment context, then finishes this form so that
     * going back does not return to it.
     */
    private void jumpToPayDetail(int status) {
        Intent intent = new Intent(this, LpgDetailActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("orderDate", orderDate);
        intent.putExtra("totalAmount", totalPrice);
        intent.putExtra("payWay", choosePayMethod);
        intent.putExtra("payOrderNO", unionPayOrderNO);
        intent.putExtra("pageType", 2);
        intent.putExtra("orderInfo", orderInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Request codes that tell the card result from the QR result in onActivityResult, so they must
     * differ.
     */
    private final int REQUSETCODE_POSPAY = 529;
    private final int REQUEST_CODE_QR = 530;

    /**
     * Called when a presenter request fails; it clears the progress from commitOrder and shows the
     * message.
     */
    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }
}
