/*
 * Presenter that requests achieve order records through BaseService.achieveOrderInfo. The reply
 * goes to the view's initOrderList, or on failure only the message string goes to showError. The
 * constructor casts the injected BaseView to the contract view. setPresenter, run by member
 * injection once the object exists, gives the view a reference back to this presenter.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.AchieveListActivityContract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AchieveListActivityPresenter implements AchieveListActivityContract.Presenter {

    private BaseService mBaseService;
    private AchieveListActivityContract.View mView;

    @Inject
    public AchieveListActivityPresenter(BaseService mBaseService, BaseView mView) {
        super();
        this.mBaseService = mBaseService;
        // Throws ClassCastException here if the bound view does not implement
        // AchieveListActivityContract.View.
        this.mView = (AchieveListActivityContract.View) mView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void achieveOrderInfo(Map<String, String> params) {
        // The params map is passed on unchanged; this method adds no keys of its own.
        mBaseService.achieveOrderInfo(params, new NetworkCallBack<BaseDataBean<List<AchieveOrderBean>>>() {

            @Override
            public void onSuccess(BaseDataBean<List<AchieveOrderBean>> listBaseDataBean) {
                if (mView != null) {
                    mView.initOrderList(listBaseDataBean);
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
