/*
 * Pairs a view and presenter for user achievement data: achieveUserInfo takes a string parameter
 * map, and initUser receives a list of AchieveUserBean wrapped in BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.BaseDataBean;

import java.util.List;
import java.util.Map;

public interface AchieveActivityContract {

    interface View extends BaseView<Presenter>{
        void initUser(BaseDataBean<List<AchieveUserBean>> tree);
    }

    interface  Presenter extends BasePresenter{
        void achieveUserInfo(Map<String, String> params);
    }
}
