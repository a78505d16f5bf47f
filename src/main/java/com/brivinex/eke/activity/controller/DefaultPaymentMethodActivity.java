/*
 * Lets the user pick the default payment mode, QR code or scan, and stores it as the int
 * preference "default_payment_method", where 0 means QR code and any other value means scan.
 * updateView reads the stored value to check one radio button, and onClick keeps the two buttons
 * exclusive while saving each change.
 */
package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefaultPaymentMethodActivity  extends BaseTitleHttpEventDispatchActivity<GuideAppLike>{

    private LinearLayout mQRCodeModeLayout;
    private LinearLayout mScanModeLayout;
    private RadioButton mQRCodeModeRadioButton;
    private RadioButton mScanModeRadioButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_default_payment_method;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mQRCodeModeLayout = (LinearLayout) findViewById(R.id.qr_code_mode_layout);
        mScanModeLayout = (LinearLayout) findViewById(R.id.scan_mode_layout);
        mQRCodeModeRadioButton = (RadioButton) findViewById(R.id.qr_code_mode_radio_button);
        mScanModeRadioButton = (RadioButton) findViewById(R.id.scan_mode_radio_button);
    }

    @Override
    protected void updateView() {

        // A stored value of 0 checks the QR code button; any other value checks the scan button.
        mTitleTextView.setText(R.string.default_payment_method);

        int default_payment_method = SharedUtil.getInt(mContext, "default_payment_method");
        if (default_payment_method == 0) {
            mQRCodeModeRadioButton.setChecked(true);
            mScanModeRadioButton.setChecked(false);
        } else {
            mQRCodeModeRadioButton.setChecked(false);
            mScanModeRadioButton.setChecked(true);
        }

        // Both the rows and their radio buttons route to onClick, so tapping anywhere on a row
        // selects that mode.
        mQRCodeModeLayout.setOnClickListener(this);
        mScanModeLayout.setOnClickListener(this);
        mQRCodeModeRadioButton.setOnClickListener(this);
        mScanModeRadioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.qr_code_mode_layout:
                // A row tap changes both buttons and saves only when that mode is not already
                // selected, so repeat taps write nothing.
                if (!mQRCodeModeRadioButton.isChecked()) {
                    mQRCodeModeRadioButton.setChecked(true);
                    mScanModeRadioButton.setChecked(false);
                    SharedUtil.putInt(mContext, "default_payment_method", 0);
                }
                break;
            case R.id.qr_code_mode_radio_button:
                // A RadioButton checks itself before its click listener runs, so this only has to
                // clear the other button and save the value.
                if (mQRCodeModeRadioButton.isChecked()) {
                    mScanModeRadioButton.setChecked(false);
                    SharedUtil.putInt(mContext, "default_payment_method", 0);
                }
                break;
            case R.id.scan_mode_layout:
                if (!mScanModeRadioButton.isChecked()) {
                    mQRCodeModeRadioButton.setChecked(false);
                    mScanModeRadioButton.setChecked(true);
                    SharedUtil.putInt(mContext, "default_payment_method", 1);
                }
                break;
            case R.id.scan_mode_radio_button:
                if (mScanModeRadioButton.isChecked()) {
                    mQRCodeModeRadioButton.setChecked(false);
                    SharedUtil.putInt(mContext, "default_payment_method", 1);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        super.onReceiveHttpResponseEvent(message);
        return true;
    }
}
