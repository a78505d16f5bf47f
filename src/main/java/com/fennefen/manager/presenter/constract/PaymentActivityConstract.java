/*
 * Declares the contract between a payment screen's view and its presenter. Each of the presenter's
 * five requests takes a map of string parameters and returns nothing. Results reach the view
 * through five callbacks, each wrapped in BaseDataBean: three carry PayResultBean data, one
 * carries CustInfoBean and one carries SupportWXBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.SupportWXBean;

import java.util.Map;

public interface PaymentActivityConstract {

    /**
     * The view is bound to this file's Presenter through BaseView's type argument.
     */
    interface View extends BaseView<Presenter> {

        // 现金支付获取用户余额
        void findUserBanlance(BaseDataBean<CustInfoBean> bean);

        // 显示支持的支付方式
        void showPayMethod(BaseDataBean<SupportWXBean> bean);

        // 微信扫码
        void showQrCode(BaseDataBean<PayResultBean> bean);

        // 微信第三方收银台
        void initWXPayInfo(BaseDataBean<PayResultBean> bean);

        // 银联第三方收银台
        void initUnionPayTn(BaseDataBean<PayResultBean> bean);
    }

    interface Presenter extends BasePresenter {

        // 现金支付获取用户余额
        void findBalance(Map<String, String> params);

        // 获取支持的支付方式
        void getPayTotalMethod(Map<String, String> params);

        // 微信公众号支付
        void getWXPayInfo(Map<String, String> params);

        // 银联支付
        void getUnionPayTn(Map<String, String> params);

        // 微信扫码，获取支付二维码
        void getWxQRCode(Map<String, String> params);
    }

}
