/*
 * Multi-fragment host for account recovery that opens with FindPasswordStepAFragment and handles
 * four user HTTP actions the base class leaves unclaimed. The SMS code, voice code and image auth
 * code actions are only passed to onActivityResult. A successful password change writes the new
 * password into the stored login record, sets result 1014 and closes the activity.
 */
package com.brivinex.eke.activity.controller.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.view.fragment.RecoveryAccount.FindPasswordStepAFragment;
import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecoveryAccountControlActivity extends BaseOneMultiActivity<GuideAppLike> {

    @Override
    protected Class getDefaultFragment() {
        return FindPasswordStepAFragment.class;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        boolean ret = super.onReceiveHttpResponseEvent(msg);

        if(!ret) {
            if (UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE.equals(msg.actionEnum)) {
                onActivityResult(msg);
            } else if (UserHttpAction.GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE.equals(msg.actionEnum)) {
                onActivityResult(msg);
            } else if (UserHttpAction.MODIFY_PASSWORD.equals(msg.actionEnum)) {
                onActivityResult(msg);
                if(msg.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    //修改客户信息里面的密码
                    String newPwd = msg.getData().getString("password");
                    String currentUserInfo = SharedUtil.getString(mContext,"current_user_info");
                    // The stored JSON is parsed into a LoginBean, its password replaced, and the
                    // bean written back. If nothing is stored, the update is skipped, but the
                    // result is still set and the activity still closes.
                    if(!TextUtils.isEmpty(currentUserInfo)){
                        LoginBean loginBean = JSONObject.parseObject(currentUserInfo,LoginBean.class);
                        loginBean.setPassword(newPwd);
                        SharedUtil.putString(mContext, "current_user_info", JSONObject.toJSONString(loginBean));
                    }
                    // The caller receives result code 1014 before the activity closes.
                    setResult(1014);
                    finish();
                }
            } else if (UserHttpAction.GET_IMAGE_AUTH_CODE.equals(msg.actionEnum)) {
                onActivityResult(msg);
            }
        }
        // Returns true for every event, matched or not.
        return true;
    }
}
