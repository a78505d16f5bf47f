/*
 * Fetches a commission list through BaseService and hands the outcome to this screen's view. The
 * constructor narrows the injected BaseView to the screen's View contract. getCommissionList
 * passes the caller's map to the service; the callback sends a success to initCommissionList and a
 * failure message to showError.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.MyCommissionActivityConstract;

import java.util.Map;

import javax.inject.Inject;

public class MyCommissionActivityPresenter implements MyCommissionActivityConstract.Presenter {

    private BaseService mBaseService;
    private MyCommissionActivityConstract.View mView;

    @Inject
    public MyCommissionActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The injected view must implement MyCommissionActivityConstract.View, or this cast throws
        // ClassCastException while the presenter is being built.
        mView = (MyCommissionActivityConstract.View) baseView;
    }

    @Override
    public void getCommissionList(Map<String, String> paraMap) {
        // The map goes to the service as given; the presenter adds no keys of its own.
        mBaseService.getCommissionList(paraMap, new NetworkCallBack<BaseDataBean<CustListBean<CommissionBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<CommissionBean>> response) {
                if (mView != null) {
                    mView.initCommissionList(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                // Only the message reaches the view; errorType is dropped here.
                if (mView != null) {
                    mView.showError(message);
                }

            }
        });
    }
}
