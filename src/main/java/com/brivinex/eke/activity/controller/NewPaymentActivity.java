/*
 * Payment screen with a QR-code panel and a cash panel. Each panel's close text leaves the screen,
 * and its action text sends an order request carrying the token and the order id. The response
 * handler closes the screen on any success that the base class does not consume. Otherwise it
 * shows a cash-failure toast for the cash action and an unpaid toast for anything else. The title
 * back button is hidden, so the close texts are the screen's own way out.
 */
package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPaymentActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    private TextView mMustPayTextView;
    private RelativeLayout mQrcodeLayout,mCashLayout;
    private ImageView mQrcodeImageView;
    private TextView mCheckPayStatus,mQrCloseTextView,mConfirmCashTextView,mCashCloseTextView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_new_payment;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mMustPayTextView= (TextView) findViewById(R.id.must_pay_text_view);
        mQrcodeLayout= (RelativeLayout) findViewById(R.id.qrcode_payment_layout);
        mCashLayout= (RelativeLayout) findViewById(R.id.cash_pay_layout);
        mCheckPayStatus= (TextView) findViewById(R.id.check_payment_status);
        mQrCloseTextView= (TextView) findViewById(R.id.qrcode_close_text_view);
        mConfirmCashTextView= (TextView) findViewById(R.id.confirm_cash_text_view);
        mCashCloseTextView= (TextView) findViewById(R.id.cash_close_text_view);
    }

    @Override
    protected void updateView() {
        // Hiding the back button routes leaving through the close texts, which sit next to the
        // payment actions.
        mBackImageView.setVisibility(View.GONE);
        mTitleTextView.setText(getString(R.string.pay_title));
        mCheckPayStatus.setOnClickListener(this);
        mQrCloseTextView.setOnClickListener(this);
        mConfirmCashTextView.setOnClickListener(this);
        mCashCloseTextView.setOnClickListener(this);
    }

    /**
     * The close texts leave the screen; the status check and the cash confirmation ask the server
     * about the order named by the "order_id_key" extra, as WechatPaymentActivity does.
     */
    @Override
    public void onClick(View v) {
        // The parameters are built before the switch, so the close clicks build them too; a
        // missing "order_id_key" extra sends orderId 0.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(getIntent().getLongExtra("order_id_key", 0)));
        switch (v.getId()){
            case R.id.qrcode_close_text_view:
            case R.id.cash_close_text_view:
                finish();
                break;
            case R.id.check_payment_status:
                // The status check sends the same token and orderId map as the cash confirmation
                // and differs only in the action.
                addHttpRequest(params, OrderHttpAction.CHINA_GAS_GET_PAY_STATUS);
                break;
            case R.id.confirm_cash_text_view:
                addHttpRequest(params, OrderHttpAction.PAY_ORDER_BY_CASH);
                break;
            default:
                break;
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        if (!super.onReceiveHttpResponseEvent(message)) {
            // Success on either action closes the screen; a failed status check falls through to
            // the unpaid toast.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                finish();
            } else if (OrderHttpAction.PAY_ORDER_BY_CASH.equals(message.actionEnum)) {
                ToastUtil.showToast(mContext, R.string.cash_payment_fail);
            } else {
                ToastUtil.showToast(mContext, R.string.tip_order_unpaid);
            }
        }
        // True is returned for every event, whatever happened above.
        return true;
    }
}
