/*
 * Groups the bill-check view and presenter inside a class, so both nested interfaces are declared
 * public. getBillLog takes one user number and its log arrives as BillCheckBean entries. fixBill
 * takes a parameter map and is answered with an untyped BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BillCheckBean;

import java.util.List;
import java.util.Map;

public class BillCheckActivityConstract {

    public interface View extends BaseView<Presenter>{

        void initBillLog(BaseDataBean<List<BillCheckBean>> pmb);

        void initFixBill(BaseDataBean pmb);
    }

    public interface  Presenter extends BasePresenter{

        void getBillLog(String userNo);

        void fixBill(Map<String, String> params);
    }
}
