/*
 * Sends the change-password request. modifyPwd packs the user id with the old and new passwords
 * into a parameter map and calls BaseService.updateUserPwd. It reports the wrapped result, or the
 * error message, to the view. The view comes in as a BaseView cast to the password contract, and
 * setPresenter runs after construction to register this presenter with it.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.ModifyPwdActivityConstract;

import java.util.HashMap;

import javax.inject.Inject;

public class ModifyPwdActivityPresenter implements ModifyPwdActivityConstract.Presenter {

    private ModifyPwdActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public ModifyPwdActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        mView = (ModifyPwdActivityConstract.View) baseView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void modifyPwd(String userId, String oldPwd, String newPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The map keys are oldPasswd and newPasswd, which differ from the method's parameter
        // names.
        map.put("oldPasswd", oldPwd);
        map.put("newPasswd", newPwd);
        mBaseService.updateUserPwd(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    // This request shows no loading indicator and clears none, unlike the login
                    // screen's calls.
                    mView.modifyResult(response);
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
}
