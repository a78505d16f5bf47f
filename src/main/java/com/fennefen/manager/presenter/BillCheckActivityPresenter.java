/*
 * Presenter that loads a customer's bill log and submits bill fixes through BaseService. Each
 * reply goes back to the view, or only the error message goes to showError. getBillLog builds its
 * own request map with the single key custCode, while fixBill forwards the caller's map as given.
 * This class has no setPresenter hook, and its factory does no member injection, so nothing here
 * calls the view's setPresenter.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BillCheckBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.BillCheckActivityConstract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BillCheckActivityPresenter implements BillCheckActivityConstract.Presenter {

    private BaseService mBaseService;
    private BillCheckActivityConstract.View mView;

    @Inject
    public BillCheckActivityPresenter(BaseService baseService, BaseView baseView) {
        super();
        mBaseService = baseService;
        mView = (BillCheckActivityConstract.View) baseView;
    }

    @Override
    public void getBillLog(String code) {
        // For code "C1" the request map is {custCode=C1}; a null code is stored as a null value,
        // since HashMap accepts null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", code);
        mBaseService.getBillLog(params, new NetworkCallBack<BaseDataBean<List<BillCheckBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<BillCheckBean>> listBaseDataBean) {
                if (mView != null) {
                    mView.initBillLog(listBaseDataBean);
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
    public void fixBill(Map<String, String> params) {
        // The raw BaseDataBean type leaves the reply's payload untyped here; the view receives the
        // bean as it arrives.
        mBaseService.fixBill(params, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean baseDataBean) {
                if (mView != null) {
                    mView.initFixBill(baseDataBean);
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
