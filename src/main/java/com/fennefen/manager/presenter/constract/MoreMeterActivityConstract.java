/*
 * Wraps the meter view and presenter in a class, so both nested interfaces are public.
 * getMeterInfo takes a service point code, a metering point code and a business type, and
 * initMeterInfo receives a list of MeterInfoBean in BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.MeterInfoBean;

import java.util.List;

public class MoreMeterActivityConstract {

    public interface View extends BaseView<Presenter>{

        void initMeterInfo(BaseDataBean<List<MeterInfoBean>> meters);
    }

    public interface  Presenter extends BasePresenter{

        void getMeterInfo(String servicePointCode, String meteringPointCode, String businessType);

    }
}
