/*
 * Finishes a WeChat sign-in. loadData has the WeChat API parse the launching intent and call
 * onResp, which keeps the auth code. onClick then asks the shared login presenter either to send
 * an SMS code, or to log in with the mobile, the SMS code and the WeChat code. The presenter
 * answers through the View callbacks: loginReturn hands the result to LoginPageActivity.keepLogin,
 * initRealName opens the home screen, and that screen's result comes back through
 * onActivityResult.
 */
package com.fennefen.xls.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.presenter.LoginPageActivityPresenter;
import com.fennefen.manager.presenter.constract.LoginPageActivityConstract;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.ResponseBody;

/**
 * Where WeChat hands back the login screen's sign-in request. With WeChat's auth code the staff
 * binds the WeChat account to the staff account by mobile and SMS code (user/sqPinLogin with
 * wxCode), which also logs in as the password login does (LoginPageActivity's keepLogin, real name,
 * first-login password change) and opens the main tabs.
 */
public class WXBindActivity extends BaseActivity implements LoginPageActivityConstract.View,
        IWXAPIEventHandler, View.OnClickListener {

    /**
     * Set by WXBindActivity_MembersInjector when onCreate calls
     * getBaseComponent(this).inject(this); it is null before that call.
     */
    @Inject
    LoginPageActivityPresenter mPresenter;

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    /**
     * Auth code from WeChat, set only in onResp on a successful SendAuth reply. It stays null
     * until then, and it is sent as wxCode in the bind request.
     */
    private String mWxCode;
    /**
     * Holds what keepLogin returned in loginReturn; initRealName later hands it to openHome.
     */
    private String isFirstLogin;
    /**
     * Request code that openHome starts its screen with; onActivityResult matches results against
     * it.
     */
    private static final int CODE_FIRST_LOGIN = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        // Injection runs before setupView registers the click listeners, so mPresenter is set
        // before any click can use it.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mPhoneEdit = (EditText) findViewById(R.id.wx_phone_edit);
        mCodeEdit = (EditText) findViewById(R.id.wx_code_edit);
        findViewById(R.id.wx_get_code_tv).setOnClickListener(this);
        findViewById(R.id.wx_bind_btn).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // handleIntent returns false when it cannot treat the launching intent as a WeChat
        // callback. The screen then has nothing to do and closes.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth reply is kept. Any other response type or error code shows a
        // toast and ends the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mWxCode = ((SendAuth.Resp) resp).code;
        } else {
            ToastUtil.getInstance().showToast("微信授权失败");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The phone number is checked first for both buttons, so asking for a code or binding with
        // an invalid number only shows a toast.
        String phone = mPhoneEdit.getText().toString().trim();
        if (!Utils.isPhoneNum(phone)) {
            ToastUtil.getInstance().showToast("请输入正确的手机号码！");
        } else if (v.getId() == R.id.wx_get_code_tv) {
            mPresenter.getLoginCode(phone);
        } else if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入验证码！");
        } else {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("mobile", phone);
            paraMap.put("code", mCodeEdit.getText().toString().trim());
            paraMap.put("wxCode", mWxCode);
            mPresenter.pinLogin(paraMap);
        }
    }

    @Override
    public void loginReturn(BaseDataBean<LoginInfoBean> bean) {
        isFirstLogin = LoginPageActivity.keepLogin(this, mPresenter, bean, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_FIRST_LOGIN) {
            // Passes the result code of the screen that openHome started on to
            // LoginPageActivity.firstLoginDone.
            LoginPageActivity.firstLoginDone(this, resultCode);
        }
    }

    @Override
    public void codeReturn(BaseDataBean result) {
        ToastUtil.getInstance().showToast("验证码已发送");
    }

    @Override
    public void codeReturnError(String result) {
        ToastUtil.getInstance().showToast(result);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void startLoading() {
        showProgress();
    }

    @Override
    public void stopLoading() {
        dismissProgress();
    }

    @Override
    public void setPresenter(LoginPageActivityConstract.Presenter presenter) {
    }

    @Override
    public void initVersionData(BaseDataBean<VersionBean> versionData) {
    }

    @Override
    public void authImage(ResponseBody response) {
    }

    @Override
    public void initRealName(RealNameBean realNameBean) {
        LoginPageActivity.openHome(this, realNameBean, isFirstLogin, CODE_FIRST_LOGIN);
    }
}
