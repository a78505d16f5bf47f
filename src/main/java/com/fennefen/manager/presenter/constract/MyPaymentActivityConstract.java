/*
 * Wraps the payment-history view and presenter in a class with public nested interfaces. The
 * presenter has two queries, findMyPaymentRecord and findWriteCardRecord, and each takes a
 * parameter map. The view receives PaymentLogBean entries in initPaymentRecord and
 * WriteCardLogBean entries in initWriteCardRecord, each inside CustListBean inside BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.WriteCardLogBean;

import java.util.Map;

public class MyPaymentActivityConstract {

    public interface View extends BaseView<Presenter>{

        void initPaymentRecord(BaseDataBean<CustListBean<PaymentLogBean>> payment);

        void initWriteCardRecord(BaseDataBean<CustListBean<WriteCardLogBean>> writeCard);
    }

    public interface  Presenter extends BasePresenter{
        void findMyPaymentRecord(Map<String, String> params);

        void findWriteCardRecord(Map<String, String> params);
    }
}
