/*
 * Declares the contract between the view and the presenter of the task detail screen. The
 * presenter issues one request per order or customer action, and the view receives each result
 * through a matching init method or through the showError method it inherits. The View interface
 * is package-private, so only classes in this package can implement it.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseMeterialBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.OrderItemBean;

import java.util.List;
import java.util.Map;

public class TaskDetailActivityConstract {
    interface View extends BaseView<Presenter> {

        void initCardInfo(BaseDataBean<CustInfoBean> custInfoBean);

        void initRemark(BaseDataBean responseBean);

        void initMeterialDetail(BaseMeterialBean baseMeterialBean);

        void initPaperInfo(BaseDataBean<OrderItemBean> paperInfoBean);

        void initPaperLog(BaseDataBean<List<String>> paperLogBean);


        void initCancelResult(BaseDataBean response);

        void initChangeDoPerson(BaseDataBean response);

    }

    public interface Presenter extends BasePresenter {

        void getMeterialDetail(String paperId);

        void getPaperInfo(String paperId);

        void cancelPaper(String paperId, String cancelUser);

        void changeDoPersonOfPapers(String paperId, String newDoPerson);

        void getPaperLog(String paperId);

        void getCardInfoByCustCode(String custCode);

        /**
         * The map is passed through as the request parameters, so the caller supplies every field.
         */
        void addRemarkContent(Map<String, String> map);


    }
}
