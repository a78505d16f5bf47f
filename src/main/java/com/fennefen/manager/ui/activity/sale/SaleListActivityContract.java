/*
 * Defines the two-way contract between the sale list screen and its presenter: the presenter takes
 * string parameter maps to list or delete projects, and the view receives each result through a
 * matching callback.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.ProSaleItemBean;

import java.util.Map;

public interface SaleListActivityContract {

    interface Presenter extends BasePresenter{
        void getSaleList(Map<String, String> map);
        void deleteProjectSales(Map<String, String> map);
    }

    interface View extends BaseView<Presenter> {
        void initSaleList(BaseDataBean<BaseSaleBean<ProSaleItemBean>> response);
        void initDeleteProject(BaseDataBean response);

    }
}
