/*
 * Presenter for the pay staff screen. Each request method forwards its parameters to one
 * BaseService call and passes the reply to the view through an anonymous NetworkCallBack. On
 * success the whole BaseDataBean goes to the matching init method; on failure only the message
 * goes to showError. Most methods implement PayStaffAcitivityConstract.Presenter, while
 * getAliPayCode, getPayMethod and updatePayStatus are public extras that callers can reach only
 * through the concrete class. The injected constructor sets the service and view once, and every
 * callback shares them.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PayStaffActivityPresenter implements PayStaffAcitivityConstract.Presenter {

    private BaseService mBaseService;

    /**
     * Checked for null in every callback, so if a null view was injected, each reply is dropped
     * without error.
     */
    private PayStaffAcitivityConstract.View mView;

    /**
     * Casts the injected BaseView to the pay staff View. If a different BaseView is bound,
     * construction fails with ClassCastException.
     */
    @Inject
    public PayStaffActivityPresenter(BaseService baseService, BaseView baseView){
        this.mBaseService = baseService;
        this.mView = (PayStaffAcitivityConstract.View) baseView;
    }


    @Override
    public void getWXPayCode(Map<String, String> stringMap) {
        // stringMap goes to getWxQRCode untouched, and a PayResultBean reply is sent to
        // initWxQrCode.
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

    /**
     * Also outside the contract. The PaySupportBean reply reaches the view's initPaySupport as
     * received.
     */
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

    @Override
    public void getPayResult(Map<String, String> stringMap) {
        // Backed by the service's getPayResultInfo, whose name differs from this method's. A
        // PayLogBean reply goes to initPayResult.
        mBaseService.getPayResultInfo(stringMap, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if(mView!=null){
                    mView.initPayResult(response);
                }

            }

            @Override
            public void onError(int errorType, String message) {
                // Only the message is passed on here, as in every callback in this class;
                // errorType is discarded.
                if(mView != null){
                    mView.showError(message);
                }
            }
        });
    }


    public void updatePayStatus(Map<String, String> stringMap) {
        // Public but outside the contract. It calls checkPayStatus with an untyped BaseDataBean
        // callback, so initUpdate receives a reply with no payload type.
        mBaseService.checkPayStatus(stringMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if(mView!=null){
                    mView.initUpdate(response);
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
        // Builds the map from the two arguments. For example, ("A1", "test") becomes {custCode=A1,
        // envir=test}, and a null argument becomes a null value.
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

    //小程序支付订单
    @Override
    public void getPayONForApplet(Map<String, String> map) {
        // The map passes through unchanged, and the result goes to initAppletOrder. A failure here
        // reaches the same showError as every other request.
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
    public void getAwardAmount(Map<String, String> map) {
        // Forwards the map as given, and an AwardBean reply goes to initAwardAmount.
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
        // Uses the lower-case key compcode. For example, getAwardInfo("C01") sends {compcode=C01}.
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
