/*
 * Contract for querying meter information: the presenter takes a string parameter map, and the
 * view receives a list of GasInfoBean. The view also declares two parameterless hooks,
 * startLoading and stopLoading.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.GasInfoBean;

import java.util.List;
import java.util.Map;

/**
 * 气表序列号查询表具信息
 */

public interface QuerySerialActivityConstract {

    interface View extends BaseView<Presenter> {

        void queryResult(BaseDataBean<List<GasInfoBean>> bean);

        void startLoading();

        void stopLoading();
    }

    interface Presenter extends BasePresenter {

        void queryUserById(Map<String, String> params);
    }
}
