package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;

/**
 * 交易详情界面（以及开卡、补卡界面）的视图与presenter接口
 */
public class TradeInfoActivityConstract {
    public interface View extends BaseView<Presenter> {
        void initCustInfo(BaseDataBean<CustInfoBean> response);
    }

    public interface Presenter extends BasePresenter {
        void queryCustInfo(String custCode);
    }
}
