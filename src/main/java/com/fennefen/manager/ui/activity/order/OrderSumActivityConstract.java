/*
 * Pairs the view and presenter interfaces of the order summary screen. The presenter requests
 * areas for a company and paper lists for a task type. The view receives each parsed result, and
 * the task type comes back with the paper list.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.OrderItemBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrderSumActivityConstract {
    interface View extends BaseView<Presenter> {
        void initAreaList(BaseDataBean<List<AreaBean>> allData);

        void initPaperList(BaseDataBean<LinkedList<OrderItemBean>> response, String taskType);
    }

    public interface Presenter extends BasePresenter {
        void getAreaByComp(String compCode);

        void getPaperListByUserNameAndType(Map<String, String> paraMap, String taskType);
    }
}
