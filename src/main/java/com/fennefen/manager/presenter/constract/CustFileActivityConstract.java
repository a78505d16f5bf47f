/*
 * Pairs the customer-file view and presenter. findCustFile sends a parameter map, and searchResult
 * receives an ArrayList of CustFileBean. finCustDetailInfo sends another map, and
 * initCustDetailInfo receives a single CustInfoBean. Both results come wrapped in BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;

import java.util.ArrayList;
import java.util.Map;

public interface CustFileActivityConstract {

    interface View extends BaseView<Presenter>{

        void searchResult(BaseDataBean<ArrayList<CustFileBean>> weatherData);

        void initCustDetailInfo(BaseDataBean<CustInfoBean> searchData);
    }

    interface  Presenter extends BasePresenter{

        void findCustFile(Map<String, String> params);

        void finCustDetailInfo(Map<String, String> params);
    }
}
