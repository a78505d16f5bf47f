/*
 * Runs the final step of a password reset, where the user enters a new password and sends it
 * together with the phone number and SMS code received in the fragment arguments. initializeData
 * reads those arguments, and updateView uses the views found in initializeView to attach two
 * watchers that turn the finish button's background to the active style only when both fields hold
 * the same password of at least six trimmed characters. A finish click validates again and sends a
 * MODIFY_PASSWORD request through onFragmentRequest. The response comes back in onActivityResult,
 * which shows the outcome and, on success, notifies the target fragment.
 */
package com.brivinex.eke.activity.view.fragment.RecoveryAccount;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordStepCFragment extends
        BaseTitleActivityFragment<GuideAppLike> {

    /**
     * phone and code are copied unchanged into the request parameters; they stay null when the
     * matching argument key is missing.
     */
    private String phone;
    private String code;
    /**
     * Passed back out in the request bundle; stays 0 when no "type" argument is given.
     */
    private int mType;

    private ClearableEditText mNewPasswordEditText;
    private ClearableEditText mConfirmPasswordEditText;
    private Button mFinishButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_find_password_c;
    }

    @Override
    protected void initializeView(LayoutInflater mInflater) {
        mNewPasswordEditText = (ClearableEditText) mView
                .findViewById(R.id.new_password_edittext);
        mConfirmPasswordEditText = (ClearableEditText) mView
                .findViewById(R.id.confirm_password_edittext);
        mFinishButton = (Button) mView.findViewById(R.id.finish);
    }

    @Override
    protected void initializeData() {
        // Each key is read only if present, so any absent key leaves its field at the Java default
        // (null or 0).
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("type")) {
                mType = mBundle.getInt("type");
            }
            if (mBundle.containsKey("phone")) {
                phone = mBundle.getString("phone");
            }
            if (mBundle.containsKey("sms_code")) {
                code = mBundle.getString("sms_code");
            }
        }
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.set_new_password));
        // Both watchers run the same check, so the button colour follows edits in either field.
        // Only the background changes: the button is still clickable when grey, and
        // modifyPasswordRequest repeats the checks.
        mNewPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mNewPasswordEditText.getText().toString()
                        .trim();
                String confirmPassword = mConfirmPasswordEditText.getText()
                        .toString().trim();
                // Works on trimmed text: typing " abc123 " in both fields trims to "abc123", which
                // has 6 characters and matches, so the button turns dominant; "abc12" gives 5 and
                // stays grey.
                if (!TextUtils.isEmpty(password) && password.length() >= 6
                        && password.equals(confirmPassword)) {
                    mFinishButton
                            .setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mFinishButton
                            .setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });
        mConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mNewPasswordEditText.getText().toString()
                        .trim();
                String confirmPassword = mConfirmPasswordEditText.getText()
                        .toString().trim();
                if (!TextUtils.isEmpty(password) && password.length() >= 6
                        && password.equals(confirmPassword)) {
                    mFinishButton
                            .setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mFinishButton
                            .setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });
        mFinishButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage mMessage) {
        // Only MODIFY_PASSWORD responses are handled; this also dismisses the dialog opened in
        // modifyPasswordRequest.
        if (UserHttpAction.MODIFY_PASSWORD.equals(mMessage.actionEnum)) {
            dismissProgressDialog();
            // eventType holds an EventStatusEnum ordinal, so each branch compares it against
            // ordinal().
            if (mMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(mContext, R.string.tip_network_error,
                        Toast.LENGTH_LONG).show();
            } else if (mMessage.eventType == EventStatusEnum.NOT_ZERO
                    .ordinal()) {
                // For NOT_ZERO the payload is a JSON string, and its "errmsg" is shown as is. If
                // it equals the wrong-SMS-code text, the fragment steps back so the user can get
                // and enter a new code.
                String result = (String) mMessage.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                if (resultObject != null && !resultObject.isEmpty()
                        && resultObject.containsKey("errmsg")) {
                    String errMessage = resultObject.getString("errmsg");
                    Toast.makeText(mContext, resultObject.getString("errmsg"),
                            Toast.LENGTH_LONG).show();
                    if (errMessage.equals(getResources().getString(R.string.sms_code_wrong))) {
                        mActivity.onBackPressed();
                    }
                } else {
                    // Without a usable errmsg, a generic failure message is shown instead.
                    Toast.makeText(mContext,
                            R.string.tip_modify_password_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (mMessage.eventType == EventStatusEnum.SUCCESS
                    .ordinal()) {
                Toast.makeText(mContext,
                        R.string.tip_modify_password_success,
                        Toast.LENGTH_SHORT).show();
                // Requires a target fragment to have been set by whoever showed this one; it
                // receives request code 1024, result code 1014 and no Intent.
                getTargetFragment().onActivityResult(1024, 1014, null);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                mActivity.onBackPressed();
                break;
            case R.id.finish:
                modifyPasswordRequest();
                break;

            default:
                break;
        }
    }

    private void modifyPasswordRequest() {
        String password = mNewPasswordEditText.getText().toString().trim();
        String confirmPassword = mConfirmPasswordEditText.getText().toString()
                .trim();
        // Same rules as the watchers, but each failure now gets its own toast: a short or empty
        // password is reported before a mismatch.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            Toast.makeText(mContext, R.string.tip_password_six,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)) {
            Toast.makeText(mContext, R.string.tip_password_differ,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Closed in onActivityResult when the MODIFY_PASSWORD response arrives.
        showProgressDialog();

        BaseEventMessage mEventMessage = new BaseEventMessage();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("newPass", password);
        params.put("code", code);
        // The flag is sent as the literal string "false".
        params.put("enc", String.valueOf(false));
        mEventMessage.setHttpRequestParams(params);

        // The bundle goes with the request, so the handling side gets the type and the plain new
        // password alongside the HTTP parameters.
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", mType);
        mBundle.putString("password", password);
        mEventMessage.setBundle(mBundle);

        mEventMessage.setActionEnum(UserHttpAction.MODIFY_PASSWORD);
        onFragmentRequest(mEventMessage);
    }

}
