/*
 * Contract for a search-result screen with two requests: a gas-user search by keyword that returns
 * one CustInfoBean, and an IoT opening request sent as a string map whose result arrives as an
 * untyped BaseDataBean. The view also declares startLoading and stopLoading hooks.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

import java.util.Map;

public interface SearchResultActivityConstract {

    interface View extends BaseView<Presenter> {

        // 展示iot开通结果
        void initIotOpen(BaseDataBean bean);

        // 展示查询结果
        void searchReturn(BaseDataBean<CustInfoBean> bean);

        void startLoading();

        void stopLoading();
    }

    interface Presenter extends BasePresenter {

        // Iot物联网开通
        void iotOpen(Map<String, String> params);

        // 查询用气用户
        void searchGasUser(String keyword);
    }
}
