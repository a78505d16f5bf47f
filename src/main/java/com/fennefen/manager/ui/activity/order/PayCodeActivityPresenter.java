package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PayCodeActivityPresenter implements PayCodeActivityConstract.Presenter {

    private BaseService mBaseService;
    private PayCodeActivityConstract.View mView;

    @Inject
    public PayCodeActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (PayCodeActivityConstract.View) baseView;
    }

    //工单微信收款码
    @Override
    public void getWXPaymentForOrder(Map<String, String> map) {
        mBaseService.getWxTnForOrder(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null) {
                    mView.initWxTnInfo(response);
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

    //工单支付宝收款码
    @Override
    public void getZFBPaymentForOrder(Map<String, String> map) {
        mBaseService.getZFBTnForOrder(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null) {
                    mView.initZfbTnInfo(response);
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

    //轮询支付结果
    @Override
    public void queryPayResult(String payOrderNO) {
        Map<String, String> map = new HashMap<>();
        map.put("payOrderNO", payOrderNO);
        mBaseService.queryOrderPayLog(map, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if (mView != null) {
                    mView.queryOrderPayLog(response);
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

    //支付成功后结单
    @Override
    public void orderFinish(Map<String, Object> map) {
        mBaseService.finishPaper(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.returnFinishOrder(response);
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
