/*
 * Pairs a view and a presenter for adding or updating a sale project. Each presenter request takes
 * a string parameter map, or multipart parts for images. As AddItemActivityPresenter shows, each
 * success lands in one view callback: region centres in initAllCenter, organisations of a region
 * in initOrgInfo, categories in initCategoryList, uploads in initImageUpload, and add or update
 * results in addProjectSuccess and updateProjectSuccess.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleTypeBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface AddItemActivityContract {

    interface View extends BaseView<Presenter> {
        void initOrgInfo(BaseDataBean<List<RegionCenterBean>> response);
        void initAllCenter(BaseDataBean<List<RegionCenterBean>> response);
        void initCategoryList(BaseDataBean<List<SaleTypeBean>> response);
        void initImageUpload(BaseDataBean<List<ImageUploadBean>> response);
        void addProjectSuccess(BaseDataBean response);
        void updateProjectSuccess(BaseDataBean response);
    }

    interface Presenter extends BasePresenter {
        void getAllRegionalCenter(Map<String, String> paraMap);
        void getOrgListByRegionId(Map<String, String> paraMap);
        void getCategoryList(Map<String, String> paraMap);
        void multiImageUpload(List<MultipartBody.Part> paraMap);
        void addProjectSales(Map<String, String> paraMap);
        void updateProjectSales(Map<String, String> paraMap);
    }
}
