/*
 * Pairs the presenter and view contracts for a customer lookup screen. Lookups by a split customer
 * code and lookups by card number both report through initCustInfo. IC entrust status and activity
 * checks each have their own callback, and errors go to showError.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.PayLogBean;

import java.util.Map;

public class QueryCodeActivityConstract {
    public interface Presenter extends BasePresenter {

        /**
         * 查询客户信息
         * @param frontCode
         * @param backCode
         */
        void queryCustInfo(String frontCode,String backCode);

        /**
         * 查询ic委托状态
         * @param paraMap
         */
        void getEntrustStatus(Map<String, String> paraMap);

        /**
         * 按卡号查询客户信息
         * @param compCode
         * @param cardType
         * @param cardNo
         */
        void findCustByCardNo(String compCode, String cardType, String cardNo);

        /**
         * 查询活动状态
         */
        void checkActive();
    }

    /**
     * initCustInfo gets frontCode and backCode back, so the screen can tell which entry produced a
     * reply. Card-number lookups pass null for both.
     */
    interface View extends BaseView<QueryCodeActivityConstract.Presenter> {

        /**
         * 返回查询客户信息
         */
        void initCustInfo(BaseDataBean<CustInfoBean> response, String frontCode, String backCode);


        /**
         * ic卡委托信息返回
         */
        void initEntrustStatus(BaseDataBean<EntrustBean> response);


        /**
         * 返回活动状态
         */
        void initCheckActive(BaseDataBean<PayLogBean> response);
    }

}
