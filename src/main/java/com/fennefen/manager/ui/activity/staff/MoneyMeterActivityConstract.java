/*
 * Declares the contract between the money meter screen and its presenter. The presenter side
 * covers award lookups; WeChat, Alipay, UnionPay and POS payment requests; an insurance lookup by
 * customer key and user code; the list of supported pay methods; and an order for an applet
 * payment. The view side receives one typed BaseDataBean result per kind of request. Most requests
 * take a map of string parameters, while getAwardInfo and getUserInsurance take plain strings.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PosPayBean;

import java.util.Map;

public class MoneyMeterActivityConstract {
    public interface Presenter extends BasePresenter {
        /**
         * Takes a single code string, whereas getAwardAmount takes a parameter map.
         */
        void getAwardInfo(String code);
        void getAwardAmount(Map<String, String> map);
        void getWXPayCode(Map<String, String> stringMap);
        void getAliPayCode(Map<String, String> stringMap);
        void getUnionPayTn(Map<String, String> stringMap);
        void getPosPayOrder(Map<String, String> stringMap);
        void getUserInsurance(String custKey, String tobaccoUserCode);
        void getPayMethod(Map<String, String> stringMap);
        void getPayONForApplet(Map<String, String> stringMap);
    }

    /**
     * The View is package-private, so its implementations must stay in this package. InsuranceBean
     * comes from com.fennefen.kfapp.entity, not the manager model package.
     */
    interface View extends BaseView<Presenter> {
        void initAwardAmount(BaseDataBean<AwardBean> bean);
        void initAwardInfo(BaseDataBean<AwardInfoBean> data);
        void initWxQrCode(BaseDataBean<PayResultBean> bean);
        void initUnionPayTn(BaseDataBean<PayResultBean> bean);
        void initPosPayOrder(BaseDataBean<PosPayBean> bean);
        void initInsuranceInfo(BaseDataBean<InsuranceBean> bean);
        void initPaySupport(BaseDataBean<PaySupportBean> bean);
        /**
         * Applet orders use PayResultBean, the same result type as the QR code and UnionPay
         * callbacks.
         */
        void initAppletOrder(BaseDataBean<PayResultBean> bean);
    }

}
