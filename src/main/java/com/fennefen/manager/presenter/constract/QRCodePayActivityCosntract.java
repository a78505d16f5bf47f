/*
 * Contract for a QR-code payment screen with a single balance lookup: the presenter takes a string
 * parameter map, and the view receives a BaseDataBean of CustInfoBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

import java.util.Map;

public interface QRCodePayActivityCosntract {

    interface View extends BaseView<Presenter> {
        void findUserBanlance(BaseDataBean<CustInfoBean> bean);
    }

    interface Presenter extends BasePresenter {
        void getUserBalance(Map<String, String> params);
    }
}
