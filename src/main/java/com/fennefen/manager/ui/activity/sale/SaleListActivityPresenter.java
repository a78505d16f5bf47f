/*
 * Connects the sale-list screen to the network service. Dagger builds it with a BaseService and
 * the screen's BaseView, then calls setPresenter so that the view holds this presenter. Each
 * request method passes the caller's parameter map to the service along with an anonymous
 * callback. That callback sends either the parsed response or the error message back to the view,
 * and it checks the view reference for null before using it.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class SaleListActivityPresenter implements SaleListActivityContract.Presenter {
    private BaseService mBaseService;
    private SaleListActivityContract.View mView;

    @Inject
    public SaleListActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The cast assumes the injected BaseView is the sale-list view; any other view type fails
        // here with a ClassCastException.
        mView = (SaleListActivityContract.View) baseView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getSaleList(Map<String, String> map) {
        // Overwrites any "rows" value the caller supplied, so every page request asks for 20
        // records; the caller's own map is changed.
        map.put("rows", "20");
        mBaseService.getSaleList(map, new NetworkCallBack<BaseDataBean<BaseSaleBean<ProSaleItemBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<BaseSaleBean<ProSaleItemBean>> bean) {
                if (mView != null) {
                    mView.initSaleList(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mView != null) {
                    // The errorCode is dropped; only the message reaches the view.
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void deleteProjectSales(Map<String, String> map) {
        mBaseService.deleteProjectSales(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean bean) {
                if (mView != null) {
                    mView.initDeleteProject(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }



}
