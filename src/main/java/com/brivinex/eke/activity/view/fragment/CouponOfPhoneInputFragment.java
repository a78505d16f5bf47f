/*
 * Entry screen for coupon redemption: the user types a customer phone number and confirms to open
 * CouponListOfPhoneFragment for that number, or picks code mode, which opens the scanner activity.
 * On setup the phone option is marked selected and the keyboard is requested for the phone field
 * shortly afterwards.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.fennonix.lib.manager.view.fragment.BaseMultiFragment;

public class CouponOfPhoneInputFragment extends BaseMultiFragment<GuideAppLike> implements View.OnClickListener {
    private EditText mPhoneEditText;
    private ImageView mBackImageView;
    private TextView mRightTextView;
    private TextView mCouponWriteByPhoneTextView;
    private TextView mCouponWriteByCodeTextView;

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mPhoneEditText = (EditText) findViewById(R.id.phone_edit_text);
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mRightTextView = (TextView) findViewById(R.id.right_text_view);
        mCouponWriteByPhoneTextView = (TextView) findViewById(R.id.coupon_write_by_phone_text_view);
        mCouponWriteByCodeTextView = (TextView) findViewById(R.id.coupon_write_by_code_text_view);
    }

    @Override
    protected void updateView() {

        mBackImageView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mCouponWriteByCodeTextView.setOnClickListener(this);

        // Phone entry is the selected mode on this screen, and the code option is left unselected.
        mRightTextView.setText(R.string.sure);
        mCouponWriteByPhoneTextView.setSelected(true);
        mCouponWriteByCodeTextView.setSelected(false);

        // Posted through a view with a 500 ms delay, so the keyboard is requested after the
        // screen's views have been set up.
        mCouponWriteByPhoneTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mPhoneEditText);
            }
        }, 500);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_coupon_of_phone_input;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_text_view:
                // Only length is checked: trimmed input shorter than 11 characters shows an error
                // on the field; otherwise the number is passed under the same phone key that
                // CouponListOfPhoneFragment looks up in its arguments.
                String phone = mPhoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    mPhoneEditText.setError("请输入手机号码");
                } else {
                    Intent intent = new Intent(getActivity(), CouponListOfPhoneFragment.class);
                    intent.putExtra("phone", phone);
                    startFragmentForResult(intent, 0);
                }
                break;
            case R.id.coupon_write_by_code_text_view:
                // The keyboard is hidden before switching to the scanner; the type and status
                // extras and request code 1046 are passed as they stand.
                hiddenSoftInput();
                Intent intent = new Intent(mActivity, ZxingCaptureActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("status", 3);
                startActivityForResult(intent, 1046);
                break;
        }
    }
}
