/*
 * Turns each contract request into one BaseService call and forwards the outcome to the view.
 * onSuccess passes the returned bean to the matching view method, and onError passes only the
 * message to showError, dropping the error type. The presenter keeps no state besides the service
 * and view given to its constructor.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.MeterFacBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * @desc 处理工单主页面逻辑
 */
public class DisposeOrderActivityPresenter implements DisposeOrderActivityConstract.Presenter {
    private DisposeOrderActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public DisposeOrderActivityPresenter(BaseService mBaseService, BaseView mView) {
        this.mBaseService = mBaseService;
        // The injected view is cast to the contract's View, so the object bound as BaseView must
        // implement that interface or construction throws ClassCastException.
        this.mView = (DisposeOrderActivityConstract.View) mView;
    }

    @Override
    public void orderFinish(Map<String, Object> paramsMap) {
        // The caller's map is sent unchanged; this presenter adds no keys of its own.
        mBaseService.finishPaper(paramsMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean o) {
                // mView is assigned only in the constructor, so this check guards only against a
                // null view having been injected.
                if (mView != null) {
                    mView.returnFinishOrder(o);
                }
            }

            @Override
            public void onError(int erroType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getMeterFacInfo(String topOrg) {
        Map<String, String> paramsMap = new HashMap<>();
        // The organisation code goes out under the key "compCode".
        paramsMap.put("compCode",topOrg);
        mBaseService.getMeterFacInfo(paramsMap, new NetworkCallBack<BaseDataBean<List<MeterFacBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<MeterFacBean>> baseDataBean) {
                if (mView != null) {
                    mView.initMeterFacInfo(baseDataBean);
                }
            }

            @Override
            public void onError(int erroType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
    @Override
    public void getMeterSpec() {
        Map<String, String> paramsMap = new HashMap<>();
        // The spec request carries an empty parameter map.
        mBaseService.getMeterSpecInfo(paramsMap, new NetworkCallBack<BaseDataBean<List<String>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<String>> baseDataBean) {
                if (mView != null) {
                    mView.initMeterSpec(baseDataBean);
                }
            }

            @Override
            public void onError(int erroType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
    @Override
    public void getMaterialByPaperId(String paperId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("paperId", paperId);
        // Material results arrive as a BaseCostBean rather than a BaseDataBean, matching the
        // parameter of initMaterialInfo.
        mBaseService.getMaterialsByPaperId(paramsMap, new NetworkCallBack<BaseCostBean<List<MaterialInfoBean>>>() {
            @Override
            public void onSuccess(BaseCostBean<List<MaterialInfoBean>> baseDataBean) {
                if (mView != null) {
                    mView.initMaterialInfo(baseDataBean);
                }
            }

            @Override
            public void onError(int erroType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
}
