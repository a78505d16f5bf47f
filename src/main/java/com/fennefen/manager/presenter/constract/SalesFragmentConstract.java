/*
 * Contract for a fragment showing a customer manager's sales: a string parameter map goes to the
 * presenter, and a list of SaleBean comes back to the view's single callback.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.SaleBean;

import java.util.List;
import java.util.Map;

/**
 * 客户经理销售信息界面
 */

public interface SalesFragmentConstract {

    interface View extends BaseView<Presenter> {

        void initSalesInfo(BaseDataBean<List<SaleBean>> bean);
    }

    interface Presenter extends BasePresenter {

        void getSalesInfo(Map<String, String> params);
    }
}
