/*
 * Lets the user apply for a refund of a customer's balance. The customer id arrives as the "data"
 * extra, the user picks one of three refund ways and enters up to two amounts, and the confirm
 * click validates the form before refundMoney posts it through the base class's addHttpRequest.
 * The selected way is held in mRefundWay, which only the radio clicks change; it also decides
 * whether the account row is shown and sent. onReceiveHttpResponseEvent picks up the server reply,
 * closing the screen on success or showing the server's errmsg on a NOT_ZERO reply. Every exit
 * goes through onBackPressed and returns RESULT_OK.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefundMoneyActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private RadioButton mWeChatPayRadio, mAliPayRadio, mCashPayRadio;
    private ImageView mRefundAccountHelpImg, mRefundRealityMoneyHelpImg, mRefundAccountMoneyHelpImg;
    private EditText mAliAccountEt, mRealityMoneyEt, mAccountMoneyEt;
    private TextView mEnterBtn;
    /**
     * Stays 0 when the launching intent has no "data" extra, and is sent as-is as customerId.
     */
    private long mCustomerId = 0;
    private RelativeLayout mRefundAccountRl;//微信退款和现金退款不用填写账户，隐藏布局
    /**
     * Only the onClick radio cases keep this in step with the three radios; it feeds refundWay and
     * decides whether refundAccount carries the typed account.
     */
    private int mRefundWay = 2;//退款方式 1、微信 2、支付宝（手填支付宝账号） 3、现金

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_refund_money;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // Guards against a null intent or extras; when the key is absent mCustomerId keeps its 0
        // default.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mCustomerId = intent.getLongExtra("data", 0);
        }
    }

    @Override
    protected void initializeView() {
        mWeChatPayRadio = (RadioButton) findViewById(R.id.wechat_mode_radio_button);
        mAliPayRadio = (RadioButton) findViewById(R.id.pay_for_mode_radio_button);
        mCashPayRadio = (RadioButton) findViewById(R.id.cash_mode_radio_button);

        mRefundAccountRl = (RelativeLayout) findViewById(R.id.refund_account_rl);

        mRefundAccountHelpImg = (ImageView) findViewById(R.id.ig_refund_account_help);
        mRefundRealityMoneyHelpImg = (ImageView) findViewById(R.id.ig_refund_reality_money_help);
        mRefundAccountMoneyHelpImg = (ImageView) findViewById(R.id.ig_refund_account_money_help);

        mAliAccountEt = (EditText) findViewById(R.id.account_number_tv);
        mRealityMoneyEt = (EditText) findViewById(R.id.refund_reality_money_tv);
        mAccountMoneyEt = (EditText) findViewById(R.id.refund_account_money_tv);

        mEnterBtn = (TextView) findViewById(R.id.refund_money_enter_btn);

        mWeChatPayRadio.setOnClickListener(this);
        mAliPayRadio.setOnClickListener(this);
        mCashPayRadio.setOnClickListener(this);
        mRefundAccountHelpImg.setOnClickListener(this);
        mRefundRealityMoneyHelpImg.setOnClickListener(this);
        mRefundAccountMoneyHelpImg.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("申请退款");
        // Alipay is tested before WeChat, so if both start checked Alipay wins and the others are
        // cleared, and only that branch shows the account row. The last branch clears Alipay and
        // WeChat without checking the cash radio. mRefundWay is not touched here, so it keeps its
        // default 2 until a radio is clicked.
        if (mAliPayRadio.isChecked()) {
            mRefundAccountRl.setVisibility(View.VISIBLE);
            mWeChatPayRadio.setChecked(false);
            mCashPayRadio.setChecked(false);
        } else if (mWeChatPayRadio.isChecked()) {
            mRefundAccountRl.setVisibility(View.GONE);
            mAliPayRadio.setChecked(false);
            mCashPayRadio.setChecked(false);
        } else {
            mRefundAccountRl.setVisibility(View.GONE);
            mAliPayRadio.setChecked(false);
            mWeChatPayRadio.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the radios, the three help icons and the confirm button registered in
        // initializeView. It also handles back_image_view, which exits through onBackPressed and
        // so still returns RESULT_OK.
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // Each radio case sets mRefundWay, checks its own radio and unchecks the other two by
            // hand, then shows the account row only for Alipay (way 2).
            case R.id.wechat_mode_radio_button:
                mRefundWay = 1;
                mWeChatPayRadio.setChecked(true);
                mAliPayRadio.setChecked(false);
                mCashPayRadio.setChecked(false);
                mRefundAccountRl.setVisibility(View.GONE);
                break;
            case R.id.pay_for_mode_radio_button:
                mRefundWay = 2;
                mWeChatPayRadio.setChecked(false);
                mAliPayRadio.setChecked(true);
                mCashPayRadio.setChecked(false);
                mRefundAccountRl.setVisibility(View.VISIBLE);
                break;
            case R.id.cash_mode_radio_button:
                mRefundWay = 3;
                mWeChatPayRadio.setChecked(false);
                mAliPayRadio.setChecked(false);
                mCashPayRadio.setChecked(true);
                mRefundAccountRl.setVisibility(View.GONE);
                break;
            case R.id.ig_refund_account_help:
                ToastUtil.showToast(mContext, "退款进入支付宝余额内");
                break;
            case R.id.ig_refund_reality_money_help:
                ToastUtil.showToast(mContext, "实际退给顾客的钱");
                break;
            case R.id.ig_refund_account_money_help:
                ToastUtil.showToast(mContext, "慧服务内扣减的钱");
                break;
            case R.id.refund_money_enter_btn:
                // Validation stops at the first failing check: an Alipay refund needs an account,
                // and at least one amount field must be non-empty.
                if (mAliPayRadio.isChecked() && mAliAccountEt.getText().length() == 0) {
                    ToastUtil.showToast(mContext, "请填写支付宝账户");
                } else if (mRealityMoneyEt.getText().length() == 0 && mAccountMoneyEt.getText().length() == 0) {
                    ToastUtil.showToast(mContext, "至少填写一项退款金额");
                } else {
                    // Empty amount fields are filled with "0" in the view itself, so the user sees
                    // the zero and refundMoney later sends "0" for that field.
                    if (mRealityMoneyEt.getText().length() == 0) {
                        mRealityMoneyEt.setText("0");
                    }
                    if (mAccountMoneyEt.getText().length() == 0) {
                        mAccountMoneyEt.setText("0");
                    }
                    // The comparison is on exact text, so it also catches a typed "0". For
                    // example, reality "0" and account "" becomes "0"/"0" and is rejected here.
                    if (mRealityMoneyEt.getText().toString().equals("0") && mAccountMoneyEt.getText().toString().equals("0")) {
                        ToastUtil.showToast(mContext, "至少填写一项退款金额");
                    } else {
                        // Both fields, including one just set to "0", must pass Util.isMatches
                        // before anything is sent. For example, reality "" and account "15" become
                        // "0" and "15", and both are checked.
                        if (Util.isMatches(mRealityMoneyEt.getText().toString()) && Util.isMatches(mAccountMoneyEt.getText().toString())) {
                            refundMoney();
                        } else {
                            ToastUtil.showToast(mContext, "退款金额填写有误");
                        }
                    }
                }
                break;
        }
    }

    private void refundMoney() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        // applyValue takes the account-money field and refundValue the reality-money field, both
        // as raw text already validated and zero-filled by onClick.
        params.put("applyValue", String.valueOf(mAccountMoneyEt.getText()));
        params.put("refundValue", String.valueOf(mRealityMoneyEt.getText()));
        params.put("refundWay", String.valueOf(mRefundWay));
        // Only way 2 sends the typed account. Other ways still send the key with an empty string,
        // and any text left in the hidden account field is ignored.
        if (mRefundWay == 2) {
            params.put("refundAccount", String.valueOf(mAliAccountEt.getText()));
        } else {
            params.put("refundAccount", "");
        }
        // The reply comes back as a HttpResponseEventMessage, which onReceiveHttpResponseEvent
        // matches on this same action.
        addHttpRequest(params, OrderHttpAction.APPLY_CUSTOMER_BALANCE_REFUND);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the event first; this activity only inspects it when super did not
        // handle it.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            boolean isMyAction = false;
            if (OrderHttpAction.APPLY_CUSTOMER_BALANCE_REFUND.equals(message.actionEnum)) {
                isMyAction = true;
            }
            if (isMyAction) {
                handled = true;
                // Success closes the screen through onBackPressed with RESULT_OK. NOT_ZERO expects
                // message.obj to be a JSON string and shows its errmsg field. Any other event type
                // is ignored here.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onBackPressed();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String errorMsg = (String) message.obj;
                    com.alibaba.fastjson.JSONObject errorMsgObject = JSONObject.parseObject(errorMsg);
                    ToastUtil.showToast(mContext, errorMsgObject.getString("errmsg"));
                }
            }
        }
        // True is returned whatever happened above, including for actions this activity did not
        // match.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK on every exit, after a successful refund or a plain back press alike, so
        // the caller cannot tell the two apart from the result code.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
