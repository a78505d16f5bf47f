/*
 * Runs a cashier screen for bottled gas. The user fills one fixed row and up to four added rows of
 * bottle type, unit price and count, plus an optional other fee, then picks one of two scan-pay
 * methods and submits. computeValue copies the row text into string fields and rebinds listeners
 * on every added row. calculateBottlePrice turns those strings and the live counts into
 * totalGasPrice, totalPrice and an orderInfo summary, and enables the commit button only when
 * every row is filled. computeValue runs when a layout pass finds no soft keyboard, when rows are
 * added or deleted, and at submit. Submitting sends amounts in cents through the injected
 * presenter, and its callbacks open the QR code screen or show an error.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.utils.CashierInputFilter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.NumberAddView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/***
 * 瓶装气Activity
 */
public class BottleGasActivity extends BaseActivity implements BottleGasActivityConstract.View,
        View.OnClickListener {
    /**
     * Root of the screen; the keyboard listener is registered on its tree observer, and its root
     * view height feeds the keyboard calculation.
     */
    LinearLayout mainLinear;
    TextView chooseStoreTv;
    RelativeLayout changeRelative;
    TextView storeNameTv;
    TextView gasPriceTv, deleteBottleTv, addBottleTv;
    TextView compNameTv;
    /**
     * Type and unit price of the fixed first row, plus the shared other-fee field that
     * calculateBottlePrice adds to the gas total.
     */
    EditText firstBottleType, firstUnitPrice, otherPriceEdit;
    /**
     * Count picker of the first row; calculateBottlePrice reads its amount live each time rather
     * than from a stored value.
     */
    NumberAddView firstCountView;
    /**
     * Container for the added rows; addBottleView puts each new row at the child position equal to
     * the new row count.
     */
    LinearLayout bottleParent;
    RadioGroup payMethodGroup;
    Button bottleCommitBtn;
    /**
     * Request code for the store picker; it is the only code onActivityResult handles.
     */
    private final int REQUEST_CHOOSE_STORE = 0x101;
    /**
     * Request code used when the WeChat Pay path opens the QR code screen; onActivityResult has no
     * branch for it.
     */
    private final int REQUEST_QRSCAN_CODE = 0x102;
    /**
     * Views of added rows two to five, looked up by position in viewList on each computeValue run;
     * after a delete they can still point at old rows, but calculateBottlePrice only reads as many
     * as the current row count reaches.
     */
    private EditText secondTypeEdit, thirdTypeEdit, quadraTypeEdit, pentaTypeEdit,
            secondUnitPriceEdit, thirdUnitPriceEdit, quadraUnitPriceEdit, pentaUnitPriceEdit;
    private NumberAddView secondCountView, thirdCountView, quadraCountView, pentaCountView;
    /**
     * Number of added rows; addBottleView and deleteBottleView keep it equal to viewList.size(),
     * so it ranges from 0 to 4.
     */
    private int index = 0;
    ImageView topLeftImage, topRightImage;
    TextView topTitle;
    /**
     * Added row views in display order; position 0 is the second bottle row, and its size selects
     * the case in calculateBottlePrice.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Added rows whose checkbox is ticked; deleteBottleView removes them and then clears this
     * list.
     */
    private List<View> deleteList = new ArrayList<>();
    /**
     * Shared input filter for every price field; it is created in loadData, so computeValue must
     * not run before loadData.
     */
    private CashierInputFilter cashierFilter;
    /**
     * Store returned by the picker; commitLpgOrder and the store label read the store from Prefs
     * instead.
     */
    private String shopCode, shopName;
    private boolean keyboardListenersAttached = false;
    private boolean isKeyboardOpen = false;
    /**
     * 1 selects the WeChat Pay call and 2 the Alipay call; any other value makes commitLpgOrder
     * show a toast. It starts at 1 to match the radio button that loadData checks.
     */
    private int choosePayMethod = 1;
    /**
     * Trimmed text copies of each row's type and price, taken only in computeValue; count changes
     * call calculateBottlePrice directly, so they pair live counts with the text as of the last
     * computeValue. totalGasPrice is the plain BigDecimal text of the sum of price times count,
     * for example "37.5".
     */
    private String firstBottleTypeStr, secondBottleTypeStr, thirdBottleTypeStr, quadraBottleTypeStr, pentaBottleTypeStr,
            firstUnitPriceStr, secondUnitPriceStr, thirdUnitPriceStr, quadraUnitPriceStr, pentaUnitPriceStr,
            totalGasPrice;
    private String otherPrice;
    /**
     * Gas total plus other fee as BigDecimal text; it is sent in cents and passed to the QR screen
     * unchanged.
     */
    private String totalPrice;

    /**
     * Two-decimal display format, so 37.5 shows as 37.50 and 4 shows as 4.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Filled by injection in onCreate; commitLpgOrder passes it the request map.
     */
    @Inject
    BottleGasActivityPresenter mPresenter;
    /**
     * Summary of all rows, such as "15型*12.50*3、50型*80.00*1", built by calculateBottlePrice and
     * sent with the order.
     */
    private String orderInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottle_gas);
        // Injection fills mPresenter, so it has to happen before any submit can reach the
        // presenter.
        getBaseComponent(this).inject(this);
        // Views must be bound before loadData writes to them.
        setupView();
        // Creates cashierFilter and sets up the store UI before the keyboard listener is attached,
        // because that listener calls computeValue, which applies cashierFilter.
        loadData();
        //添加键盘监听
        attachKeyboardListeners();
    }

    @Override
    protected void setupView() {
        // Each fixed view the other methods use is looked up once here; the added rows' views are
        // looked up later, in computeValue.
        mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        chooseStoreTv = (TextView) findViewById(R.id.choose_store);
        changeRelative = (RelativeLayout) findViewById(R.id.change_relative);
        storeNameTv = (TextView) findViewById(R.id.store_name);
        bottleParent = (LinearLayout) findViewById(R.id.bottle_linear);
        deleteBottleTv = (TextView) findViewById(R.id.delete_bottle_tv);
        addBottleTv = (TextView) findViewById(R.id.add_bottle_tv);
        compNameTv = (TextView) findViewById(R.id.comp_name);
        firstBottleType = (EditText) findViewById(R.id.first_bottle_type);
        firstUnitPrice = (EditText) findViewById(R.id.first_unit_price);
        firstCountView = (NumberAddView) findViewById(R.id.first_count_view);
        bottleCommitBtn = (Button) findViewById(R.id.bottle_commit_btn);
        payMethodGroup = (RadioGroup) findViewById(R.id.pay_method_group);
        otherPriceEdit = (EditText) findViewById(R.id.other_price_edit);
        gasPriceTv = (TextView) findViewById(R.id.gas_price_tv);
        topRightImage = (ImageView) findViewById(R.id.top_right_image);
        topLeftImage = (ImageView) findViewById(R.id.top_left_image);
        topTitle = (TextView) findViewById(R.id.top_title);

        // All clicks go to onClick, which switches on the view id; both the radio buttons and the
        // rows around them are wired, so a tap on either selects the method.
        addBottleTv.setOnClickListener(this);
        deleteBottleTv.setOnClickListener(this);
        findViewById(R.id.change_store).setOnClickListener(this);
        chooseStoreTv.setOnClickListener(this);
        findViewById(R.id.wx_method_rb).setOnClickListener(this);
        findViewById(R.id.wx_check_linear).setOnClickListener(this);
        findViewById(R.id.ali_method_rb).setOnClickListener(this);
        findViewById(R.id.ali_check_linear).setOnClickListener(this);
        bottleCommitBtn.setOnClickListener(this);
        topLeftImage.setOnClickListener(this);
        topRightImage.setOnClickListener(this);
    }

    // 数据加载
    @Override
    protected void loadData() {
        topTitle.setText("瓶装气收款");
        topRightImage.setImageResource(R.mipmap.order_account_icon);
        topRightImage.setVisibility(View.VISIBLE);

        // Must exist before the first computeValue call, which puts it on the first row's price
        // field.
        cashierFilter = new CashierInputFilter();
        // The company name comes from the Prefs key orgName and is placed into the comp_name
        // format string.
        compNameTv.setText(String.format(getString(R.string.comp_name), Prefs.with(this).get("orgName")));

        // Checks WeChat Pay by default, matching the initial choosePayMethod of 1.
        payMethodGroup.check(R.id.wx_method_rb);

        // A store counts as chosen only when both shopName and shopCode are non-empty in Prefs;
        // otherwise the choose prompt shows and the change area is hidden.
        if (!TextUtils.isEmpty(Prefs.with(this).get("shopName"))
                && !TextUtils.isEmpty(Prefs.with(this).get("shopCode"))) {// 选择门店后的UI

            chooseStoreTv.setVisibility(View.GONE);
            changeRelative.setVisibility(View.VISIBLE);
            storeNameTv.setText(Prefs.with(this).get("shopName"));
        } else {
            chooseStoreTv.setVisibility(View.VISIBLE);
            changeRelative.setVisibility(View.GONE);
        }
        otherPriceEdit.setFilters(new InputFilter[]{cashierFilter});
    }

    //添加键盘监听
    protected void attachKeyboardListeners() {
        // Guard so that repeated calls do not register the layout listener twice; each extra
        // registration would run computeValue again on every layout pass.
        if (keyboardListenersAttached) {
            return;
        }
        mainLinear.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    /**
     * Runs on every global layout pass of the view tree, not only when the keyboard opens or
     * closes, so computeValue runs on each pass while no keyboard is detected.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int statusBarHeight = 0;//状态栏高度
            int navigationBarHeight = 0;//底栏高度
            int softKeyboardHeight;
            int resourceId;
            // get navigationBarHeight
            resourceId = getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            // A system dimension that cannot be found yields id 0, which leaves that bar height at
            // 0.
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // get statusBarHeight
            resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            //获取当前界面可视部分
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Keyboard height is what remains of the root height after the two bars and the
            // visible frame. Example: root 1920, status bar 72, navigation bar 144 and visible
            // frame 1704 give 0, read as hidden; a frame shrunk to 904 gives 800, read as shown; a
            // frame of 1848 gives -144, also read as hidden.
            softKeyboardHeight = mainLinear.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + rect.height());
            if (softKeyboardHeight <= 0) {
                onHideKeyboard();
            } else {
                onShowKeyboard(softKeyboardHeight);
            }
        }
    };

    /**
     * Only records that a keyboard was seen; totals are not recomputed while it is open.
     */
    private void onShowKeyboard(int keyboardHeight) {
        GasLogger.d("=========onShowKeyboard ======");
        isKeyboardOpen = true;
    }

    /**
     * Keyboard gone: reread all field text and recompute the totals.
     */
    private void onHideKeyboard() {
        GasLogger.d("=========onHideKeyboard ********size:" + viewList.size());
        computeValue();
    }

    /**
     * Rebinds everything by position. It reads the first row, then for each existing added row
     * finds its views, reads their text, and sets its checkbox, filter and count listeners,
     * replacing any set before. Because the listeners are set again on each call, running it after
     * an add or delete ties each row to its current position. It ends by recalculating.
     */
    private void computeValue() {
        firstBottleTypeStr = firstBottleType.getText().toString().trim();
        firstUnitPriceStr = firstUnitPrice.getText().toString().trim();
        // A count change recalculates at once using the last text read, without rereading the edit
        // fields.
        firstCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                calculateBottlePrice();
            }
        });
        firstUnitPrice.setFilters(new InputFilter[]{cashierFilter});

        // Each block needs at least that many added rows, so with 2 rows only the second and third
        // row blocks run and the later view fields keep their old references.
        if (viewList.size() >= 1) {
            CheckBox secondCheckBox = (CheckBox) viewList.get(0).findViewById(R.id.bottle_checkbox);
            secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener looks the row up by position when it fires, so it marks
                    // whichever row sits at position 0 at that moment; unchecking takes it out of
                    // deleteList.
                    if (isChecked && !deleteList.contains(viewList.get(0))) {
                        deleteList.add(viewList.get(0));
                    } else {
                        deleteList.remove(viewList.get(0));
                    }
                }
            });
            secondTypeEdit = (EditText) viewList.get(0).findViewById(R.id.bottle_type_edit);
            secondUnitPriceEdit = (EditText) viewList.get(0).findViewById(R.id.unit_price_edit);
            secondCountView = (NumberAddView) viewList.get(0).findViewById(R.id.count_view);
            secondBottleTypeStr = secondTypeEdit.getText().toString().trim();
            secondUnitPriceStr = secondUnitPriceEdit.getText().toString().trim();
            secondUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
            secondCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    calculateBottlePrice();
                }
            });
        }
        if (viewList.size() >= 2) {
            CheckBox thirdCheckBox = (CheckBox) viewList.get(1).findViewById(R.id.bottle_checkbox);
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
            thirdTypeEdit = (EditText) viewList.get(1).findViewById(R.id.bottle_type_edit);
            thirdUnitPriceEdit = (EditText) viewList.get(1).findViewById(R.id.unit_price_edit);
            thirdCountView = (NumberAddView) viewList.get(1).findViewById(R.id.count_view);
            thirdBottleTypeStr = thirdTypeEdit.getText().toString().trim();
            thirdUnitPriceStr = thirdUnitPriceEdit.getText().toString().trim();
            thirdUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
            thirdCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    calculateBottlePrice();
                }
            });
        }
        if (viewList.size() >= 3) {
            CheckBox quadraCheckBox = (CheckBox) viewList.get(2).findViewById(R.id.bottle_checkbox);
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
            quadraTypeEdit = (EditText) viewList.get(2).findViewById(R.id.bottle_type_edit);
            quadraUnitPriceEdit = (EditText) viewList.get(2).findViewById(R.id.unit_price_edit);
            quadraCountView = (NumberAddView) viewList.get(2).findViewById(R.id.count_view);
            quadraBottleTypeStr = quadraTypeEdit.getText().toString().trim();
            quadraUnitPriceStr = quadraUnitPriceEdit.getText().toString().trim();
            quadraUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
            quadraCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    calculateBottlePrice();
                }
            });
        }
        if (viewList.size() >= 4) {
            CheckBox pentaCheckBox = (CheckBox) viewList.get(3).findViewById(R.id.bottle_checkbox);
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
            pentaTypeEdit = (EditText) viewList.get(3).findViewById(R.id.bottle_type_edit);
            pentaUnitPriceEdit = (EditText) viewList.get(3).findViewById(R.id.unit_price_edit);
            pentaCountView = (NumberAddView) viewList.get(3).findViewById(R.id.count_view);
            pentaBottleTypeStr = pentaTypeEdit.getText().toString().trim();
            pentaUnitPriceStr = pentaUnitPriceEdit.getText().toString().trim();
            pentaUnitPriceEdit.setFilters(new InputFilter[]{cashierFilter});
            pentaCountView.setOnAmountChangeListener(new NumberAddView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    calculateBottlePrice();
                }
            });
        }
        // Recalculation comes after all bindings so that every text field read above is up to
        // date.
        calculateBottlePrice();
    }

    /**
     * Picks the case by the number of added rows (0 to 4). Each case needs every shown row's type
     * and price to be non-empty; otherwise it resets the button to the unpriced label and disables
     * it. Counts are read live from the NumberAddViews.
     */
    private void calculateBottlePrice() {
        switch (viewList.size()) {
            case 0:
                if (!TextUtils.isEmpty(firstBottleTypeStr) && !TextUtils.isEmpty(firstUnitPriceStr)) {
                    int firstAmount = firstCountView.getAmount();
                    // BigDecimal keeps price times count exact: "12.5" times 3 gives "37.5".
                    totalGasPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).toString();
                    String otherPrice = otherPriceEdit.getText().toString().trim();
                    // An empty other-fee field counts as zero.
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    // Type, two-decimal price and count joined with *: type "15", price "12.5" and
                    // count 3 give "15型*12.50*3".
                    orderInfo = firstBottleTypeStr + "型*" + df.format(Double.parseDouble(firstUnitPriceStr)) + "*" + firstAmount;

                    // The gas line goes through double and df for display only; totalGasPrice
                    // itself stays exact text.
                    gasPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalGasPrice))));
                    // Example: gas "37.5" plus other "2" gives totalPrice "39.5", shown on the
                    // button as 39.50.
                    totalPrice = new BigDecimal(totalGasPrice).add(new BigDecimal(otherPrice)).toString();
                    // The button label is formatted from the exact BigDecimal text of totalPrice.
                    String formatTotalPrice = df.format(new BigDecimal(totalPrice));
                    bottleCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                    // Clickable is the flag commitLpgOrder checks before it submits; the selected
                    // state is changed along with it.
                    bottleCommitBtn.setClickable(true);
                    bottleCommitBtn.setSelected(true);
                } else {
                    // Any empty field disables submit and drops the amount from the label;
                    // totalPrice and orderInfo keep their last values.
                    bottleCommitBtn.setText("确认支付");
                    bottleCommitBtn.setClickable(false);
                    bottleCommitBtn.setSelected(false);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(firstBottleTypeStr) && !TextUtils.isEmpty(firstUnitPriceStr) &&
                        !TextUtils.isEmpty(secondBottleTypeStr) && !TextUtils.isEmpty(secondUnitPriceStr)) {
                    int firstAmount = firstCountView.getAmount();
                    int secondAount = secondCountView.getAmount();
                    // Two rows: the sum of each price times its count, for example 12.5×3 + 80×1 =
                    // 117.5.
                    totalGasPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).
                            add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAount))).toString();

                    // Row entries are joined with 、 in row order.
                    orderInfo =
                            firstBottleTypeStr + "型*" + df.format(Double.parseDouble(firstUnitPriceStr)) + "*" + firstAmount + "、" +
                                    secondBottleTypeStr + "型*" + df.format(Double.parseDouble(secondUnitPriceStr)) + "*" + secondAount;

                    gasPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalGasPrice))));
                    String otherPrice = otherPriceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    totalPrice = new BigDecimal(totalGasPrice).add(new BigDecimal(otherPrice)).toString();
                    String formatTotalPrice = df.format(new BigDecimal(totalPrice));
                    bottleCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                    bottleCommitBtn.setClickable(true);
                    bottleCommitBtn.setSelected(true);
                } else {
                    bottleCommitBtn.setText("确认支付");
                    bottleCommitBtn.setClickable(false);
                    bottleCommitBtn.setSelected(false);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(firstBottleTypeStr) && !TextUtils.isEmpty(firstUnitPriceStr) &&
                        !TextUtils.isEmpty(secondBottleTypeStr) && !TextUtils.isEmpty(secondUnitPriceStr) &&
                        !TextUtils.isEmpty(thirdBottleTypeStr) && !TextUtils.isEmpty(thirdUnitPriceStr)) {
                    int firstAmount = firstCountView.getAmount();
                    int secondAount = secondCountView.getAmount();
                    int thirdAmount = thirdCountView.getAmount();
                    // Three rows: the same sum, with the third row's price times its count added.
                    totalGasPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).
                            add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAount))).
                            add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount))).toString();
                    gasPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalGasPrice))));
                    orderInfo = firstBottleTypeStr + "型*" + df.format(Double.parseDouble(firstUnitPriceStr)) + "*" + firstAmount + "、" +
                            secondBottleTypeStr + "型*" + df.format(Double.parseDouble(secondUnitPriceStr)) + "*" + secondAount + "、" +
                            thirdBottleTypeStr + "型*" + df.format(Double.parseDouble(thirdUnitPriceStr)) + "*" + thirdAmount;

                    String otherPrice = otherPriceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    totalPrice = new BigDecimal(totalGasPrice).add(new BigDecimal(otherPrice)).toString();
                    String formatTotalPrice = df.format(new BigDecimal(totalPrice));
                    bottleCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                    bottleCommitBtn.setClickable(true);
                    bottleCommitBtn.setSelected(true);
                } else {
                    bottleCommitBtn.setText("确认支付");
                    bottleCommitBtn.setClickable(false);
                    bottleCommitBtn.setSelected(false);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(firstBottleTypeStr) && !TextUtils.isEmpty(firstUnitPriceStr) &&
                        !TextUtils.isEmpty(secondBottleTypeStr) && !TextUtils.isEmpty(secondUnitPriceStr) &&
                        !TextUtils.isEmpty(thirdBottleTypeStr) && !TextUtils.isEmpty(thirdUnitPriceStr) &&
                        !TextUtils.isEmpty(quadraBottleTypeStr) && !TextUtils.isEmpty(quadraUnitPriceStr)) {
                    int firstAmount = firstCountView.getAmount();
                    int secondAount = secondCountView.getAmount();
                    int thirdAmount = thirdCountView.getAmount();
                    int quadraAmount = quadraCountView.getAmount();
                    // Four rows: the same sum, extended to the fourth row.
                    totalGasPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).
                            add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAount))).
                            add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount))).
                            add(new BigDecimal(quadraUnitPriceStr).multiply(new BigDecimal(quadraAmount))).toString();
                    gasPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalGasPrice))));
                    orderInfo = firstBottleTypeStr + "型*" + df.format(Double.parseDouble(firstUnitPriceStr)) + "*" + firstAmount + "、" +
                            secondBottleTypeStr + "型*" + df.format(Double.parseDouble(secondUnitPriceStr)) + "*" + secondAount + "、" +
                            thirdBottleTypeStr + "型*" + df.format(Double.parseDouble(thirdUnitPriceStr)) + "*" + thirdAmount + "、" +
                            quadraBottleTypeStr + "型*" + df.format(Double.parseDouble(quadraUnitPriceStr)) + "*" + quadraAmount;

                    String otherPrice = otherPriceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    totalPrice = new BigDecimal(totalGasPrice).add(new BigDecimal(otherPrice)).toString();
                    String formatTotalPrice = df.format(new BigDecimal(totalPrice));
                    bottleCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                    bottleCommitBtn.setClickable(true);
                    bottleCommitBtn.setSelected(true);
                } else {
                    bottleCommitBtn.setText("确认支付");
                    bottleCommitBtn.setClickable(false);
                    bottleCommitBtn.setSelected(false);
                }
                break;
            case 4:
                //五个模块
                if (!TextUtils.isEmpty(firstBottleTypeStr) && !TextUtils.isEmpty(firstUnitPriceStr) &&
                        !TextUtils.isEmpty(secondBottleTypeStr) && !TextUtils.isEmpty(secondUnitPriceStr) &&
                        !TextUtils.isEmpty(thirdBottleTypeStr) && !TextUtils.isEmpty(thirdUnitPriceStr) &&
                        !TextUtils.isEmpty(quadraBottleTypeStr) && !TextUtils.isEmpty(quadraUnitPriceStr) &&
                        !TextUtils.isEmpty(pentaBottleTypeStr) && !TextUtils.isEmpty(pentaUnitPriceStr)) {
                    int firstAmount = firstCountView.getAmount();
                    int secondAount = secondCountView.getAmount();
                    int thirdAmount = thirdCountView.getAmount();
                    int quadraAmount = quadraCountView.getAmount();
                    int pentaAmount = pentaCountView.getAmount();
                    // Five rows, the most addBottleView allows: each price times its count,
                    // summed.
                    totalGasPrice = new BigDecimal(firstUnitPriceStr).multiply(new BigDecimal(firstAmount)).
                            add(new BigDecimal(secondUnitPriceStr).multiply(new BigDecimal(secondAount))).
                            add(new BigDecimal(thirdUnitPriceStr).multiply(new BigDecimal(thirdAmount))).
                            add(new BigDecimal(quadraUnitPriceStr).multiply(new BigDecimal(quadraAmount))).
                            add(new BigDecimal(pentaUnitPriceStr).multiply(new BigDecimal(pentaAmount))).
                            toString();
                    gasPriceTv.setText(String.format(getString(R.string.money_value), df.format(Double.parseDouble(totalGasPrice))));
                    orderInfo = firstBottleTypeStr + "型*" + df.format(Double.parseDouble(firstUnitPriceStr)) + "*" + firstAmount + "、" +
                            secondBottleTypeStr + "型*" + df.format(Double.parseDouble(secondUnitPriceStr)) + "*" + secondAount + "、" +
                            thirdBottleTypeStr + "型*" + df.format(Double.parseDouble(thirdUnitPriceStr)) + "*" + thirdAmount + "、" +
                            quadraBottleTypeStr + "型*" + df.format(Double.parseDouble(quadraUnitPriceStr)) + "*" + quadraAmount + "、" +
                            pentaBottleTypeStr + "型*" + df.format(Double.parseDouble(pentaUnitPriceStr)) + "*" + pentaAmount;

                    String otherPrice = otherPriceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    totalPrice = new BigDecimal(totalGasPrice).add(new BigDecimal(otherPrice)).toString();
                    String formatTotalPrice = df.format(new BigDecimal(totalPrice));
                    bottleCommitBtn.setText(String.format(getString(R.string.pay_commit_with_price), formatTotalPrice));
                    bottleCommitBtn.setClickable(true);
                    bottleCommitBtn.setSelected(true);
                } else {
                    bottleCommitBtn.setText("确认支付");
                    bottleCommitBtn.setClickable(false);
                    bottleCommitBtn.setSelected(false);
                }
                break;
            // addBottleView never lets viewList grow past 4, so the default case does nothing.
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.delete_bottle_tv: //删除瓶型
                deleteBottleView();
                break;

            case R.id.add_bottle_tv://添加瓶型
                addBottleView();
                break;

            case R.id.change_store:
            case R.id.choose_store:// 选择门店
                changeStore();
                break;

            case R.id.wx_method_rb://微信支付
            case R.id.wx_check_linear:
                // Clearing and then checking the target moves the group's selection even when the
                // tap landed on the row around the button rather than on the radio button.
                payMethodGroup.clearCheck();
                payMethodGroup.check(R.id.wx_method_rb);
                choosePayMethod = 1;
                break;
            case R.id.ali_method_rb://支付宝支付
            case R.id.ali_check_linear:
                payMethodGroup.clearCheck();
                payMethodGroup.check(R.id.ali_method_rb);
                choosePayMethod = 2;
                break;

            case R.id.bottle_commit_btn:// 瓶装气支付提交
                commitLpgOrder();
                break;
            case R.id.top_left_image:
                finish();
                break;

            case R.id.top_right_image:
                // Opens the order list screen; this screen stays on the back stack underneath it.
                Intent i = new Intent(this, LpgOrderActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Submit flow: recompute from the current fields, stop if the button ended up disabled,
     * require a store in Prefs, then build the request and call the presenter for the chosen
     * method. The progress shown here is dismissed by showError or by one of the init callbacks.
     */
    private void commitLpgOrder() {
        // Recomputes first so the gate and the values sent reflect text typed since the keyboard
        // last closed.
        computeValue();
        if (!bottleCommitBtn.isClickable()) {
            return;
        }
        if (TextUtils.isEmpty(Prefs.with(this).get("shopName"))
                || TextUtils.isEmpty(Prefs.with(this).get("shopCode"))) {
            ToastUtil.getInstance().showToast("请选择门店信息！");
            return;
        }
        // Read again here rather than taken from calculateBottlePrice; an empty field becomes "0".
        String otherPrice;
        if (TextUtils.isEmpty(otherPriceEdit.getText().toString().trim())) {
            otherPrice = "0";
        } else {
            otherPrice = otherPriceEdit.getText().toString().trim();
        }
        showProgress();
        Map<String, String> map = new HashMap<>();
        // Company, store and worker details all come from Prefs.
        map.put("compCode", Prefs.with(this).get("orgCode"));
        map.put("compName", Prefs.with(this).get("orgName"));
        //网点
        map.put("shopCode", Prefs.with(this).get("shopCode"));
        map.put("shopName", Prefs.with(this).get("shopName"));
        //下单人信息
        map.put("mobile", Prefs.with(this).get("mobile"));
        map.put("sqworkerId", Prefs.with(this).get("userId"));
        map.put("sqworkerName", Prefs.with(this).get("userName"));
        //订单金额信息
        map.put("orderInfo", orderInfo);
        // All three amounts go out in cents through convertPrice, so 37.5, 2 and 39.5 become 3750,
        // 200 and 3950.
        map.put("gasCost", convertPrice(totalGasPrice));
        map.put("otherCost", convertPrice(otherPrice));
        map.put("totalCost", convertPrice(totalPrice));

        // A choosePayMethod of 1 or 2 picks the presenter call whose reply arrives at
        // initWxScanPay or initZfbScanPay.
        if (choosePayMethod == 1) {//微信扫码支付
            mPresenter.wxScanPayForLPG(map);
        } else if (choosePayMethod == 2) {//支付宝扫码支付
            mPresenter.zfbScanPayForLPG(map);
        } else {
            ToastUtil.getInstance().showToast("请选择支付方式！");
        }
    }

    private void changeStore() {//更换门店
        // The picked store comes back through onActivityResult under REQUEST_CHOOSE_STORE.
        Intent intent = new Intent(this, StoreListActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_STORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the store UI unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_STORE: //选择门店
                    // The returned store is kept in fields, while the label below reads shopName
                    // from Prefs.
                    shopName = data.getStringExtra("shopName");
                    shopCode = data.getStringExtra("shopCode");
                    chooseStoreTv.setVisibility(View.GONE);
                    changeRelative.setVisibility(View.VISIBLE);
                    storeNameTv.setText(Prefs.with(this).get("shopName"));
                    break;
            }
        }
    }

    /**
     * Removes every ticked row from both the container and viewList, resets index to the remaining
     * count and restores the add link's color; with nothing ticked it only shows a toast.
     */
    private void deleteBottleView() {
        if (deleteList.size() > 0) {
            for (int i = 0; i < deleteList.size(); i++) {
                bottleParent.removeView(deleteList.get(i));
                viewList.remove(deleteList.get(i));
            }
            deleteList.clear();
            addBottleTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Example: 3 rows with the second one ticked leaves 2, so index becomes 2 and the next
            // add goes to child position 3.
            index = viewList.size();
            if (index <= 0) {
                deleteBottleTv.setVisibility(View.GONE);
            }
            // Rebinds the remaining rows to their new positions and recalculates with the current
            // field text.
            computeValue();
        } else {
            ToastUtil.getInstance().showToast("请选择需要删除的瓶型！");
        }
    }

    /**
     * Adds one row while fewer than four added rows exist; index values 0 to 3 pass, so there are
     * at most four added rows plus the fixed one. Example: at index 3 the row is added, index
     * becomes 4, the add link greys out, and further taps do nothing.
     */
    private void addBottleView() {
        if (index <= 3) {
            deleteBottleTv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view;
            // Inflated without a parent, so the explicit layout params set its width and height in
            // the container.
            view = LayoutInflater.from(this).inflate(R.layout.include_lpg_model, null);
            view.setLayoutParams(lp);
            // index equals viewList.size() here, so the row is appended at the end.
            viewList.add(index, view);

            index++;

            // Inserted after the increment, so the first added row goes to child position 1, the
            // second to 2, and so on.
            bottleParent.addView(view, index);
            // Binds the new row's listeners and filter right away.
            computeValue();
            // The new row's fields are empty, so submit stays off until they are filled and
            // computeValue runs again.
            bottleCommitBtn.setClickable(false);
            bottleCommitBtn.setSelected(false);
            bottleCommitBtn.setText(getString(R.string.confirm_pay));
            if (index > 3) {
                addBottleTv.setTextColor(getResources().getColor(R.color.unSelectGreenColor));
            }
        }
    }


    /**
     * The presenter comes from injection in onCreate, so this callback does nothing.
     */
    @Override
    public void setPresenter(BottleGasActivityConstract.Presenter presenter) {

    }

    // 数据回调
    @Override
    public void showError(String msg) {
        // Any failure reported here ends the progress started by commitLpgOrder and shows the
        // message.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * WeChat Pay reply: opens the QR screen only when data and a non-empty code URL are present;
     * otherwise only the progress is dismissed. The QR screen gets the server's order number, fee,
     * date and pay way, along with the local choosePayMethod, orderInfo and totalPrice.
     */
    @Override
    public void initWxScanPay(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData() != null) {
            String codeUrl = response.getData().getCodeUrl();
            if (codeUrl != null && codeUrl.length() > 0) {
                Intent intent = new Intent(this, LpgQRCodeActivity.class);
                intent.putExtra("qrcodeUrl", codeUrl);
                intent.putExtra("payOrderNO", response.getData().getPayOrderNO());
                intent.putExtra("totalFee", response.getData().getTotalFee());
                intent.putExtra("orderDate", response.getData().getOrderDate());
                intent.putExtra("payMethodIndex", response.getData().getPayWay());
                intent.putExtra("payWay", choosePayMethod);
                intent.putExtra("bottleInfo", orderInfo);
                intent.putExtra("totalAmount", totalPrice);
                // Started for a result with REQUEST_QRSCAN_CODE; onActivityResult has no case for
                // that code, so the result changes nothing here.
                startActivityForResult(intent, REQUEST_QRSCAN_CODE);
            }
        }
    }

    /**
     * Alipay reply: the same checks and extras as initWxScanPay, but the QR screen is started
     * without asking for a result.
     */
    @Override
    public void initZfbScanPay(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData() != null) {
            String codeUrl = response.getData().getCodeUrl();
            if (codeUrl != null && codeUrl.length() > 0) {
                Intent intent = new Intent(this, LpgQRCodeActivity.class);
                intent.putExtra("qrcodeUrl", codeUrl);
                intent.putExtra("payOrderNO", response.getData().getPayOrderNO());
                intent.putExtra("totalFee", response.getData().getTotalFee());
                intent.putExtra("orderDate", response.getData().getOrderDate());
                intent.putExtra("payMethodIndex", response.getData().getPayWay());
                intent.putExtra("payWay", choosePayMethod);
                intent.putExtra("bottleInfo", orderInfo);
                intent.putExtra("totalAmount", totalPrice);
                startActivity(intent);
            }
        }
    }

    /**
     * Converts a decimal amount string to whole cents: "39.5" times 100 gives 3950. intValue drops
     * any fraction left over, so "0.125" gives 12, and a non-numeric string makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private String convertPrice(String price) {
        return "" + ((new BigDecimal(price)).multiply(new BigDecimal(100))).intValue();
    }
}
