/*
 * Fetches a list of ExpectBean records for a view. getExpectComm passes the caller's parameter map
 * unchanged to BaseService.expectComm. It then hands either the whole response envelope or the
 * error message back to the view. The view comes in as a BaseView and is cast to the contract's
 * View in the constructor. The @Inject setPresenter method, run once the object is built,
 * registers this presenter with that view.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ExpectBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.ExpectFragmentConstract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ExpectFragmentPresenter implements ExpectFragmentConstract.Presenter {
    private BaseService mBaseService;
    private ExpectFragmentConstract.View mView;

    @Inject
    public ExpectFragmentPresenter(BaseService baseService, BaseView mView) {
        this.mBaseService = baseService;
        // The cast fails with ClassCastException at construction time if the bound BaseView does
        // not also implement the contract's View.
        this.mView = (ExpectFragmentConstract.View) mView;
    }

    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getExpectComm(Map<String, String> paraMap) {
        mBaseService.expectComm(paraMap, new NetworkCallBack<BaseDataBean<List<ExpectBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<ExpectBean>> response) {
                if (mView != null)
                    mView.initExpectComm(response);
            }

            @Override
            public void onError(int errorType, String message) {

                // Only the message reaches the view; errorType is dropped here.
                if (mView != null)
                    mView.showError(message);
            }
        });
    }
}
