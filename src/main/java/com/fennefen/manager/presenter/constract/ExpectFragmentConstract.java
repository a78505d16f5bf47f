/*
 * Pairs a fragment view and presenter: getExpectComm sends a string parameter map, and
 * initExpectComm receives a list of ExpectBean wrapped in BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ExpectBean;

import java.util.List;
import java.util.Map;

public interface ExpectFragmentConstract {

    interface View extends BaseView<Presenter>{

        void initExpectComm(BaseDataBean<List<ExpectBean>> ybData);
    }

    interface  Presenter extends BasePresenter{

        void getExpectComm(Map<String, String> params);
    }
}
