/*
 * Pairs the View and Presenter interfaces for the pay staff screen. The presenter issues requests,
 * and the view receives each reply through one init method per request type. showError is not
 * declared here, so it must come from BaseView. View is package-private, so only classes in this
 * package can implement or name it; Presenter is public.
 */
package com.fennefen.manager.ui.activity.staff;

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

import java.util.Map;

public class PayStaffAcitivityConstract {
    interface View extends BaseView<Presenter>{

        void initWxQrCode(BaseDataBean<PayResultBean> response);

        /**
         * Takes a raw BaseDataBean with no payload type, unlike the other init methods, so an
         * implementer that reads data from it must cast.
         */
        void initUpdate(BaseDataBean response);

        void initPaySupport(BaseDataBean<PaySupportBean> response);

        void initPayResult(BaseDataBean<PayLogBean> response);

        void initPosPayOrder(BaseDataBean<PosPayBean> response);

        void initInsuranceInfo(BaseDataBean<InsuranceBean> response);

        //获取小程序支付订单
        void initAppletOrder(BaseDataBean<PayResultBean> response);

        void initUnionPayTn(BaseDataBean<PayResultBean> response);

        void initAwardAmount(BaseDataBean<AwardBean> response);

        void initAwardInfo(BaseDataBean<AwardInfoBean> response);

    }

    /**
     * Declares eight request methods. PayStaffActivityPresenter also has getAliPayCode,
     * getPayMethod and updatePayStatus outside this interface, so code that holds only a Presenter
     * reference cannot call them.
     */
    public interface Presenter extends BasePresenter{

        void getWXPayCode(Map<String, String> stringMap);

        void getPayResult(Map<String, String> map);

        void getPosPayOrder(Map<String, String> stringMap);

        void getUserInsurance(String custCode, String envir);

        void getPayONForApplet(Map<String, String> stringMap);

        void getUnionPayTn(Map<String, String> stringMap);

        void getAwardAmount(Map<String, String> map);

        void getAwardInfo(String compCode);
    }
}
