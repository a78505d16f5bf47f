/*
 * Collects payment for a single order, either by showing a server-issued code on screen or by
 * reading a code from the customer's device with the camera, and also handles cash and a hand-off
 * to an external app for type 105. initializeData copies the order and caller context from intent
 * extras. updateView then enters QR mode when mDefaultPaymentMethod is 0 and scan mode otherwise.
 * Each user action posts a request through addHttpRequest, and its reply returns to
 * onReceiveHttpResponseEvent, matched by its OrderHttpAction. mPaymentType is shared by nearly
 * every method and selects both the endpoint and the visible views; after startup it changes only
 * in the payment-type dialog. A confirmed payment, whether from a reply, a local broadcast or the
 * external app, leaves the page, and camera work follows initScanMode, startScanMode and
 * stopScanMode, with isScanning gating each decode.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.bean.Busi_Data;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponPaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.brivinex.eke.activity.zxing.decoding.CaptureActivityHandler;
import com.brivinex.eke.activity.zxing.decoding.InactivityTimer;
import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: WechatPaymentActivity
 * @Description: 订单详情付款页面
 */
public class WechatPaymentActivity extends ZxingCaptureBaseActivity<GuideAppLike> implements View.OnClickListener{

    /**
     * View references bound in initializeView. The root and the two container backgrounds are
     * swapped between a light scheme and a black, transparent scheme by switchToQRCodeMode and
     * switchToScanMode.
     */
    private RelativeLayout mRootLayout, mScanRelativeLayout, mPaymentMethodContainerRelativeLayout;
    private ImageView mQRCodePaymentImageView, mScanPaymentImageView, mWechatRQCodeImageView, mAlipayRQCodeImageView;
    private LinearLayout mQRCodePaymentLinearLayout, mPaymentAmountContainerLinearLayout;
    private TextView mOrderTitleTextView, mAccountReceivableTextView, mAccountReceivableFlagTextView,
            mModifyOrderAmountTextView, mReceivedCashTextView, mChangePaymentTextView;
    /**
     * Dialogs are kept as fields so onStop and the reply handler can dismiss them. mProgressDialog
     * is shared by every request and set to null after each reply, so the next request builds a
     * fresh one.
     */
    private MaterialDialog mModifyPriceDialog, mPaymentResultDialog, mCloseOrderDialog, mProgressDialog, mPaymentTypeDialog;
    /**
     * Belongs to the price dialog's custom view. It and the text views on the next two lines are
     * rebound each time modifyOrderAmount builds that dialog, so they only point at live views
     * while that dialog exists.
     */
    private EditText mCountEditText;
    private TextView mOrderAmountTextView, mOrderAmountModifiedTextView;
    private TextView mModifyByCountTextView, mModifyByDiscountTextView, mUnitTextView, mDiscountTipTextView;
    /**
     * Price-edit mode: 0 means the field holds a new amount, 1 means a discount factor multiplied
     * by the intent amount times 0.1. The value survives between dialog openings, so a reopened
     * dialog comes back in the last mode used.
     */
    private int mInputMode;
    /**
     * Filled by setPaymentTypeList before each payment-type dialog. The adapter holds this same
     * list instance, so clearing and refilling it here changes what the dialog shows.
     */
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<CouponPaymentTypeInfo>(4);
    private CouponPaymentTypeAdapter mPaymentTypeAdapter;
    /**
     * Privilege keys loaded in initializeData. Checked for modify_order_price, net_pay and
     * cash_pay.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    private long mOrderId;
    private String mOrderTitle;
    /**
     * mOrderAmount is the amount passed in the intent and stays the base for discount maths.
     * mOrderAmountModified is what refreshPrice shows, and it is replaced after a successful price
     * change.
     */
    private Double mOrderAmount, mOrderAmountModified;
    /**
     * mOrderModified becomes true as soon as a price change is sent and makes some back paths
     * return RESULT_OK. mIsUseLadingCoupon decides, when a confirmed order is cancelled, between
     * closing it on the server and opening its detail page.
     */
    private boolean mOrderModified, mIsUseLadingCoupon;
    /**
     * mPaymentType codes drive endpoints and views: 1 and 2 pick their own actions, 99 shows the
     * received-cash button, 105 goes through the unified-pay reply to startTLSK, and 111 is the
     * balance option. mDefaultPaymentMethod 0 means QR mode; any other value means scan mode.
     */
    private int mPaymentType = 0, mDefaultPaymentMethod;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Caller context taken from data_type. DEPOSIT_ORDER switches requests to the RECHARGE_BALANCE
     * actions, and the value also decides where onResultAction and onBackPressed send the user.
     */
    private PaymentEnum mType;
    /**
     * Passed to CustomerDetailActivity after a DEPOSIT_ORDER payment completes.
     */
    private long mCustomerId = 0;

    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets startScanMode open the camera at
     * once instead of waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * decodeFormats and characterSet are handed to CaptureActivityHandler when it is built.
     * startScanMode resets both to null, so the handler always receives null for them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private CaptureActivityHandler mHandler;
    private String characterSet;
    /**
     * Set by setScanMode and by the result dialog's confirm, cleared by handleDecode. One scanned
     * code therefore yields one payment request until the cashier acknowledges the outcome.
     */
    private boolean isScanning;
    /**
     * Used for both channels of the beep player, on the 0 to 1 scale that MediaPlayer.setVolume
     * takes.
     */
    private static final float BEEP_VOLUME = 0.10f; // 声音
    /**
     * Vibration length in milliseconds after each accepted decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 扫描二维码显示区域
     */
    private Rect mViewfinderViewRect;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_wechat_payment;
    }

    @Override
    protected void initializeData() {
        // Absent keys leave fields at their defaults, with two exceptions: data_type falls back to
        // PaymentEnum.NONE, and the default payment method falls back to the saved
        // default_payment_method preference.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("data")) {
                mCustomerId = intent.getLongExtra("data", 0);
            }
            if (intent.getExtras().containsKey("data_type")) {
                mType = (PaymentEnum) intent.getSerializableExtra("data_type");
            } else {
                mType = PaymentEnum.NONE;
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_payment_type")) {
                mPaymentType = intent.getExtras().getInt("order_payment_type");
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("isUseLadingCoupon")) {
                mIsUseLadingCoupon = intent.getExtras().getBoolean("isUseLadingCoupon");
            }
            if (intent.hasExtra("order_id_key")) {
                // order_payment is read only together with order_id_key. The displayed amount
                // starts equal to it, so an order of 120.0 shows 120 until a price change
                // succeeds.
                mOrderId = getIntent().getExtras().getLong("order_id_key");
                mOrderAmount = getIntent().getExtras().getDouble("order_payment");
                mOrderAmountModified = mOrderAmount;
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_title")) {
                mOrderTitle = intent.getExtras().getString("order_title");
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_default_payment_method")) {
                mDefaultPaymentMethod = intent.getExtras().getInt("order_default_payment_method");
            } else {
                mDefaultPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");
            }
            // PrivilegeUtil.getPrivilegeMap fills the set in place, so clearing it first leaves
            // only the current keys.
            mPrivilegeSet.clear();
            PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
            // The adapter wraps mPaymentTypeList itself, so setPaymentTypeList can change its rows
            // later without building a new adapter.
            mPaymentTypeAdapter = new CouponPaymentTypeAdapter(mContext, mPaymentTypeList);
        } else {
            // Without extras there is no order id or amount to work with, so the activity closes
            // immediately.
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mRootLayout = (RelativeLayout) findViewById(com.tw.ixlaren.R.id.root_layout);
        mQRCodePaymentImageView = (ImageView)findViewById(R.id.qrcode_payment_image_view);
        mScanPaymentImageView = (ImageView)findViewById(R.id.scan_payment_image_view);
        mQRCodePaymentLinearLayout = (LinearLayout)findViewById(R.id.qrcode_payment_linear_layout);
        mScanRelativeLayout = (RelativeLayout)findViewById(R.id.scan_relative_layout);
        mPaymentAmountContainerLinearLayout = (LinearLayout)findViewById(R.id.payment_amount_container_linear_layout);
        mOrderTitleTextView = (TextView)findViewById(R.id.order_title_text_view);
        mAccountReceivableTextView = (TextView)findViewById(R.id.account_receivable_text_view);
        mAccountReceivableFlagTextView = (TextView)findViewById(R.id.account_receivable_flag_text_view);
        mModifyOrderAmountTextView = (TextView)findViewById(R.id.modify_order_amount_text_view);
        mPaymentMethodContainerRelativeLayout = (RelativeLayout)findViewById(R.id.payment_method_container_relative_layout);
        mReceivedCashTextView = (TextView)findViewById(R.id.received_cash_button);
        mAlipayRQCodeImageView = (ImageView)findViewById(R.id.alipay_rqcode_image_view);
        mWechatRQCodeImageView = (ImageView)findViewById(R.id.wechat_rqcode_image_view);
        mChangePaymentTextView = (TextView)findViewById(R.id.change_payment_text_view);

        // The preview surface and the overlay that frames the scan area; both are used only in
        // scan mode.
        mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void updateView() {
        // Fills static text and wires listeners first, then enters QR or scan mode. The mode
        // switch comes last because it reads the views prepared above and may send a request at
        // once.
        mTitleTextView.setText(R.string.order_collection);
        mRightTextView.setText(R.string.refresh_payment_result);
        // Cash (99) does not reveal the refresh-result action here; the payment-type dialog
        // toggles it later when the type changes.
        if (mPaymentType != 99) {
            mRightTextView.setVisibility(View.VISIBLE);
        }
        mRightTextView.setOnClickListener(this);

        if (!TextUtils.isEmpty(mOrderTitle)) {
            mOrderTitleTextView.setVisibility(View.VISIBLE);
            mOrderTitleTextView.setText(mOrderTitle);
        }
        refreshPrice();

        mQRCodePaymentImageView.setOnClickListener(this);
        mScanPaymentImageView.setOnClickListener(this);
        mChangePaymentTextView.setOnClickListener(this);
        mReceivedCashTextView.setOnClickListener(this);

        // The amount-edit entry is shown only to holders of the modify_order_price privilege, and
        // only then receives a click listener.
        if (mPrivilegeSet.contains("modify_order_price")) {
            mModifyOrderAmountTextView.setVisibility(View.VISIBLE);
            mModifyOrderAmountTextView.setOnClickListener(this);
        } else {
            mModifyOrderAmountTextView.setVisibility(View.GONE);
        }

        // 0 opens QR mode, which requests a code at once for types 1, 2, 105 and 106; any other
        // value opens scan mode.
        if (mDefaultPaymentMethod == 0) {
            switchToQRCodeMode();
        } else {
            switchToScanMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before registerBrodCast uses it. onDestroy unregisters through
        // the same instance.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        registerBrodCast();
    }

    private void registerBrodCast() {
        // Registration is on the in-process LocalBroadcastManager, so only broadcasts sent within
        // this app's process reach mBroadcastReceiver.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.fennonix.guide.service_orderpay");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intent);
    }

    /**
     * Treats an order-pay broadcast as a completed payment and leaves through onResultAction. It
     * is ignored while cash (99) is selected, where completion comes from the cash reply instead.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPaymentType != 99) {
                if (intent.getAction().equals("com.fennonix.guide.service_orderpay")) {
                    onResultAction();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One listener serves both the page and the price dialog's two mode tabs, which are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.right_text_view:
                refreshPaymentResult();
                break;
            case R.id.modify_order_amount_text_view:
                modifyOrderAmount();
                break;
            case R.id.received_cash_button:
                // Asks for confirmation before reporting cash as received; only the positive
                // button sends the request.
                MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_received_cash)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                receivedCash();
                            }
                        }).build();
                mMaterialDialog.show();
                break;
            case R.id.change_payment_text_view:
                showPaymentDialog();
                break;
            case R.id.modify_by_count_text_view:
                // Switching to amount mode clears the field so a discount typed earlier is not
                // read as an amount. Tapping the tab that is already selected does nothing.
                if (!mModifyByCountTextView.isSelected()) {
                    mInputMode = 0;
                    mModifyByCountTextView.setSelected(true);
                    mModifyByDiscountTextView.setSelected(false);
                    mUnitTextView.setText(com.tw.ixlaren.R.string.yuan);
                    mCountEditText.setText("");
                    mCountEditText.setHint(R.string.hint_amount);
                    mDiscountTipTextView.setVisibility(View.GONE);
                    showSoftInput(mCountEditText);
                }
                break;
            case R.id.modify_by_discount_text_view:
                if (!mModifyByDiscountTextView.isSelected()) {
                    // In discount mode the watcher limits input to one digit before the point, so
                    // 9.99 is the largest value that can be typed.
                    mInputMode = 1;
                    mModifyByCountTextView.setSelected(false);
                    mModifyByDiscountTextView.setSelected(true);
                    mUnitTextView.setText(R.string.discount);
                    mCountEditText.setText("");
                    mCountEditText.setHint(R.string.hint_discount);
                    mDiscountTipTextView.setVisibility(View.VISIBLE);
                    showSoftInput(mCountEditText);
                }
                break;
        }
    }

    /**
     * Deposit orders choose their QR action by type alone. Every other order goes through
     * CHINA_GAS_UNIFIED_PAY with scanPayWay 2 for type 1, 3 for type 105 and 1 for anything else,
     * so type 106 sends 1.
     */
    private void getQRCode(String orderId) {
        // The progress dialog is built lazily and reused. Reply handlers set it to null, so each
        // request made after a reply builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", orderId);
        if (mType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (mPaymentType == 1) {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_PAY_QRCODE);
            } else {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_WECHAT_PAY_QRCODE);
            }

        } else {
            if (mPaymentType == 1) {
                params.put("scanPayWay", "2");
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_UNIFIED_PAY);
            } else if (mPaymentType == 105) {
                params.put("scanPayWay", "3");
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_UNIFIED_PAY);
            } else {
                params.put("scanPayWay", "1");
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_UNIFIED_PAY);
            }
        }
    }

    /**
     * Sends the code read from the customer's device as authCode. Outside deposits, types 1 and 2
     * have their own actions and every other type, including 105 and 111, falls to
     * BALANCE_SCAN_PAY. Deposits use only the two recharge actions, and anything other than 1
     * takes the WECHAT one.
     */
    private void scanPayment(Long orderId, String authCode) {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(orderId));
        params.put("authCode", authCode);
        if (mType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (mPaymentType == 1) {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_SCAN_PAY);
            } else {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_WECHAT_SCAN_PAY);
            }
        } else {
            if (mPaymentType == 1) {
                addHttpRequest(params, OrderHttpAction.ALIPAY_SCAN_PAY);
            } else if (mPaymentType == 2) {
                addHttpRequest(params, OrderHttpAction.WECHAT_SCAN_PAY);
            } else {
                addHttpRequest(params, OrderHttpAction.BALANCE_SCAN_PAY);
            }
        }
    }

    /**
     * Posts a new order total. Values under 0.01 are raised to 0.01: a 0.05 discount on 1.00 gives
     * 0.005 and is sent as 0.01. The same formatted string goes into both the request and the
     * bundle, and the reply handler takes the new displayed amount from that bundle.
     */
    private void priceChanged(Double price) {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        if (price < 0.01) {
            price = 0.01;
        }
        // Set before any reply arrives, so a change that later fails still counts as modified for
        // the RESULT_OK on back.
        mOrderModified = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(mOrderId));
        params.put("payment", Util.getMoneyStrNoSymboolForDiscount(price));
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        bundle.putString("data", Util.getMoneyStrNoSymboolForDiscount(price));
        addHttpRequest(params, OrderHttpAction.MODIFY_ORDER_PAYMENT, bundle);
    }

    private void receivedCash() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        // Disabled so a second cash report cannot be sent while one is pending. The cash reply
        // handler re-enables it whatever the outcome.
        mReceivedCashTextView.setEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mOrderId));
        // Deposit orders report cash under their recharge action; all others use
        // PAY_ORDER_BY_CASH. Both replies share one handler branch.
        if (mType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_PAY_ORDER_BY_CASH);
        } else {
            addHttpRequest(params, OrderHttpAction.PAY_ORDER_BY_CASH);
        }
    }

    /**
     * Polls payment state. Deposits pick the recharge refresh action by type; all other orders use
     * CHINA_GAS_GET_PAY_STATUS, whose SUCCESS is taken as paid.
     */
    private void refreshPaymentResult() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mOrderId));
        if (mType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (mPaymentType == 1) {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS);
            } else {
                addHttpRequest(params, OrderHttpAction.RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS);
            }
        } else {
            if (mPaymentType == 1) {
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_GET_PAY_STATUS);
            } else {
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_GET_PAY_STATUS);
            }
        }
    }

    /**
     * EventBus POSTING mode runs this on whichever thread posted the response event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the message first, and actions are matched here only when it returns
        // false. The method returns true in every case.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            // Price-change reply: FAIL and NOT_ZERO only show messages. SUCCESS updates the shown
            // amount and, in QR mode for non-cash types, blanks the code image and requests a new
            // code for the new amount.
            if (OrderHttpAction.MODIFY_ORDER_PAYMENT.equals(message.actionEnum)) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.modify_payment_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        ToastUtil.showToast(mContext, R.string.modify_payment_fail);
                    } else {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Reads back the string priceChanged put in the request bundle, so the
                    // displayed total is the value that was sent.
                    mOrderAmountModified = Double.parseDouble(message.getData().getString("data"));
                    if (mDefaultPaymentMethod == 0 && mPaymentType != 99) {
                        if (mPaymentType == 1) {
                            mAlipayRQCodeImageView.setImageBitmap(null);
                        } else {
                            mWechatRQCodeImageView.setImageBitmap(null);
                        }
                        getQRCode(String.valueOf(mOrderId));
                    }
                    refreshPrice();
                }
            } else if (OrderHttpAction.PAY_ORDER_BY_CASH.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_PAY_ORDER_BY_CASH.equals(message.actionEnum)) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mReceivedCashTextView.setEnabled(true);
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.cash_payment_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    // An errcode of 2 is handled like success and leaves the page, while any other
                    // errcode shows nothing. Only a reply without errcode falls through to the
                    // errmsg or generic failure toast.
                    if (object != null && !object.isEmpty() && object.containsKey("errcode")) {
                        if (object.getIntValue("errcode") == 2) {
                            onResultAction();
                        }
                    } else if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        ToastUtil.showToast(mContext, R.string.cash_payment_fail);
                    } else {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                }
            } else if (OrderHttpAction.ALIPAY_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)) {
                // Status 0 and status 2 each get their own toast, and any other or missing status
                // shows errmsg or a generic failure. FAIL does nothing beyond closing the progress
                // dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    // A null body or missing status becomes an empty string, because a switch on a
                    // null String would throw.
                    String status = object != null && object.getString("status") != null ? object.getString("status") : "";
                    switch (status) {
                        case "0":
                            ToastUtil.showToast(mContext, R.string.tip_order_unpaid);
                            break;
                        case "2":
                            ToastUtil.showToast(mContext, R.string.tip_order_waiting_paid);
                            break;
                        default:
                            if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                                ToastUtil.showToast(mContext, R.string.tip_order_fail);
                            } else {
                                ToastUtil.showToast(mContext, object.getString("errmsg"));
                            }
                            break;
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {

                    onResultAction();
                }
            } else if (OrderHttpAction.WECHAT_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)) {
                // Handled the same way as the branch above, under the WECHAT refresh actions.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    String status = object != null && object.getString("status") != null ? object.getString("status") : "";
                    switch (status) {
                        case "0":
                            ToastUtil.showToast(mContext, R.string.tip_order_unpaid);
                            break;
                        case "2":
                            ToastUtil.showToast(mContext, R.string.tip_order_waiting_paid);
                            break;
                        default:
                            if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                                ToastUtil.showToast(mContext, R.string.tip_order_fail);
                            } else {
                                ToastUtil.showToast(mContext, object.getString("errmsg"));
                            }
                            break;
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                }
            } else if (OrderHttpAction.ALIPAY_PAY_QRCODE.equals(message.actionEnum)
                    || OrderHttpAction.WECHAT_PAY_QRCODE.equals(message.actionEnum) ||
                    OrderHttpAction.RECHARGE_BALANCE_ALIPAY_PAY_QRCODE.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_WECHAT_PAY_QRCODE.equals(message.actionEnum)) {
                // On SUCCESS, codeUrl is encoded into a bitmap sized by qrcode_width_in_dp and
                // shown on the image that matches the type. If encoding throws, a null bitmap is
                // set and the image stays blank.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.payment_qrcode_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtil.showToast(mContext, R.string.payment_qrcode_fail);
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                        if (jsonResult != null && !jsonResult.isEmpty()) {
                            String qrcode = jsonResult.getString("codeUrl");
                            Bitmap bitmap = null;
                            try {
                                bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width_in_dp);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                            if (mPaymentType == 1) {
                                mAlipayRQCodeImageView.setImageBitmap(bitmap);
                                mAlipayRQCodeImageView.setVisibility(View.VISIBLE);
                            } else {
                                mWechatRQCodeImageView.setImageBitmap(bitmap);
                                mWechatRQCodeImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            } else if (OrderHttpAction.WECHAT_SCAN_PAY.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_WECHAT_SCAN_PAY.equals(message.actionEnum)) {
                // Status 2 reveals the refresh action and returns without a dialog, leaving
                // isScanning false. Unknown statuses show the result dialog and return. Statuses 0
                // and 1 leave the switch and reach the dialog below. FAIL shows the dialog with
                // the type's failure text, and only that dialog's confirm re-arms scanning.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    showPaymentResultDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    String status = object != null && object.getString("status") != null ? object.getString("status") : "";
                    switch (status) {
                        case "0":
                            Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                            break;
                        case "1":
                            break;
                        case "2":
                            mRightTextView.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                            return true;
                        default:
                            if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                                showPaymentResultDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                            } else {
                                showPaymentResultDialog(object.getString("errmsg"));
                            }
                            return true;
                    }
                    // Reached for statuses 0 and 1. Shows errmsg when present, otherwise the
                    // failure text, in the result dialog.
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        showPaymentResultDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                    } else {
                        showPaymentResultDialog(object.getString("errmsg"));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                }
            } else if (OrderHttpAction.ALIPAY_SCAN_PAY.equals(message.actionEnum)
                    || OrderHttpAction.RECHARGE_BALANCE_ALIPAY_SCAN_PAY.equals(message.actionEnum)) {
                // Same status handling as the WECHAT scan reply, with the ALIPAY failure text.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    showPaymentResultDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    String status = object != null && object.getString("status") != null ? object.getString("status") : "";
                    switch (status) {
                        case "0":
                            Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                            break;
                        case "1":
                            break;
                        case "2":
                            mRightTextView.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                            return true;
                        default:
                            if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                                showPaymentResultDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                            } else {
                                showPaymentResultDialog(object.getString("errmsg"));
                            }
                            return true;
                    }
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        showPaymentResultDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                    } else {
                        showPaymentResultDialog(object.getString("errmsg"));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                }
            } else if (OrderHttpAction.BALANCE_SCAN_PAY.equals(message.actionEnum)) {
                // Same status handling as the other scan replies, with the balance failure text.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    showPaymentResultDialog(getResources().getString(R.string.scan_balance_payment_fail));
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    String status = object != null && object.getString("status") != null ? object.getString("status") : "";
                    switch (status) {
                        case "0":
                            Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                            break;
                        case "1":
                            break;
                        case "2":
                            mRightTextView.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                            return true;
                        default:
                            if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                                showPaymentResultDialog(getResources().getString(R.string.scan_balance_payment_fail));
                            } else {
                                showPaymentResultDialog(object.getString("errmsg"));
                            }
                            return true;
                    }
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        showPaymentResultDialog(getResources().getString(R.string.scan_balance_payment_fail));
                    } else {
                        showPaymentResultDialog(object.getString("errmsg"));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                }
            } else if (OrderHttpAction.CLOSE_ORDER.equals(message.actionEnum)) {
                // Only SUCCESS returns RESULT_OK to the caller. Every other outcome, including
                // unknown event types, opens SaleMainTabActivity with NEW_TASK and SINGLE_TOP and
                // finishes, so the page is left in every case.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, getString(R.string.close_verify_coupon_failure));
                    Intent intent = new Intent(this, SaleMainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        ToastUtil.showToast(mContext, object.getString("errmsg"));
                    }
                    Intent intent = new Intent(this, SaleMainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Toast.makeText(mContext, R.string.cancel_verify_coupon_success, Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.cancel_verify_coupon_success));
                    Intent intent = new Intent(this, SaleMainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            } else if (OrderHttpAction.CHINA_GAS_UNIFIED_PAY.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // SUCCESS carries payOrderNo and codeUrl. Type 1 shows the code on the alipay
                // image, type 105 ignores the code and passes payOrderNo to startTLSK, and any
                // other type shows it on the wechat image. An empty codeUrl skips encoding, which
                // clears the image.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonResult = JSONObject.parseObject((String) message.obj);

                    if (jsonResult != null && !jsonResult.isEmpty()) {
                        String bankcard= jsonResult.getString("payOrderNo");
                        String qrcode = jsonResult.getString("codeUrl");
                        Bitmap bitmap = null;
                        if (!TextUtils.isEmpty(qrcode)) {
                            try {
                                bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width_in_dp);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mPaymentType == 1) {
                            mAlipayRQCodeImageView.setImageBitmap(bitmap);
                            mAlipayRQCodeImageView.setVisibility(View.VISIBLE);
                        } else if (mPaymentType == 105) {
                            startTLSK(bankcard);
                        } else {
                            mWechatRQCodeImageView.setImageBitmap(bitmap);
                            mWechatRQCodeImageView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Every non-SUCCESS event, FAIL included, is parsed for an errmsg; otherwise
                    // the generic QR failure toast is shown.
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtil.showToast(mContext, R.string.payment_qrcode_fail);
                    }
                }
            } else if (OrderHttpAction.CHINA_GAS_GET_PAY_STATUS.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Any SUCCESS counts as paid without checking a status field; other outcomes go to
                // the shared HTTP error toast.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onResultAction();
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }


    /**
     * Applies the light scheme, then, per type, sets the change-payment label, shows the matching
     * code image with any old bitmap removed, and requests a new code. Cash (99) shows the
     * received-cash button and sends nothing. 105 hides both images but still requests a code,
     * because its unified-pay reply starts startTLSK. Types without a case only get the scheme.
     */
    private void switchToQRCodeMode() {
        mRootLayout.setBackgroundResource(R.color.dominant_color);
        mPaymentAmountContainerLinearLayout.setBackgroundResource(R.drawable.order_payment_amount_container_bg);
        mPaymentMethodContainerRelativeLayout.setBackgroundResource(R.drawable.order_payment_method_container_bg);
        mAccountReceivableFlagTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));
        switch (mPaymentType) {
            case 1://支付宝
                mChangePaymentTextView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                mReceivedCashTextView.setVisibility(View.GONE);
                mAlipayRQCodeImageView.setVisibility(View.VISIBLE);
                mAlipayRQCodeImageView.setImageBitmap(null);
                mWechatRQCodeImageView.setVisibility(View.GONE);
                getQRCode(String.valueOf(mOrderId));
                break;
            case 2://微信
                mChangePaymentTextView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                mReceivedCashTextView.setVisibility(View.GONE);
                mAlipayRQCodeImageView.setVisibility(View.GONE);
                mWechatRQCodeImageView.setVisibility(View.VISIBLE);
                mWechatRQCodeImageView.setImageBitmap(null);
                getQRCode(String.valueOf(mOrderId));
                break;
            case 99://现金
                mChangePaymentTextView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
                mReceivedCashTextView.setVisibility(View.VISIBLE);
                mAlipayRQCodeImageView.setVisibility(View.GONE);
                mWechatRQCodeImageView.setVisibility(View.GONE);
                break;
            case 105://POS机刷卡
                mChangePaymentTextView.setText("POS支付" + getString(R.string.change_payment));
                mReceivedCashTextView.setVisibility(View.GONE);
                mAlipayRQCodeImageView.setVisibility(View.GONE);
                mWechatRQCodeImageView.setVisibility(View.GONE);
                mWechatRQCodeImageView.setImageBitmap(null);
                getQRCode(String.valueOf(mOrderId));
                break;
            case 106://微信
                mChangePaymentTextView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                mReceivedCashTextView.setVisibility(View.GONE);
                mAlipayRQCodeImageView.setVisibility(View.GONE);
                mWechatRQCodeImageView.setVisibility(View.VISIBLE);
                mWechatRQCodeImageView.setImageBitmap(null);
                getQRCode(String.valueOf(mOrderId));
                break;
        }
    }

    /**
     * Cash (99) restores the light scheme, closes the camera, clears isScanning and hides the scan
     * panel. Any other type gets a black root with transparent containers, a label for its type,
     * and a camera start deferred until after layout.
     */
    private void switchToScanMode() {
        if (mPaymentType == 99) {
            mRootLayout.setBackgroundResource(R.color.dominant_color);
            mPaymentAmountContainerLinearLayout.setBackgroundResource(R.drawable.order_payment_amount_container_bg);
            mPaymentMethodContainerRelativeLayout.setBackgroundResource(R.drawable.order_payment_method_container_bg);
            mAccountReceivableFlagTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));
            mChangePaymentTextView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
            mReceivedCashTextView.setVisibility(View.VISIBLE);
            stopScanMode();
            isScanning = false;
            mScanRelativeLayout.setVisibility(View.GONE);
        } else {
            mRootLayout.setBackgroundResource(com.tw.ixlaren.R.color.black);
            mPaymentAmountContainerLinearLayout.setBackgroundResource(R.color.transparent);
            mPaymentMethodContainerRelativeLayout.setBackgroundResource(R.color.transparent);
            mAccountReceivableFlagTextView.setTextColor(getResources().getColor(R.color.white));
            mReceivedCashTextView.setVisibility(View.GONE);
            if (mPaymentType == 1) {
                mChangePaymentTextView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
            } else if (mPaymentType == 2) {
                mChangePaymentTextView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
            } else if (mPaymentType == 105) {
                mChangePaymentTextView.setText(getString(R.string.pos_payment) + getString(R.string.change_payment));
            } else {
                mChangePaymentTextView.setText(getString(R.string.balance_payment) + getString(R.string.change_payment));
            }
            // 等布局完成后再计算扫描区域
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    setScanMode();
                }
            });
        }

    }

    /**
     * Builds a new dialog on every call and rebinds the view fields from its custom view, so
     * onClick and the watcher always act on the dialog that is open.
     */
    private void modifyOrderAmount() {
        mModifyPriceDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.modify_order_amount)
                .customView(R.layout.dialog_modify_price, true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Amount mode sends the typed value. Discount mode sends discount × intent
                        // amount × 0.1, so 8.5 on 200.00 gives 170.00. Invalid input, or a
                        // discount above 9.99, shows a toast and returns before the explicit
                        // dismiss.
                        String memo = mCountEditText.getText().toString().trim();
                        if (mInputMode == 0) {
                            if (Util.isPrice(memo)) {
                                priceChanged(Double.parseDouble(memo));
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_amount_error);
                                return;
                            }
                        } else {
                            if (Util.isPrice(memo)) {
                                Double discount = Double.parseDouble(memo);
                                if (discount > 9.99) {
                                    ToastUtil.showToast(mContext, R.string.tip_discount_error);
                                    return;
                                } else {
                                    priceChanged(discount * mOrderAmount * 0.1);
                                }
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_discount_error);
                                return;
                            }
                        }
                        dialog.dismiss();
                    }
                }).build();
        View customView = mModifyPriceDialog.getCustomView();
        mOrderAmountTextView = (TextView) customView.findViewById(R.id.order_amount_text_view);
        // Shows the intent amount, which remains the discount base even after earlier changes.
        mOrderAmountTextView.setText(getResources().getString(R.string.order_original_total_price) + Util.getMoneyStr(mOrderAmount));
        mOrderAmountModifiedTextView = (TextView) customView.findViewById(R.id.order_amount_modified_text_view);
        mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price));
        mDiscountTipTextView = (TextView) customView.findViewById(R.id.discount_tip_text_view);
        mUnitTextView = (TextView) customView.findViewById(R.id.unit_text_view);
        mUnitTextView.setText(com.tw.ixlaren.R.string.yuan);
        mModifyByCountTextView = (TextView) customView.findViewById(R.id.modify_by_count_text_view);
        mModifyByCountTextView.setOnClickListener(this);
        // The amount tab starts selected on every build. If the last mode was discount, the
        // onClick call below switches over, and it works because the discount tab is still
        // unselected at that point.
        mModifyByCountTextView.setSelected(true);
        mModifyByDiscountTextView = (TextView) customView.findViewById(R.id.modify_by_discount_text_view);
        mModifyByDiscountTextView.setOnClickListener(this);
        mCountEditText = (EditText) customView.findViewById(R.id.count_edit_text);
        // Restricts the keyboard to digits and a decimal point; the watcher enforces the remaining
        // format rules.
        mCountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (mInputMode != 0) {
            onClick(mModifyByDiscountTextView);
        }
        mCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each correction calls setText, which runs this callback again with the corrected
                // text, and the returns stop the stale outer pass. In discount mode an integer
                // part of two or more characters is cut to its first character, so 85 becomes 8
                // and 12.5 becomes 1.
                if (mInputMode != 0) {
                    if (!s.toString().contains(".") && s.toString().trim().length() >= 2) {
                        mCountEditText.setText(s.subSequence(0, 1));
                        mCountEditText.setSelection(1);
                        return;
                    } else if (s.toString().contains(".") && s.toString().indexOf(".") >= 2) {
                        mCountEditText.setText(s.subSequence(0, 1));
                        mCountEditText.setSelection(1);
                        return;
                    }
                }
                // Keeps at most two decimals, so 3.456 becomes 3.45.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    mCountEditText.setText(s);
                    mCountEditText.setSelection(s.length());
                }

                // A lone point becomes 0., with the cursor placed after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mCountEditText.setText(s);
                    mCountEditText.setSelection(2);
                }

                // A leading zero must be followed by a point, otherwise only the zero stays, so 05
                // becomes 0. Integers without a point are capped at seven digits, so 12345678
                // becomes 1234567.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    mCountEditText.setText(s.subSequence(0, 1));
                    mCountEditText.setSelection(1);
                    return;
                } else if (!s.toString().contains(".")) {
                    if (s.toString().trim().length() > 7) {
                        mCountEditText.setText(s.subSequence(0, 7));
                        mCountEditText.setSelection(7);
                        return;
                    }
                } else if (s.toString().indexOf(".") > 7) {
                    // When the point sits past the seventh position, the eighth character is
                    // dropped, so 12345678.5 becomes 1234567.5.
                    mCountEditText.setText(s.subSequence(0, 7).toString() + s.subSequence(8, s.length()).toString());
                    mCountEditText.setSelection(7);
                    return;
                }

                // Rereads the field rather than s, since s may have been replaced above. The
                // discount preview applies the same 0.01 floor as priceChanged, so 0.1 on 0.50
                // previews 0.01.
                String memo = mCountEditText.getText().toString().trim();
                if (mInputMode == 0) {
                    if (Util.isPrice(memo)) {
                        mOrderAmountModifiedTextView.setText(
                                getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStr(Double.parseDouble(memo)));
                    } else {
                        mOrderAmountModifiedTextView.setText(
                                getResources().getString(R.string.order_modified_total_price));
                    }
                } else {
                    if (Util.isPrice(memo)) {
                        Double discount = Double.parseDouble(memo);
                        if (discount > 9.99) {
                            mOrderAmountModifiedTextView.setText(
                                    getResources().getString(R.string.order_modified_total_price));
                        } else {
                            if (discount * mOrderAmount * 0.1 < 0.01){
                                mOrderAmountModifiedTextView.setText(
                                        getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStrForDiscount(0.01));
                            }else {
                                mOrderAmountModifiedTextView.setText(
                                        getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStrForDiscount(discount * mOrderAmount * 0.1));
                            }
                        }
                    } else {
                        mOrderAmountModifiedTextView.setText(
                                getResources().getString(R.string.order_modified_total_price));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mModifyPriceDialog.show();
        // Posted so the keyboard request runs after the dialog is shown and its field can take
        // focus.
        mQRCodePaymentLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mCountEditText);
            }
        });
    }

    /**
     * Shows mOrderAmountModified rather than the intent amount, so a successful price change is
     * what the cashier sees.
     */
    private void refreshPrice() {
        String price = Util.getMoneyStr(mOrderAmountModified);
        mAccountReceivableTextView.setText(price);
    }

    /**
     * Rebuilds the options in a fixed order. Online options need net_pay plus a stored SalesBean
     * pay status, where 0 enables each option; cash needs cash_pay. The adapter's highlighted row
     * is set when the option matching mPaymentType is added.
     */
    private void setPaymentTypeList() {
        mPaymentTypeList.clear();
        if (mPrivilegeSet.contains("net_pay")) {
            //支付设置
            SalesBean mSalesBean = Util.getSalesBean(mContext);
            if (mSalesBean != null && mSalesBean.getPayStatus() != null) {
                SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                if (payStatus.getAlipayStatus() == 0) {
                    CouponPaymentTypeInfo zhifubaoInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment, R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                    mPaymentTypeList.add(zhifubaoInfo);
                    // The index just added becomes the highlight, so positions follow list order:
                    // with type 1 disabled, type 2 sits at index 0.
                    if (mPaymentType == 1) {
                        mPaymentTypeAdapter.setDefaultPosition(mPaymentTypeList.size() - 1);
                    }
                }

                if (payStatus.getWechatStatus() == 0) {
                    CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment, R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                    mPaymentTypeList.add(wechatInfo);
                    if (mPaymentType == 2) {
                        mPaymentTypeAdapter.setDefaultPosition(mPaymentTypeList.size() - 1);
                    }
                }

                // Type 105 is offered only when its status is 0 and the current factory enum is
                // FTY_WOQI or FTY_POS_SM. No highlighted row is set for it here.
                if (payStatus.getTLSKPay() == 0 && (Entrance.mCurFactory== EnumFactory.FTY_WOQI
                        || Entrance.mCurFactory==EnumFactory.FTY_POS_SM)) {

                    CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.gas_casher_payment, R.string.pos_payment, R.string.cash_payment_hint, 105);
                    mPaymentTypeList.add(wechatInfo);
                }


                if (payStatus.getBalanceStatus() == 0) {
                    // Balance (111) is offered only for non-deposit orders in scan mode;
                    // scanPayment's fallback branch sends BALANCE_SCAN_PAY for it.
                    if (!mType.equals(PaymentEnum.DEPOSIT_ORDER) && mDefaultPaymentMethod == 1) {
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.balance_payment, R.string.balance_payment, R.string.balance_payment_hint, 111);
                        mPaymentTypeList.add(wechatInfo);
                        if (mPaymentType == 111) {
                            mPaymentTypeAdapter.setDefaultPosition(mPaymentTypeList.size() - 1);
                        }
                    }
                }
            }
        }
        // Cash depends only on cash_pay, apart from net_pay and the SalesBean status.
        if (mPrivilegeSet.contains("cash_pay")) {
            CouponPaymentTypeInfo cashInfo = new CouponPaymentTypeInfo(R.drawable.ic_money_payment, R.string.cash_payment, R.string.cash_money_hint, 99);
            mPaymentTypeList.add(cashInfo);
            if (mPaymentType == 99) {
                mPaymentTypeAdapter.setDefaultPosition(mPaymentTypeList.size() - 1);
            }
        }
    }

    /**
     * Tapping a row only moves the highlight. The choice takes effect on confirm, which reads back
     * the adapter's highlighted position.
     */
    private void showPaymentDialog() {
        setPaymentTypeList();
        mPaymentTypeDialog = new MaterialDialog.Builder(mContext).title(R.string.payment_type_choice_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .adapter(mPaymentTypeAdapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which >= 0 && which < mPaymentTypeList.size()) {
                            mPaymentTypeAdapter.setDefaultPosition(which);
                            mPaymentTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }).callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        int which = mPaymentTypeAdapter.getDefaultPosition();
                        if (which >= 0 && which < mPaymentTypeList.size()) {
                            mPaymentType = mPaymentTypeList.get(which).payType;
                            // QR mode mirrors switchToQRCodeMode for types 1, 2, 99 and 105, and
                            // also sets the refresh action: shown for 1 and 2, hidden for cash and
                            // 105. Types without a case, such as 111 or 106, change only
                            // mPaymentType.
                            if (mDefaultPaymentMethod == 0) {
                                switch (mPaymentType) {
                                    case 1:
                                        mChangePaymentTextView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                                        mReceivedCashTextView.setVisibility(View.GONE);
                                        mAlipayRQCodeImageView.setVisibility(View.VISIBLE);
                                        mAlipayRQCodeImageView.setImageBitmap(null);
                                        mWechatRQCodeImageView.setVisibility(View.GONE);
                                        mRightTextView.setVisibility(View.VISIBLE);
                                        getQRCode(String.valueOf(mOrderId));
                                        break;
                                    case 2:
                                        mChangePaymentTextView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                                        mReceivedCashTextView.setVisibility(View.GONE);
                                        mAlipayRQCodeImageView.setVisibility(View.GONE);
                                        mWechatRQCodeImageView.setVisibility(View.VISIBLE);
                                        mWechatRQCodeImageView.setImageBitmap(null);
                                        mRightTextView.setVisibility(View.VISIBLE);
                                        getQRCode(String.valueOf(mOrderId));
                                        break;
                                    case 99:
                                        mChangePaymentTextView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
                                        mReceivedCashTextView.setVisibility(View.VISIBLE);
                                        mAlipayRQCodeImageView.setVisibility(View.GONE);
                                        mWechatRQCodeImageView.setVisibility(View.GONE);
                                        mRightTextView.setVisibility(View.GONE);
                                        break;
                                    case 105://POS机刷卡
                                        mChangePaymentTextView.setText("POS支付，更换");
                                        mReceivedCashTextView.setVisibility(View.GONE);
                                        mAlipayRQCodeImageView.setVisibility(View.GONE);
                                        mWechatRQCodeImageView.setVisibility(View.GONE);
                                        mRightTextView.setVisibility(View.GONE);
                                        getQRCode(String.valueOf(mOrderId));
                                        break;
                                }
                            } else {
                                // In scan mode, choosing cash while scanning runs
                                // switchToScanMode's cash branch to stop the camera. Choosing
                                // another type starts scanning if it is off, or only relabels if
                                // it is on, because scanPayment reads mPaymentType when the next
                                // code arrives.
                                if (mPaymentType == 99) {
                                    if (isScanning) {
                                        switchToScanMode();
                                    }
                                } else {
                                    if (!isScanning) {
                                        switchToScanMode();
                                    } else {
                                        if (mPaymentType == 1) {
                                            mChangePaymentTextView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                                        } else if (mPaymentType == 2) {
                                            mChangePaymentTextView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                                        } else if (mPaymentType == 105) {
                                            mChangePaymentTextView.setText(getString(R.string.pos_payment) + getString(R.string.change_payment));
                                        } else {
                                            mChangePaymentTextView.setText(getString(R.string.balance_payment) + getString(R.string.change_payment));
                                        }
                                    }
                                }
                            }
                        }
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                }).build();

        mPaymentTypeDialog.show();
    }

    /**
     * TLSK支付
     */
    private void startTLSK(String payOrderNO) {
        // Passes the unified-pay order number to the com.allinpay.usdk app through an explicit
        // component and waits for its result under request code 1060. The progress dialog stays up
        // until onActivityResult dismisses it. BUSINESS_ID comes from Busi_Data, and OPER_NO is
        // fixed at 01.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        RequestData srequestData = new RequestData();
        srequestData.putValue("BUSINESS_ID", Busi_Data.BUSI_ORDER_SALE_BANK);
        srequestData.putValue("ORDER_NO", payOrderNO);
        srequestData.putValue("OPER_NO", "01");

        Intent it = new Intent();
        it.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
        Bundle tbundle = new Bundle();
        tbundle.putSerializable("REQUEST", srequestData);
        it.putExtras(tbundle);
        startActivityForResult(it, 1060);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only replies to the 1060 request that carry an intent are handled here.
        if (requestCode == 1060 && intent != null) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                // A result without extras shows an error toast and keeps the page open.
                ToastUtil.showToast(mContext, "交易结果异常-空");
                return;
            }
            // The RESPONSE extra is read as a ResponseData, and its REJCODE_CN text is shown
            // whatever the outcome.
            ResponseData respone = (ResponseData) bundle.getSerializable("RESPONSE");

            ToastUtil.showToast(mContext, "交易结果：" + respone.getValue("REJCODE_CN"));

            // REJCODE 00 is the only code that leaves the page. It opens the order detail with
            // data_another set to 1, as onResultAction does for CONFIRM_ORDER.
            if ("00".equals(respone.getValue("REJCODE"))) {
                Intent orderIntent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bun = new Bundle();
                bun.putString("order_id_key", String.valueOf(mOrderId));
                bun.putInt("data_another", 1);//标记
                orderIntent.putExtras(bun);
                startActivity(orderIntent);
                finish();
            } else if ("FFFE".equals(respone.getValue("REJCODE"))) {

            }
        }
    }

    private void cancelOrder() {
        // Built once and reused until onStop clears it. On confirm, lading-coupon orders are
        // closed on the server through closeOrder, and others just open their detail page and
        // finish.
        if (mCloseOrderDialog == null) {
            mCloseOrderDialog = new MaterialDialog.Builder(mContext).content(R.string.tip_cancel_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            if (mIsUseLadingCoupon) {
                                closeOrder();
                            } else {
                                // 跳转至订单详情页
                                Intent orderIntent = new Intent(WechatPaymentActivity.this, OrderDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id_key", String.valueOf(mOrderId));
                                orderIntent.putExtras(bundle);
                                startActivity(orderIntent);
                                finish();
                            }
                        }
                    }).build();
        }
        mCloseOrderDialog.show();
    }

    private void closeOrder() {
        // Always replaces the shared progress dialog with one showing loading_data and sends a
        // fixed closeComment. The CLOSE_ORDER reply decides where the page goes.
        mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mOrderId));
        params.put("closeComment", "线下开单，用户没有进行支付");
        addHttpRequest(params, OrderHttpAction.CLOSE_ORDER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only in scan mode for non-cash types. initScanMode runs while no
        // surface exists; it initialises CameraManager each time and prepares the beep player
        // once.
        if (mDefaultPaymentMethod != 0 && mPaymentType != 99) {
            if (!hasSurface) {
                initScanMode();
            }
            startScanMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the decode handler and camera driver whenever the page leaves the foreground;
        // onResume or setScanMode reopens them.
        stopScanMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses and drops the progress, payment-type and cancel dialogs; the price and result
        // dialogs are not touched here.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mPaymentTypeDialog != null) {
            mPaymentTypeDialog.dismiss();
            mPaymentTypeDialog = null;
        }
        if (mCloseOrderDialog != null) {
            mCloseOrderDialog.dismiss();
            mCloseOrderDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation before doing anything. CONFIRM_ORDER goes through
        // cancelOrder and VERIFY_COUPON closes the order on the server.
        switch (mType) {
            case CONFIRM_ORDER:
                cancelOrder();
                break;
            case ORDER_DETAIL:
                new MaterialDialog.Builder(this).content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // Tells the caller the total was changed even though nothing was
                                // paid.
                                if (mOrderModified) {
                                    setResult(Activity.RESULT_OK);
                                }
                                finish();
                            }
                        }).show();
                break;
            case VERIFY_COUPON:
                new MaterialDialog.Builder(this).title(R.string.cancel_verify_coupon_title)
                        .content(R.string.cancel_verify_coupon_content)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                closeOrder();
                            }
                        }).show();
                break;
            case DEPOSIT_ORDER:
                new MaterialDialog.Builder(this).content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // Like ORDER_DETAIL, reports a sent price change to the caller
                                // before finishing.
                                if (mOrderModified) {
                                    setResult(Activity.RESULT_OK);
                                }
                                finish();
                            }
                        }).show();
                break;
            default:
                new MaterialDialog.Builder(this).content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the timer, beep player and local receiver before the base teardown; onPause has
        // already closed the camera.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            // Unregisters the receiver that onCreate registered, through the same manager
            // instance.
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public Handler getHandler() {
        // Capture code posts decode results through this handler; it is null while scanning is
        // stopped.
        return mHandler;
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Accepts one decode per armed scan. Clearing isScanning first drops later frames until
        // the result dialog re-arms it. The decoded text is sent as authCode for mOrderId, while
        // an empty result only shows a toast.
        if (isScanning) {
            isScanning = false;
            inactivityTimer.onActivity();
            playBeepSoundAndVibrate();
            String resultString = result.getText();
            if (resultString.equals("")) {
                Toast.makeText(WechatPaymentActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                scanPayment(mOrderId, resultString);
            }
        }
    }

    @Override
    public void drawViewfinder() {
        // Asks the overlay to redraw its frame when the capture code requests it.
        mViewfinderView.drawViewfinder();

    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    private void setScanMode() {
        // The scan frame is measured once, from the payment-method container's on-screen rectangle
        // moved up by the status bar height, and reused afterwards. It needs a finished layout,
        // which is why switchToScanMode posts this call.
        if (mViewfinderViewRect == null) {
            mViewfinderViewRect = new Rect();
            mPaymentMethodContainerRelativeLayout.getGlobalVisibleRect(mViewfinderViewRect);
            mViewfinderViewRect.top -= getStatusBarHeight();
            mViewfinderViewRect.bottom -= getStatusBarHeight();
        }

        mViewfinderView.setViewFinderRect(mViewfinderViewRect);
        // Opens the camera if needed, then arms decoding and reveals the scan panel with an
        // animation.
        if (!hasSurface) {
            initScanMode();
        }
        startScanMode();
        isScanning = true;
        AnimateUtil.show(mScanRelativeLayout);
    }

    private void initScanMode() {
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // Created once and shut down in onDestroy.
        if (inactivityTimer == null) {
            inactivityTimer = new InactivityTimer(this);
        }

        // 扫描声音
        playBeep = true;
        // Vibration is always on. The beep is kept only when the ringer mode is normal, so silent
        // and vibrate modes stay quiet.
        vibrate = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        // 初始化 声音
        initBeepSound();

    }

    private void startScanMode() {
        // With a live surface the camera opens now; otherwise the callback is added and opens it
        // from surfaceCreated. SURFACE_TYPE_PUSH_BUFFERS is the setting older Android versions
        // required for camera preview surfaces.
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(mSurfaceHolderCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    private void stopScanMode() {
        // The handler is stopped and set to null so initCamera builds a new one next time; then
        // the camera driver is closed.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }


    /**
     * hasSurface keeps the camera from being opened twice for one surface. surfaceDestroyed clears
     * it so the next start waits for a new surface.
     */
    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    };

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IO or runtime failure while opening the driver returns without creating a decode
        // handler, so no codes arrive until a later attempt succeeds. The handler is built only
        // when none exists.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // Prepares the beep once on the music stream, which setVolumeControlStream also ties to
        // the volume keys. If loading the raw resource fails, the player is released and set to
        // null, and later scans only vibrate.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(mBeepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Beeps only when a player was prepared, then vibrates for VIBRATE_DURATION.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void showPaymentResultDialog(String result) {
        // The dialog cannot be cancelled, so confirm is the only way out. Confirm re-arms
        // isScanning and sends restart_preview to the capture handler so the camera looks for the
        // next code.
        mPaymentResultDialog = null;
        mPaymentResultDialog = new MaterialDialog.Builder(mContext).content(result).cancelable(false)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        isScanning = true;
                        mHandler.sendEmptyMessage(R.id.restart_preview);
                    }
                }).build();
        mPaymentResultDialog.show();
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimen status_bar_height by name and returns its pixel size, or 0
        // when the resource is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void onRightTextViewClick(View v) {
        switch (mType) {
            case VERIFY_COUPON:
                new MaterialDialog.Builder(this).title(R.string.cancel_verify_coupon_title)
                        .content(R.string.cancel_verify_coupon_content)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                closeOrder();
                                super.onPositive(dialog);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 成功
     */
    private void onResultAction() {
        // Leaves the page after a confirmed payment, according to mType. CONFIRM_ORDER opens the
        // order detail flagged with data_another 1, ORDER_DETAIL returns RESULT_OK, VERIFY_COUPON
        // opens CouponPayShowActivity, DEPOSIT_ORDER opens the customer detail for mCustomerId,
        // and anything else opens a plain order detail.
        switch (mType) {
            case CONFIRM_ORDER:
                Intent orderIntent = new Intent(this, OrderDetailActivity.class);
                Bundle bun = new Bundle();
                bun.putString("order_id_key", String.valueOf(mOrderId));
                bun.putInt("data_another", 1);//标记
                orderIntent.putExtras(bun);
                startActivity(orderIntent);
                finish();
                break;
            case ORDER_DETAIL:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case VERIFY_COUPON:
                Intent verifyIntent = new Intent(this, CouponPayShowActivity.class);
                Bundle verifyBun = new Bundle();
                verifyBun.putString("order_id_key", String.valueOf(mOrderId));
                verifyIntent.putExtras(verifyBun);
                startActivity(verifyIntent);
                finish();
                break;
            case DEPOSIT_ORDER:
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                intent.putExtra("customer_id", mCustomerId);
                startActivity(intent);
                finish();
                break;
            default:
                Intent anotherIntent = new Intent(this, OrderDetailActivity.class);
                Bundle anotherBun = new Bundle();
                anotherBun.putString("order_id_key", String.valueOf(mOrderId));
                anotherIntent.putExtras(anotherBun);
                startActivity(anotherIntent);
                finish();
                break;
        }
    }
}
