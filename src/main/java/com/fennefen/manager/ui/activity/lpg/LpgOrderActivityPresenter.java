package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LpgOrderBean;
import com.fennefen.manager.model.MarketOrderBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LpgOrderActivityPresenter implements LpgOrderActivityConstract.Presenter {

    private BaseService mBaseService;
    private LpgOrderActivityConstract.View mView;

    @Inject
    public LpgOrderActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (LpgOrderActivityConstract.View) baseView;
    }

    //液化气订单统计
    @Override
    public void getLpgOrderData(Map<String, String> map) {
        mBaseService.getLpgOrderData(map, new NetworkCallBack<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>>() {
            @Override
            public void onSuccess(BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>> response) {
                if (mView != null) {
                    mView.initLpgOrder(response);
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

    //市场化订单统计
    @Override
    public void getMarketOrderData(Map<String, String> map) {
        mBaseService.getMarketOrderData(map, new NetworkCallBack<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>>() {
            @Override
            public void onSuccess(BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>> response) {
                if (mView != null) {
                    mView.initMarketOrder(response);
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
