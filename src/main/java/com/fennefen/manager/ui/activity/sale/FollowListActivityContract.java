/*
 * View and presenter pair shared by FollowListActivity and FollowAddActivity. Both activities send
 * string maps: the list request with "projectSalesId" and "page", and the add request with
 * "projectSalesId" and "progressRemark".
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.FollowItemBean;

import java.util.Map;

public interface FollowListActivityContract {

    interface View extends BaseView<Presenter> {
        void initFollowList(BaseDataBean<BaseSaleBean<FollowItemBean>> response);
        void initAddFollow(BaseDataBean response);
    }

    interface Presenter extends BasePresenter {
        void getFollowList(Map<String, String> paraMap);
        void addFollowData(Map<String, String> paraMap);
    }
}
