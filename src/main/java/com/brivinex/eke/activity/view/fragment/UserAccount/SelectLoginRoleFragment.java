/*
 * Lets the user pick the admin or sales role, then repeats the single-sign-on login with that
 * role. The username, password and sign arrive in the arguments and are sent back unchanged,
 * together with the role, the push type and token, and the app version. The result comes through
 * onActivityResult, which only reports failures.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.os.Bundle;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;

import java.util.HashMap;
import java.util.Map;

public class SelectLoginRoleFragment extends BaseTitleMultiFragment<GuideAppLike>{

    private String mUserNameStr;
    private String mPwdStr;
    private String mSign;
    private int mLoginRole;

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        // Arguments must be supplied, since no null check is made; username, password and sign are
        // later sent as-is.
        mUserNameStr  = bundle.getString("username");
        mPwdStr = bundle.getString("password");
        mSign = bundle.getString("sign");
        // Defaults to 0; only the value 5 changes what the admin option sends.
        mLoginRole = bundle.getInt("loginRole",0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_select_login_role;
    }

    @Override
    protected void initializeView() {
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.select_role);
        findViewById(R.id.select_admin_rl).setOnClickListener(this);
        findViewById(R.id.select_sale_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image_view://后退
                finish();
                break;
            case R.id.select_admin_rl:
                // Admin sends role 5 when the incoming loginRole was 5, otherwise 1; sales always
                // sends 2.
                if(mLoginRole == 5){
                    roleLogin(5);
                }else{
                    roleLogin(1);
                }
                break;
            case R.id.select_sale_rl:
                roleLogin(2);
                break;
        }
    }

    private void roleLogin(int role){
        showProgressDialog(R.string.logging_in, false);
        OneMultiEvent oneMultiEvent = new OneMultiEvent();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mUserNameStr);
        // The password argument goes out under the timestamp key, paired with the sign from the
        // arguments.
        params.put("timestamp", mPwdStr);
        params.put("sign", mSign);
        params.put("loginRole",String.valueOf(role));
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(Util.getPushType(mContext)));//android 设备推送类型
        params.put("ver", PhoneUtil.getVersionName(mContext));
        params.put("androidToken", SharedUtil.getString(mContext,"push_token_id"));//安卓推送token
        oneMultiEvent.setHttpRequestParams(params);
        Bundle bundle = new Bundle();
        // The credentials are echoed with login_type 1 for whatever handles the login reply.
        bundle.putInt("login_type",1);
        bundle.putString("username", mUserNameStr);
        bundle.putString("password", mPwdStr);
        bundle.putString("sign",mSign);
        oneMultiEvent.setBundle(bundle);
        oneMultiEvent.setActionEnum(UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN);
        onFragmentRequest(oneMultiEvent);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum)) {//登录
            // Closes the login dialog whatever the outcome; only a failure shows a toast.
            dismissProgressDialog();
            if(message.eventType != EventStatusEnum.SUCCESS.ordinal()){
                Util.showHttpErrorToast(mContext,message,R.string.tip_login_in_fail);
            }
        }
    }
}
