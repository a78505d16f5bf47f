/*
 * Turns each contract request into one BaseService call and routes the answer back to the view.
 * onSuccess passes the response unchanged to the matching view callback, and onError shows only
 * the message. The presenter keeps no state beyond the service and view references set in the
 * constructor. Construction comes first and the injected setPresenter call second, so the view
 * receives its presenter only after injection completes. Every callback checks the view for null
 * before touching it.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MultipartBody;

public class AddItemActivityPresenter implements AddItemActivityContract.Presenter {
    /**
     * Target of every callback; assigned once in the constructor.
     */
    private AddItemActivityContract.View mView;
    private BaseService mBaseService;

    @Inject
    public AddItemActivityPresenter(BaseService baseService, BaseView view) {
        mBaseService = baseService;
        // Runtime downcast: a BaseView that does not implement AddItemActivityContract.View throws
        // ClassCastException here, before the presenter exists.
        mView = (AddItemActivityContract.View) view;
    }

    /**
     * Runs through member injection right after the constructor and registers this instance with
     * the view; a presenter built with plain new skips this call.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void getAllRegionalCenter(Map<String, String> paraMap) {
        // The region list request feeds initAllCenter, while the organisation request below feeds
        // initOrgInfo.
        mBaseService.getRegionList(paraMap, new NetworkCallBack<BaseDataBean<List<RegionCenterBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<RegionCenterBean>> response) {
                if (mView != null) {
                    mView.initAllCenter(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getOrgListByRegionId(Map<String, String> paraMap) {
        mBaseService.getOrgListByRegionId(paraMap, new NetworkCallBack<BaseDataBean<List<RegionCenterBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<RegionCenterBean>> response) {
                if (mView != null) {
                    mView.initOrgInfo(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void getCategoryList(Map<String, String> paraMap) {
        mBaseService.getCategoryList(paraMap, new NetworkCallBack<BaseDataBean<List<SaleTypeBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<SaleTypeBean>> response) {
                if (mView != null) {
                    mView.initCategoryList(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void multiImageUpload(List<MultipartBody.Part> paraMap) {
        // The whole parts list goes out in one call, and the view receives a single response
        // holding an ImageUploadBean list.
        mBaseService.multiImageUpload(paraMap, new NetworkCallBack<BaseDataBean<List<ImageUploadBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<ImageUploadBean>> response) {
                if (mView != null) {
                    mView.initImageUpload(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void addProjectSales(Map<String, String> paraMap) {
        // Raw BaseDataBean: the view gets the response as it is, with no typed payload.
        mBaseService.addProjectSales(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.addProjectSuccess(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void updateProjectSales(Map<String, String> paraMap) {
        // Same shape as addProjectSales, but it reports through updateProjectSuccess so the view
        // can tell an edit from a new entry.
        mBaseService.updateProjectSales(paraMap, new NetworkCallBack<BaseDataBean>() {

            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView!=null){
                    mView.updateProjectSuccess(response);
                }
            }

            @Override
            public void onError(int errorType, String msg) {
                if (mView!=null){
                    mView.showError(msg);
                }
            }
        });
    }
}
