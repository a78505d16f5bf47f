/*
 * Contract for a qualification-review screen. Images go up as OkHttp multipart parts, and the
 * review itself is sent as a string map. The imgType string given to multiImageUpload is passed
 * back with the upload result in initImageUpload, which ties each list of ImageUploadBean results
 * to the image type it was sent for.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ImageUploadBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 资质审核页面接口
 */

public interface QualCheckActivityConstract {

    interface View extends BaseView<Presenter> {
        // 返回文件上传结果
        void initImageUpload(BaseDataBean<List<ImageUploadBean>> bean, String imgType);

        // 返回资质审核结果
        void qualCheckResult(BaseDataBean bean);
    }

    interface Presenter extends BasePresenter {
        // 资质审核图片上传
        void multiImageUpload(List<MultipartBody.Part> files, String imgType);

        // 资质审核
        void qualCheckInfo(Map<String, String> params);
    }

}
