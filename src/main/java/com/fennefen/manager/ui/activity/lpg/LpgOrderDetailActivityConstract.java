/*
 * Pairs the view and presenter of the order detail screen: the presenter fetches LPG or market
 * order pages from a query map, and the view receives each page, or an error through showError
 * inherited from BaseView.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LpgPaymentBean;

import java.util.Map;

public class LpgOrderDetailActivityConstract {
    public interface View extends BaseView<Presenter> {
        void initLpgOrderDetail(BaseDataBean<CustListBean<LpgPaymentBean>> response);

    }

    public interface Presenter extends BasePresenter {
        void getLpgOrderDetail(Map<String, String> map);
        void getMarketOrderDetail(Map<String, String> map);
    }
}
