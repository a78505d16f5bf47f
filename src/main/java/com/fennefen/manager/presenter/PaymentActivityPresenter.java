/*
 * Drives the payment screen through BaseService. It checks pay-method support with isWxPaySupport,
 * requests the union-pay Tn, WX pay info or a WX QR code, and looks up the customer's balance.
 * Each method forwards its map unchanged and routes a success to its own View method and any
 * failure to showError. After construction, the injected setPresenter registers this presenter
 * with its view, so the view and the presenter refer to each other.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.SupportWXBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.PaymentActivityConstract;

import java.util.Map;

import javax.inject.Inject;

public class PaymentActivityPresenter implements PaymentActivityConstract.Presenter {

    private BaseService mBaseService;
    private PaymentActivityConstract.View mView;

    @Inject
    public PaymentActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The injected view must implement PaymentActivityConstract.View; otherwise this cast
        // throws ClassCastException before setPresenter can run.
        mView = (PaymentActivityConstract.View) baseView;
    }

    /**
     * Invoked by method injection right after the constructor, when mView is already assigned;
     * this hands the view a reference to this presenter so the view can call back into it.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getPayTotalMethod(Map<String, String> map) {
        // When this request fails, showPayMethod is not called; the view receives only showError
        // with the message.
        mBaseService.isWxPaySupport(map, new NetworkCallBack<BaseDataBean<SupportWXBean>>() {
            @Override
            public void onSuccess(BaseDataBean<SupportWXBean> response) {
                if(mView != null){
                    mView.showPayMethod(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if(mView != null){
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void getUnionPayTn(Map<String, String> map) {
        // getUnionPayTn, getWXPayInfo and getWxQRCode all receive a PayResultBean but report to
        // different view methods (initUnionPayTn, initWXPayInfo, showQrCode), which is how the
        // view tells which request answered.
        mBaseService.getUnionPayTn(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if(mView != null) {
                    mView.initUnionPayTn(response);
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

    @Override
    public void getWXPayInfo(Map<String, String> map) {
        mBaseService.getWXPayInfo(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null) {
                    mView.initWXPayInfo(response);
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
    public void getWxQRCode(Map<String, String> map) {
        mBaseService.getWxQRCode(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null) {
                    mView.showQrCode(response);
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
    public void findBalance(Map<String, String> map) {
        // This is the same findCustBySerialNumber lookup that
        // PayStatusActivityPresenter.getUserBalance uses. Here the caller builds the whole map, so
        // no fixed entry such as envir is added.
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.findUserBanlance(response);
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
