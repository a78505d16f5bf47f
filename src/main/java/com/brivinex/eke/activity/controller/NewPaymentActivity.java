package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;

/**
 * Payment screen with QR code and cash sections and a status check.
 */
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
        // The back arrow is hidden on this screen.
        mBackImageView.setVisibility(View.GONE);
        mTitleTextView.setText(getString(R.string.pay_title));
        mCheckPayStatus.setOnClickListener(this);
        mQrCloseTextView.setOnClickListener(this);
        mConfirmCashTextView.setOnClickListener(this);
        mCashCloseTextView.setOnClickListener(this);
    }

    /**
     * All four views registered in updateView route here, and no case matches any of their ids, so
     * a click has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }

    }
}
