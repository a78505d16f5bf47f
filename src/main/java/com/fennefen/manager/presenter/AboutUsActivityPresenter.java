/*
 * Presenter for an about-us screen that sends three requests to the injected BaseService: app
 * version, organisation by company code, and staff by code. Each reply, or only its error message,
 * goes back to the view. The constructor takes the view as a plain BaseView and casts it to the
 * contract view. The @Inject method setPresenter then registers this presenter with that view.
 * Each request method passes the caller's params map through unchanged, and every callback checks
 * the view for null before calling it.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.CompInfoBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.AboutUsActivityContract;

import java.util.Map;

import javax.inject.Inject;

public class AboutUsActivityPresenter implements AboutUsActivityContract.Presenter {

    private BaseService mBaseService;
    private AboutUsActivityContract.View mView;

    @Inject
    public AboutUsActivityPresenter(BaseService mBaseService, BaseView mView) {
        super();
        this.mBaseService = mBaseService;
        // The cast throws ClassCastException at construction if the bound BaseView does not
        // implement AboutUsActivityContract.View.
        this.mView = (AboutUsActivityContract.View) mView;
    }

    /**
     * Runs after the constructor through member injection, so the view already stored in mView
     * receives this presenter; the factory's get() performs that step.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getVersionData(Map<String, String> params) {
        mBaseService.getAppVersion(params, new NetworkCallBack<BaseDataBean<VersionBean>>() {

            @Override
            public void onSuccess(BaseDataBean<VersionBean> baseDataBean) {
                if (mView != null) {
                    mView.initVersionData(baseDataBean);
                }
            }

            @Override
            public void onError(int clazz, final String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getOrgType(Map<String, String> params) {
        mBaseService.getOrgByCompCode(params, new NetworkCallBack<BaseOrgBean<CompInfoBean>>() {

            @Override
            public void onSuccess(BaseOrgBean<CompInfoBean> baseOrgBean) {
                if (mView != null) {
                    mView.initOrgInfo(baseOrgBean);
                }
            }

            @Override
            public void onError(int clazz, final String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getStaffByCode(Map<String, String> params) {
        mBaseService.getStaffByCode(params, new NetworkCallBack<BaseDataBean<LoginInfoBean>>() {

            @Override
            public void onSuccess(BaseDataBean<LoginInfoBean> loginInfoBeanBaseDataBean) {
                if (mView != null) {
                    mView.initStaffInfo(loginInfoBeanBaseDataBean);
                }
            }

            @Override
            public void onError(int clazz, final String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
}
