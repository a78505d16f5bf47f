/*
 * Sends the market fee screen's payment requests to BaseService and returns the results to the
 * view. Each method passes the caller's map unchanged to one service call, with its own callback.
 * WeChat and Alipay code responses both go to initWxQrCode, POS orders go to initPosPayOrder, and
 * every failure goes to showError with only its message. Unlike the sale-list presenter, nothing
 * here calls setPresenter on the view.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class MarketFeeActivityPresenter implements MarketFeeActivityConstract.Presenter{
    private BaseService mBaseService;
    private MarketFeeActivityConstract.View mView;

    @Inject
    public MarketFeeActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // Fails with a ClassCastException if the bound BaseView is not the market fee view.
        mView = (MarketFeeActivityConstract.View) baseView;
    }

    @Override
    public void getWXPayCode(Map<String, String> stringMap) {
        mBaseService.wxCodeForMarket(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> bean) {
                if (mView != null) {
                    mView.initWxQrCode(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The view is checked for null before each callback uses it; this presenter itself
                // never clears mView.
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getAliPayCode(Map<String, String> stringMap) {
        // The Alipay response has the same PayResultBean type and is handed to initWxQrCode, so
        // the view shows both kinds of code through one method.
        mBaseService.zfbCodeForMarket(stringMap, new NetworkCallBack<BaseDataBean<PayResultBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayResultBean> bean) {
                if (mView != null) {
                    mView.initWxQrCode(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getPosPayOrder(Map<String, String> stringMap) {
        // POS orders come back as PosPayBean rather than PayResultBean, which is why they use a
        // separate view callback.
        mBaseService.skPayForMarket(stringMap, new NetworkCallBack<BaseDataBean<PosPayBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PosPayBean> bean) {
                if (mView != null) {
                    mView.initPosPayOrder(bean);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }
}
