/*
 * Runs the screen where a store account tops up a customer's balance: it loads the page content,
 * lets the user pick a salesperson, a customer, a payment type and an amount, then submits a
 * deposit order and hands off to the payment screen. updateView reads the account's privileges,
 * builds the payment options and requests the page data, and onReceiveHttpResponseEvent fills the
 * page from the reply. Submitting goes through receivables, which checks in order that a
 * salesperson (for the cashier_store_sales privilege), a customer and an amount are present before
 * postDepositInfo sends the order. The salesperson and customer come back through
 * onActivityResult, and a local broadcast can also supply the customer. Each of these paths writes
 * the shared fields mChoiceSales, mCustomerId and mCurrentPayment, which the submit path then
 * reads.
 */
package com.brivinex.eke.activity.view.fragment.DepositManage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponPaymentTypeAdapter;
import com.brivinex.eke.activity.adapter.ProductDetailImagePagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值功能
 */
public class DepositFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Only one of the two containers is shown, chosen from the status field of the page-data
     * reply; the other holds the no-info view.
     */
    private LinearLayout mDepositPageLl;
    private LinearLayout mDepositNotPageLl;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mActivityImage;
    private LinearLayout mChoiceSalesLl;
    private TextView mChoiceSalesName;
    private TextView mSalesImg;
    private LinearLayout mChoiceCustomerLl;
    private TextView mChoiceCustomerName;
    private LinearLayout mPayForModeLl;
    private TextView mPayForModeTv;
    private EditText mDepositMoneyEt;
    private TextView mActivityExplainTv;
    private TextView mPayforTv;

    /**
     * Both are rebuilt from scratch on every successful page-data reply, so no URLs carry over
     * from an earlier load.
     */
    private ProductDetailImagePagerAdapter mImagePagerAdapter;
    private ArrayList<String> mImageUrlList;

    private LocalBroadcastManager mBroadcastManager;

    private Sales mMySales; // 登录账户的销售
    /**
     * Supplies the supplierId for the page request, and the salesId used for customer lookup and
     * submission when the account lacks the cashier_store_sales privilege.
     */
    private StoreSales mMyStoreSales;
    private Sales mChoiceSales; // 用户选中的销售
    /**
     * Set either from the customer picker result or from the broadcast receiver, and kept only
     * when it carries a non-null id.
     */
    private CustomerVo mCurrentCustomer;

    private MaterialDialog mProgressDialog;

    /**
     * Filled once, on the first updateView in which it is still empty, so later calls do not add
     * the same options twice.
     */
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<>(4);
    private CouponPaymentTypeAdapter mPaymentTypeAdapter;
    /**
     * Read from shared preferences and only forwarded to the payment screen; the option shown as
     * selected comes from the adapter instead.
     */
    private int mPaymentMethod;
    private MaterialDialog mPaymentTypeDialog;
    /**
     * Kept in a field so onStop can dismiss it, but only if it is showing at that moment.
     */
    private MaterialDialog mSelectCustomerDialog;
    /**
     * Cleared and refilled on every updateView, so privilege changes take effect the next time the
     * view is updated.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    /**
     * Starts at 99, the same payType the cash option uses, and is replaced whenever an option is
     * read from the adapter's default position.
     */
    private int mCurrentPayment = 99;

    /**
     * A value of 0 means no customer has been chosen yet, and receivables tests for 0 to decide
     * whether to ask for one first.
     */
    private long mCustomerId = 0; // 添加客户的ID

    /**
     * Keeps the exact text that was posted so the success handler can pass it on as the payment
     * amount.
     */
    private String mDepositAmount;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_deposit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the logged-in account once; if getSalesBean returns null, both sales fields stay
        // null, and later code that dereferences them would fail.
        super.onCreate(savedInstanceState);
        // 登录销售的信息
        SalesBean bean = Util.getSalesBean(mContext);
        if(bean != null) {
            mMySales = bean.getSales();
            mMyStoreSales = bean.getStoreSales();
        }
        // Clears this preference flag every time the fragment is created.
        SharedUtil.putBoolean(mContext, "qr_new_customer", false);
    }


    @Override
    public void onStop() {
        // Each dialog is nulled after it is dismissed, so the next show builds a fresh one instead
        // of reusing a dismissed instance.
        super.onStop();
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if(mPaymentTypeDialog != null) {
            mPaymentTypeDialog.dismiss();
            mPaymentTypeDialog = null;
        }
        // The customer-prompt dialog is released only when it is showing; one that is already
        // closed stays referenced.
        if(mSelectCustomerDialog != null && mSelectCustomerDialog.isShowing()){
            mSelectCustomerDialog.dismiss();
            mSelectCustomerDialog = null;
        }
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mDepositPageLl = (LinearLayout) findViewById(R.id.deposit_page_info_ll);
        mDepositNotPageLl = (LinearLayout) findViewById(R.id.deposit_page_no_info_ll);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mActivityImage = (ViewPager) findViewById(R.id.image_pager);
        mChoiceSalesLl = (LinearLayout) findViewById(R.id.choice_sales);
        mChoiceSalesName = (TextView) findViewById(R.id.sales_name_tv);
        mSalesImg = (TextView) findViewById(R.id.sales_image);
        mChoiceCustomerLl = (LinearLayout) findViewById(R.id.choice_customer);
        mChoiceCustomerName = (TextView) findViewById(R.id.customer_name_tv);
        mPayForModeLl = (LinearLayout) findViewById(R.id.pay_for_mode_ll);
        mPayForModeTv = (TextView) findViewById(R.id.pay_for_mode_tv);
        mDepositMoneyEt = (EditText) findViewById(R.id.deposit_money_et);
        mActivityExplainTv = (TextView) findViewById(R.id.activity_explain_ev);
        mPayforTv = (TextView) findViewById(R.id.pay_for_tv);
    }

    @Override
    protected void updateView() {
        // Every clickable area routes to this fragment's onClick, which switches on the view id.
        mTitleTextView.setText("充值");
        mChoiceSalesLl.setOnClickListener(this);
        mChoiceCustomerLl.setOnClickListener(this);
        mPayForModeLl.setOnClickListener(this);
        mPayforTv.setOnClickListener(this);

        // The set must be filled before any check below, because these checks decide how selection
        // and submission work.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // With this privilege the user must pick a salesperson explicitly; without it, the
        // account's own salesperson is used everywhere.
        if (mPrivilegeSet.contains("cashier_store_sales")) {
            // 可选择销售
            mChoiceSalesLl.setEnabled(true);
            mSalesImg.setVisibility(View.VISIBLE);
        } else {
            // 固定为当前登录销售
            mChoiceSalesName.setText(mMySales.getName());
            mChoiceSalesLl.setEnabled(false);
            mSalesImg.setVisibility(View.GONE);
        }

        // An empty list means the options have not been built yet; options are added in a fixed
        // order: the online types 1 and 2, then cash 99.
        if (mPaymentTypeList.size() == 0) {
            mPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");
            // Each online option is offered only when the net_pay privilege is present and the
            // account's pay status reports 0 for that channel.
            if (mPrivilegeSet.contains("net_pay")) {
                // 处理微信和支付宝选项
                SalesBean mSalesBean = Util.getSalesBean(mContext);
                if (mSalesBean != null && mSalesBean.getPayStatus() != null) {
                    SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                    if (payStatus.getAlipayStatus() == 0) {
                        CouponPaymentTypeInfo zhifubaoInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment,
                                R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                        mPaymentTypeList.add(zhifubaoInfo);
                    }
                    if (payStatus.getWechatStatus() == 0) {
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment,
                                R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                        mPaymentTypeList.add(wechatInfo);
                    }
                }
            }

            // Example: with net_pay, both statuses at 0 and cash_pay granted, the list becomes [1,
            // 2, 99]; with only cash_pay it is [99].
            if (mPrivilegeSet.contains("cash_pay")) {
                CouponPaymentTypeInfo cashInfo = new CouponPaymentTypeInfo(R.drawable.casher_payment,
                        R.string.cash_payment, R.string.cash_payment_hint, 99);
                mPaymentTypeList.add(cashInfo);
            }
        }

        // The adapter wraps the same list object, so options added above appear in it without
        // building a new adapter.
        if (mPaymentTypeAdapter == null) {
            mPaymentTypeAdapter = new CouponPaymentTypeAdapter(mContext, mPaymentTypeList);
        }

        // The bounds check covers an empty list or an out-of-range position; for example, position
        // 2 in [1, 2, 99] gives mCurrentPayment 99 and the cash label, and otherwise the label and
        // the 99 default stay as they were.
        int which = mPaymentTypeAdapter.getDefaultPosition();
        if (which >= 0 && which < mPaymentTypeList.size()) {
            mPayForModeTv.setText(mPaymentTypeList.get(which).titleResId);
            mCurrentPayment = mPaymentTypeList.get(which).payType;
        }

        // The page request and the receiver registration happen each time the view is updated,
        // after the payment state is ready.
        getDepositInfo();
        registerBroadcast();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.choice_sales:
                // Request code 12248 is matched in onActivityResult, which stores the picked
                // salesperson in mChoiceSales.
                Intent intent = new Intent(mContext, SalesListActivity.class);
                startActivityForResult(intent, 12248);
                break;

            case R.id.choice_customer:

                // With the cashier privilege, customers are looked up for the chosen salesperson,
                // so a salesperson has to be picked first; the dialog's confirm button opens the
                // salesperson list directly.
                if (mPrivilegeSet.contains("cashier_store_sales")) {
                    if (mChoiceSales == null) {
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

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        dialog.show();
                    } else {
                        long id = mChoiceSales.getId();
                        // Status 1 is sent with the chosen salesperson's id; the result comes back
                        // under request code 1031.
                        Intent it = new Intent(mActivity, ConfirmOrderSelectCustomerActivity.class);
                        it.putExtra("salesId", id);
                        it.putExtra("status", 1);
                        startActivityForResult(it, 1031);
                    }
                } else {
                    // Without the privilege, the lookup uses the account's own salesId and status
                    // 0.
                    Intent it = new Intent(mActivity, ConfirmOrderSelectCustomerActivity.class);
                    it.putExtra("salesId", mMyStoreSales.getSalesId());
                    it.putExtra("status", 0);
                    startActivityForResult(it, 1031);
                }

                break;
            case R.id.pay_for_mode_ll:
                // 支付方式弹窗
                showPaymentDialog();
                break;
            case R.id.pay_for_tv:
                // 提交充值
                receivables();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the inputs in a fixed order and either shows a prompt that leads to the missing
     * picker or submits. Without the cashier privilege, only a customer and an amount are
     * required. With it, a salesperson must be chosen first, then a customer, then an amount. The
     * submit button is disabled before posting and is enabled again only in the response handler.
     */
    private void receivables() {
        // Without the privilege and with no customer yet, the prompt's confirm button opens the
        // customer picker for the account's own salesId.
        if (mCustomerId == 0 && !mPrivilegeSet.contains("cashier_store_sales")) {
            mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                            it.putExtra("status", 0);
                            it.putExtra("salesId", mMyStoreSales.getSalesId());
                            startActivityForResult(it, 1031);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).build();
            mSelectCustomerDialog.show();
        } else if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mChoiceSales == null) {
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
                        }).build();
                dialog.show();
            } else {
                // The customer picker opened here is tied to the chosen salesperson and uses
                // status 1.
                if (mCustomerId == 0) {
                    mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.tip_add_customer_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                                    it.putExtra("salesId", mChoiceSales.getId());
                                    it.putExtra("status", 1);
                                    startActivityForResult(it, 1031);
                                }
                            }).build();
                    mSelectCustomerDialog.show();
                } else {
                    // An empty field and text rejected by Util.isMatches both show the same toast,
                    // and nothing is sent.
                    if ((mDepositMoneyEt.getText() == null || mDepositMoneyEt.getText().length() <= 0)) {
                        ToastUtil.showToast(mContext, "请填写正确金额");
                    } else if (Util.isMatches(mDepositMoneyEt.getText().toString())) {
                        // Disabling the button blocks repeat submits while the request is in
                        // flight; onReceiveHttpResponseEvent enables it again.
                        mPayforTv.setEnabled(false);
                        postDepositInfo(mCustomerId, String.valueOf(mDepositMoneyEt.getText()));
                    } else
                        ToastUtil.showToast(mContext, "请填写正确金额");
                }
            }


        } else {
            // This branch is reached only without the privilege and with mCustomerId already
            // non-zero, so only the amount is left to check.
            if ((mDepositMoneyEt.getText() == null || mDepositMoneyEt.getText().length() <= 0)) {
                ToastUtil.showToast(mContext, "请填写正确金额");
            } else if (Util.isMatches(mDepositMoneyEt.getText().toString())) {
                mPayforTv.setEnabled(false);
                postDepositInfo(mCustomerId, String.valueOf(mDepositMoneyEt.getText()));
            } else
                ToastUtil.showToast(mContext, "请填写正确金额");
        }
    }

    /**
     * 获取充值页面数据
     */
    private void getDepositInfo() {
        // Reuses the progress dialog if one exists; the response handler dismisses it and clears
        // the field whether the request succeeded or not.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // The page data is requested per supplier, which comes from the account's store record.
        params.put("supplierId", String.valueOf(mMyStoreSales.getSupplierId()));
        addHttpRequest(params, OrderHttpAction.GET_DEPOSIT_INFO);
    }

    /**
     * 提交充值数据
     */
    private void postDepositInfo(Long customerId, String amount) {
        // Posts the customer, salesperson and amount as strings, and shows the shared progress
        // dialog until the reply arrives.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", customerId.toString());
        // The salesId follows the same privilege rule as receivables: the chosen salesperson when
        // privileged, otherwise the account's own.
        if (mPrivilegeSet.contains("cashier_store_sales")) {
            params.put("salesId", String.valueOf(mChoiceSales.getId()));
        } else {
            params.put("salesId", String.valueOf(mMyStoreSales.getSalesId()));
        }
        params.put("amount", amount);
        // The value is stored before the request goes out, so the success handler reads back the
        // amount that was actually sent.
        mDepositAmount = amount;
        addHttpRequest(params, OrderHttpAction.POST_DEPOSIT_INFO);
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the message first; this fragment handles it only when the base class
        // has not.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            // The two actions are told apart by actionEnum; a failed event skips the parsing but
            // still closes the progress dialog.
            if (OrderHttpAction.GET_DEPOSIT_INFO.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    // A fresh list is made for each reply, so an earlier background URL never
                    // lingers.
                    mImageUrlList = new ArrayList<>();
                    // A status of "1" shows the deposit form; any other value shows the no-info
                    // view, and a missing status leaves both containers as they were.
                    if (jsonContent.getString("status") != null) {
                        if (jsonContent.getString("status").equals("1")) {
                            mDepositPageLl.setVisibility(View.VISIBLE);
                            mDepositNotPageLl.setVisibility(View.GONE);
                        } else {
                            mDepositPageLl.setVisibility(View.GONE);
                            mDepositNotPageLl.setVisibility(View.VISIBLE);
                        }
                    }
                    // Fields absent from the reply are skipped, leaving the description text
                    // unchanged and the image list empty.
                    if (jsonContent.getString("valueCardBg") != null) {
                        mImageUrlList.add(jsonContent.getString("valueCardBg"));
                    }
                    if (jsonContent.getString("valueCardDesc") != null) {
                        mActivityExplainTv.setText(jsonContent.getString("valueCardDesc"));
                    }
                    mImagePagerAdapter = new ProductDetailImagePagerAdapter(getChildFragmentManager(), mImageUrlList);
                    mActivityImage.setAdapter(mImagePagerAdapter);
                    mSlidingTabLayout.setViewPager(mActivityImage);
                    // The tab strip appears only with two or more images; this handler adds at
                    // most one URL, so here it stays hidden.
                    if (!mImageUrlList.isEmpty() && mImageUrlList.size() >= 2) {
                        mSlidingTabLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSlidingTabLayout.setVisibility(View.GONE);
                    }
                }
                // Runs for success and failure alike, so the loading dialog never stays up after a
                // page-data reply.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } else if (OrderHttpAction.POST_DEPOSIT_INFO.equals(message.actionEnum)) {
                // A success reply without an orderId does not navigate; the code below still
                // enables the button again so the user can retry.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    // The payment screen gets the customer id, the order id, the amount, the
                    // selected payType and the stored default method.
                    if (jsonContent.getString("orderId") != null) {
                        // 跳转到支付页面
                        long orderId = jsonContent.getLongValue("orderId");
                        Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                        intent.putExtra("data_type", PaymentEnum.DEPOSIT_ORDER);
                        intent.putExtra("data", mCustomerId);
                        intent.putExtra("order_id_key", orderId);
                        // The amount is the value that was posted. A successful submit closes this
                        // fragment right after starting the payment screen.
                        intent.putExtra("order_payment", Double.valueOf(mDepositAmount));
                        intent.putExtra("order_payment_type", mCurrentPayment);
                        intent.putExtra("order_default_payment_method", mPaymentMethod);
                        startActivity(intent);
                        finishFragment();
                    }
                }
                // Runs on success and failure, undoing the disable done in receivables.
                mPayforTv.setEnabled(true);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

        }
        // Returns true for every message, including those that neither branch matched.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12248 is the salesperson list and 1031 is the customer picker; results that are not OK,
        // or that lack a data extra, change nothing.
        if (requestCode == 12248) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().containsKey("data")) {
                mChoiceSales = (Sales) data.getExtras().getSerializable("data");
                mChoiceSalesName.setText(mChoiceSales.getName());
            }
        } else if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().containsKey("data")) {
                mCurrentCustomer = (CustomerVo) data.getExtras().getSerializable("data");
                // A customer without an id is ignored for mCustomerId, so any earlier selection
                // stays the one that is submitted.
                if (mCurrentCustomer != null && mCurrentCustomer.getId() != null) {
                    String customerName = Util.getDisplayName(mCurrentCustomer);
                    mChoiceCustomerName.setText(customerName);
                    mCustomerId = mCurrentCustomer.getId();
                }
            }
        }
    }

    private void showPaymentDialog() {
        // The dialog is built once and reused, so it always shows the same list and adapter;
        // onStop discards it, and the next call builds it again.
        if (mPaymentTypeDialog == null) {
            mPaymentTypeDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.payment_type_choice_hint)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .adapter(mPaymentTypeAdapter, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Tapping an item only moves the adapter's highlighted position;
                            // mCurrentPayment and the label change only when the confirm button is
                            // pressed.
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
                            // Reads whichever position was tapped last; for example, position 0 in
                            // [1, 2, 99] sets mCurrentPayment to 1.
                            if (which >= 0 && which < mPaymentTypeList.size()) {
                                mCurrentPayment = mPaymentTypeList.get(which).payType;
                                mPayForModeTv.setText(mPaymentTypeList.get(which).titleResId);
                            }
                            super.onPositive(dialog);
                        }
                    })
                    .build();
        }
        mPaymentTypeDialog.show();
    }

    /**
     * Lets another screen supply the customer without going through the picker, writing the same
     * fields that onActivityResult writes for request 1031.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver accepts an intent only when the action ends with the registered action
            // string and the extra key is present.
            if (intent.getAction().endsWith("com.fennonix.open_to_deposit")
                    && intent.hasExtra("broad_intent_key")) {
                // The extra is a JSON string whose customerVo field is itself JSON, so it is
                // parsed a second time into a CustomerVo.
                String message = (String) intent.getExtras().getSerializable("broad_intent_key");
                JSONObject jsonObject = JSONObject.parseObject(message);
                if (jsonObject.containsKey("customerVo")) {
                    mCurrentCustomer = JSONObject.parseObject(jsonObject.getString("customerVo"), CustomerVo.class);
                    if (mCurrentCustomer != null && mCurrentCustomer.getId() != null) {
                        String customerName = Util.getDisplayName(mCurrentCustomer);
                        mChoiceCustomerName.setText(customerName);
                        mCustomerId = mCurrentCustomer.getId();
                    }
                }
            }
        }
    };

    /**
     * Reuses one manager instance and registers for the single deposit action.
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.open_to_deposit");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        // If registration never ran, the manager is still null and nothing is unregistered.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters when the fragment is destroyed, which pairs with the registration done in
        // updateView.
        unregisterBroadcast();
    }

    @Override
    public void onBackPressed() {
        // Back closes this fragment directly, with no confirmation even when inputs are filled in.
        finishFragment();
    }
}
