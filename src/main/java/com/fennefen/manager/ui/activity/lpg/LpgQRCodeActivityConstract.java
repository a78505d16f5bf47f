/*
 * Declares the view and presenter pair for the QR payment screen: the presenter offers a poll and
 * an explicit check for each of two flows, and the view receives the replies through initPayLog or
 * initLpgPayment.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.PayLogBean;

import java.util.Map;

public class LpgQRCodeActivityConstract {
    public interface View extends BaseView<Presenter> {
        void initPayLog(BaseDataBean<PayLogBean> response);

        void initLpgPayment(BaseDataBean<LpgPaymentBean> response);
    }

    public interface Presenter extends BasePresenter {
        void getPayLog(Map<String, String> paraMap);

        void checkLpgPayment(Map<String, String> map);

        void getPayLogForMarket(Map<String, String> paraMap);

        void checkLpgPaymentForMarket(Map<String, String> map);
    }
}
