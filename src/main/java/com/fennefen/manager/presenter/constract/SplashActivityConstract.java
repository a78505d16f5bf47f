/*
 * Contract for splash-screen authorization: the presenter sends one key-value pair as two strings,
 * and the view receives the outcome as an untyped BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;

public interface SplashActivityConstract {

    interface View extends BaseView<Presenter> {

        // 显示授权结果
        void authResult(BaseDataBean bean);
    }

    interface Presenter extends BasePresenter{

        // 授权
        void sqAuthorize(String auth_key, String auth_value);
    }

}
