/*
 * Contract for looking up a gas customer by serial number: the presenter takes the serial number
 * as a plain string, and the view receives the customer as a BaseDataBean wrapping CustInfoBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

public interface PurchaseGasActivityConstract {

    interface View extends BaseView<Presenter> {

        // 展示查询结果
        void findReturn(BaseDataBean<CustInfoBean> bean);
    }

    interface Presenter extends BasePresenter {

        // 查询用气用户
        void findCustBySerialNumber(String serialNumber);
    }

}
