/*
 * Presenter that fetches achieve users through BaseService.achieveUser with the caller's params.
 * The list-wrapping reply goes to the view's initUser, or only the error message goes to
 * showError. The view arrives as a BaseView and is cast in the constructor. setPresenter, invoked
 * by member injection after construction, registers this presenter with the view.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.AchieveActivityContract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AchieveActivityPresenter implements AchieveActivityContract.Presenter {

    private BaseService mBaseService;
    private AchieveActivityContract.View mView;

    @Inject
    public AchieveActivityPresenter(BaseService mBaseService, BaseView mView) {
        super();
        this.mBaseService = mBaseService;
        // A view that does not implement AchieveActivityContract.View makes this cast throw
        // ClassCastException.
        this.mView = (AchieveActivityContract.View) mView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void achieveUserInfo(Map<String, String> params) {
        mBaseService.achieveUser(params, new NetworkCallBack<BaseDataBean<List<AchieveUserBean>>>() {

            @Override
            public void onSuccess(BaseDataBean<List<AchieveUserBean>> listBaseDataBean) {
                if (mView != null) {
                    mView.initUser(listBaseDataBean);
                }
            }

            @Override
            public void onError(int clazz, final String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
}
