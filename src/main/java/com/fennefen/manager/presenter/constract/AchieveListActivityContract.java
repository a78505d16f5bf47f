/*
 * Pairs a view and presenter for an achievement order list: achieveOrderInfo takes a string
 * parameter map, and initOrderList receives a list of AchieveOrderBean inside BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.BaseDataBean;

import java.util.List;
import java.util.Map;

public interface AchieveListActivityContract {

    interface View extends BaseView<Presenter>{

        void initOrderList(BaseDataBean<List<AchieveOrderBean>> orders);
    }

    interface  Presenter extends BasePresenter{

        void achieveOrderInfo(Map<String, String> params);
    }
}
