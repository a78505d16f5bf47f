/*
 * Presenter for the mine fragment screen, built by Dagger with a BaseService and a view cast to
 * the fragment contract's View. Right after construction, the injected setPresenter registers this
 * presenter with that view.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.presenter.constract.MineFragmentConstract;

import javax.inject.Inject;

public class MineFragmentPresenter implements MineFragmentConstract.Presenter {

    private MineFragmentConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public MineFragmentPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        // Throws ClassCastException if the injected BaseView does not implement the fragment
        // contract's View.
        this.mView = (MineFragmentConstract.View) baseView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getMineData() {

    }
}
