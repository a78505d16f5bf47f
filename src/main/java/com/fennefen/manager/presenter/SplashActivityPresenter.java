/*
 * Sends a user id and access token to BaseService.authUser and reports the outcome to the splash
 * view. sqAuthorize puts the token under accessToken and the id under userId in a fresh map. A
 * successful reply goes whole to authResult, while a failure passes only its text to showError.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.SplashActivityConstract;

import java.util.HashMap;

import javax.inject.Inject;

public class SplashActivityPresenter implements SplashActivityConstract.Presenter {
    private BaseService mBaseService;
    private SplashActivityConstract.View mView;

    @Inject
    public SplashActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // Throws ClassCastException for a view not implementing SplashActivityConstract.View; a
        // null view is accepted and then skipped by both callbacks.
        mView = (SplashActivityConstract.View) baseView;
    }

    @Override
    public void sqAuthorize(String userId, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", token);
        map.put("userId", userId);
        mBaseService.authUser(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.authResult(response);
                }
            }

            @Override
            public void onError(int code, String errText) {
                if (mView != null) {
                    mView.showError(errText);
                }
            }
        });

    }
}
