/*
 * Drives the search-result screen by looking up a customer by code and by submitting an IoT card
 * opening request, both through BaseService. Each request takes an anonymous NetworkCallBack. On
 * success or failure alike, the callback first calls stopLoading and then delivers the response
 * bean or the error text to the view. A loading indicator shown by the caller is therefore
 * dismissed on either outcome whenever a view is present.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.SearchResultActivityConstract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SearchResultActivityPresenter implements SearchResultActivityConstract.Presenter {
    private BaseService mBaseService;
    private SearchResultActivityConstract.View mView;


    @Inject
    public SearchResultActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // A view that does not implement SearchResultActivityConstract.View makes this cast throw;
        // null passes, hence the null checks in every callback.
        mView = (SearchResultActivityConstract.View) view;
    }

    @Override
    public void searchGasUser(String custCode) {
        Map<String, String> map = new HashMap<>();
        map.put("custCode", custCode);
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.searchReturn(response);
                }
            }

            @Override
            public void onError(int code, String errText) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(errText);
                }
            }
        });
    }

    @Override
    public void iotOpen(Map<String, String> paraMap) {
        // The caller's parameter map is passed through unchanged, with no keys added here, unlike
        // searchGasUser, which builds its own map holding only custCode.
        mBaseService.iotCardOpen(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.initIotOpen(response);
                }
            }

            @Override
            public void onError(int code, String errText) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(errText);
                }
            }
        });
    }

}
