/*
 * First step of password recovery or password change. It loads an image captcha, checks the typed
 * phone number and captcha, asks the server to send an SMS code, and on success opens
 * FindPasswordStepBFragment. Requests go out through onFragmentRequest, and their replies come
 * back to onActivityResult, which tells them apart by action. getAuthCode creates the captcha key
 * in mTime, and getSmsCode must send that same key with the typed captcha, so every captcha
 * refresh replaces the key. The phone, key, captcha and mode all pass on to the next step.
 */
package com.brivinex.eke.activity.view.fragment.RecoveryAccount;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 找回密码，第一步，输入手機號和驗證碼
 */
public class FindPasswordStepAFragment extends BaseTitleActivityFragment<GuideAppLike> {

    private ClearableEditText mPhoneNumberEditText;
    private ClearableEditText mAuthCodeEditText;
    private ImageView mImgAuthCode;
    private Button mGetSMSCodeButton;
    /**
     * These hold the phone, captcha text and captcha key last used by getSmsCode or getAuthCode,
     * so the success handler can forward them to step B.
     */
    private String phone;
    private String mAuthCode;
    private String mTime;
    private int mType;//0.找回密码 1.修改密码


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_find_password_a;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mPhoneNumberEditText = (ClearableEditText) mView.findViewById(R.id.phone_number_edittext);
        mAuthCodeEditText = (ClearableEditText) mView.findViewById(R.id.auth_code_edittext);
        mImgAuthCode = (ImageView) mView.findViewById(R.id.auth_code_image);
        mGetSMSCodeButton = (Button) mView.findViewById(R.id.get_sms_code_button);
        mImgAuthCode.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        // The mode stays 0 when no argument carries it.
        if (bundle != null && bundle.containsKey("type")) {
            mType = bundle.getInt("type");
        }
        // A captcha is fetched at once, so an image and its key exist before the user can ask for
        // an SMS.
        getAuthCode();
    }

    @Override
    protected void updateView() {
        if (mType == 0) {
            mTitleTextView.setText(getResources().getString(com.tw.ixlaren.R.string.forget_password));
        } else {
            mTitleTextView.setText(R.string.modify_password);
        }
        mPhoneNumberEditText.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return numberChars;
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String mobile = mPhoneNumberEditText.getText().toString().trim();
                // Only the button colour follows the 11-character length. The button stays
                // clickable either way, and getSmsCode repeats the length check.
                if (mobile.length() == 11) {
                    mGetSMSCodeButton.setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mGetSMSCodeButton.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });
        mGetSMSCodeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage dynEvent) {
        // When the SMS request succeeds, step B opens with the phone, mode, captcha key and
        // captcha that were sent, so step B can resend codes without a new captcha.
        if (UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE.equals(dynEvent.actionEnum)) {
            this.dismissProgressDialog();
            if (dynEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Toast.makeText(mContext, R.string.tip_get_verify_code_success,
                        Toast.LENGTH_SHORT).show();
                BaseIntent intent = new BaseIntent(this, FindPasswordStepBFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putInt("type", mType);
                bundle.putString("time", mTime);
                bundle.putString("captcha", mAuthCode);
                intent.putExtras(bundle);
                startFragment(intent);
            } else {
                Util.showHttpErrorToast(mContext, dynEvent, R.string.tip_get_verify_code_fail);
            }
        } else if (UserHttpAction.GET_IMAGE_AUTH_CODE.equals(dynEvent.actionEnum)) {
            if (dynEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The reply body is a JSON string whose captcha field holds the image as text.
                // Only the part after the first comma, up to any second comma, is Base64-decoded.
                JSONObject JObject = JSONObject.parseObject((String) dynEvent.obj);
                String imgByte = JObject.getString("captcha");

                Bitmap bitmap = null;
                try {
                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(imgByte.split(",")[1], Base64.DEFAULT);
                    bitmap =
                            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null field, a missing comma or undecodable data is caught above and leaves
                // bitmap null, which clears the image view.
                this.mImgAuthCode.setImageBitmap(bitmap);
            } else {
                Util.showHttpErrorToast(mContext, dynEvent, "获取验证码失败");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the captcha image fetches a new captcha along with a new key.
        switch (v.getId()) {
            case R.id.back_image_view:// return to the former activity
                mActivity.onBackPressed();
                break;
            case R.id.auth_code_image://验证图片
                getAuthCode();
                break;
            case R.id.get_sms_code_button:
                getSmsCode();
                break;

        }

    }

    private void getAuthCode() {
        BaseEventMessage eEvent = new BaseEventMessage();
        // The key is the current time in milliseconds followed by a random number from 100000 to
        // 999999. For example, a random value of 0.5 gives floor(5.5 * 100000) = 550000, so the
        // suffix always has six digits.
        mTime = String.valueOf(System.currentTimeMillis())
                + String.valueOf((int) Math.floor((Math.random() * 9 + 1) * 100000));
        // 添加请求的参数
        Map<String, String> httpContentMap = new HashMap<String, String>();
        httpContentMap.put("token", mApp.getToken());
        httpContentMap.put("key", mTime);
        eEvent.setHttpRequestParams(httpContentMap);
        // 设置动作
        eEvent.setActionEnum(UserHttpAction.GET_IMAGE_AUTH_CODE);
        // The reply arrives in onActivityResult under GET_IMAGE_AUTH_CODE.
        this.onFragmentRequest(eEvent);

    }

    private void getSmsCode() {
        phone = mPhoneNumberEditText.getText().toString().trim();
        // The phone must be exactly 11 characters and the captcha non-empty; otherwise a toast is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast(mContext, R.string.tip_phone_fail);
            return;
        }
        mAuthCode = mAuthCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mAuthCode) || mAuthCode.length() == 0) {
            ToastUtil.showToast(mContext, R.string.tip_auth_code_fail);
            return;

        }
        // onActivityResult dismisses this dialog whether the request succeeds or fails.
        this.showProgressDialog();
        BaseEventMessage eEvent = new BaseEventMessage();
        // 添加请求的参数

        Map<String, String> httpContentMap = new HashMap<String, String>();
        httpContentMap.put("phone", phone);
        // mTime is the key from the latest getAuthCode call, which pairs the typed captcha with
        // the image on screen.
        httpContentMap.put("key", mTime);
        httpContentMap.put("captcha", mAuthCode);
        httpContentMap.put("apiVersion", "2");
        httpContentMap.put("deviceType", "android");
        eEvent.setHttpRequestParams(httpContentMap);

        // The mode and phone also travel on the event itself, next to the HTTP parameters.
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        bundle.putString("phone", phone);
        eEvent.setBundle(bundle);
        // 设置动作
        eEvent.setActionEnum(UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE);
        this.onFragmentRequest(eEvent);
    }
}
