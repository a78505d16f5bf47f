/*
 * Looks up a customer's gas records by a query map and shows progress while the request runs.
 * queryUserById starts the loading indicator, then sends the request through BaseService. The
 * asynchronous reply stops the indicator before it delivers either the list of GasInfoBean or the
 * error text.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.GasInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.QuerySerialActivityConstract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class QuerySerialActivityPresenter implements QuerySerialActivityConstract.Presenter {

    private BaseService mBaseService;

    private QuerySerialActivityConstract.View mView;

    /**
     * The injected BaseView is cast to QuerySerialActivityConstract.View, so the view must
     * implement that interface.
     */
    @Inject
    public QuerySerialActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (QuerySerialActivityConstract.View) baseView;
    }


    @Override
    public void queryUserById(Map<String, String> map) {
        // Loading starts before the request is sent, and both callbacks below stop it, so the
        // indicator ends on success and on failure alike.
        mView.startLoading();
        mBaseService.getGasIdByCust(map, new NetworkCallBack<BaseDataBean<List<GasInfoBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<GasInfoBean>> model) {
                if (mView != null) {
                    // stopLoading comes before queryResult, so the indicator is already stopped
                    // when the view handles the result.
                    mView.stopLoading();
                    mView.queryResult(model);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(errorMsg);
                }
            }
        });

    }
}
