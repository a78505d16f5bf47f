/*
 * Contract for a keyword search of gas users: the presenter takes one keyword string, and the view
 * gets a BaseDataBean holding a single CustInfoBean, not a list.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

public interface SearchActivityConstract {

    interface View extends BaseView<Presenter> {

        // 展示查询结果
        void searchResult(BaseDataBean<CustInfoBean> bean);
    }

    interface Presenter extends BasePresenter {

        // 查询用气用户信息
        void findUserInfo(String keyword);
    }
}
