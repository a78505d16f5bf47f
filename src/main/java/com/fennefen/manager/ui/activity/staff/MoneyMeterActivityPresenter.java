/*
 * Presenter for the money meter screen that turns each view request into a single BaseService call
 * and sends the reply back to the view. Every request method gives its parameters to one service
 * method along with an anonymous NetworkCallBack. On success the callback passes the whole
 * BaseDataBean to one init method on the view; on error it passes only the message to showError.
 * The injected constructor sets the service and the view once, and every callback shares them, so
 * results reach the view only through these callbacks and never as return values.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class MoneyMeterActivityPresenter implements MoneyMeterActivityConstract.Presenter{

    /**
     * Every request method uses this field without a null check, so a null service fails with
     * NullPointerException at the first request.
     */
    private BaseService mBaseService;

    /**
     * Receives every reply. Each callback checks it for null first, so if a null view was
     * injected, replies are dropped without any error.
     */
    private MoneyMeterActivityConstract.View mView;

    /**
     * The injected BaseView is cast to the money meter View here, so a binding of any other
     * BaseView type throws ClassCastException when the presenter is built rather than later when a
     * reply arrives.
     */
    @Inject
    public MoneyMeterActivityPresenter(BaseService baseService, BaseView baseView){
        this.mBaseService = baseService;
        this.mView = (MoneyMeterActivityConstract.View) baseView;
    }

    /**
     * Passes paraMap to getPaySupport unchanged and adds no keys, so the caller must already have
     * filled in whatever the request needs.
     */
    @Override
    public void getPayMethod(Map<String, String> paraMap) {
        mBaseService.getPaySupport(paraMap, new NetworkCallBack<BaseDataBean<PaySupportBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PaySupportBean> response) {
                if(mView != null){
                    mView.initPaySupport(response);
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

    /**
     * Gives stringMap to getWxQRCode as is; a successful reply is a PayResultBean wrapped in
     * BaseDataBean.
     */
    @Override
    public void getWXPayCode(Map<String, String> stringMap) {
        mBaseService.getWxQRCode(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if(mView != null){
                    mView.initWxQrCode(response);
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
    public void getAliPayCode(Map<String, String> stringMap) {
        mBaseService.getAliPayCode(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if(mView != null){
                    mView.initWxQrCode(response);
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
    public void getPosPayOrder(Map<String, String> stringMap) {
        mBaseService.getPosPayOrder(stringMap, new NetworkCallBack<BaseDataBean<PosPayBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PosPayBean> response) {
                if(mView != null){
                    mView.initPosPayOrder(response);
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
    public void getUserInsurance(String custCode,String envir) {
        // Builds the request map itself from the two arguments. For example, custCode "A1" and
        // envir "test" give {custCode=A1, envir=test}. A null argument is stored as a null value,
        // because HashMap accepts nulls.
        HashMap<String, String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("envir",envir);

        mBaseService.getUserInsurance(map, new NetworkCallBack<BaseDataBean<InsuranceBean>>() {
            @Override
            public void onSuccess(BaseDataBean<InsuranceBean> response) {
                if(mView != null){
                    mView.initInsuranceInfo(response);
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

    //获取小程序支付订单
    @Override
    public void getPayONForApplet(Map<String, String> map) {
        // All requests report failure through the same showError call, so the view cannot tell
        // whether an error came from this request or from another one still in flight.
        mBaseService.getPayONForApplet(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if(mView != null){
                    mView.initAppletOrder(response);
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
        mBaseService.getUnionPayTn(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if(mView != null){
                    mView.initUnionPayTn(response);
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

    /**
     * Passes the map through unchanged, and an AwardBean reply goes to initAwardAmount.
     */
    @Override
    public void getAwardAmount(Map<String, String> map) {
        mBaseService.getAwardAmount(map, new NetworkCallBack<BaseDataBean<AwardBean>>() {
            @Override
            public void onSuccess(BaseDataBean<AwardBean> response) {
                if(mView != null){
                    mView.initAwardAmount(response);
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
    public void getAwardInfo(String compCode) {
        // The key is spelled in lower case as compcode, unlike the parameter name compCode. For
        // example, getAwardInfo("C01") sends {compcode=C01}.
        Map<String, String> map = new HashMap<>();
        map.put("compcode",compCode);

        mBaseService.getAwardInfo(map, new NetworkCallBack<BaseDataBean<AwardInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<AwardInfoBean> response) {
                if(mView != null){
                    mView.initAwardInfo(response);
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
}
