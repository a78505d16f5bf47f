/*
 * Presenter that stores the injected BaseService and casts the injected BaseView to the city-gas
 * contract view. Through the @Inject setPresenter hook, which runs after construction, it
 * registers itself with that view so the view can call back into it.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.presenter.constract.CityGasActivityConstract;

import javax.inject.Inject;

public class CityGasActivityPresenter implements CityGasActivityConstract.Presenter {

    private BaseService mBaseService;
    private CityGasActivityConstract.View mView;

    @Inject
    public CityGasActivityPresenter(BaseService mBaseService, BaseView mView) {
        super();
        this.mBaseService = mBaseService;
        this.mView = (CityGasActivityConstract.View) mView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getCityGasData() {

    }
}
