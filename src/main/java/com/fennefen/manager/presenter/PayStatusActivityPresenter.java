/*
 * Backs the pay-status screen with two lookups through BaseService. getPayResult fetches a
 * PayLogBean using a map the caller supplies. getUserBalance builds its own map from a customer
 * code before calling findCustBySerialNumber. Successes go to initPayResult and initUserInfo, and
 * any failure goes to showError.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.PayStatusActivityConstract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PayStatusActivityPresenter implements PayStatusActivityConstract.Presenter {

    private BaseService mBaseService;
    private PayStatusActivityConstract.View mView;

    @Inject
    public PayStatusActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The injected BaseView must implement PayStatusActivityConstract.View, or this cast
        // throws ClassCastException at construction.
        mView = (PayStatusActivityConstract.View) baseView;
    }

    @Override
    public void getPayResult(Map<String, String> stringMap) {
        mBaseService.getPayResultInfo(stringMap, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if(mView != null) {
                    mView.initPayResult(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if(mView != null) {
                    mView.showError(message);
                }
            }
        });
    }

    public void getUserBalance(String custCode) {
        // Each call builds its own map, so two calls never share parameters; custCode is stored as
        // given, and a null code is kept because HashMap accepts null values.
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("custCode", custCode);
        // envir is always sent as the string "1"; callers of getUserBalance cannot change it.
        paraMap.put("envir", "1");
        mBaseService.findCustBySerialNumber(paraMap, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.initUserInfo(response);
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
