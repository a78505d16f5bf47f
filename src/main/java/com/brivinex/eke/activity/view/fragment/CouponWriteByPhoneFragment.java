/*
 * Lets a sales user write off a customer's coupon against an order amount they type in. The
 * customer and coupon arrive in the fragment arguments, and permission keys decide which payment
 * types and which sales-person picker are offered. Typing an amount, or switching the payment type
 * after a usable quote, calls getPrice, which sends a prepare request. Its response sets canUse
 * and mPayment and posts the payable total to UIhandler, which calls UpdateUi to enable or disable
 * the confirm button. Confirming calls createOrderFromSales; the create response opens
 * WechatPaymentActivity with the order id, amounts and title, then closes the host activity. When
 * the sales-write-off permission is held, a sales person must be chosen through SalesListActivity
 * before pricing or ordering can go ahead.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponPaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CouponPromotionVo;
import com.brivinex.eke.activity.model.vo.CustomerCouponVo;
import com.brivinex.eke.activity.model.vo.CustomerOfCouponInfo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponWriteByPhoneFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private static final String TAG = "CouponWriteByPhoneFragment";
    /**
     * The only message code UIhandler acts on. Its obj is always a boxed Double: the payable
     * amount when the coupon is usable, or -1.0 to reset the screen.
     */
    private static final int MSG_UPDATE_UI = 1;
    private LinearLayout mPaymentTypeLinearLayout;
    private Button mNextButton;
    // 顶部文字
    private TextView mHintContentTextView;
    // 订单总额
    private TextView mOrderTotalTextView;
    /**
     * Assigned in updateView and used by UpdateUi for the button colours, so a price response must
     * not reach UpdateUi before updateView has run.
     */
    private Resources mResources;
    // 顾客信息
    private CustomerOfCouponInfo mCustomerOfCouponInfo;
    // 优惠券活动信息
    private CouponPromotionVo mCouponPromotionVo;
    private TextView mPaymenTypeTv;
    private RelativeLayout mInputMoneyRelativeLayout;

    /**
     * Built once in initializeData, and only while empty, so re-running initializeData does not
     * add duplicates. The order is Alipay (1), WeChat (2), then cash (99). The adapter's default
     * position indexes this list.
     */
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<>(4);
    private CouponPaymentTypeAdapter mPaymentTypeAdapter;
    /**
     * Read from shared preferences under "default_payment_method" and never changed by the payment
     * dialog. It is sent as payPassive when creating the order and is forwarded to the payment
     * screen.
     */
    private int mPaymentMethod;
    private TextView mCardNoTextView;
    private TextView mCardTitleTextView;
    private TextView mCardContentTextView;
    private TextView mCardDetailTextView;
    private TextView mCustomerInfoTextView;
    private TextView mCustomerLevelInfoTextView;
    private TextView mCustomerScoreInfoTextView;
    private LinearLayout mSalesLinearLayout;
    /**
     * Permission keys refreshed in initializeData. This class checks "net_pay", "cash_pay" and
     * "coupon_write_off_for_sales".
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    private TextView mSalesNameTv;
    /**
     * Zero means no sales person has been picked yet. onActivityResult sets it, and isSelectSale
     * blocks pricing and ordering while it is zero and the sales permission is held.
     */
    private long mSelectSaleId;
    // 分割线
    private View mLineView;
    // 支付类型
    private int mCurrentPayment = 99;
    // 订单金额
    private double mPayment = 0.00;
    /**
     * Result of the last prepare request: taken from couponUseFlag, and set to false when the
     * request fails. It gates both repricing on a payment-type change and the confirm button.
     * mPayment holds the payable amount from the same response.
     */
    private boolean canUse = false;

    /**
     * Created in initializeData, before any request can be sent. Price responses post to it
     * instead of updating the hint, total field and button themselves.
     */
    private UIhandler mUiHandler;

    /**
     * Holds the fragment only weakly, so a queued message does not keep a closed fragment alive;
     * if the fragment is gone, the message is dropped. The no-argument Handler constructor binds
     * to the looper of the thread that runs initializeData.
     */
    private static class UIhandler extends Handler {

        private WeakReference<CouponWriteByPhoneFragment> fragmentWeakReference;

        public UIhandler(CouponWriteByPhoneFragment context) {
            fragmentWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentWeakReference.get() != null) {
                switch (msg.what) {
                    case MSG_UPDATE_UI:
                        // Unboxes the Double that every sender stores, either mPayment or the -1.0
                        // reset value.
                        double total = (double) msg.obj;
                        fragmentWeakReference.get().UpdateUi(total);
                        break;
                }
            }
        }
    }

    /**
     * Dispatches clicks from the back image, the sales row, the payment-type row, the confirm
     * button and the amount row. The rows are registered as listeners in updateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            // 选择导购人员
            case R.id.sales_linear_layout:
                // The sales row only responds when the permission is held. Request code 12248 is
                // the one onActivityResult and isSelectSale match on.
                if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
                    Intent intent = new Intent(mContext, SalesListActivity.class);
                    startActivityForResult(intent, 12248);
                }
                break;
            // 选择支付类型（微信、支付宝、现金），弹出dialog
            case R.id.payment_type_linear_layout:
                // Lists mPaymentTypeList through the adapter. Tapping an item only moves the
                // adapter's default position; the choice is applied to the label and to
                // mCurrentPayment only when the user confirms.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.payment_type_choice_hint)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .adapter(mPaymentTypeAdapter, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Ignores positions outside the list, so an empty list (no payment
                                // permissions) cannot index out of range.
                                if (which < 0 || which >= mPaymentTypeList.size()) {
                                    return;
                                }

                                mPaymentTypeAdapter.setDefaultPosition(which);
                                mPaymentTypeAdapter.notifyDataSetChanged();
                            }
                        }).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // Reads back the position last set by onSelection. If nothing was tapped,
                        // this is the adapter's existing default.
                        int which = mPaymentTypeAdapter.getDefaultPosition();
                        if (which >= 0 && which < mPaymentTypeList.size()) {
                            mPaymenTypeTv.setText(mPaymentTypeList.get(which).titleResId);
                            String text = mOrderTotalTextView.getText().toString();
                            int tempData = mCurrentPayment;
                            mCurrentPayment = mPaymentTypeList.get(which).payType;
                            // Reprices only when the type really changed, the last quote was
                            // usable, and the total field holds a number rather than the
                            // placeholder. mCurrentPayment is updated first, so getPrice sends the
                            // new payType. Example: switching from cash (99) to WeChat (2) with
                            // total "120.00" and canUse true requotes 120.0; choosing the same
                            // type again sends nothing.
                            if (tempData != mCurrentPayment && canUse && !TextUtils.isEmpty(text) && !text.equals(getString(R.string.input_money_hint))) {
                                double total = Double.valueOf(text);
                                //优惠券金额
                                getPrice(0, mCustomerOfCouponInfo.getId(),
                                        mCouponPromotionVo.getCustomerCoupon().getId(), null, total);
                            }
                        }
                        // Runs on every confirm, including when no valid position was selected.
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Closes without touching mCurrentPayment or the label, even if the
                        // adapter position was moved by a tap.
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                })
                        .show();
                break;
            // 核销
            case R.id.next_button:
                // This is the amount the user typed, not mPayment. Double.valueOf below parses it,
                // and mPayment only serves as the check.
                String temp = mOrderTotalTextView.getText().toString();
                // 如果订单金额不为空且不为负数，则创建优惠券核销订单
                if (canUse && mPayment >= 0 && !temp.equals(getString(R.string.input_money_hint))) {
                    createOrderFromSales(Double.valueOf(temp), mCustomerOfCouponInfo.getId(),
                            mCouponPromotionVo.getCustomerCoupon().getId());
                } else {
                    ToastUtil.showToast(mContext, R.string.non_price_hint);
                }
                break;
            // 输入金额的dialog
            case R.id.sale_input_money:
                //输入总额
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title("订单金额")
                        .input("请输入金额", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The input is restricted to decimal digits, and the TextWatcher
                                // below limits its shape. Empty input only shows a toast and sends
                                // no request.
                                String tempData = dialog.getInputEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(tempData)) {
                                    ToastUtil.showToast(mContext, R.string.non_price_hint,
                                            0);
                                } else {
                                    // Returns before super.onPositive when the arguments lacked
                                    // the customer or the coupon, so no price request is built
                                    // from null data.
                                    if (null == mCustomerOfCouponInfo || null == mCouponPromotionVo) {
                                        return;
                                    }
                                    double total = Double.valueOf(tempData);
                                    // The formatted total is shown even if the sales check below
                                    // fails. The user can then pick a sales person and open this
                                    // dialog again to get a quote.
                                    mOrderTotalTextView.setText(Util.getMoneyStrNoSymbool(total));
                                    if (!isSelectSale()) {
                                        return;
                                    }
                                    //优惠券核销
                                    getPrice(0, mCustomerOfCouponInfo.getId(),
                                            mCouponPromotionVo.getCustomerCoupon().getId(), null, total);
                                }
                                super.onPositive(dialog);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                super.onNegative(dialog);
                            }
                        })
                        .build();
                // The dialog is built rather than shown at once, so the watcher and the
                // editor-action listener are attached to its input field before it appears.
                final EditText inputEditText = dialog.getInputEditText();
                if (null != inputEditText) {
                    inputEditText.setHint("不能超过8位金额");
                    inputEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each setText below re-enters this watcher with the corrected text,
                            // which then passes the checks. Reassigning s lets the later checks
                            // work on the trimmed value within the same call.
                            if (s.toString().contains(".")) {
                                // Counts the digits after the dot and keeps two. Example: "12.345"
                                // has length 6 and the dot at index 2, so 6-1-2=3>2, and it is cut
                                // to index 5, giving "12.34".
                                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                    s = s.toString().subSequence(0,
                                            s.toString().indexOf(".") + 3);
                                    inputEditText.setText(s);
                                    inputEditText.setSelection(s.length());
                                }
                                // The integer part before the dot may hold at most 8 digits.
                                // Example: "123456789.5" keeps the first 8 characters, "12345678",
                                // and appends ".5" taken from the dot onward.
                                String substring = s.toString().substring(0, s.toString().indexOf("."));
                                if (substring.length() > 8) {
                                    String headString = s.toString().substring(0, 8);
                                    String footString = s.toString().substring(s.toString().indexOf("."));
                                    s = headString + footString;
                                    inputEditText.setText(s);
                                    inputEditText.setSelection(s.length());
                                }
                            } else if (s.toString().length() > 8) {
                                s = s.toString().subSequence(0, 8);
                                inputEditText.setText(s);
                                inputEditText.setSelection(s.length());
                            }

                            // A lone dot becomes "0.", with the cursor after it at position 2.
                            if (s.toString().trim().equals(".")) {
                                s = "0" + s;
                                inputEditText.setText(s);
                                inputEditText.setSelection(2);
                            }
                            // A leading zero may only be followed by a dot. Example: "07" is cut
                            // back to "0", while "0.5" is kept.
                            if (s.toString().startsWith("0")
                                    && s.toString().trim().length() > 1
                                    && !s.toString().substring(1, 2).equals(".")) {
                                inputEditText.setText(s.subSequence(0, 1));
                                inputEditText.setSelection(1);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // 键盘完成点击事件
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // Only hides the soft keyboard. Returning false leaves the key's
                                // default handling in place.
                                hiddenSoftInput();
                            }
                            return false;
                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    protected void initializeData() {
        // "customer_info" and "data" are each read only when present. A missing key leaves the
        // field null, and updateView and the amount dialog skip their work when that happens.
        Bundle bundle = getArguments();
        mUiHandler = new UIhandler(this);
        if (null != bundle) {
            if (bundle.containsKey("customer_info")) {
                mCustomerOfCouponInfo = (CustomerOfCouponInfo) bundle.get("customer_info");
            }
            if (bundle.containsKey("data")) {
                mCouponPromotionVo = (CouponPromotionVo) bundle.get("data");
            }
        }
        // Cleared before refilling, so keys from an earlier call do not linger.
        mPrivilegeSet.clear();
        //导购人员的权限
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        // Online types need "net_pay" plus a status of 0 in the sales bean's pay status; cash
        // needs "cash_pay". With none of these, the list stays empty and mCurrentPayment keeps its
        // initial 99.
        if (mPaymentTypeList.size() == 0) {
            mPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");
            if (mPrivilegeSet.contains("net_pay")) {
                SalesBean mSalesBean = Util.getSalesBean(mContext);
                if (null != mSalesBean && mSalesBean.getPayStatus() != null) {
                    SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                    // 支持支付宝
                    if (payStatus.getAlipayStatus() == 0) {
                        CouponPaymentTypeInfo zhifubaoInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment,
                                R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                        mPaymentTypeList.add(zhifubaoInfo);
                    }
                    // 支持微信
                    if (payStatus.getWechatStatus() == 0) {
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment,
                                R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                        mPaymentTypeList.add(wechatInfo);
                    }
                }
            }
            // 現金支付
            if (mPrivilegeSet.contains("cash_pay")) {
                CouponPaymentTypeInfo cashInfo = new CouponPaymentTypeInfo(R.drawable.casher_payment,
                        R.string.cash_payment, R.string.cash_payment_hint, 99);
                mPaymentTypeList.add(cashInfo);
            }
        }
    }

    @Override
    protected void initializeView() {
        mNextButton = (Button) findViewById(R.id.next_button);
        mHintContentTextView = (TextView) findViewById(R.id.hint_content_text_view);
        mOrderTotalTextView = (TextView) findViewById(R.id.order_total_edit_text);
        mPaymentTypeLinearLayout = (LinearLayout) findViewById(R.id.payment_type_linear_layout);
        mInputMoneyRelativeLayout = (RelativeLayout) findViewById(R.id.sale_input_money);
        mPaymenTypeTv = (TextView) findViewById(R.id.payment_type_tv);
        mCardNoTextView = (TextView) findViewById(R.id.card_no_text_view);
        mCardTitleTextView = (TextView) findViewById(R.id.card_title_text_view);
        mCardContentTextView = (TextView) findViewById(R.id.card_content_text_view);
        mCardDetailTextView = (TextView) findViewById(R.id.card_detail_text_view);
        mCustomerInfoTextView = (TextView) findViewById(R.id.custom_info_text_view);
        mCustomerLevelInfoTextView = (TextView) findViewById(R.id.custom_level_info_text_view);
        mCustomerScoreInfoTextView = (TextView) findViewById(R.id.custom_score_info_text_view);
        mSalesLinearLayout = (LinearLayout) findViewById(R.id.sales_linear_layout);
        mSalesNameTv = (TextView) findViewById(R.id.sale_name_text_view);
        mLineView = findViewById(R.id.line_view);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void updateView() {
        // Cached here for UpdateUi, which later runs from the handler.
        mResources = mContext.getResources();
        mTitleTextView.setText(R.string.verify_coupons);
        mNextButton.setOnClickListener(this);
        mInputMoneyRelativeLayout.setOnClickListener(this);
        // Starts the payable-amount display from mPayment, which is 0.00 until a usable quote
        // arrives.
        mHintContentTextView.setText(Util.getMoneyStrNoSymbool(mPayment));
        mPaymentTypeLinearLayout.setOnClickListener(this);
        mPaymentTypeAdapter = new CouponPaymentTypeAdapter(mContext, mPaymentTypeList);
        // Applies the adapter's initial position to the label and to mCurrentPayment, so the first
        // getPrice sends the right payType. An out-of-range position leaves both unchanged.
        int which = mPaymentTypeAdapter.getDefaultPosition();
        if (which >= 0 && which < mPaymentTypeList.size()) {
            mPaymenTypeTv.setText(mPaymentTypeList.get(which).titleResId);
            mCurrentPayment = mPaymentTypeList.get(which).payType;
        }
        if (null != mCustomerOfCouponInfo) {
            StringBuilder infoStr = new StringBuilder();
            infoStr.append("姓名：").append(mCustomerOfCouponInfo.getName()).append("\n");
            infoStr.append("手机号：").append(mCustomerOfCouponInfo.getPhone()).append("\n");
            infoStr.append("生日：");
            // An empty birthday is shown as "/".
            if (TextUtils.isEmpty(mCustomerOfCouponInfo.getBirthMonDay())) {
                infoStr.append("/");
            } else {
                infoStr.append(mCustomerOfCouponInfo.getBirthMonDay());
            }
            infoStr.append("\n");
            infoStr.append("年龄：").append(mCustomerOfCouponInfo.getAge()).append("\n");
            mCustomerInfoTextView.setText(infoStr.toString());
            Resources resources = mContext.getResources();
            if (mCustomerOfCouponInfo.isVipAvailable()) {
                StringBuilder levelStr = new StringBuilder();
                if (!TextUtils.isEmpty(mCustomerOfCouponInfo.getVipLevelName())) {
                    levelStr.append("等级：").append(mCustomerOfCouponInfo.getVipLevelName());
                    SpannableStringBuilder levelStyle = new SpannableStringBuilder(levelStr.toString());
                    // The span starts at index 3, right after the three-character label, so only
                    // the level name takes the dominant colour.
                    levelStyle.setSpan(new ForegroundColorSpan(resources.getColor(R.color.dominant_color)), 3, levelStr.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mCustomerLevelInfoTextView.setText(levelStyle);
                } else {
                    mCustomerLevelInfoTextView.setText("等级：/");
                }
                mCustomerLevelInfoTextView.setVisibility(View.VISIBLE);
            } else {
                mCustomerLevelInfoTextView.setVisibility(View.GONE);
            }

            if (mCustomerOfCouponInfo.isPointAvailable()) {
                StringBuilder scoreStr = new StringBuilder();
                if (!TextUtils.isEmpty(mCustomerOfCouponInfo.getPointName())) {
                    scoreStr.append("积分：").append(mCustomerOfCouponInfo.getPoint()).append(mCustomerOfCouponInfo.getPointName());
                } else {
                    scoreStr.append("积分：").append(mCustomerOfCouponInfo.getPoint()).append("积分");
                }
                // Same colouring as the level line: everything after the three-character label,
                // that is the points value plus its unit name, or the default unit when no name is
                // set.
                SpannableStringBuilder scoreStyle = new SpannableStringBuilder(scoreStr.toString());
                scoreStyle.setSpan(new ForegroundColorSpan(resources.getColor(R.color.dominant_color)), 3, scoreStr.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mCustomerScoreInfoTextView.setText(scoreStyle);
                mCustomerScoreInfoTextView.setVisibility(View.VISIBLE);
            } else {
                mCustomerScoreInfoTextView.setVisibility(View.GONE);
            }

            // Shows the divider when either the level or the points line is visible. This method
            // never hides it.
            if (mCustomerOfCouponInfo.isVipAvailable() || mCustomerOfCouponInfo.isPointAvailable()) {
                mLineView.setVisibility(View.VISIBLE);
            }
        }
        if (null != mCouponPromotionVo) {
            Coupon coupon = mCouponPromotionVo.getCoupon();
            String startData = TimeUtil.formatYmdPoint(coupon.getStartTime());
            String endData = TimeUtil.formatYmdPoint(coupon.getEndTime());
            String stringBuilder = "优惠券名：" + coupon.getCouponName() + "\n" +
                    "有效期：" + startData + " - " + endData + "\n" +
                    "使用限制：" + coupon.getCouponDescription();
            mCardDetailTextView.setText(stringBuilder);
            // Type 2 uses the present title. Its content line is hidden when the order limit is
            // zero or less, and otherwise shows the limit. Every other type shows the coupon value
            // in the title, the limit in the content, and forces the content visible.
            if (coupon.getCouponType() == 2) {
                // 礼物
                mCardTitleTextView.setText(getString(R.string.coupon_present));
                String content;
                if (coupon.getOrderLimitValue() <= 0) {
                    content = "";
                    mCardContentTextView.setVisibility(View.GONE);
                } else {
                    content = String.format(mContext.getString(R.string.coupon_present_content),
                            String.valueOf(coupon.getOrderLimitValue()));
                }
                mCardContentTextView.setText(content);
            } else {
                String title = String.format(mContext.getString(R.string.coupon_title),
                        String.valueOf(coupon.getCouponValue()));
                mCardTitleTextView.setText(title);
                String content = String.format(mContext.getString(R.string.coupon_content),
                        String.valueOf(coupon.getOrderLimitValue()));
                mCardContentTextView.setVisibility(View.VISIBLE);
                mCardContentTextView.setText(content);
            }
            // 获取 customerCoupon
            CustomerCouponVo customerCoupon = mCouponPromotionVo.getCustomerCoupon();
            // 优惠券编码
            String noStr = "NO：";
            // Falls back to the bar code when the coupon code is empty.
            if (TextUtils.isEmpty(customerCoupon.getCouponCode())) {
                noStr += customerCoupon.getBarCode();
            } else {
                noStr += customerCoupon.getCouponCode();
            }
            mCardNoTextView.setText(noStr);
        }

        // The sales row is clickable and visible only with the sales write-off permission,
        // matching the checks in onClick and isSelectSale.
        if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
            mSalesLinearLayout.setOnClickListener(this);
            mSalesLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSalesLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_write_by_phone;
    }

    /**
     * POSTING delivers on the thread that posted the event. That is why the price result reaches
     * the views through mUiHandler. The base class gets the first chance, and only unhandled
     * prepare and create actions are processed here. The method always returns true.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            // 预支付
            if (OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    dismissProgressDialog();
                    // 返回结果
                    String result = (String) message.obj;
                    Logger.d(TAG, result);
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    // If the key is absent, canUse keeps its value from the previous quote.
                    if (jsonResult.containsKey("couponUseFlag")) {
                        canUse = jsonResult.getBoolean("couponUseFlag");
                    }
                    // 如果优惠券可用
                    if (canUse) {
                        // The payable amount is kept both for the display and for the payment
                        // screen's "order_payment" extra.
                        mPayment = jsonResult.getDoubleValue("payment");
                        Message mge = mUiHandler.obtainMessage();
                        mge.what = MSG_UPDATE_UI;
                        mge.obj = mPayment;
                        mUiHandler.sendMessage(mge);
                    } else {
                        Message mge = mUiHandler.obtainMessage();
                        mge.what = MSG_UPDATE_UI;
                        // Posting -1.0 makes UpdateUi put back the placeholder, zero the payable
                        // display and disable the confirm button.
                        mge.obj = -1.0;
                        mUiHandler.sendMessage(mge);
                        ToastUtil.showToast(mContext, R.string.coupon_can_not_apply_to_verify);
                    }
                } else {
                    // On a failed request the coupon is treated as unusable and the screen is
                    // reset, which blocks confirming until a new quote succeeds.
                    canUse = false;
                    Message mge = mUiHandler.obtainMessage();
                    mge.what = MSG_UPDATE_UI;
                    mge.obj = -1.0;
                    mUiHandler.sendMessage(mge);
                    dismissProgressDialog();
                    //停止“确定核销”事件
                    mNextButton.setEnabled(false);
                    Util.showHttpErrorToast(mContext, message);
                }
            }
            // 创建优惠券核销订单
            else if (OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES.equals(message.actionEnum)) {
                // Runs for both success and failure, so the button that createOrderFromSales
                // disabled becomes usable again.
                dismissProgressDialog();
                mNextButton.setEnabled(true);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A success without a body ends handling here, leaving the screen open.
                    if (null == message.obj) return true;
                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    // The payment type for the next screen comes from the adapter position, with
                    // 99 (cash) as the fallback when the position is invalid.
                    int which = mPaymentTypeAdapter.getDefaultPosition();
                    int payType = 99;
                    if (which >= 0 && which < mPaymentTypeList.size()) {
                        payType = mPaymentTypeList.get(which).payType;
                    }
                    long orderID = jsonContent.getLongValue("orderId");
                    Intent intent = new Intent(getActivity(), WechatPaymentActivity.class);
                    intent.putExtra("data_type", PaymentEnum.VERIFY_COUPON);
                    intent.putExtra("order_id_key", orderID);
                    intent.putExtra("order_payment", mPayment);
                    intent.putExtra("order_payment_type", payType);
                    intent.putExtra("order_default_payment_method", mPaymentMethod);
                    Coupon mCoupon = mCouponPromotionVo.getCoupon();
                    String desc = "";
                    // Takes the integer part by splitting the decimal string on the dot. Example:
                    // limit 100.0 gives "100.0", which becomes 100, and 100 < 100.0 is false. If
                    // the value is 20.0 as well, the literal text built from 100 and 20 is used. A
                    // limit of 99.5 gives 99 < 99.5, so the formatted resource strings with the
                    // full values are used instead.
                    String mOrderLimitString = String.valueOf(mCoupon.getOrderLimitValue());
                    int mOrderLimitInteger = Integer.parseInt(mOrderLimitString.split("\\.")[0]);
                    String mCouponValueString = String.valueOf(mCoupon.getCouponValue());
                    int mCouponValueInteger = Integer.parseInt(mCouponValueString.split("\\.")[0]);
                    if (mOrderLimitInteger < mCoupon.getOrderLimitValue() || mCouponValueInteger < mCoupon.getCouponValue()) {
                        desc += String.format(mContext.getString(R.string.coupon_desc_full),
                                mCoupon.getOrderLimitValue());
                        desc += String.format(mContext.getString(R.string.coupon_desc_reduce),
                                mCoupon.getCouponValue());
                    } else {
                        desc += ("满" + String.valueOf(mOrderLimitInteger) + "减" + String.valueOf(mCouponValueInteger) + "优惠券");
                    }
                    desc += mContext.getString(R.string.coupon);
                    StringBuilder stringBuilder = new StringBuilder(96);
                    // The title is built from the total the user typed, read back from the field,
                    // followed by the coupon description.
                    double total = Double.valueOf(mOrderTotalTextView.getText().toString());
                    stringBuilder.append(String.format(mContext.getString(R.string.coupon_total_price),
                            String.valueOf(total))).append(desc);
                    intent.putExtra("order_title", stringBuilder.toString());
                    startActivity(intent);
                    // 关闭当前界面
                    finishActivity();
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    /**
     * 获取核销价格
     *
     * @param type          类型
     * @param customerId    用户id
     * @param couponId      优惠券 ID
     * @param shoppingArray 商品列表json
     * @param payment       总价格
     */
    private void getPrice(int type, long customerId, long couponId, String shoppingArray, double payment) {
        // 滚轮显示
        showProgressDialog();
        // 暂停按钮事件
        mNextButton.setEnabled(false);
        // Disables the confirm button before sending; only UpdateUi, after a usable quote, enables
        // it again. shoppingListJson is put even when null, which HashMap allows.
        Map<String, String> params = new HashMap<>();
        // 用户id
        params.put("customerId", String.valueOf(customerId));
        // token
        params.put("token", mApp.getToken());
        // 商品列表json
        params.put("shoppingListJson", shoppingArray);
        // 价格
        params.put("specialPayment", String.valueOf(payment));
        // 优惠券id
        if (couponId != 0) {
            // The coupon id is sent only when it is non-zero.
            params.put("customerCouponId", String.valueOf(couponId));
        }
        // 支付方式
        params.put("payType", String.valueOf(mCurrentPayment));
        // The bundle travels with the request and carries the type under "data" and the coupon id
        // under "coupon_id".
        Bundle bundle = new Bundle();
        bundle.putInt("data", type);
        bundle.putLong("coupon_id", couponId);
        Logger.v(TAG, "getPrice: " + params.toString());
        addHttpRequest(params, OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES, bundle);
    }

    /**
     * 优惠券核销
     *
     * @param payment    总价格
     * @param customerID 用户id
     * @param couponId   优惠券id
     */
    private void createOrderFromSales(double payment, long customerID, long couponId) {
        // The chosen type is looked up here as well, with 99 as the fallback.
        int which = mPaymentTypeAdapter.getDefaultPosition();
        // 支付类型：99:现金支付  2:微信支付  1:支付宝支付
        int payType = 99;
        if (which >= 0 && which < mPaymentTypeList.size()) {
            payType = mPaymentTypeList.get(which).payType;
        }
        // With the sales permission, the picked sales person is required; without it, the
        // logged-in sales person's id is used. The store id comes from the bean's store sales. Any
        // value that cannot be found stays 0.
        SalesBean bean = Util.getSalesBean(mContext);
        long saleId = 0;
        int storeId = 0;
        // 选择导购人员
        if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
            // 未选择导购人员
            if (!isSelectSale()) {
                // isSelectSale has already shown its prompt. No request is sent, and the user must
                // confirm again after picking someone.
                return;
            } else {
                saleId = mSelectSaleId;
            }
        } else if (bean != null && null != bean.getSales()) {
            saleId = bean.getSales().getId();
        }
        if (bean != null && null != bean.getStoreSales()) {
            storeId = bean.getStoreSales().getStoreId();
        }

        //暂停“确定核销”按钮事件
        mNextButton.setEnabled(false);
        // payType is sent as the fixed 106, and payPassive carries mPaymentMethod. The type picked
        // in the dialog goes only to the payment screen, through the create response.
        Map<String, String> params = new HashMap<>();
        // token
        params.put("token", mApp.getToken());
        // 顾客ID
        params.put("customerId", String.valueOf(customerID));
        // 导购Id
        params.put("salesId", String.valueOf(saleId));
        // 门店id
        params.put("storeId", String.valueOf(storeId));
        // 支付
        params.put("payType", String.valueOf(106));
        //支付方式(网络，现金的支付方式)
        params.put("payPassive", String.valueOf(mPaymentMethod));
        // 商品列表json
        params.put("shoppingListJson", null);
        // 价格
        params.put("specialPayment", String.valueOf(payment));
        // 优惠券id
        if (couponId != 0) {
            params.put("customerCouponId", String.valueOf(couponId));
        }
        Logger.v(TAG, "createOrderFromSales: " + params.toString());
        // Sent without a bundle. The response is handled in the CREATE branch of
        // onReceiveHttpResponseEvent.
        addHttpRequest(params, OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择导购人员处理
        if (requestCode == 12248) {
            // A cancelled picker leaves any earlier choice in place.
            if (resultCode == Activity.RESULT_OK) {
                // Expects a Serializable Sales under "data". Each null check leaves the earlier
                // name and id unchanged.
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("data")) {
                        Sales mSelectSaleInfo = (Sales) data.getExtras().getSerializable("data");
                        if (mSelectSaleInfo != null) {
                            mSalesNameTv.setText(mSelectSaleInfo.getName());
                            mSelectSaleId = mSelectSaleInfo.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择导购人员
     *
     * @return 真：正常  假：未选择导购人员
     */
    private boolean isSelectSale() {
        // Blocks only when the permission is held and no sales person has been picked. The
        // prompt's confirm button opens the picker with request code 12248, but the caller's
        // action is not retried after a pick.
        if (mPrivilegeSet.contains("coupon_write_off_for_sales") && mSelectSaleId == 0) {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_add_sale_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent(mContext, SalesListActivity.class);
                            startActivityForResult(intent, 12248);
                        }
                    })
                    .build();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 更新UI
     *
     * @param total 总消费金额
     */
    private void UpdateUi(double total) {
        // A negative total resets the screen: payable zero, placeholder in the total field, grey
        // disabled button. Otherwise the payable total is shown and the button is coloured and
        // enabled. The typed total in mOrderTotalTextView is left as it is.
        try {
            if (total < 0) {
                mHintContentTextView.setText(String.valueOf(0.00));
                mOrderTotalTextView.setText(R.string.input_money_hint);
                mNextButton.setBackgroundColor(mResources.getColor(com.tw.ixlaren.R.color.grey));
                mNextButton.setEnabled(false);
            } else {
                mNextButton.setBackgroundColor(mResources.getColor(R.color.dominant_color));
                mHintContentTextView.setText(Util.getMoneyStrNoSymbool(total));
                mNextButton.setEnabled(true);
            }
        } catch (NumberFormatException e) {
            // The catch puts back the placeholder and the confirm label, greys the button and
            // shows the "no price" toast.
            mOrderTotalTextView.setText(R.string.input_money_hint);
            mNextButton.setText(R.string.confirm_verify);
            mNextButton.setBackgroundColor(mResources.getColor(com.tw.ixlaren.R.color.grey));
            ToastUtil.showToast(mContext, R.string.non_price_hint);

        }
    }
}
