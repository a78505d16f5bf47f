package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class TradeInfoActivityPresenter implements TradeInfoActivityConstract.Presenter {

    private BaseService mBaseService;
    private TradeInfoActivityConstract.View mView;

    @Inject
    public TradeInfoActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (TradeInfoActivityConstract.View) baseView;
    }

    //根据用户号查询用户信息
    @Override
    public void queryCustInfo(String custCode) {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.initCustInfo(response);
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
