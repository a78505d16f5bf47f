/*
 * Requests the stores under an organization and passes the outcome to the view. getStoreList puts
 * the id under the key "parOrgId" and hands the map to BaseService with a callback. That callback
 * forwards the whole response to initStoreList, or only the message to showError. The view is kept
 * from construction, and both paths check it for null first.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.StoreBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class StoreListActivityPresenter implements StoreListActivityConstract.Presenter{

    private StoreListActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public StoreListActivityPresenter(BaseService baseService,BaseView view) {
        this.mBaseService = baseService;
        // The injected BaseView is cast to the contract's View, so a view that does not implement
        // StoreListActivityConstract.View fails here with a ClassCastException.
        this.mView = (StoreListActivityConstract.View) view;
    }

    @Override
    public void getStoreList(String orgId) {
        Map<String,String> map = new HashMap<>();
        map.put("parOrgId",orgId);
        mBaseService.getStoreListByOrgId(map, new NetworkCallBack<BaseDataBean<List<StoreBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<StoreBean>> response) {
                if (mView != null) {
                    mView.initStoreList(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }
}
