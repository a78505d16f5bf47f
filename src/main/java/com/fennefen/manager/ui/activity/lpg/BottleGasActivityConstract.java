/*
 * Defines the screen-presenter contract for two scan-pay requests: Presenter starts each request
 * from a map of string parameters, and View gets each PayResultBean response through its matching
 * init method.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.PayResultBean;

import java.util.Map;

public class BottleGasActivityConstract {
    //BottleGasActivity页面MVP接口
    public interface View extends BaseView<Presenter> {
        void  initWxScanPay(BaseDataBean<PayResultBean> beans);
        void  initZfbScanPay(BaseDataBean<PayResultBean> beans);
    }

    public interface Presenter extends BasePresenter {
        void wxScanPayForLPG(Map<String,String> paraMap);
        void zfbScanPayForLPG(Map<String,String> paraMap);
    }
}
