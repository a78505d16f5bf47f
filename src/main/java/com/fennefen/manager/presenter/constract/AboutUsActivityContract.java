/*
 * Pairs the about-us screen's view and presenter. The presenter's three calls each take a string
 * parameter map and request version data, organisation type and staff details. The view receives
 * these as a VersionBean, a CompInfoBean wrapped in BaseOrgBean rather than BaseDataBean, and a
 * LoginInfoBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.CompInfoBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.VersionBean;

import java.util.Map;

public interface AboutUsActivityContract {

    interface View extends BaseView<Presenter>{

        void initVersionData(BaseDataBean<VersionBean> orgData);

        void initOrgInfo(BaseOrgBean<CompInfoBean> comInfo);

        void initStaffInfo(BaseDataBean<LoginInfoBean> most);
    }

    interface  Presenter extends BasePresenter{

        void getVersionData(Map<String, String> params);

        void getOrgType(Map<String, String> params);

        void getStaffByCode(Map<String, String> params);
    }
}
