/*
 * Declares the view and presenter pair for store selection: getStoreList takes an orgId, and the
 * view receives the resulting store list through initStoreList.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.StoreBean;

import java.util.List;

public class StoreListActivityConstract {
    public interface View extends BaseView<Presenter> {
        void initStoreList(BaseDataBean<List<StoreBean>> response);
    }

    public interface Presenter extends BasePresenter {
        void getStoreList(String orgId);
    }
}
