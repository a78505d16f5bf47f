/*
 * Pairs the phone-change view and presenter. getModifyPhoneCode takes a user type. modifyPhone
 * takes the user name, new phone, old password and a code. Both view callbacks receive an untyped
 * BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;

public interface ModifyPhoneActivityConstract {

    interface View extends BaseView<Presenter>{

        void codeGetSuccess(BaseDataBean result);

        void modifySuccess(BaseDataBean result);
    }

    interface  Presenter extends BasePresenter{

        void getModifyPhoneCode(String userType);

        void modifyPhone(String userName, String newPhone, String oldPwd, String code);
    }
}
