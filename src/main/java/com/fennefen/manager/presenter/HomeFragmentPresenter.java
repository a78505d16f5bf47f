/*
 * Links a view to this presenter. The constructor stores the BaseService and casts the injected
 * BaseView to the contract's View. The @Inject setPresenter method, which runs after construction
 * because mView must already be set, registers this presenter with that view.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.presenter.constract.HomeFragmentConstract;

import javax.inject.Inject;

public class HomeFragmentPresenter implements HomeFragmentConstract.Presenter {
    private BaseService mBaseService;
    private HomeFragmentConstract.View mView;

    @Inject
    public HomeFragmentPresenter(BaseService baseService, BaseView mView) {
        this.mBaseService = baseService;
        this.mView = (HomeFragmentConstract.View) mView;

    }

    @Inject
    void setPresenter(){
        mView.setPresenter(this);
    }

    @Override
    public void getWeatherInfo() {

    }

}
