/*
 * Wraps the commission view and presenter in a class with public nested interfaces.
 * getCommissionList sends a parameter map, and initCommissionList receives CommissionBean entries
 * inside CustListBean inside BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CustListBean;

import java.util.Map;

public class MyCommissionActivityConstract {

    public interface View extends BaseView<Presenter>{

        void initCommissionList(BaseDataBean<CustListBean<CommissionBean>> commissions);
    }

    public interface  Presenter extends BasePresenter{

        void getCommissionList(Map<String, String> params);

    }
}
