/*
 * Pairs the password-change view and presenter: modifyPwd takes the user type, old password and
 * new password, and modifyResult receives an untyped BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;

public interface ModifyPwdActivityConstract {

    interface View extends BaseView<Presenter>{

        void modifyResult(BaseDataBean result);
    }

    interface  Presenter extends BasePresenter{

        void modifyPwd(String userType, String oldPassword, String newPassword);
    }
}
