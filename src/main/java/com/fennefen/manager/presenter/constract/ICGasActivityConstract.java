/*
 * Declares the gas purchase screen's view and presenter. calculatePrice takes a money string,
 * while calculateMoney takes a priceGas string. Both also take customer code, customer type and
 * meter type, and the results arrive at initPrice and initMoneyBuy as TotalPriceBean of
 * StepGasPriceBean. The remaining presenter calls each take a parameter map or a few strings and
 * cover payment orders, award and insurance queries.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.common.BasePresenter;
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

import java.util.Map;

/**
 * Payment screen contract; InsuranceBean comes from com.fennefen.kfapp.entity, unlike the other
 * beans, which come from the model package.
 */
public interface ICGasActivityConstract {

    interface View extends BaseView<Presenter>{

        void initPrice(TotalPriceBean<StepGasPriceBean> priceBean);

        void initMoneyBuy(TotalPriceBean<StepGasPriceBean> priceBean);

        void initPayResult(BaseDataBean<PayLogBean> payResult);

        /**
         * initWxQrCode, initUnionPayTn and initAppletOrder all receive PayResultBean, so the view
         * tells these results apart by which callback fires, not by their type.
         */
        void initWxQrCode(BaseDataBean<PayResultBean> payResultBean);

        void initUnionPayTn(BaseDataBean<PayResultBean> payResultBean);

        void initAppletOrder(BaseDataBean<PayResultBean> payResultBean);

        void initPosPayOrder(BaseDataBean<PosPayBean> posPayBean);

        void initPaySupport(BaseDataBean<PaySupportBean> payS);

        void initAwardAmount(BaseDataBean<AwardBean> awardBean);

        void initInsuranceInfo(BaseDataBean<InsuranceBean> insuranceBean);

        void initAwardInfo(BaseDataBean<AwardInfoBean> awardInfo);

        void initUpdate(BaseDataBean data);
    }

    interface  Presenter extends BasePresenter{

        void calculatePrice(String money, String custCode, String custType, String meterType);

        void calculateMoney(String priceGas, String custCode, String custType, String meterType);

        void getWXPayCode(Map<String, String> params);

        void getAliPayCode(Map<String, String> params);

        void getUnionPayTn(Map<String, String> params);

        void getPayONForApplet(Map<String, String> params);

        void getPosPayOrder(Map<String, String> params);

        void getAwardAmount(Map<String, String> params);

        /**
         * Unlike the map-based calls, getAwardInfo takes a single activity string, and the reply
         * reaching initAwardInfo is typed AwardInfoBean.
         */
        void getAwardInfo(String activity);

        void getUserInsurance(String custCode, String policyCode);
    }
}
