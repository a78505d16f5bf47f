/*
 * Second step of password recovery or password change. It shows the masked phone number, lets the
 * user resend the code by SMS or by voice with a 60-second lockout each, and passes the typed code
 * to FindPasswordStepCFragment. The phone, mode, captcha key and captcha arrive as arguments from
 * step A and are reused unchanged in every resend request. Two CountDownTimer subclasses drive the
 * lockouts and set mIsText and mIsVoice, which onClick reads so that one channel cannot be
 * requested while the other is counting down. Confirming the back dialog, or getting result 1014
 * from step C, cancels both timers.
 */
package com.brivinex.eke.activity.view.fragment.RecoveryAccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 找回密码，第二步，输入验证码
 */
public class FindPasswordStepBFragment extends BaseTitleActivityFragment<GuideAppLike> {

    private TextView mPhoneTextView; // to show the phone number which the sms code is to
    private EditText mSMSCodeEditText; // sms code
    private SMSTimeCount mSMSTimer; // 短信验证码倒计时
    private VoiceTimeCount mVoiceTimer; // 语音验证码码倒计时
    private Button mGetSMSCodeButton; //get sms code
    private Button mNextButton; // step forward
    private TextView mGetVoiceTextView; //  语音接收验证码
    private String phone;
    private String code;// sms code
    /**
     * These are the captcha and its key from step A, sent again as the same pair with every SMS or
     * voice resend.
     */
    private String mAuthCode;
    private String mTime;
    private int mType;//0.找回密码 1.修改密码
    private boolean  mIsText=false;//短信验证码倒计时进行中
    private boolean  mIsVoice=false;//语音验证码倒计时进行中

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_find_password_b;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mPhoneTextView = (TextView) mView.findViewById(R.id.phone_number_text_view);
        mSMSCodeEditText = (EditText) mView.findViewById(R.id.sms_code_edittext);
        mGetSMSCodeButton = (Button) mView.findViewById(R.id.get_sms_code_botton);
        mGetVoiceTextView = (TextView) mView.findViewById(R.id.get_voice_code_tv);
        mNextButton = (Button) mView.findViewById(R.id.next);

    }

    @Override
    protected void initializeData() {
        // get the data from previous fragment
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With arguments but no phone, the step closes at once. A missing bundle skips this
            // check and leaves phone null.
            if (!bundle.containsKey("phone")) {
                mActivity.onBackPressed();
                return;
            }
            phone = bundle.getString("phone");
            if(bundle.containsKey("type")){
                mType = bundle.getInt("type");
            }
            if(bundle.containsKey("time")){
                mTime =bundle.getString("time");
            }
            if(bundle.containsKey("captcha")){
                mAuthCode = bundle.getString("captcha");
            }

        }
        // Both timers run for 60 seconds with one tick per second. They are built here so
        // updateView can start the SMS one.
        mSMSTimer = new SMSTimeCount(60 * 1000, 1000);
        mVoiceTimer = new VoiceTimeCount(60 * 1000, 1000);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.sms_verify));

        // This masks the middle digits: replace(3, 7) swaps four characters for five asterisks, so
        // 12345678901 shows as 123*****8901.
        if (!TextUtils.isEmpty(phone)) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder.replace(3, 7, "*****");
             mPhoneTextView.setText(String.format(getResources().getString(
                    R.string.sended_sms_code), stringBuilder.toString()));
        } else {
            mPhoneTextView.setText(getResources().getString(R.string.sended_sms_code_default));
        }

        // add listener of sms-code input
        mSMSCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String input = mSMSCodeEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    mNextButton.setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mNextButton.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });

        mNextButton.setOnClickListener(this);
        mGetSMSCodeButton.setOnClickListener(this);
        mGetVoiceTextView.setOnClickListener(this);
        // Step A has just sent an SMS, so the SMS lockout starts as soon as the view is shown.
        mSMSTimer.start();
    }


    @Override
    public boolean onBackPressed() {
        // The back press is always consumed. The user leaves only through the dialog's positive
        // button, which stops both timers before finishing the fragment.
        MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.tip_cancel_current_operation)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.ok).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        cancelTimer();
                        mActivity.finishFragment();
                    }
                }).build();
        materialDialog.show();
        // 消耗事件
        return true;
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage dynEvent) {
        if (UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE.equals(dynEvent.actionEnum)) {
            this.dismissProgressDialog();
            if (dynEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Toast.makeText(mContext, R.string.tip_get_verify_code_success,
                        Toast.LENGTH_SHORT).show();
                // A successful resend restarts the SMS lockout. On failure the button is made
                // clickable again, because getSmsCode disabled it before sending.
                mSMSTimer.start();
            } else {
                Util.showHttpErrorToast(mContext, dynEvent, R.string.tip_get_verify_code_fail);
                mGetSMSCodeButton.setClickable(true);
            }
        } else if (UserHttpAction.GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE.equals(dynEvent.actionEnum)) {
            this.dismissProgressDialog();
            if (dynEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Toast.makeText(mContext, R.string.get_voice_code_success_hint,
                        Toast.LENGTH_SHORT).show();
                // The voice result follows the same pattern, using its own timer and text view.
                mVoiceTimer.start();
            } else {
                Util.showHttpErrorToast(mContext, dynEvent, R.string.tip_get_verify_code_fail);
                mGetVoiceTextView.setClickable(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1024 is the request code used when starting step C, and result 1014 from there
            // cancels both timers.
            case 1024:
                if (resultCode == 1014) {
                    // cancel the SMS and voice timers
                    cancelTimer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // An SMS resend is ignored while the voice countdown runs, and a voice request while
            // the SMS countdown runs. During its own countdown, onTick also keeps each control
            // unclickable.
            case R.id.get_sms_code_botton:
                //判断语音验证码倒计时是否进行中
                if(!mIsVoice) {
                    getSmsCode();
                }
                break;
            case R.id.get_voice_code_tv:
                if(!mIsText){
                    getVoiceCode();
                }
                break;
            case R.id.next:
                // Only emptiness is checked. The code goes forward with the phone and mode, and
                // step C's result returns to onActivityResult under request code 1024.
                code = mSMSCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, R.string.tip_verify_code_empty, Toast.LENGTH_LONG)
                            .show();
                } else {
                    BaseIntent it = new BaseIntent(this, FindPasswordStepCFragment.class);
                    // put the phone and sms code to the next fragment
                    Bundle args = new Bundle();
                    args.putString("phone", phone);
                    args.putString("sms_code", code);
                    args.putInt("type", mType);
                    it.putExtras(args);
                    startFragmentForResult(it, 1024);
                }
                break;
        }
    }

    /**
     * 请求短信验证码
     */
    private void getSmsCode() {
        // The button is disabled before sending so repeated taps cannot queue duplicate requests.
        // Either a failed reply or the timer's onFinish re-enables it.
        mGetSMSCodeButton.setClickable(false);
        this.showProgressDialog();
        BaseEventMessage eEvent = new BaseEventMessage();
        // 添加请求的参数

        Map<String, String> httpContentMap = new HashMap<String, String>();
        httpContentMap.put("phone", phone);
        httpContentMap.put("key", mTime);
        httpContentMap.put("captcha", mAuthCode);
        httpContentMap.put("apiVersion", "2");
        httpContentMap.put("deviceType", "android");
        eEvent.setHttpRequestParams(httpContentMap);
        // 设置动作
        eEvent.setActionEnum(UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE);
        this.onFragmentRequest(eEvent);
    }

    /**
     * 请求语音验证码
     */
    private void getVoiceCode(){
        // The parameters are the same as in getSmsCode; only the action differs.
        mGetVoiceTextView.setClickable(false);
        this.showProgressDialog();
        BaseEventMessage eEvent = new BaseEventMessage();
        // 添加请求的参数

        Map<String, String> httpContentMap = new HashMap<String, String>();
        httpContentMap.put("phone", phone);
        httpContentMap.put("key", mTime);
        httpContentMap.put("captcha", mAuthCode);
        httpContentMap.put("apiVersion", "2");
        httpContentMap.put("deviceType", "android");
        eEvent.setHttpRequestParams(httpContentMap);
        // 设置动作
        eEvent.setActionEnum(UserHttpAction.GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE);
        this.onFragmentRequest(eEvent);
    }

    /**
     * Runs the SMS lockout on the button. onTick keeps mIsText true and the button unclickable
     * while showing whole seconds left, and onFinish clears mIsText and restores the button. The
     * isAdded check skips updates once the fragment is detached, when getResources would throw.
     */
    class SMSTimeCount extends CountDownTimer {

        public SMSTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isAdded() && mGetSMSCodeButton != null) {
                mIsText=false;
                mGetSMSCodeButton.setText(getResources().getString(R.string.get_sms_code_again));
                mGetSMSCodeButton.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded() && mGetSMSCodeButton != null) {
                mIsText=true;
                mGetSMSCodeButton.setClickable(false);
                // Integer division truncates, so 59999 ms left shows as 59.
                mGetSMSCodeButton.setText((millisUntilFinished / 1000) + "秒");
            }
        }
    }

    /**
     * Runs the voice lockout the same way, driving mIsVoice and the voice text view.
     */
    class VoiceTimeCount extends CountDownTimer {
        public VoiceTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isAdded() && mGetVoiceTextView != null) {
                mIsVoice=false;
                mGetVoiceTextView.setText(getResources().getString(R.string.sms_code_not_get_hint));
                mGetVoiceTextView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded() && mGetVoiceTextView != null) {

                mIsVoice=true;
                mGetVoiceTextView.setClickable(false);
                mGetVoiceTextView.setText((millisUntilFinished / 1000) + "秒后可重试");
            }
        }

    }

    /**
     * 取消定时器,销毁定时器
     */
    private void cancelTimer() {
        // Each timer is cancelled and then dropped, so a second call finds both null and does
        // nothing.
        if (mSMSTimer != null) {
            mSMSTimer.cancel();
        }
        mSMSTimer = null;
        if (mVoiceTimer != null) {
            mVoiceTimer.cancel();
        }
        mVoiceTimer = null;
    }
}
