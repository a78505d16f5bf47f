package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;

import java.util.Map;

/**
 * 工单扫码收款界面的视图与presenter接口
 */
public class PayCodeActivityConstract {
    interface View extends BaseView<Presenter> {
        void initWxTnInfo(BaseDataBean<PayResultBean> response);

        void initZfbTnInfo(BaseDataBean<PayResultBean> response);

        void queryOrderPayLog(BaseDataBean<PayLogBean> response);

        void returnFinishOrder(BaseDataBean response);
    }

    public interface Presenter extends BasePresenter {
        void getWXPaymentForOrder(Map<String, String> map);

        void getZFBPaymentForOrder(Map<String, String> map);

        void queryPayResult(String payOrderNO);

        void orderFinish(Map<String, Object> map);
    }
}
