/*
 * Declares the view and presenter contract for processing a work order. The presenter sends
 * requests to finish an order or to fetch meter manufacturers, meter specs and materials. The view
 * receives each result through a matching method.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.MeterFacBean;

import java.util.List;
import java.util.Map;

public class DisposeOrderActivityConstract {
    /**
     * This interface is package-private, so only classes in this package can implement or call it.
     */
    interface View extends BaseView<Presenter> {
        void returnFinishOrder(BaseDataBean baseDataBean);


        void initMeterFacInfo(BaseDataBean<List<MeterFacBean>> meterFacBeans);
        void initMeterSpec(BaseDataBean<List<String>> meterSpecInfo);





        void initMaterialInfo(BaseCostBean<List<MaterialInfoBean>> materialList);
    }

    public interface Presenter extends BasePresenter {
        void orderFinish(Map<String,Object> paramsMap);
         void getMeterFacInfo(String topOrg);
         void getMeterSpec();

        void getMaterialByPaperId(String paperId);
    }
}
