/*
 * Forwards the activity's query map to BaseService and sends the result back to the view. Both
 * methods pass a reply to initLpgOrderDetail and an error message to showError, because LPG and
 * market order pages share one bean type. The view arrives as a plain BaseView and is cast in the
 * constructor, so the injected view must implement LpgOrderDetailActivityConstract.View or
 * construction throws ClassCastException.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class LpgOrderDetailActivityPresenter implements LpgOrderDetailActivityConstract.Presenter {
    private BaseService mBaseService;
    private LpgOrderDetailActivityConstract.View mView;

    @Inject
    public LpgOrderDetailActivityPresenter(BaseService baseService, BaseView view) {
        this.mBaseService = baseService;
        this.mView = (LpgOrderDetailActivityConstract.View) view;
    }

    @Override
    public void getLpgOrderDetail(Map<String, String> map) {
        mBaseService.findLpgOrderDetail(map, new NetworkCallBack<BaseDataBean<CustListBean<LpgPaymentBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<LpgPaymentBean>> response) {
                if (null != mView){
                    mView.initLpgOrderDetail(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (null != mView){
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void getMarketOrderDetail(Map<String, String> map) {
        mBaseService.findMarketOrderDetail(map,new NetworkCallBack<BaseDataBean<CustListBean<LpgPaymentBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<CustListBean<LpgPaymentBean>> response) {
                if (null != mView){
                    mView.initLpgOrderDetail(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (null != mView){
                    mView.showError(message);
                }
            }
        });
    }
}
