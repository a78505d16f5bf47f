/*
 * Presenter for customer files that sends two lookups through BaseService. findCustFile calls
 * findCustFiles with the caller's params and delivers the list reply to the view's searchResult.
 * finCustDetailInfo calls findCustBySerialNumber and delivers its reply to initCustDetailInfo.
 * Both forward their maps unchanged, and on failure only the message string reaches showError. The
 * view is cast from BaseView in the constructor; there is no setPresenter hook, and the matching
 * factory does no member injection.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.CustFileActivityConstract;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

public class CustFileActivityPresenter implements CustFileActivityConstract.Presenter {

    private BaseService mBaseService;
    private CustFileActivityConstract.View mView;

    @Inject
    public CustFileActivityPresenter(BaseService baseService, BaseView baseView) {
        super();
        mBaseService = baseService;
        // The cast throws ClassCastException if the bound BaseView does not implement
        // CustFileActivityConstract.View.
        mView = (CustFileActivityConstract.View) baseView;
    }

    @Override
    public void findCustFile(Map<String, String> params) {
        mBaseService.findCustFiles(params, new NetworkCallBack<BaseDataBean<ArrayList<CustFileBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<ArrayList<CustFileBean>> arrayListBaseDataBean) {
                // mView is set once in the constructor and never cleared in this class, so this
                // check only skips delivery when a null view was injected.
                if (mView != null) {
                    mView.searchResult(arrayListBaseDataBean);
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
    public void finCustDetailInfo(Map<String, String> params) {
        mBaseService.findCustBySerialNumber(params, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> custInfoBeanBaseDataBean) {
                if (mView != null) {
                    mView.initCustDetailInfo(custInfoBeanBaseDataBean);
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
