package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LpgOrderBean;
import com.fennefen.manager.model.MarketOrderBean;

import java.util.List;
import java.util.Map;

/**
 * 液化气/市场化订单统计界面的视图与presenter接口
 */
public class LpgOrderActivityConstract {
    interface View extends BaseView<Presenter> {
        void initLpgOrder(BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>> response);

        void initMarketOrder(BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>> response);
    }

    public interface Presenter extends BasePresenter {
        void getLpgOrderData(Map<String, String> map);

        void getMarketOrderData(Map<String, String> map);
    }
}
