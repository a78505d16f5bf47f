/*
 * Defines the contract between a personal-page screen and its presenter. One request takes a
 * parameter map, and three upload requests each take an openID plus one value: a nickname, a
 * gender, or a file path for the portrait. Results come back through four view callbacks, and only
 * the portrait callback carries typed data (UserHeaderBean).
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.UserHeaderBean;

import java.util.Map;

public interface PersonPageActivityConstract {

    interface View extends BaseView<Presenter> {

        // 展示设置结果
        void modifyInfoSuccess(BaseDataBean bean);

        // 展示用户昵称上传结果
        void uploadNickSuccess(BaseDataBean bean);

        // 展示用户性别上传结果
        void uploadGenderSuccess(BaseDataBean bean);

        // 展示用户头像上传结果
        void uploadPortraitSuccess(BaseDataBean<UserHeaderBean> bean);
    }

    interface Presenter extends BasePresenter {

        // 修改用户信息
        void modifyInfo(Map<String, String> params);

        // 上传用户昵称
        void uploadUserNick(String openID, String nick);

        // 上传用户性别
        void uploadUserGender(String openID, String gender);

        // 上传用户头像
        void uploadUserPortrait(String openID, String filePath);
    }
}
