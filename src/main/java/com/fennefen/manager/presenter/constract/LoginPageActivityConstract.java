/*
 * Pairs the login screen's view and presenter. The presenter offers login, pinLogin and
 * smsByImageLogin, each taking a parameter map, plus version, image, code and real-name requests.
 * authImage receives a raw OkHttp ResponseBody rather than a parsed bean, so whoever consumes it
 * must read and close that body. codeReturnError carries a plain string, unlike codeReturn's
 * BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.VersionBean;

import java.util.Map;

import okhttp3.ResponseBody;

public interface LoginPageActivityConstract {

    interface View extends BaseView<Presenter>{

        void initVersionData(BaseDataBean<VersionBean> versionData);

        void startLoading();

        void stopLoading();

        void loginReturn(BaseDataBean<LoginInfoBean> loginInfo);

        void authImage(ResponseBody response);

        void codeReturn(BaseDataBean result);

        void codeReturnError(String result);

        void initRealName(RealNameBean realNameBean);
    }

    interface  Presenter extends BasePresenter{

        void getVersionData(Map<String, String> params);

        void login(Map<String, String> params);

        void getAuthImage(Map<String, String> params);

        void smsByImageLogin(Map<String, String> params);

        void pinLogin(Map<String, String> params);

        void getLoginCode(String userCode);

        void getOrderRealName(String custCode, String payMethod);
    }
}
