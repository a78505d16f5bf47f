/*
 * Sends profile edits from the person page to the backend and hands each outcome back to the view.
 * Every public method builds one request and passes it to the shared BaseService with an anonymous
 * NetworkCallBack. The request is either a file body for the portrait or a string map for the
 * other fields. The method returns at once, and the reply arrives later in onSuccess or onError.
 * Each success goes to its own view callback, and every failure goes to showError with the server
 * message. The gender, nickname and generic-edit methods all use the same updateGenderNick call
 * and differ only in the map contents and the view callback.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.UserHeaderBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.PersonPageActivityConstract;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PersonPageActivityPresenter implements PersonPageActivityConstract.Presenter {


    private BaseService mBaseService;


    private PersonPageActivityConstract.View mView;


    /**
     * Dagger builds this presenter. The injected BaseView must also implement
     * PersonPageActivityConstract.View, or the cast below throws ClassCastException during
     * construction.
     */
    @Inject
    public PersonPageActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        this.mView = (PersonPageActivityConstract.View) baseView;
    }

    @Override
    public void uploadUserPortrait(String userId, String path) {
        String target = path;
        if(path.startsWith("file")){
            target = path.replace("file://","");
        }
        File file = new File(target);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        mBaseService.modifyUserInfo(requestBody, new NetworkCallBack<BaseDataBean<UserHeaderBean>>() {
            @Override
            public void onSuccess(BaseDataBean<UserHeaderBean> model) {
                // The reply arrives after this method has returned, so each callback checks the
                // view again before using it.
                if(mView != null){
                    mView.uploadPortraitSuccess(model);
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
    public void uploadUserGender(String userId, String gender) {
        // Sends the gender string unchanged under the key "sex", next to "userId".
        HashMap<String ,String> paraMap = new HashMap<>();
        paraMap.put("userId",userId);
        paraMap.put("sex",gender);
        mBaseService.updateGenderNick(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean model) {
                if(mView != null){
                    mView.uploadGenderSuccess(model);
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
    public void uploadUserNick(String userId, String nickName) {
        // Same request shape as the gender update, but the value goes under "nickName"; success is
        // reported through uploadNickSuccess instead.
        HashMap<String,String> paraMap = new HashMap<>();
        paraMap.put("userId",userId);
        paraMap.put("nickName",nickName);
        mBaseService.updateGenderNick(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean model) {
                if(mView != null){
                    mView.uploadNickSuccess(model);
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

    /**
     * Forwards a map built by the caller without changes, so the caller chooses which fields the
     * update carries.
     */
    @Override
    public void modifyInfo(Map<String, String> paraMap) {
        mBaseService.updateGenderNick(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean model) {
                if(mView != null){
                    mView.modifyInfoSuccess(model);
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
