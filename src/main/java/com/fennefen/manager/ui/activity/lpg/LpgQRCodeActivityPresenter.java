/*
 * Sends the QR screen's four payment queries through BaseService and routes each reply to the
 * view. Each call passes its map unchanged and registers a callback; on success the reply goes to
 * initPayLog or initLpgPayment, and on failure only the message goes to showError, with errorType
 * ignored. A callback is dropped when no view is held.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class LpgQRCodeActivityPresenter implements LpgQRCodeActivityConstract.Presenter {
    private BaseService mBaseService;
    private LpgQRCodeActivityConstract.View mView;

    @Inject
    public LpgQRCodeActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // The injected BaseView is cast to the contract's View, so a view of any other type fails
        // here at construction.
        mView = (LpgQRCodeActivityConstract.View) view;
    }



    @Override
    public void getPayLog(Map<String, String> paraMap) {
        // The store poll is the only call whose reply goes to initPayLog with a PayLogBean.
        mBaseService.getPayResultForLPG(paraMap, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if (mView != null) {
                    mView.initPayLog(response);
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

    @Override
    public void checkLpgPayment(Map<String, String> map) {
        mBaseService.checkLpgPayment(map, new NetworkCallBack<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onSuccess(BaseDataBean<LpgPaymentBean> response) {
                if (mView != null) {
                    mView.initLpgPayment(response);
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

    @Override
    public void getPayLogForMarket(Map<String, String> paraMap) {
        // The market poll shares its LpgPaymentBean reply type and its view callback with both
        // explicit checks, so initLpgPayment handles market polling and manual checks alike.
        mBaseService.getPayResultForMarket(paraMap, new NetworkCallBack<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onSuccess(BaseDataBean<LpgPaymentBean> response) {
                if (mView != null) {
                    mView.initLpgPayment(response);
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

    @Override
    public void checkLpgPaymentForMarket(Map<String, String> map) {
        mBaseService.checkPaymentForMarket(map, new NetworkCallBack<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onSuccess(BaseDataBean<LpgPaymentBean> response) {
                if (mView != null) {
                    mView.initLpgPayment(response);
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
