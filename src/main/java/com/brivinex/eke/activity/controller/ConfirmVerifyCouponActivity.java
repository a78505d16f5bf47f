/*
 * Confirms redeeming a customer coupon against an order. updateView reads the SalesCouponVo from
 * the launching intent, shows the coupon's description and dates, and builds the payment options
 * the user's privileges and pay status allow. Entering an amount, or switching payment type, sends
 * a prepare request through getPrice. Its response, handled in onReceiveHttpResponseEvent, sets
 * canUse and mPayment and posts to UIhandler, which relabels the confirm button. Confirm then
 * sends createOrderFromSales with the goods in mListPack, and a successful reply opens
 * WechatPaymentActivity and finishes; with the coupon_write_off_for_sales privilege a sale must
 * first be picked via request 12248.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponGoodsListAdapter;
import com.brivinex.eke.activity.adapter.CouponPaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:确认核销优惠券界面
 */

public class ConfirmVerifyCouponActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private static final String TAG = ConfirmVerifyCouponActivity.class.getSimpleName();
    private TextView mPaymenTypeTv;
    /**
     * Payment options shown in the payment-type dialog. The list is filled only once, in
     * updateView, and is shared with mPaymentTypeAdapter, which tracks the selected position.
     */
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<>(4);
    private CouponPaymentTypeAdapter mPaymentTypeAdapter;
    private TextView mCouponTitleTv;
    private TextView mCouponTimeTv;

    /**
     * Handler that carries prepare results to UpdateUi. It is created in initializeData, so it
     * must exist before any prepare response or sendErrorMsg call arrives.
     */
    private UIhandler mUiHandler;
    /**
     * Shows the entered order amount. It is also read back as text by the payment-type dialog, the
     * confirm button and the create-order response, and compared there against the
     * input_money_hint string to detect that no amount has been entered.
     */
    private TextView mOrderTotalEt;
    private MaterialDialog mProgressDialog;

    private Button mConfirmUseCouponBt;
    /**
     * Format string for the confirm button label once a payable amount is known; UpdateUi fills it
     * with the formatted payment.
     */
    private String mUseCouponBtStringRes;
    private Resources mResources;
    /**
     * Only message type UIhandler handles. The obj it carries is the payable amount, or -1.0 from
     * sendErrorMsg to reset the button.
     */
    private static final int MSG_TYPE_1 = 1;
    private SalesCouponVo mSalesCouponVo;
    private ListView mGoodsListView;
    /**
     * Goods attached to the order, shared with mGoodsListAdapter. It is replaced wholesale by the
     * goods picker result and serialized into shoppingListJson by composeClothingListMap.
     */
    private List<ProductSkuListPack> mListPack = new ArrayList<>(12);
    private static final int REQUEST_RECOMMEND_GOODS = 3;
    private CouponGoodsListAdapter mGoodsListAdapter;
    /**
     * payType sent with prepare requests. It starts at 99, the same value the cash option uses,
     * and is updated from the adapter's selected option in updateView and in the payment dialog.
     */
    private int mCurrentPayment = 99;
    private TextView mCouponNameTv;
    /**
     * Read from shared preferences in updateView. It is sent as payPassive when creating the order
     * and forwarded to the payment screen.
     */
    private int mPaymentMethod;
    /**
     * Last payable amount returned by a successful prepare request. sendErrorMsg resets it to 0,
     * and it is passed on as order_payment.
     */
    private double mPayment = 0d;
    /**
     * Privilege keys loaded by PrivilegeUtil in updateView. They decide which payment options
     * exist and whether a sale must be chosen.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    /**
     * Set only from prepare responses: true when the server's couponUseFlag says the coupon
     * applies, false on any failure. The confirm button and payment-type re-pricing both require
     * it.
     */
    private boolean canUse = false;

    private TextView mSalesNameTv;
    private LinearLayout mSalesLinearLayout;
    /**
     * Id of the sale the order is credited to; 0 means none is chosen yet. It comes from the
     * selected_stock_id extra or from the SalesListActivity result.
     */
    private long mSelectSaleId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_confirm_verify_coupon;
    }

    @Override
    protected void initializeData() {
        // The handler holds the activity only through a WeakReference, so pending messages do not
        // keep a finished activity alive.
        mUiHandler = new UIhandler(this);

    }

    @Override
    protected void initializeView() {
        findViewById(R.id.coupon_detail_tv).setOnClickListener(this);
        findViewById(R.id.payment_type_linear_layout).setOnClickListener(this);
        findViewById(R.id.add_goods_bt).setOnClickListener(this);
        mPaymenTypeTv = (TextView) findViewById(R.id.payment_type_tv);
        mCouponTitleTv = (TextView) findViewById(R.id.coupon_title_tv);
        mCouponTimeTv = (TextView) findViewById(R.id.coupon_time_tv);
        mConfirmUseCouponBt = (Button) findViewById(R.id.confirm_use_coupon_bt);
        mConfirmUseCouponBt.setOnClickListener(this);

        mOrderTotalEt = (TextView) findViewById(R.id.order_total_et);
        mGoodsListView = (ListView) findViewById(R.id.goods_list_view);

        mCouponNameTv = (TextView) findViewById(R.id.coupon_name_tv);

        mSalesLinearLayout = (LinearLayout) findViewById(R.id.sales_linear_layout);
        mSalesNameTv = (TextView) findViewById(R.id.sale_name_text_view);

    }

    @Override
    protected void updateView() {
        // The coupon arrives serialized under "data"; a missing bundle or key calls finish().
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("data")) {
            mSalesCouponVo = (SalesCouponVo) bundle.getSerializable("data");
        } else {
            finish();
        }
        if (bundle != null && bundle.containsKey("selected_stock_id")) {
            mSelectSaleId = bundle.getLong("selected_stock_id");

        }
        mResources = getResources();
        mUseCouponBtStringRes = mResources.getString(R.string.pay_total_hint);
        mTitleTextView.setText(getResources().getString(R.string.confirm_verify));
        mRightTextView.setOnClickListener(this);
        mRightTextView.setText(R.string.cancel_verify);
        mRightTextView.setVisibility(View.VISIBLE);
        mConfirmUseCouponBt.setText(R.string.confirm_verify);
        mConfirmUseCouponBt.setBackgroundColor(mResources.getColor(R.color.grey));
        Coupon mCoupon = mSalesCouponVo.getCoupon();
        String desc = "";

        // Decides whether the limit and value are whole numbers. The integer part is taken from
        // the text before the first '.' and compared with the double: for 100.5 it parses 100, and
        // 100 < 100.5 takes the formatted branch; for 100.0 it parses 100, which is not smaller,
        // so the short whole-number text is built.
        String mOrderLimitString = String.valueOf(mCoupon.getOrderLimitValue());
        int mOrderLimitInteger = Integer.parseInt(mOrderLimitString.split("\\.")[0]);
        String mCouponValueString = String.valueOf(mCoupon.getCouponValue());
        int mCouponValueInteger = Integer.parseInt(mCouponValueString.split("\\.")[0]);

        if (mOrderLimitInteger < mCoupon.getOrderLimitValue() || mCouponValueInteger < mCoupon.getCouponValue()) {
            desc += String.format(mResources.getString(R.string.coupon_desc_full), mCoupon.getOrderLimitValue());
            desc += String.format(mResources.getString(R.string.coupon_desc_reduce), mCoupon.getCouponValue());
        } else {
            desc += "满" + String.valueOf(mOrderLimitInteger) + "减" + String.valueOf(mCouponValueInteger) + "优惠券";
        }
        desc += mResources.getString(R.string.coupon);

        // Coupon types 1 and 2 replace the description built above entirely. Type 1 shows a cash
        // text with the coupon value, type 2 a fixed present text.
        if (mCoupon.getCouponType() == 1) {
            desc = String.format(mContext.getString(R.string.coupon_cash_content), String.valueOf(mCoupon.getCouponValue()));
        } else if (mCoupon.getCouponType() == 2) {
            desc = getString(R.string.coupon_present);
        }
        mCouponTitleTv.setText(desc);
        mCouponNameTv.setText(mCoupon.getCouponName());
        // Start and end times are formatted by TimeUtil.formatYmdPoint and inserted into the
        // coupon_date template.
        String startData = TimeUtil.formatYmdPoint(mCoupon.getStartTime());
        String endData = TimeUtil.formatYmdPoint(mCoupon.getEndTime());
        mCouponTimeTv.setText(String.format(mResources.getString(R.string.coupon_date), startData, endData));

        mOrderTotalEt.setOnClickListener(this);
        // The set is cleared before reloading so privileges from an earlier call do not linger.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        // Options are built only while the list is empty, so a repeated updateView does not add
        // duplicates.
        if (mPaymentTypeList.size() == 0) {
            mPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");
            if (mPrivilegeSet.contains("net_pay")) {
                SalesBean mSalesBean = Util.getSalesBean(mContext);
                // The two online options are offered only with the net_pay privilege and a stored
                // SalesBean with pay status. Each option is added only when its status field
                // equals 0; payType 1 and 2 identify them.
                if (mSalesBean != null && mSalesBean.getPayStatus() != null) {
                    SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                    if (payStatus.getAlipayStatus() == 0) {
                        CouponPaymentTypeInfo zhifubaoInfo = new CouponPaymentTypeInfo(
                                R.drawable.zhifubao_payment,
                                R.string.zhifubao_payment,
                                R.string.zhifubao_payment_hint,
                                1
                        );
                        mPaymentTypeList.add(zhifubaoInfo);
                    }
                    if (payStatus.getWechatStatus() == 0) {
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(
                                R.drawable.wechat_payment,
                                R.string.wechat_payment,
                                R.string.wechat_payment_hint,
                                2
                        );
                        mPaymentTypeList.add(wechatInfo);
                    }
                }
            }
            // The cash option, payType 99, depends only on the cash_pay privilege. With neither
            // privilege the list stays empty and mCurrentPayment keeps its default.
            if (mPrivilegeSet.contains("cash_pay")) {
                CouponPaymentTypeInfo cashInfo = new CouponPaymentTypeInfo(
                        R.drawable.casher_payment,
                        R.string.cash_payment,
                        R.string.cash_payment_hint,
                        99
                );
                mPaymentTypeList.add(cashInfo);
            }
        }
        // The adapter is created once and keeps the selected position across calls; it wraps the
        // same list instance.
        if (mPaymentTypeAdapter == null) {
            mPaymentTypeAdapter = new CouponPaymentTypeAdapter(mContext, mPaymentTypeList);
        }
        // The bounds check covers an empty option list or an out-of-range default, leaving the
        // label and mCurrentPayment unchanged in that case.
        int which = mPaymentTypeAdapter.getDefaultPosition();
        if (which >= 0 && which < mPaymentTypeList.size()) {
            mPaymenTypeTv.setText(mPaymentTypeList.get(which).titleResId);
            mCurrentPayment = mPaymentTypeList.get(which).payType;
        }
        // A fresh goods adapter is built on every call, but it wraps the same mListPack, so
        // selected goods survive.
        mGoodsListAdapter = new CouponGoodsListAdapter(mContext, mListPack);
        mGoodsListView.setAdapter(mGoodsListAdapter);

        // A long press asks for confirmation before removing the goods row. Returning true
        // consumes the event so no normal click follows.
        mGoodsListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                new MaterialDialog.Builder(mContext)
                        .content(R.string.delete_goods_hint)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The position was captured when the dialog opened. It is
                                // rechecked because the list may have changed before the user
                                // confirms.
                                if (position >= 0 && position < mListPack.size()) {
                                    mListPack.remove(position);
                                    mGoodsListAdapter.notifyDataSetChanged();
                                }
                                super.onPositive(dialog);
                            }
                        })
                        .show();
                return true;
            }
        });
        // Choosing a sale is offered only with coupon_write_off_for_sales; without it the row is
        // hidden and the logged-in sales id is used when ordering.
        if(mPrivilegeSet.contains("coupon_write_off_for_sales")){
            mSalesLinearLayout.setOnClickListener(this);
            mSalesLinearLayout.setVisibility(View.VISIBLE);

        }else{
            mSalesLinearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_image_view:
                this.finish();
                break;

            case R.id.right_text_view:

                // Cancelling returns to SaleMainTabActivity with SINGLE_TOP and NEW_TASK flags
                // after the user confirms; this activity itself is not finished here.
                new MaterialDialog.Builder(this)
                        .title(R.string.cancel_verify_coupon_title)
                        .content(R.string.cancel_verify_coupon_content)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Intent intent = new Intent(ConfirmVerifyCouponActivity.this, SaleMainTabActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                        super.onPositive(dialog);


                                    }
                                })
                        .show();
                break;

            case R.id.coupon_detail_tv:
                // Opens the coupon detail screen with type 5, the first item selected and the same
                // SalesCouponVo, under request code 1021. onActivityResult does not handle that
                // code.
                Intent intent = new Intent(this, CouponDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5); // sales 核销订单
                bundle.putInt("select_item", 0);
                bundle.putSerializable("data", mSalesCouponVo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1021);
                break;

            case R.id.sales_linear_layout:
                // The privilege is rechecked here even though the row is only clickable when it is
                // present.
                if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
                    Intent intent_store = new Intent(mContext, SalesListActivity.class);
                    startActivityForResult(intent_store, 12248);
                }
                break;

            case R.id.order_total_et:
                // Amount entry dialog. The InputCallback is empty; the value is read from the
                // EditText in onPositive instead.
                final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title("订单金额")
                        .input("请输入金额", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .callback(
                                new MaterialDialog.ButtonCallback() {

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {

                                        String amountText = dialog.getInputEditText().getText().toString().trim();

                                        if (!TextUtils.isEmpty(amountText)) {
                                            // An entered amount is formatted into mOrderTotalEt
                                            // before the sale check. If a sale must still be
                                            // chosen, the amount stays shown but no price is
                                            // requested until the user enters it again.
                                            if (mSalesCouponVo == null) return;
                                            double total = Double.valueOf(amountText);
                                            mOrderTotalEt.setText(Util.getMoneyStrNoSymbool(total));
                                            if (!isSelectSale()) return;
                                            // Requests a price with type 0, no goods JSON, the
                                            // coupon's customer coupon id and the typed total as
                                            // specialPayment.
                                            getPrice(0, getCustomerID(), mSalesCouponVo.getCustomerCouponId(), null, total);
                                        } else {
                                            // An empty input only shows a hint toast; the previous
                                            // amount and button state are kept.
                                            ToastUtil.showToast(mContext, R.string.non_price_hint, 0);
                                        }


                                        super.onPositive(dialog);

                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        super.onNegative(dialog);
                                    }
                                }).build();

                final EditText inputEditText = dialog.getInputEditText();
                if (inputEditText != null) {
                    inputEditText.setHint("不能超过8位金额");
                    // Normalizes the amount as it is typed: at most two decimals, at most eight
                    // digits before the point, a lone "." becomes "0.", and a leading zero not
                    // followed by "." is cut back to "0".
                    inputEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().contains(".")) {
                                // Characters after the point are counted as length minus 1 minus
                                // the index of '.'. For "12.345" that is 6-1-2 = 3 > 2, so the
                                // text is cut to index+3, giving "12.34".
                                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                    s = s.toString().subSequence(0,
                                            s.toString().indexOf(".") + 3);
                                    // setText runs this watcher again on the shortened text. That
                                    // nested pass finds nothing left to trim, and the cursor is
                                    // moved to the end.
                                    inputEditText.setText(s);
                                    inputEditText.setSelection(s.length());
                                }
                                String substring = s.toString().substring(0, s.toString().indexOf("."));
                                // Keeps the first eight characters and re-attaches the fraction,
                                // so "123456789.5" becomes "12345678.5".
                                if (substring.length() > 8) {
                                    String headString = s.toString().substring(0, 8);
                                    String footString = s.toString().substring(s.toString().indexOf("."));
                                    s = headString + footString;
                                    inputEditText.setText(s);
                                    inputEditText.setSelection(s.length());
                                }

                            } else {
                                if (s.toString().length() > 8) {
                                    s = s.toString().subSequence(0, 8);
                                    inputEditText.setText(s);
                                    inputEditText.setSelection(s.length());
                                }
                            }

                            // A lone "." is prefixed to "0.", and the cursor is placed after the
                            // point at index 2.
                            if (s.toString().trim().equals(".")) {
                                s = "0" + s;
                                inputEditText.setText(s);
                                inputEditText.setSelection(2);
                            }

                            // Blocks leading zeros such as "05": when the second character is not
                            // '.', only "0" is kept and the cursor sits after it.
                            if (s.toString().startsWith("0")
                                    && s.toString().trim().length() > 1) {
                                if (!s.toString().substring(1, 2).equals(".")) {
                                    inputEditText.setText(s.subSequence(0, 1));
                                    inputEditText.setSelection(1);
                                    return;
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                dialog.show();

                break;
            case R.id.payment_type_linear_layout:
                new MaterialDialog.Builder(this)
                        .title(R.string.payment_type_choice_hint)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .adapter(mPaymentTypeAdapter, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Selecting a row only moves the adapter's marker; the label and
                                // mCurrentPayment change only when the dialog is confirmed.
                                if (which >= 0 && which < mPaymentTypeList.size()) {
                                    mPaymentTypeAdapter.setDefaultPosition(which);
                                    mPaymentTypeAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                int which = mPaymentTypeAdapter.getDefaultPosition();
                                if (which >= 0 && which < mPaymentTypeList.size()) {
                                    mPaymenTypeTv.setText(mPaymentTypeList.get(which).titleResId);
                                    // Re-pricing happens only when the payment type really
                                    // changed, the coupon is currently usable and an amount is
                                    // shown. For example, switching from cash (99) to payType 2
                                    // with "200.00" shown and canUse true sends a new prepare
                                    // request with total 200.0.
                                    String text = mOrderTotalEt.getText().toString();
                                    int previousPayment = mCurrentPayment;
                                    mCurrentPayment = mPaymentTypeList.get(which).payType;
                                    if (previousPayment != mCurrentPayment && canUse == true
                                            && !TextUtils.isEmpty(text) && !text.equals(getString(R.string.input_money_hint))) {
                                        double total = Double.valueOf(text);
                                        getPrice(0, getCustomerID(), mSalesCouponVo.getCustomerCouponId(), null, total);
                                    }
                                }
                                super.onPositive(dialog);

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                super.onNegative(dialog);
                            }
                        })
                        .show();

                break;

            case R.id.add_goods_bt:
                Intent goodsIntent = new Intent(mContext, GoodsActivity.class);
                goodsIntent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
                Bundle goodsBundle = new Bundle();
                goodsBundle.putInt("type", 6);
                // The current goods list is handed to the picker under "data" with type 6; the
                // picker's result replaces it in onActivityResult.
                goodsBundle.putSerializable("data", (Serializable) mListPack);
                goodsIntent.putExtras(goodsBundle);
                startActivityForResult(goodsIntent, REQUEST_RECOMMEND_GOODS);
                break;

            case R.id.confirm_use_coupon_bt:

                String totalStr = mOrderTotalEt.getText().toString();
                // Confirm needs an entered amount, an amount at least the coupon's order limit,
                // and canUse true from the last prepare response. With a limit of 100, an amount
                // of 99.5 only shows coupon_can_not_use_hint.
                if (!TextUtils.isEmpty(totalStr) && !totalStr.equals(getString(R.string.input_money_hint))) {
                    double total = Double.valueOf(totalStr);
                    if (total < mSalesCouponVo.getCoupon().getOrderLimitValue() || canUse == false) {
                        ToastUtil.showToast(mContext, R.string.coupon_can_not_use_hint);
                        return;
                    } else {
                        createOrderFromSales(total, getCustomerID(), mSalesCouponVo.getCustomerCouponId());

                    }

                } else {
                    ToastUtil.showToast(mContext, R.string.non_price_hint);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns false and shows a dialog leading to SalesListActivity when the sales privilege is
     * held but mSelectSaleId is still 0. Callers stop their request on false and the user must
     * retry after choosing.
     */
    private boolean isSelectSale() {
        if(mPrivilegeSet.contains("coupon_write_off_for_sales")
            && mSelectSaleId == 0){
            final MaterialDialog dialog = new MaterialDialog.Builder(mContext).content(R.string.tip_add_sale_for_order).cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent(mContext, SalesListActivity.class);
                            startActivityForResult(intent, 12248);
                        }
                    }).build();
            dialog.show();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goods picker result: the returned list replaces mListPack in place so both adapters'
        // shared reference stays valid.
        if (requestCode == REQUEST_RECOMMEND_GOODS && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("data")) {
                List<ProductSkuListPack> list = (List<ProductSkuListPack>) data.getSerializableExtra("data");
                mListPack.clear();
                mListPack.addAll(list);
                mGoodsListAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 12248 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("data")) {
                Sales mSelectSaleInfo = (Sales) data.getExtras().getSerializable("data");
                if(mSelectSaleInfo != null){
                    mSalesNameTv.setText(mSelectSaleInfo.getName());
                    mSelectSaleId = mSelectSaleInfo.getId();
                }
            }
        }
    }

    /**
     * Builds the create-order request. The sale id is the picked sale under the sales privilege
     * and the logged-in sales otherwise; the store id comes from the stored SalesBean, and either
     * id stays 0 when that data is missing.
     */
    private void createOrderFromSales(double payment, long customerID, long couponId) {
        int which = mPaymentTypeAdapter.getDefaultPosition();
        int payType = 99;
        if (which >= 0 && which < mPaymentTypeList.size()) {
            payType = mPaymentTypeList.get(which).payType;
        }
        SalesBean bean = Util.getSalesBean(mContext);
        long saleId = 0;
        int storeId = 0;
        if(mPrivilegeSet.contains("coupon_write_off_for_sales")){
            // With the sales privilege and no sale picked, nothing is sent and the button stays
            // enabled.
            if(!isSelectSale()) return;
            saleId = mSelectSaleId;
        }else{
            if (bean != null && bean.getSales() != null) {
                saleId = bean.getSales().getId();
            }
        }

        if (bean != null && bean.getStoreSales() != null) {
            storeId = bean.getStoreSales().getStoreId();
        }
        // The button stays disabled until the create response re-enables it, so a second tap
        // cannot send another order meanwhile.
        mConfirmUseCouponBt.setEnabled(false);


        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerID));
        params.put("salesId", String.valueOf(saleId));
        params.put("storeId", String.valueOf(storeId));
        params.put("payType", String.valueOf(106));
        params.put("payPassive", String.valueOf(mPaymentMethod));
        // Goods are serialized as a JSON array of shoppingCount, skuId and stockId objects built
        // by composeClothingListMap.
        params.put("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
        params.put("specialPayment", String.valueOf(payment));
        // A coupon id of 0 is treated as no coupon, and the parameter is left out.
        if (couponId != 0) {
            params.put("customerCouponId", String.valueOf(couponId));
        }
        // log without the session token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Logger.v(TAG, "createOrderFromSales: " + logParams.toString());
        addHttpRequest(params, OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES);


    }

    /**
     * Falls back to a fixed id of 8 when the coupon carries no positive customer id.
     */
    private long getCustomerID() {
        long customerId = mSalesCouponVo.getCustomerId();
        if (customerId <= 0) {
            customerId = 8L;
        }
        return customerId;
    }

    /**
     * Sends a prepare request for the given amount. A progress dialog and a disabled confirm
     * button stay in place until onReceiveHttpResponseEvent handles the PREPARE response, and type
     * and coupon id ride along in the request bundle.
     */
    private void getPrice(int type, long customerId, long couponId, String shoppingArray, double payment) {
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        mConfirmUseCouponBt.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("customerId", String.valueOf(customerId));
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", shoppingArray);
        params.put("specialPayment", String.valueOf(payment));
        if (couponId != 0) {
            params.put("customerCouponId", String.valueOf(couponId));
        }
        // The price depends on the payment type, so mCurrentPayment is sent; this is why a payment
        // change triggers a new request.
        params.put("payType", String.valueOf(mCurrentPayment));
        Bundle bundle = new Bundle();
        bundle.putInt("data", type);
        bundle.putLong("coupon_id", couponId);
        // log without the session token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Logger.v(TAG, "getPrice: " + logParams.toString());
        addHttpRequest(params, OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES, bundle);
    }

    /**
     * One entry per selected goods pack. Each pack must have at least one StockSkuVo, and only the
     * first one's sku and stock ids are sent, with the pack's selected count.
     */
    private List<Map<String, Object>> composeClothingListMap() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (ProductSkuListPack packInfo : mListPack) {
            Map<String, Object> map = new HashMap<>();
            StockSkuVo skuVo = packInfo.getStockSkuVoList().get(0);
            map.put("shoppingCount", packInfo.getSelectCount());
            map.put("skuId", skuVo.getStockSku().getSkuId());
            map.put("stockId", skuVo.getStockSku().getStockId());
            mapList.add(map);
        }
        return mapList;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first. Only when it returns false are the two order
        // actions handled here, and this method then reports the event as handled.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {

            if (OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES.equals(message.actionEnum)) {
                mConfirmUseCouponBt.setEnabled(true);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Failure and nonzero-status replies re-enable confirm and show a toast,
                // preferring the server's errmsg when the JSON carries one.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(this, R.string.create_order_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                        if (jsonContent != null && jsonContent.containsKey("errmsg")) {
                            String msg = jsonContent.getString("errmsg");
                            ToastUtil.showToast(this, msg);
                        } else {
                            ToastUtil.showToast(this, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonContent = JSONObject.parseObject(result);
                        // The pay type forwarded to the payment screen is re-read from the
                        // adapter's selection, defaulting to 99 when nothing valid is selected.
                        int which = mPaymentTypeAdapter.getDefaultPosition();
                        int payType = 99;
                        if (which >= 0 && which < mPaymentTypeList.size()) {
                            payType = mPaymentTypeList.get(which).payType;
                        }
                        // getLongValue yields 0 when the response has no orderId.
                        long orderID = jsonContent.getLongValue("orderId");
                        Intent intent = new Intent(this, WechatPaymentActivity.class);
                        intent.putExtra("data_type", PaymentEnum.VERIFY_COUPON);
                        intent.putExtra("order_id_key", orderID);
                        intent.putExtra("order_payment", mPayment);
                        intent.putExtra("order_payment_type", payType);
                        intent.putExtra("order_default_payment_method", mPaymentMethod);
                        StringBuilder stringBuilder = new StringBuilder(96);
                        // The order title joins the coupon_total_price text for the displayed
                        // amount with the coupon description, e.g. the formatted "200.0" text
                        // followed by the title shown in mCouponTitleTv.
                        double total = Double.valueOf(mOrderTotalEt.getText().toString());
                        stringBuilder.append(String.format(mResources.getString(R.string.coupon_total_price), String.valueOf(total))).append(mCouponTitleTv.getText().toString());
                        intent.putExtra("order_title", stringBuilder.toString());
                        startActivity(intent);
                        // After handing off to the payment screen this activity finishes, so the
                        // user cannot return and confirm the same coupon again.
                        finish();
                    }
                }
            } else if (OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES.equals(message.actionEnum)) {
                mConfirmUseCouponBt.setEnabled(true);
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Any prepare failure marks the coupon unusable and resets the button through
                    // sendErrorMsg, so confirm is refused until a later prepare succeeds.
                    canUse = false;
                    sendErrorMsg();
                    ToastUtil.showToast(this, R.string.create_order_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    canUse = false;
                    if (message.obj != null) {
                        sendErrorMsg();
                        JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                        if (jsonContent != null && jsonContent.containsKey("errmsg")) {
                            String msg = jsonContent.getString("errmsg");
                            ToastUtil.showToast(this, msg);
                        } else {
                            ToastUtil.showToast(this, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    // canUse changes only when couponUseFlag is present; without that key it keeps
                    // its previous value.
                    if (jsonResult.containsKey("couponUseFlag")) {
                        canUse = jsonResult.getBoolean("couponUseFlag");
                    }
                    if (canUse) {
                        // The payable amount is posted through mUiHandler rather than applied
                        // directly; UpdateUi then shows it on the button.
                        mPayment = jsonResult.getDoubleValue("payment");
                        Message mge = mUiHandler.obtainMessage();
                        mge.what = MSG_TYPE_1;
                        mge.obj = mPayment;
                        mUiHandler.sendMessage(mge);
                    } else {
                        sendErrorMsg();
                        ToastUtil.showToast(mContext, R.string.coupon_can_not_apply_to_verify);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed and cleared here so it does not remain after the
        // activity stops.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Resets mPayment to 0 and posts -1.0, which UpdateUi treats as the no-price state: default
     * label and grey background.
     */
    public void sendErrorMsg() {
        mPayment = 0;
        Message mge = mUiHandler.obtainMessage();
        mge.what = MSG_TYPE_1;
        mge.obj = -1.0d;
        mUiHandler.sendMessage(mge);

    }

    /**
     * Updates the confirm button on the UI thread; holds the activity weakly.
     */
    private static class UIhandler extends Handler {
        private WeakReference<ConfirmVerifyCouponActivity> fragmentWeakReference;

        public UIhandler(ConfirmVerifyCouponActivity context) {
            fragmentWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity is collected are dropped.
            if (fragmentWeakReference.get() != null) {
                switch (msg.what) {
                    case MSG_TYPE_1: {
                        // msg.obj is always a boxed Double, either mPayment or -1.0, so the
                        // unboxing cast holds.
                        double total = (double) msg.obj;
                        fragmentWeakReference.get().UpdateUi(total);

                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void UpdateUi(double total) {
        try {
            // Any negative total is the reset signal. A zero or positive total turns the button to
            // the dominant colour with the pay_total_hint text, e.g. 150.0 becomes that text with
            // the formatted "150.00"-style amount.
            if (total < 0) {
                mConfirmUseCouponBt.setText(R.string.confirm_verify);
                mConfirmUseCouponBt.setBackgroundColor(mResources.getColor(R.color.grey));
            } else {
                mConfirmUseCouponBt.setBackgroundColor(mResources.getColor(R.color.dominant_color));
                String title = String.format(mUseCouponBtStringRes, Util.getMoneyStrNoSymbool(total));
                mConfirmUseCouponBt.setText(title);
            }
        } catch (NumberFormatException e) {
            // In the catch branch the amount text is reset to "0.0" and the button returns to its
            // default label and grey colour.
            mOrderTotalEt.setText("0.0");
            mConfirmUseCouponBt.setText(R.string.confirm_verify);
            mConfirmUseCouponBt.setBackgroundColor(mResources.getColor(R.color.grey));
            ToastUtil.showToast(mContext, R.string.non_price_hint);
        }

    }


}
