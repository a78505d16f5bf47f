/*
 * Presenter for the follow-up list screen: it passes request parameters to BaseService and hands
 * each response or error message back to the view. The constructor receives the service and a
 * BaseView that must be a FollowListActivityContract.View. The injected setPresenter method then
 * registers this presenter with that view, so member injection has to follow construction before
 * the view can call back into it. Both requests are asynchronous, with results arriving through
 * NetworkCallBack, and each callback checks the view reference before using it.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.Map;

import javax.inject.Inject;

public class FollowListActivityPresenter implements FollowListActivityContract.Presenter {

    private BaseService mBaseService;
    private FollowListActivityContract.View mView;

    @Inject
    public FollowListActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The cast throws ClassCastException if the injected BaseView does not implement
        // FollowListActivityContract.View.
        mView = (FollowListActivityContract.View) baseView;
    }

    /**
     * Runs during member injection, after the constructor has set both fields, so the view
     * receives a fully built presenter.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    /**
     * 获取跟进列表
     */
    @Override
    public void getFollowList(Map<String, String> paraMap) {
        // Writes into the caller's map, so the page size is fixed at 20 here, any rows value the
        // caller set is overwritten, and the map keeps this entry afterward.
        paraMap.put("rows","20");
        mBaseService.getFollowList(paraMap, new NetworkCallBack<BaseDataBean<BaseSaleBean<FollowItemBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<BaseSaleBean<FollowItemBean>> response) {
                if (null != mView) {
                    mView.initFollowList(response);
                }

            }

            @Override
            public void onError(int errorType, String message) {
                if (null != mView) {
                    mView.showError(message);
                }
            }
        });

    }

    /**
     * 添加跟进
     */
    @Override
    public void addFollowData(Map<String, String> paraMap) {
        mBaseService.addFollowData(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (null != mView) {
                    mView.initAddFollow(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (null != mView) {
                    mView.showError(message);
                }

            }
        });

    }
}
