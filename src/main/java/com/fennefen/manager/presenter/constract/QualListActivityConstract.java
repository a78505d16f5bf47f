/*
 * Contract for the pending-qualification list: the presenter's single request takes a string
 * parameter map, and the view gets back a BaseDataBean wrapping a DataListBean of QualItemBean
 * entries.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;

import java.util.Map;

/**
 * 资质待审核列表
 */

public interface QualListActivityConstract {

    interface View extends BaseView<Presenter> {

        void initQualInfo(BaseDataBean<DataListBean<QualItemBean>> bean);
    }

    interface Presenter extends BasePresenter {

        void findQualInfo(Map<String, String> params);
    }

}
