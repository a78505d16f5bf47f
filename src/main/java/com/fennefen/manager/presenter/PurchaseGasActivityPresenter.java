/*
 * Looks up a customer by serial number for the gas-purchase screen. The presenter sends one query
 * through BaseService and delivers the typed customer result, or the error text, to the view once
 * the asynchronous reply arrives.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.PurchaseGasActivityConstract;

import java.util.HashMap;

import javax.inject.Inject;

public class PurchaseGasActivityPresenter implements PurchaseGasActivityConstract.Presenter {

    private BaseService mBaseService;
    private PurchaseGasActivityConstract.View mView;

    /**
     * The BaseView supplied by Dagger is cast to this screen's contract View, so it must implement
     * that interface.
     */
    @Inject
    public PurchaseGasActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (PurchaseGasActivityConstract.View) baseView;
    }

    @Override
    public void findCustBySerialNumber(String serialNumber) {
        HashMap<String, String> map = new HashMap<>();
        // The caller's serial number is sent under the key "custCode", not under a key named after
        // the serial number.
        map.put("custCode", serialNumber);
        // "envir" is always sent as the string "1", whatever the input.
        map.put("envir", "1");
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> model) {
                // The reply comes after findCustBySerialNumber has returned, so the view is
                // checked before the result is delivered.
                if (mView != null) {
                    mView.findReturn(model);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        });
    }
}
