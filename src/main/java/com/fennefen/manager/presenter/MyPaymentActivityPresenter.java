/*
 * Loads two record lists for the payment screen: payment logs through findMyRecord and card-write
 * logs through findWriteCardRecord. Each method forwards the caller's map unchanged to BaseService
 * and routes a success to its own View method, initPaymentRecord or initWriteCardRecord. Failures
 * of either request go to the same showError. The two requests share no state and can be issued in
 * any order or together.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.WriteCardLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.MyPaymentActivityConstract;

import java.util.Map;

import javax.inject.Inject;

public class MyPaymentActivityPresenter implements MyPaymentActivityConstract.Presenter {

    private BaseService mBaseService;
    private MyPaymentActivityConstract.View mView;

    @Inject
    public MyPaymentActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The injected view must implement MyPaymentActivityConstract.View; otherwise this cast
        // throws ClassCastException during construction.
        mView = (MyPaymentActivityConstract.View) baseView;
    }

    @Override
    public void findMyPaymentRecord(Map<String, String> paraMap) {
        mBaseService.findMyRecord(paraMap, new NetworkCallBack<BaseDataBean<CustListBean<PaymentLogBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<PaymentLogBean>> response) {
                if (mView != null) {
                    mView.initPaymentRecord(response);
                }
            }

            // Both requests report failures through showError with only the message, so this call
            // alone does not tell the view which request failed.
            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void findWriteCardRecord(Map<String, String> paraMap) {
        mBaseService.findWriteCardRecord(paraMap, new NetworkCallBack<BaseDataBean<CustListBean<WriteCardLogBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<WriteCardLogBean>> response) {
                if (mView != null) {
                    mView.initWriteCardRecord(response);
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
