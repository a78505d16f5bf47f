/*
 * Presenter for the QR payment screen that turns each request into one BaseService call and hands
 * the reply to the view. Each success goes to the matching init method on the view, and each error
 * message goes to showError. The view reference is checked for null before every delivery, so a
 * presenter without a view drops the reply.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CheckJFBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QRCodeStaffActivityPresenter implements QRCodeStaffActivityConstract.Presenter {

    private BaseService mBaseService;
    private QRCodeStaffActivityConstract.View mView;

    @Inject
    public QRCodeStaffActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // Casts the injected BaseView to this screen's View. Injection must therefore supply an
        // object that implements it, or construction fails with a ClassCastException.
        mView = (QRCodeStaffActivityConstract.View) view;
    }



    @Override
    public void getQRPayResult(Map<String,String> paramsMap) {
        // paramsMap is passed unchanged. The activity sends it with only payOrderNO in it.
        mBaseService.getPayResultInfo(paramsMap, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if (mView != null){
                    mView.initQRPayResult(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });

    }

    @Override
    public void getUserBalance(String custCode) {
        // Builds the lookup from the customer code plus a fixed envir value of "1", so callers
        // cannot choose the environment.
        Map<String,String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("envir", "1");
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null){
                    mView.initUserInfo(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void checkCardPayment(Map<String,String> paramsMap) {
        // The reply goes to initCardPayment, which reads the state code from its data.
        mBaseService.checkCardPayment(paramsMap, new NetworkCallBack<BaseDataBean<CheckJFBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CheckJFBean> response) {
                if (mView != null){
                    mView.initCardPayment(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });
    }
}
