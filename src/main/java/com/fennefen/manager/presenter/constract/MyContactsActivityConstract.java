/*
 * Wraps the contacts view and presenter in a class with public nested interfaces. querySqUser
 * sends a parameter map, and initQueryUser receives LoginInfoBean records inside CustListBean
 * inside BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LoginInfoBean;

import java.util.Map;

public class MyContactsActivityConstract {

    public interface View extends BaseView<Presenter>{

        void initQueryUser(BaseDataBean<CustListBean<LoginInfoBean>> users);
    }

    public interface  Presenter extends BasePresenter{

        void querySqUser(Map<String, String> params);

    }
}
