/*
 * Pairs the presenter and view contracts for the QR payment screen. The presenter sends
 * payment-result, customer and card-payment queries. The view receives each successful reply
 * through a matching init method and each error through showError.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CheckJFBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayLogBean;

import java.util.Map;

public class QRCodeStaffActivityConstract {

    public interface Presenter extends BasePresenter {
        /**
         * 获取二维码支付结果
         *
         * @param paramsMap
         */
        void getQRPayResult(Map<String, String> paramsMap);

        /**
         * 获取用户信息
         *
         * @param custCode
         */
        void getUserBalance(String custCode);

        /**
         * 查询卡缴费结果
         *
         * @param paramsMap
         */
        void checkCardPayment(Map<String,String> paramsMap);
    }

    interface View extends BaseView<Presenter> {
        /**
         * Receives each poll reply. The activity reads its status and its optional PayLogBean
         * data.
         */
        void initQRPayResult(BaseDataBean<PayLogBean> response);


        /**
         * Receives the reply to getUserBalance.
         */
        void initUserInfo(BaseDataBean<CustInfoBean> response);

        /**
         * 查询卡缴费结果
         * @param response
         */
        void initCardPayment(BaseDataBean<CheckJFBean> response);
    }

}
