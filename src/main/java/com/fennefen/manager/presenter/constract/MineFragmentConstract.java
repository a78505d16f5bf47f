/*
 * Pairs the mine fragment's view and presenter: getMineData takes no arguments, and initMineData
 * receives a User model directly, not wrapped in BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.User;

public interface MineFragmentConstract {

    interface View extends BaseView<Presenter>{
        void initMineData(User userData);

        void startLoading();
        void stopLoading();
    }

    interface  Presenter extends BasePresenter{
        void getMineData();
    }
}
