/*
 * Looks up a customer by code through BaseService and hands the reply to the view. search wraps
 * the code in a one-entry parameter map under the key custCode and passes an anonymous
 * NetworkCallBack. On success the BaseDataBean<CustInfoBean> goes to searchResult. On failure only
 * the error text reaches showError, and the numeric code is dropped. searchTest sends the raw code
 * to getTestData instead, and routes errors the same way.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.SearchActivityConstract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SearchActivityPresenter {
    private BaseService mBaseService;
    private SearchActivityConstract.View mView;


    @Inject
    public SearchActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // The cast throws ClassCastException if the injected view does not implement
        // SearchActivityConstract.View; a null view passes the cast, which is why each callback
        // checks mView before using it.
        mView = (SearchActivityConstract.View) view;
    }


    public void search(String custCode) {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.searchResult(response);
                }
            }

            @Override
            public void onError(int code, String errText) {
                if (mView != null) {
                    mView.showError(errText);
                }
            }
        });
    }

    public void searchTest(String custCode) {
        mBaseService.getTestData(custCode, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                }
            }

            @Override
            public void onError(int code, String errText) {
                if (mView != null) {
                    mView.showError(errText);
                }
            }
        });
    }
}
