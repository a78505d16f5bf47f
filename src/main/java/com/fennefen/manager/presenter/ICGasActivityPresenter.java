/*
 * Relays a view's pricing, payment, insurance and award requests to BaseService. Each method
 * either builds a parameter map from its String arguments or forwards the caller's map unchanged.
 * It then passes an anonymous NetworkCallBack that routes success to a matching view method and
 * failure to showError. calculatePrice and calculateMoney unwrap the response with getData before
 * reaching the view; the other methods pass the whole BaseDataBean envelope. The presenter keeps
 * no state between calls beyond the service and the view set at construction. Overlapping requests
 * are therefore independent, and their replies reach the view in whatever order the service
 * completes them.
 */
package com.fennefen.manager.presenter;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.model.TotalPriceBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.ICGasActivityConstract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ICGasActivityPresenter implements ICGasActivityConstract.Presenter {
    private BaseService mBaseService;
    private ICGasActivityConstract.View mView;

    @Inject
    public ICGasActivityPresenter(BaseService baseService, BaseView mView) {
        this.mBaseService = baseService;
        // BaseView is narrowed to the contract's View here; a bound view that does not implement
        // it causes a ClassCastException when the presenter is built.
        this.mView = (ICGasActivityConstract.View) mView;
    }

    @Inject
    void setPresenter() {
        // Must run after the constructor, since it uses mView; members injection calls it right
        // after construction.
        mView.setPresenter(this);
    }

    @Override
    public void calculatePrice(String count, String custCode, String envir, String cardNo) {
        // Asks for a price by quantity: calculatePrice("10", ...) sends buyqty="10" together with
        // envir, cardNo and custCode. A null argument is stored as a null value, since HashMap
        // allows that.
        HashMap<String, String> map = new HashMap<>();
        map.put("envir",envir);
        map.put("cardNo",cardNo);
        map.put("custCode", custCode);
        map.put("buyqty", count);
        mBaseService.calculatePrice(map, new NetworkCallBack<BaseDataBean<TotalPriceBean<StepGasPriceBean>>>() {

            @Override
            public void onSuccess(BaseDataBean<TotalPriceBean<StepGasPriceBean>> response) {
                // Only the TotalPriceBean payload from getData reaches initPrice, so the view
                // never sees the envelope's other fields.
                if (mView != null)
                    mView.initPrice(response.getData());
            }

            @Override
            public void onError(int errorType, String message) {

                // errorType is not forwarded; every failure in this presenter reaches the view as
                // showError with just the message.
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    public void getPayMethod(Map<String,String> paraMap){
        // The caller's map goes to getPaySupport as is; no keys are added or checked here.
        mBaseService.getPaySupport(paraMap, new NetworkCallBack<BaseDataBean<PaySupportBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PaySupportBean> response) {
                if (mView != null)
                    mView.initPaySupport(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getUnionPayTn(Map<String,String> map){
        // The PayResultBean envelope from getUnionPayTn is handed whole to initUnionPayTn.
        mBaseService.getUnionPayTn(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initUnionPayTn(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getWXPayCode(Map<String,String> stringMap){
        mBaseService.getWxQRCode(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initWxQrCode(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getAliPayCode(Map<String,String> stringMap){
        // The reply goes to initWxQrCode, the same view method that getWXPayCode reports to.
        mBaseService.getAliPayCode(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initWxQrCode(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    public void getPayResult(Map<String,String> stringMap){
        // Forwards the caller's map to getPayResultInfo and delivers the PayLogBean envelope to
        // initPayResult.
        mBaseService.getPayResultInfo(stringMap, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if (mView != null)
                    mView.initPayResult(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    public void updatePayStatus(Map<String,String> stringMap){
        // The callback uses the raw BaseDataBean type, so initUpdate gets the envelope with no
        // typed payload.
        mBaseService.checkPayStatus(stringMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null)
                    mView.initUpdate(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getPosPayOrder(Map<String, String> stringMap) {
        // Passes the caller's map to getPosPayOrder and returns the PosPayBean envelope through
        // initPosPayOrder.
        mBaseService.getPosPayOrder(stringMap, new NetworkCallBack<BaseDataBean<PosPayBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PosPayBean> response) {

                if (mView != null)
                    mView.initPosPayOrder(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getUserInsurance(String custCode, String envir) {
        // Unlike the pricing calls, this sends only custCode and envir, with no card number.
        HashMap<String,String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("envir",envir);
        mBaseService.getUserInsurance(map, new NetworkCallBack<BaseDataBean<InsuranceBean>>() {
            @Override
            public void onSuccess(BaseDataBean<InsuranceBean> response) {
                if (mView != null)
                    mView.initInsuranceInfo(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getPayONForApplet(Map<String, String> map) {
        // The PayResultBean envelope from getPayONForApplet goes to initAppletOrder.
        mBaseService.getPayONForApplet(map, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> response) {
                if (mView != null)
                    mView.initAppletOrder(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void calculateMoney(String money, String custCode, String envir, String cardNo) {
        // Mirrors calculatePrice but prices by money instead of quantity: the amount goes under
        // "amount" rather than "buyqty", and the request goes to getTierByAmount.
        HashMap<String, String> map = new HashMap<>();
        map.put("envir",envir);
        map.put("cardNo",cardNo);
        map.put("custCode", custCode);
        map.put("amount", money);
        mBaseService.getTierByAmount(map, new NetworkCallBack<BaseDataBean<TotalPriceBean<StepGasPriceBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<TotalPriceBean<StepGasPriceBean>> response) {
                // As in calculatePrice, only the getData payload is handed to the view, here
                // through initMoneyBuy.
                if (mView != null)
                    mView.initMoneyBuy(response.getData());
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getAwardAmount(Map<String, String> map) {
        // The caller's map is passed through unchanged, and the AwardBean envelope is handed to
        // initAwardAmount.
        mBaseService.getAwardAmount(map, new NetworkCallBack<BaseDataBean<AwardBean>>() {
            @Override
            public void onSuccess(BaseDataBean<AwardBean> response) {
                if (mView != null)
                    mView.initAwardAmount(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

    @Override
    public void getAwardInfo(String compCode) {
        Map<String,String> map = new HashMap<>();
        // The key is the lowercase "compcode", unlike the mixed-case keys used elsewhere in this
        // presenter.
        map.put("compcode",compCode);
        mBaseService.getAwardInfo(map, new NetworkCallBack<BaseDataBean<AwardInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<AwardInfoBean> response) {
                if (mView != null)
                    mView.initAwardInfo(response);
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null)
                    mView.showError(message);
            }
        });
    }

}
