/*
 * Pairs the payment status view and presenter. getPayResult sends a parameter map, and
 * initPayResult receives an untyped BaseDataBean. initUserInfo receives customer details as a
 * CustInfoBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

import java.util.Map;

public interface PayStatusActivityConstract {

    interface View extends BaseView<PayStatusActivityConstract.Presenter>{
        void initUserInfo(BaseDataBean<CustInfoBean> userInfo);

        void initPayResult(BaseDataBean payLog);
    }

    interface  Presenter extends BasePresenter{

        void getPayResult(Map<String, String> params);
    }
}
