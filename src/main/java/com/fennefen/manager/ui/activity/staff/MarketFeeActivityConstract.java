/*
 * Declares the contract between the market fee screen and its presenter. The presenter builds
 * WeChat, Alipay or POS payment requests from parameter maps, and the view receives either a QR
 * code result or a POS order.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PosPayBean;

import java.util.Map;

public class MarketFeeActivityConstract {

    public interface Presenter extends BasePresenter {
        void getWXPayCode(Map<String, String> stringMap);
        void getAliPayCode(Map<String, String> stringMap);
        void getPosPayOrder(Map<String, String> stringMap);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface View extends BaseView<MarketFeeActivityConstract.Presenter> {
        void initWxQrCode(BaseDataBean<PayResultBean> bean);
        void initPosPayOrder(BaseDataBean<PosPayBean> bean);
    }
}
