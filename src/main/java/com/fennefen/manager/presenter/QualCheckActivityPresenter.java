/*
 * Drives the qualification-check screen. It sends the check form as a string map, and it uploads
 * images as multipart parts. Both go through BaseService with asynchronous callbacks, and the
 * results come back to the view. The image upload also carries a caller-chosen flag through the
 * round trip, so the view gets it back alongside the uploaded-image list. The two requests are
 * independent and may be issued in any order.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.QualCheckActivityConstract;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MultipartBody;

public class QualCheckActivityPresenter implements QualCheckActivityConstract.Presenter {

    private BaseService mBaseService;

    private QualCheckActivityConstract.View mView;


    /**
     * Dagger supplies the view as a BaseView, which is cast to QualCheckActivityConstract.View. A
     * view of another type fails here.
     */
    @Inject
    public QualCheckActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (QualCheckActivityConstract.View) baseView;
    }


    @Override
    public void qualCheckInfo(Map<String, String> paraMap) {

        mBaseService.verifyGasQual(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean model) {
                if(mView != null){
                    mView.qualCheckResult(model);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if(mView != null){
                    mView.showError(errorMsg);
                }
            }
        });
    }

    @Override
    public void multiImageUpload(List<MultipartBody.Part> paraMap, String flag) {
        mBaseService.multiImageUpload(paraMap, new NetworkCallBack<BaseDataBean<List<ImageUploadBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<ImageUploadBean>> model) {
                if(mView != null){
                    // If two uploads are in flight at once, each callback still holds its own flag
                    // value, because each call creates its own callback instance.
                    mView.initImageUpload(model,flag);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if(mView != null){
                    mView.showError(errorMsg);
                }
            }
        });
    }
}
