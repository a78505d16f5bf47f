/*
 * Loads the meters of a customer. getMeterInfo puts the customer code, environment and company
 * code into a map and calls BaseService.getUserMeters. It passes the list of MeterInfoBean,
 * wrapped in BaseDataBean, to the view, or the error message to showError. The view is the
 * injected BaseView cast to the meter contract's View.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.MeterInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.MoreMeterActivityConstract;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MoreMeterActivityPresenter implements MoreMeterActivityConstract.Presenter {

    private MoreMeterActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public MoreMeterActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // Throws ClassCastException if the injected BaseView does not implement the meter
        // contract's View.
        mView = (MoreMeterActivityConstract.View) baseView;
    }

    @Override
    public void getMeterInfo(String custCode, String envir, String compcode) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("custCode", custCode);
        paraMap.put("envir", envir);
        // envir and compcode are forwarded exactly as the caller gives them. The lowercase
        // compcode key differs from the compCode key used by the login screen's real-name lookup.
        paraMap.put("compcode", compcode);
        mBaseService.getUserMeters(paraMap, new NetworkCallBack<BaseDataBean<List<MeterInfoBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<MeterInfoBean>> response) {
                // No loading indicator is shown. If the view is null, the meter list is dropped
                // without notice.
                if(mView!= null) {
                    mView.initMeterInfo(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if(mView!= null) {
                    mView.showError(message);
                }
            }
        });
    }
}
