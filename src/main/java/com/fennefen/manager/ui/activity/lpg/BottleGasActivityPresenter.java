/*
 * Sends each scan-pay request through BaseService and routes the asynchronous outcome back to the
 * view. A success hands the whole BaseDataBean to initWxScanPay or initZfbScanPay, and an error
 * passes only its message string to showError. The presenter keeps no request state, so the calls
 * can come in any order and each callback stands alone.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class BottleGasActivityPresenter implements BottleGasActivityConstract.Presenter {
    private BaseService mBaseService;
    private BottleGasActivityConstract.View mView;

    @Inject
    public BottleGasActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // The injected BaseView is cast to the contract View here, so a view that does not
        // implement it fails with ClassCastException as soon as the presenter is built.
        mView = (BottleGasActivityConstract.View) view;
    }

    @Override
    public void wxScanPayForLPG(Map<String, String> paraMap) {
        mBaseService.wxScanPayForLPG(paraMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initWxScanPay(response);
            }

            // errorType is ignored; both requests report every failure the same way.
            @Override
            public void onError(int errorType, String error) {
                if (mView != null)
                    mView.showError(error);
            }
        });
    }

    @Override
    public void zfbScanPayForLPG(Map<String,String> paraMap) {
        mBaseService.zfbScanPayForLPG(paraMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initZfbScanPay(response);
            }

            @Override
            public void onError(int errorType, String error) {
                if (mView != null)
                    mView.showError(error);
            }
        });
    }
}
