/*
 * Loads the qualification list for its screen. The caller's query map goes to qualQueryInfo, and
 * the paged list result (a DataListBean of QualItemBean) or the error message is handed to the
 * view when the asynchronous reply comes back.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.QualListActivityConstract;

import java.util.Map;

import javax.inject.Inject;

public class QualListActivityPresenter implements QualListActivityConstract.Presenter {


    private BaseService mBaseService;

    private QualListActivityConstract.View mView;

    /**
     * The view arrives as BaseView and is cast to QualListActivityConstract.View, so it must
     * implement that contract.
     */
    @Inject
    public QualListActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (QualListActivityConstract.View) baseView;
    }


    @Override
    public void findQualInfo(Map<String, String> paraMap) {
        // Any paging or filter keys in the map are decided by the caller; this method adds nothing
        // to it.
        mBaseService.qualQueryInfo(paraMap, new NetworkCallBack<BaseDataBean<DataListBean<QualItemBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<DataListBean<QualItemBean>> model) {
                // An early return instead of an if-block, with the same effect as in the other
                // presenters: nothing happens when there is no view.
                if(mView == null){
                    return;
                }
                mView.initQualInfo(model);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if(mView == null){
                    return;
                }
                mView.showError(errorMsg);
            }
        });
    }
}
