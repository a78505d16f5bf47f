/*
 * Settings screen that shows the signed-in profile's avatar, name and phone, and sends taps to
 * logout, avatar change, name and password change, a guide page, feedback and an about page. A
 * stored role value picks the profile: 5 selects the sales-manager record and any other value the
 * boss record, and each role-dependent branch below repeats that check. An avatar change runs as a
 * chain of activity results: chooser (1003), optional camera (1008), cropper (1004), then
 * compression and upload, whose success callback posts an update request. The HTTP response
 * handler writes the returned profile back to shared storage and redraws through updateView, which
 * the name-edit result (1025) also uses.
 */
package com.brivinex.eke.activity.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.AboutActivity;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.UpdateUserInfoActivity;
import com.brivinex.eke.activity.controller.UploadFileWebViewActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossInfo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesManagerInfo;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */

public class BossSettingsFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike>
        implements View.OnClickListener {

    /**
     * Set once the logout dialog is confirmed and never cleared here; from then on onClick returns
     * at once for every tap.
     */
    private boolean isLoginOut;
    /**
     * Boss profile, read in initializeView and replaced after a successful boss update or a
     * confirmed name edit; it stays null when no sales bean is stored, which makes updateView and
     * the boss-path clicks do nothing.
     */
    private BossInfo mBossInfo;
    private TextView mPhoneTv;
    private TextView mModifyNameTv;
    private TextView mModifyPwdTv;
    private TextView mUserNameTv;
    private ImageView mAvatarIv;
    private LoginBean mLoginBean;
    /**
     * Sales-manager counterpart of mBossInfo, read only when the stored role is 5; a null value
     * causes the same early returns.
     */
    private SalesManagerInfo mSalesManager;
    /**
     * Shared by the crop step, the upload callback, the response handler and onStop: each closer
     * dismisses it and sets it to null, and onCropImageResult builds a new one only when the field
     * is null.
     */
    private MaterialDialog mMaterialProgressDialog;
    /**
     * Camera output file path, set just before the camera is launched and read back in
     * onTakePhotoResult to start the crop; it stays null until the camera path has been taken
     * once.
     */
    private String mCurrentPhotoPath;
    /**
     * Cropped image path, set by beginCrop before the cropper starts and read by
     * onCropImageResult, so a crop result relies on beginCrop having run in this instance.
     */
    private String mCurrentSavePath;
    /**
     * Directory for both the camera and the crop temp files, created in initializeView if absent.
     */
    private File mTempDir;
    /**
     * Receives the avatar upload outcome; every branch dismisses the progress dialog, and only
     * onSuccess goes on to a network request.
     */
    private UploadCallback mUploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(String filePath, String key, String extra) {
            if (null != mMaterialProgressDialog) {
                mMaterialProgressDialog.dismiss();
                mMaterialProgressDialog = null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("avatar", "https://files.example/" + key);
            params.put("token", mApp.getToken());
            // Role 5 sends the sales-manager update and any other role the boss update; the
            // response handler picks its branch from the same action value.
            if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                addHttpRequest(params, UserHttpAction.SALES_MANAGER_UPDATE_INFO);
            } else {
                addHttpRequest(params, UserHttpAction.BOSS_UPDATE_INFO);
            }
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {

        }

        @Override
        public void onFail(String filePath, String key, String error) {
            if (null != mMaterialProgressDialog) {
                mMaterialProgressDialog.dismiss();
                mMaterialProgressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            if (null != mMaterialProgressDialog) {
                mMaterialProgressDialog.dismiss();
                mMaterialProgressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_settings;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        TextView textView = (TextView) findViewById(R.id.title_text_view);
        textView.setText(R.string.tab_center);
        textView.setVisibility(View.VISIBLE);
        // Centres the title inside its RelativeLayout parent by adding a rule to the view's
        // existing layout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView.setLayoutParams(params);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mAvatarIv.setOnClickListener(this);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mModifyNameTv = (TextView) findViewById(R.id.modify_name_tv);
        mModifyPwdTv = (TextView) findViewById(R.id.modify_pwd_tv);
        mUserNameTv = (TextView) findViewById(R.id.username_tv);

        findViewById(R.id.login_out_button).setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.boss_info_rl).setOnClickListener(this);
        findViewById(R.id.new_seller_guide_tv).setOnClickListener(this);
        findViewById(R.id.about_fennonix_tv).setOnClickListener(this);
        mModifyNameTv.setOnClickListener(this);
        mModifyPwdTv.setOnClickListener(this);

        // Both profiles are read from stored data, and either one may stay null. updateView
        // returns early when the profile for the stored role is null.
        SalesBean salesBean = Util.getSalesBean(mContext);
        LoginBean loginBean = Util.getSalesManager(mContext);
        if (null != salesBean) {
            mBossInfo = salesBean.getBoss();
        }
        if (null != loginBean) {
            mSalesManager = loginBean.getSalesManager();
        }

        // Created here so the camera and crop steps can write their temp files without checking
        // again; the mkdirs result is not checked.
        mTempDir = new File(BaseConstants.APP_PICTURE_TEMP_DIR);
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
    }

    @Override
    protected void updateView() {
        // The guard picks the null check for the active role, so a stored role of 5 with no sales
        // manager, or any other role with no boss, leaves the views as they were.
        if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5 ? mSalesManager == null : mBossInfo == null) {
            return;
        }
        if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
            if (!TextUtils.isEmpty(mSalesManager.getAvatar())) {
                String url = Util.getAvatarUrl(mSalesManager.getAvatar(),
                        Util.getPixel(mContext, R.dimen.avatar_m_width));
                // The view's tag holds the last URL it was asked to load; a matching tag skips the
                // reload, so repeated updateView calls with an unchanged avatar do no image work.
                if (mAvatarIv.getTag() == null || !mAvatarIv.getTag().equals(url)) {
                    mAvatarIv.setTag(url);
                    mImageLoader.displayImage(url, mAvatarIv, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                }
            } else {
                // An empty avatar value is handed to the loader as a null URL, leaving the shown
                // image to the AVATAR_L display options; the tag is left as it was.
                mImageLoader.displayImage(null, mAvatarIv, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
            }
            mUserNameTv.setText(mSalesManager.getName());
            mPhoneTv.setText(mSalesManager.getPhone());
        } else {
            if (!TextUtils.isEmpty(mBossInfo.getAvatar())) {
                String url = Util.getAvatarUrl(mBossInfo.getAvatar(),
                        Util.getPixel(mContext, R.dimen.avatar_m_width));
                if (mAvatarIv.getTag() == null || !mAvatarIv.getTag().equals(url)) {
                    mAvatarIv.setTag(url);
                    mImageLoader.displayImage(url, mAvatarIv, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                }
            } else {
                mImageLoader.displayImage(null, mAvatarIv, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
            }
            mUserNameTv.setText(mBossInfo.getBossName());
            mPhoneTv.setText(mBossInfo.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // After logout is confirmed, all taps, a second logout tap included, are dropped here.
        if (isLoginOut) {
            return;
        }
        switch (v.getId()) {
            case R.id.login_out_button:
                MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_login_out)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                isLoginOut = true;
                                FennonixNotificationManager.clearAll(mContext);
                                RemoteSharedUtil.putBoolean(mContext, "is_user_terminated", true);
                                LocalBroadcastManager mLocalBroadcastManager =
                                        LocalBroadcastManager.getInstance(mContext);
                                Intent intent = new Intent();
                                intent.setAction("com.fennonix.guide.login_out");
                                mLocalBroadcastManager.sendBroadcast(intent);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                mMaterialDialog.show();
                break;
            // The profile row and the avatar both open the image chooser; its result arrives in
            // onActivityResult under 1003 and goes to onPickImageResult.
            case R.id.boss_info_rl:
            case R.id.avatar_iv:
                Intent intent = new Intent(mContext, ImageChooserActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1003);
                break;
            case R.id.modify_name_tv:
                Intent mIntentRealname = new Intent(mContext, UpdateUserInfoActivity.class);
                Bundle mBundleRealname = new Bundle();
                mBundleRealname.putInt("type", 4);
                // The editor receives the current name for the active role; if that profile is
                // null the tap does nothing and no screen opens.
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    if (null == mSalesManager) {
                        return;
                    }
                    mBundleRealname.putString("data", mSalesManager.getName());
                } else {
                    if (null == mBossInfo) {
                        return;
                    }
                    mBundleRealname.putString("data", mBossInfo.getBossName());
                }
                mIntentRealname.putExtras(mBundleRealname);
                // Result 1025 is handled in onActivityResult, which reloads the edited profile
                // from storage.
                startActivityForResult(mIntentRealname, 1025);
                break;
            case R.id.modify_pwd_tv:
                // Opens the recovery screen with type 1 without awaiting a result, so nothing on
                // this screen is refreshed afterwards.
                Intent mIntentResetPsw = new Intent(mContext, RecoveryAccountControlActivity.class);
                Bundle mBundleResetPsw = new Bundle();
                mBundleResetPsw.putInt("type", 1);
                mIntentResetPsw.putExtras(mBundleResetPsw);
                startActivity(mIntentResetPsw);
                break;
            case R.id.new_seller_guide_tv:
                // The boss branch reads the sales bean afresh from storage rather than using
                // mBossInfo, so it needs a stored bean with a boss; the sales-manager branch uses
                // the field.
                SalesBean salesBean1 = Util.getSalesBean(mContext);
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    if (null == mSalesManager) {
                        return;
                    }
                    // The guide URL carries the supplier id and the session token as query values
                    // added without encoding.
                    Intent intentFile = new Intent(mContext, WebViewActivity.class);
                    intentFile.putExtra("data", "https://shop.example//registerGuide.htm?suid="
                            + mSalesManager.getSupplierId() + "&from=sales&token=" + mApp.getToken());
                    startActivity(intentFile);
                } else {
                    if (null == salesBean1 || null == salesBean1.getBoss()) {
                        return;
                    }
                    Intent intentFile = new Intent(mContext, WebViewActivity.class);
                    intentFile.putExtra("data",
                            "https://shop.example//registerGuide.htm?suid=" + salesBean1.getBoss().getSupplierId()
                                    + "&from=sales&token=" + mApp.getToken());
                    startActivity(intentFile);
                }
                break;
            case R.id.feedback_tv:
                // Same split as the guide: boss details come from a fresh read of storage,
                // sales-manager details from the field.
                SalesBean salesBean2 = Util.getSalesBean(mContext);
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    if (null == mSalesManager) {
                        return;
                    }
                    // Only the name goes through Uri.encode while the ids are added as they are; a
                    // name such as A B becomes salesName=A%20B.
                    String url = "http://shop.example//easekf/im.html?tenantId=TENANT_ID&salesId="
                            + mSalesManager.getId() + "&supplierId=" + mSalesManager.getSupplierId()
                            + "&salesName=" + Uri.encode(mSalesManager.getName());
                    // The feedback page opens in the upload-capable web view, unlike the guide
                    // page.
                    Intent intentFile = new Intent(mContext, UploadFileWebViewActivity.class);
                    intentFile.putExtra("data", url);
                    startActivity(intentFile);
                } else {
                    if (salesBean2 == null || salesBean2.getBoss() == null) {
                        return;
                    }
                    BossInfo bossInfo = salesBean2.getBoss();
                    String url = "http://shop.example//easekf/im.html?tenantId=TENANT_ID&salesId="
                            + bossInfo.getId() + "&supplierId=" + bossInfo.getSupplierId() + "&salesName="
                            + Uri.encode(bossInfo.getBossName());
                    Intent intentFile = new Intent(mContext, UploadFileWebViewActivity.class);
                    intentFile.putExtra("data", url);
                    startActivity(intentFile);
                }
                break;
            case R.id.about_fennonix_tv:
                Intent intentAbout = new Intent(mContext, AboutActivity.class);
                startActivity(intentAbout);
                break;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // A true result means the parent handled the event, so nothing below runs.
        boolean isConsumedByParent = super.onReceiveHttpResponseEvent(event);
        if (isConsumedByParent) {
            return true;
        }
        if (UserHttpAction.BOSS_UPDATE_INFO.equals(event.actionEnum)) {
            // The dialog may already be gone: the upload callback closes it before the request is
            // sent, and onStop closes it too.
            if (null != mMaterialProgressDialog) {
                mMaterialProgressDialog.dismiss();
                mMaterialProgressDialog = null;
            }

            // Outcomes are told apart by comparing eventType with EventStatusEnum ordinals: FAIL
            // shows a network error, NOT_ZERO shows the server's errmsg when the body has one or a
            // generic failure text otherwise, and SUCCESS stores the new profile.
            if (EventStatusEnum.FAIL.ordinal() == event.eventType) {
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG)
                        .show();
            } else if (EventStatusEnum.NOT_ZERO.ordinal() == event.eventType) {
                String responseResultStr = (String) event.obj;
                com.alibaba.fastjson.JSONObject jsonObject =
                        JSONObject.parseObject(responseResultStr);
                if (null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                }
            } else if (EventStatusEnum.SUCCESS.ordinal() == event.eventType) {
                // When the body has a boss object it is written into the stored sales bean under
                // sales_bean_data; if no sales bean is stored, the reply is dropped and mBossInfo
                // stays unchanged.
                String responseResultStr = (String) event.obj;
                com.alibaba.fastjson.JSONObject jsonObject =
                        JSON.parseObject(responseResultStr);
                if (jsonObject.containsKey("boss")) {
                    BossInfo bossInfo = JSONObject.parseObject(jsonObject.getString("boss"), BossInfo.class);
                    SalesBean salesBean = Util.getSalesBean(mContext);
                    if (null != salesBean) {
                        salesBean.setBoss(bossInfo);
                        mBossInfo = bossInfo;
                        SharedUtil.putString(mContext, "sales_bean_data",
                                JSONObject.toJSONString(salesBean));
                        // The flag key is the own sales id followed by _change_avatar, so id 42
                        // gives 42_change_avatar; it is set to true after each stored update.
                        SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext)
                                + "_change_avatar", true);
                        // Redraws from the new field; the tag check in updateView reloads the
                        // avatar only when the URL differs.
                        updateView();
                    }
                }
            }
        } else if (UserHttpAction.SALES_MANAGER_UPDATE_INFO.equals(event.actionEnum)) {
            // Mirrors the boss branch for a sales-manager account, storing into the login bean
            // under sales_manager_data instead.
            if (null != mMaterialProgressDialog) {
                mMaterialProgressDialog.dismiss();
                mMaterialProgressDialog = null;
            }

            if (EventStatusEnum.FAIL.ordinal() == event.eventType) {
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG)
                        .show();
            } else if (EventStatusEnum.NOT_ZERO.ordinal() == event.eventType) {
                String responseResultStr = (String) event.obj;
                com.alibaba.fastjson.JSONObject jsonObject =
                        JSONObject.parseObject(responseResultStr);
                if (null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                }
            } else if (EventStatusEnum.SUCCESS.ordinal() == event.eventType) {
                String responseResultStr = (String) event.obj;
                com.alibaba.fastjson.JSONObject jsonObject =
                        JSON.parseObject(responseResultStr);
                // Only a body with salesManager and a stored login bean changes state; otherwise
                // the reply ends once the dialog is closed.
                if (jsonObject.containsKey("salesManager")) {
                    SalesManagerInfo salesManagerInfo =
                            JSONObject.parseObject(jsonObject.getString("salesManager"), SalesManagerInfo.class);
                    LoginBean loginBean = Util.getSalesManager(mContext);
                    if (null != loginBean) {
                        loginBean.setSalesManager(salesManagerInfo);
                        mSalesManager = salesManagerInfo;
                        SharedUtil.putString(mContext, "sales_manager_data",
                                JSONObject.toJSONString(loginBean));
                        SharedUtil.putBoolean(mContext, Util.getMySalesId(mContext)
                                + "_change_avatar", true);
                        updateView();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 修改姓名后，更新对应的数据
        if (requestCode == 1025) {
            // Only a confirmed edit reloads the profile from storage for the active role; the
            // redraw below runs for any result, so a cancel just repaints the current fields.
            if (resultCode == Activity.RESULT_OK) {
                if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                    LoginBean loginBean = Util.getSalesManager(mContext);
                    if (null != loginBean) {
                        mSalesManager = loginBean.getSalesManager();
                    }
                } else {
                    SalesBean salesBean = Util.getSalesBean(mContext);
                    if (null != salesBean) {
                        mBossInfo = salesBean.getBoss();
                    }
                }
            }
            updateView();
        } else {
            if (requestCode == 1003) {
                onPickImageResult(resultCode, data);
            } else if (requestCode == 1004) {
                onCropImageResult(resultCode, data);
            } else if (requestCode == 1008) {
                onTakePhotoResult(resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result other than granted shows the deny tip when one is built; a grant does nothing
        // further here.
        int res = PermissionUtil.checkGrantResults(grantResults);
        if (res != PackageManager.PERMISSION_GRANTED) {
            String permissionTip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(permissionTip)) {
                PermissionUtil.showTipDialog(mContext, permissionTip);
            }
        }
    }


    /**
     * Camera result: a confirmed capture crops the file at mCurrentPhotoPath, while a cancel or a
     * null path ends the flow.
     */
    private void onTakePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
            Uri mOriginalUri = Uri.fromFile(new File(mCurrentPhotoPath));
            beginCrop(mOriginalUri);
        }
    }

    /**
     * Runs after the cropper finishes: shows the progress dialog, compresses the cropped file and
     * uploads it, after which mUploadCallback takes over.
     */
    private void onCropImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (null == mMaterialProgressDialog) {
                mMaterialProgressDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .build();
            }
            mMaterialProgressDialog.show();
            // Compression may return an empty path, in which case the uncompressed crop is
            // uploaded instead.
            String photoPath = ImageResizer.compress(mContext, mCurrentSavePath);
            if (TextUtils.isEmpty(photoPath)) {
                photoPath = mCurrentSavePath;
            }
            ResUploader mResUploader = new ResUploader();
            // A new uploader is made for each crop; its outcome arrives on mUploadCallback.
            mResUploader.uploadFile(mContext, 0, photoPath, mUploadCallback, "avatar");
        }
    }

    /**
     * Chooser result: 1006 asks for the camera, RESULT_OK carries a chosen file path in the data
     * extra, and any other code does nothing.
     */
    private void onPickImageResult(int resultCode, Intent data) {
        if (resultCode == 1006) {
            if (PermissionUtil.checkAndRequestPermission(this,
                    Manifest.permission.CAMERA, 104)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The temp name is the prefix plus the current millisecond count, with no
                // extension, for example temp_camera_12345.
                String fileName = "temp_camera_" + String.valueOf(System.currentTimeMillis());
                File cropFile = new File(mTempDir, fileName);
                Uri uri;
                // Before Android N a file URI is given to the camera; from N on the file is shared
                // through the app's FileProvider with authority package name plus .provider, since
                // file URIs in intents are refused there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(cropFile);
                } else {
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", cropFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Saved before the camera starts so onTakePhotoResult can find the file once the
                // result returns.
                mCurrentPhotoPath = cropFile.getPath();
                startActivityForResult(intent, 1008);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The chooser returns a file path rather than a URI, so it is wrapped with
            // Uri.fromFile before cropping.
            String url = data.getStringExtra("data");
            Uri mOriginalUri = Uri.fromFile(new File(url));
            beginCrop(mOriginalUri);
        }
    }

    /**
     * Sends an image to the cropper with a timestamped .jpg output in mTempDir, bounded to
     * image_crop_width on both sides; onActivityResult treats 1004 as the crop result.
     */
    private void beginCrop(Uri source) {
        String filename = "temp_crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File cropFile = new File(mTempDir, filename);
        // Recorded before starting so onCropImageResult knows which file to compress and upload.
        mCurrentSavePath = cropFile.getPath();
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri)
                .withMaxSize(Util.getPixel(mContext, R.dimen.image_crop_width),
                        Util.getPixel(mContext, R.dimen.image_crop_width))
                .setCropType(true, false)
                .start(mContext, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the field nulled here, an upload still running finds it null and skips the dismiss,
        // and the next crop builds a fresh dialog.
        if (null != mMaterialProgressDialog) {
            mMaterialProgressDialog.dismiss();
            mMaterialProgressDialog = null;
        }
    }
}
