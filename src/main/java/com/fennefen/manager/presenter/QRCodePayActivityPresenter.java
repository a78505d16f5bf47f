/*
 * Fetches a customer's balance for the QR-code payment screen. It reuses the same customer-lookup
 * service call as the gas-purchase screen and routes the reply to findUserBanlance on success, or
 * to showError on failure.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.QRCodePayActivityCosntract;

import java.util.Map;

import javax.inject.Inject;

public class QRCodePayActivityPresenter {


    private BaseService mBaseService;

    private QRCodePayActivityCosntract.View mView;


    /**
     * The injected BaseView is cast to QRCodePayActivityCosntract.View, so the supplied view must
     * implement it.
     */
    @Inject
    public QRCodePayActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (QRCodePayActivityCosntract.View) baseView;
    }


    /**
     * The map is passed on unchanged, so the caller must supply the query keys.
     * PurchaseGasActivityPresenter, for example, uses "custCode" and "envir" for this same
     * endpoint.
     */
    public void findBalance(Map<String,String> map){
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> model) {
                if(mView != null){
                    mView.findUserBanlance(model);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if(mView != null){
                    mView.showError(errorMsg);
                }
            }
        });
    }

}
