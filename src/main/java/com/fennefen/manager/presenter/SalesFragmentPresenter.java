/*
 * Loads sales data for the sales fragment and links the presenter to its view. Dagger first builds
 * the presenter with its constructor, then calls the injected method setPresenter, which hands
 * this presenter to the view. After that, getSalesInfo sends the caller's map to saleInfo and
 * delivers the list of SaleBean, or the error message, to the view once the reply arrives.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.SaleBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.SalesFragmentConstract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SalesFragmentPresenter implements SalesFragmentConstract.Presenter {

    private BaseService mBaseService;
    private SalesFragmentConstract.View mView;

    /**
     * The cast means the BaseView supplied by Dagger must implement SalesFragmentConstract.View.
     */
    @Inject
    public SalesFragmentPresenter(BaseService baseServuce, BaseView baseView) {
        this.mBaseService = baseServuce;
        this.mView = (SalesFragmentConstract.View) baseView;
    }

    /**
     * Dagger calls this injected method after the constructor, through
     * SalesFragmentPresenter_MembersInjector. mView is therefore already set when the view
     * receives this presenter.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getSalesInfo(Map<String, String> paraMap) {
        // The query map is sent unchanged, and the reply comes back asynchronously through the
        // callback.
        mBaseService.saleInfo(paraMap, new NetworkCallBack<BaseDataBean<List<SaleBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<SaleBean>> model) {
                if (mView == null) {
                    return;
                }
                mView.initSalesInfo(model);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.showError(errorMsg);
            }
        });
    }
}
