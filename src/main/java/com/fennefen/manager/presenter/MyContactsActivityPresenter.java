/*
 * Queries a user list through BaseService and delivers it to the contacts screen. querySqUser
 * forwards the caller's map unchanged to queryUserList. The callback sends a success to
 * initQueryUser and a failure message to showError, each only while a view reference is held.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.MyContactsActivityConstract;

import java.util.Map;

import javax.inject.Inject;

public class MyContactsActivityPresenter implements MyContactsActivityConstract.Presenter {

    private BaseService mBaseService;
    private MyContactsActivityConstract.View mView;

    @Inject
    public MyContactsActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        // The injected BaseView must implement MyContactsActivityConstract.View; any other view
        // makes this cast throw ClassCastException at construction.
        this.mView = (MyContactsActivityConstract.View) baseView;
    }

    @Override
    public void querySqUser(Map<String, String> paraMap) {
        mBaseService.queryUserList(paraMap, new NetworkCallBack<BaseDataBean<CustListBean<LoginInfoBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<LoginInfoBean>> response) {
                if (mView != null) {
                    mView.initQueryUser(response);
                }
            }

            // errorType is ignored; the view receives only the message text.
            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }
}
