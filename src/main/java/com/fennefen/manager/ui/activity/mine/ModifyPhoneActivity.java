/*
 * Changes the user's phone number in two steps on one screen. In step one the user enters the new
 * number; committing validates it and asks the presenter for an SMS code, and codeGetSuccess then
 * swaps the number panel for the code panel and starts a three-minute resend countdown. In step
 * two, committing sends the number, the code, an MD5 of the password and the stored userId;
 * modifySuccess saves the new number to preferences and closes the screen. isUpdatePhone records
 * the current step and decides what commitChange and the toolbar home button do. Text watchers and
 * the step changes together control whether the commit button is selected and clickable.
 */
package com.fennefen.manager.ui.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.presenter.ModifyPhoneActivityPresenter;
import com.fennefen.manager.presenter.constract.ModifyPhoneActivityConstract;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;

import javax.inject.Inject;

/**
 * 修改手机号
 */

public class ModifyPhoneActivity extends BaseActivity implements ModifyPhoneActivityConstract.View, View.OnClickListener {

    @Inject
    ModifyPhoneActivityPresenter mPresenter;

    Toolbar mToolbar;
    TextView mToolbarTitle;
    LinearLayout mobileLinear;
    LinearLayout codeLinear;
    EditText mobileInputEdit;
    ImageView mobileDelete;
    TextView codePhoneNumber;
    EditText codeInputEdit;
    ImageView codeDelete;
    TextView countdownTv;
    TextView noticeMessage;
    Button commitButton;
    EditText passwordEdit;//输入密码
    ImageView seePwdIc;//是否显示密码

    private boolean ifPwdShow = false;//是否显示密码

    /**
     * hasCode and hasPassword track whether each step-two field has text; the commit button is
     * enabled only when both are true.
     */
    private boolean hasCode = false;
    private boolean hasPassword = false;

    /**
     * false means step one (enter number), true means step two (code and password); set by
     * codeGetSuccess and reset by the home button.
     */
    private boolean isUpdatePhone;//是否修改手机号码

    /**
     * Captured when step one is committed, then reused for the step-two request and saved to
     * preferences on success.
     */
    private String mobileNumber;//手机号码
    private String mPassword;//密码

    /**
     * Kept as a field so it can be cancelled on resend and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;//重新获取验证码倒计时

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_phone);
        // Injection happens before the click listeners are set, because several clicks call
        // mPresenter.
        getBaseComponent(this).inject(this);

        setupView();
        loadData();
    }


    @Override
    protected void setupView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mobileLinear = (LinearLayout) findViewById(R.id.mobile_linear);
        codeLinear = (LinearLayout) findViewById(R.id.code_linear);

        mobileInputEdit = (EditText) findViewById(R.id.mobile_input_edit);
        mobileDelete = (ImageView) findViewById(R.id.mobile_delete);
        codePhoneNumber = (TextView) findViewById(R.id.code_phone_number);
        codeInputEdit = (EditText) findViewById(R.id.code_input_edit);
        codeDelete = (ImageView) findViewById(R.id.code_delete);
        countdownTv = (TextView) findViewById(R.id.countdown_tv);
        noticeMessage = (TextView) findViewById(R.id.notice_message);
        commitButton = (Button) findViewById(R.id.commit_button);

        passwordEdit = (EditText) findViewById(R.id.password_input_edit);//密码
        seePwdIc = (ImageView) findViewById(R.id.see_password_ic);//是否显示密码的图标

        mobileDelete.setOnClickListener(this);
        codeDelete.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        countdownTv.setOnClickListener(this);
        seePwdIc.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        mToolbarTitle.setText("修改手机号码");
        setSupportActionBar(mToolbar);

        mobileInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty number enables commit; the number's format is checked only in
                // commitChange.
                if (s.length() > 0) {
                    commitButton.setSelected(true);
                    commitButton.setClickable(true);
                    mobileDelete.setVisibility(View.VISIBLE);
                } else {
                    commitButton.setSelected(false);
                    commitButton.setClickable(false);
                    mobileDelete.setVisibility(View.GONE);
                }
            }
        });

        codeInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasCode = true;
                    codeDelete.setVisibility(View.VISIBLE);
                } else {
                    hasCode = false;
                    codeDelete.setVisibility(View.GONE);
                }
                // The same two-field check also runs in the password watcher, so the order in
                // which the fields are filled does not matter.
                if (hasCode && hasPassword) {
                    commitButton.setSelected(true);
                    commitButton.setClickable(true);
                } else {
                    commitButton.setSelected(false);
                    commitButton.setClickable(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    hasPassword = true;
                } else {
                    hasPassword = false;
                }
                if (hasCode && hasPassword) {
                    commitButton.setSelected(true);
                    commitButton.setClickable(true);
                } else {
                    commitButton.setSelected(false);
                    commitButton.setClickable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mobile_delete:
                mobileInputEdit.setText("");
                break;
            case R.id.code_delete:
                codeInputEdit.setText("");
                break;
            case R.id.commit_button:
                commitChange();
                break;
            case R.id.countdown_tv:
                // Resending uses the number field's current text, and a successful reply goes
                // through codeGetSuccess again, which restarts the countdown.
                mPresenter.getModifyPhoneCode(mobileInputEdit.getText().toString().trim());
                break;
            case R.id.see_password_ic:
                if (!ifPwdShow) {
                    // A null transformation shows the password as plain text; the icon switches
                    // with it.
                    passwordEdit.setTransformationMethod(null);
                    seePwdIc.setImageResource(R.mipmap.close_show);
                    ifPwdShow = true;
                } else {
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    seePwdIc.setImageResource(R.mipmap.see_icon);
                    ifPwdShow = false;
                }
                // Moves the cursor back to the end after the transformation is swapped.
                passwordEdit.setSelection(passwordEdit.length());
                break;
        }
    }

    /**
     * 提交更改内容
     */
    private void commitChange() {
        // Step one: an empty or invalid number only shows the notice message and sends no request.
        if (!isUpdatePhone) {
            mobileNumber = mobileInputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber) && Utils.isPhoneNum(mobileNumber)) {
                showProgress();
                mPresenter.getModifyPhoneCode(mobileNumber);
            } else {
                noticeMessage.setText("请输入正确的手机号码");
                noticeMessage.setVisibility(View.VISIBLE);

            }
        } else {
            String smsCode = codeInputEdit.getText().toString().trim();
            mPassword = passwordEdit.getText().toString().trim();
            // Step two: both values are trimmed first, so input of only spaces enables the button
            // but sends nothing here.
            if (!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(mPassword)) {
                showProgress();
                // The password is hashed with Utils.encodeMD5 before sending, and the user id is
                // read from preferences.
                mPresenter.modifyPhone(mobileNumber, smsCode, Utils.encodeMD5(mPassword), Prefs.with(this).get("userId"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // In step two the home button returns to step one, resetting the button label and its
            // state from the number field's length; in step one it closes the screen.
            if (codeLinear.getVisibility() == View.VISIBLE) {
                codeLinear.setVisibility(View.GONE);
                mobileLinear.setVisibility(View.VISIBLE);
                noticeMessage.setVisibility(View.INVISIBLE);
                commitButton.setText("获取验证码");
                commitButton.setSelected(mobileInputEdit.length() > 0);
                commitButton.setClickable(mobileInputEdit.length() > 0);
                isUpdatePhone = false;
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void codeGetSuccess(BaseDataBean response) {
        dismissProgress();
        // From now on, commitChange takes the step-two branch.
        isUpdatePhone = true;
        commitButton.setText("提交");
        // The button stays disabled until the code and password watchers report text.
        commitButton.setSelected(false);
        commitButton.setClickable(false);
        mobileLinear.setVisibility(View.GONE);
        codeLinear.setVisibility(View.VISIBLE);
        codePhoneNumber.setText(mobileInputEdit.getText().toString());
        //开始重新获取验证码的3分钟倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 180000 ms in 1000 ms ticks; e.g. with 125000 ms left the label reads "125秒可重发" and
        // cannot be clicked until onFinish.
        mCountDownTimer = new CountDownTimer(1000 * 60 * 3, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownTv.setText(millisUntilFinished / 1000 + "秒可重发");
                countdownTv.setClickable(false);
            }

            @Override
            public void onFinish() {
                countdownTv.setText("获取验证码");
                countdownTv.setClickable(true);
            }
        }.start();
    }

    //修改手机号码成功
    @Override
    public void modifySuccess(BaseDataBean response) {
        dismissProgress();
        // The new number is stored under "mobile" before the screen closes.
        Prefs.with(this).set("mobile", mobileNumber);
        ToastUtil.getInstance().showToast("手机号码修改成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before destruction so its callbacks stop updating this screen's
        // views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Used for failures of both requests; the message goes into the notice area instead of a
     * toast.
     */
    @Override
    public void showError(String msg) {
        dismissProgress();
        noticeMessage.setText(msg);
        noticeMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter comes from field injection in onCreate, so this contract hook does nothing.
     */
    @Override
    public void setPresenter(ModifyPhoneActivityConstract.Presenter presenter) {

    }
}
