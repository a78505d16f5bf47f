/*
 * Handles the change-phone screen's two requests. getModifyPhoneCode asks for a verification code
 * for the new number. modifyPhone submits that number together with the SMS code, password and
 * user id. Each method builds its own parameter map, calls BaseService, and routes success or
 * error to the view cast from the injected BaseView. setPresenter runs after construction to
 * register this presenter with the view. Neither request shows a loading indicator.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.ModifyPhoneActivityConstract;

import java.util.HashMap;

import javax.inject.Inject;

public class ModifyPhoneActivityPresenter implements ModifyPhoneActivityConstract.Presenter {

    private ModifyPhoneActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public ModifyPhoneActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        mView = (ModifyPhoneActivityConstract.View) baseView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getModifyPhoneCode(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // Uses the same getLoginCode endpoint as the login screen, but with its own fixed purpose
        // tag and source values, which differ from the login code request.
        map.put("useFor", "sqUpdateUserPhone");
        map.put("sendfrom", "6");
        map.put("clientfrom", "6");
        mBaseService.getLoginCode(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.codeGetSuccess(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void modifyPhone(String mobile, String smsCode, String password, String userId) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("userId", userId);
        // The new number is sent under the key newMobile, although the caller passes it as mobile.
        paraMap.put("newMobile", mobile);
        paraMap.put("code", smsCode);
        paraMap.put("password", password);
        mBaseService.updateUserPhone(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                // If the view is null, the success result is dropped and nothing is reported.
                if(mView!= null) {
                    mView.modifySuccess(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if(mView!= null) {
                    mView.showError(message);
                }
            }
        });
    }
}
