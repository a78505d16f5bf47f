/*
 * Lets a boss finish their profile by entering a name and optionally choosing an avatar, then
 * sends both to the server. Tapping the avatar opens an image chooser (request 1003). The
 * chooser's camera choice (1006) starts a capture into a temp file (1008), and both the picked and
 * the captured image go through a crop step. The crop's output path is held in mTempSavePath and
 * becomes mCurrentSavePath only when the crop succeeds. On finish, a pending avatar is compressed
 * and uploaded first, and the upload callback calls updateInfo with the new URL; otherwise
 * updateInfo runs with no avatar. Back presses open a dialog whose exit button logs the user out.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class BossPerfectInfoFragment extends BaseTitleMultiFragment<GuideAppLike> {

    /**
     * Loaded in initializeData; updateView reads its boss info to prefill the avatar and name, so
     * it must be non-null by then.
     */
    private SalesBean mSalesBean;

    private CircleImageView mAvatarImageView;
    private EditText mBossNameEditText;
    private Button mFinishButton;

    /**
     * Set from the edit text on each finish click; updateInfo sends this field, so it is assigned
     * before any upload or request starts.
     */
    private String bossName;
    private String avatar;//头像URL

    /**
     * Holds the camera and crop temp files; initializeData creates it if it is absent.
     */
    private File mTempDir;
    /**
     * File the camera was told to write to, read back in onTakePhotoResult.
     */
    private String mCurrentPhotoPath;
    /**
     * Crop output path, set by beginCrop before the crop result is known and cleared if the crop
     * is cancelled.
     */
    private String mTempSavePath;
    /**
     * Confirmed cropped image; when non-null, finish uploads it before saving, and it is then
     * replaced by the compressed file's path.
     */
    private String mCurrentSavePath;
    /**
     * Pixel size used to decode the cropped bitmap for the preview.
     */
    private int mAvatarWidth;
    /**
     * Back-press dialog, built on first use and dropped in onStop so it is rebuilt after that.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Type from the arguments, 0 if absent; it is passed through in the update request's bundle.
     */
    private int mType;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_perfect_info;
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            mType = bundle.getInt("type",0);
        }
        mSalesBean = Util.getSalesBean(mContext);
        mTempDir = new File(BaseConstants.APP_PICTURE_TEMP_DIR);
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_xxl_width);
    }

    @Override
    protected void initializeView() {
        mAvatarImageView = (CircleImageView) findViewById(R.id.avatar_circle_image_view);
        mBossNameEditText = (EditText) findViewById(R.id.boss_name_edit_text);
        mFinishButton = (Button) findViewById(R.id.finish);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.perfect_info));
        // A remote image is loaded only when an avatar URL exists, with the default avatar shown
        // while it loads; otherwise a camera icon prompts the user to pick one.
        BossInfo bossInfo = mSalesBean.getBoss();
        if (bossInfo != null && bossInfo.getAvatar() != null) {
            mAvatarImageView.setImageResource(R.drawable.ic_default_avatar);
            String url = Util.getAvatarUrl(bossInfo.getAvatar(), Util.getPixel(mContext, R.dimen.avatar_xxl_width), false);
            mImageLoader.displayImage(url, mAvatarImageView);
        }else{
            mAvatarImageView.setImageResource(R.drawable.ic_camera_white);
        }
        //昵称
        String bossName = bossInfo != null ? bossInfo.getBossName() : null;
        if(!TextUtils.isEmpty(bossName)){
            // A stored name with any phone-number-like match is not prefilled, because find
            // matches anywhere in the string; for example "13800138000" leaves the field empty,
            // while "Boss" is shown.
            Matcher matcher = Patterns.PHONE.matcher(bossName);
            if(!matcher.find()){
                mBossNameEditText.setText(bossName);
            }
        }

        mAvatarImageView.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Asks the host, through onFragmentRequest, to run its onUserExit method with type 2; the
        // fragment does no logout work itself.
        OneMultiEvent oneMultiEvent = new OneMultiEvent();
        oneMultiEvent.setMethodName("onUserExit");
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        oneMultiEvent.setBundle(bundle);
        onFragmentRequest(oneMultiEvent);
    }

    /**
     * 完善老板头像和昵称
     */
    private void updateInfo(String avatar) {
        OneMultiEvent oneMultiEvent = new OneMultiEvent();
        Map<String, String> params = new HashMap<>();
        params.put("bossName", bossName);
        // Avatar is left out of the map when null, which is the no-new-picture path from onClick.
        if(avatar != null){
            params.put("avatar", avatar);
        }
        params.put("token", mApp.getToken());
        oneMultiEvent.setHttpRequestParams(params);
        Bundle bundle = new Bundle();
        bundle.putInt("type",mType);
        oneMultiEvent.setBundle(bundle);
        // The reply arrives in onActivityResult(HttpResponseEventMessage), which closes the
        // progress dialog opened on finish.
        oneMultiEvent.setActionEnum(UserHttpAction.UPDATE_BOSS_INFO);
        onFragmentRequest(oneMultiEvent);
    }
    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        if (UserHttpAction.UPDATE_BOSS_INFO.equals(message.actionEnum)) {//完善老板信息
            // Closes the dialog for both success and failure; only a failure shows a toast, and
            // nothing else happens here on success.
            dismissProgressDialog();
            if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext,message,R.string.tip_perfect_info_fail);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Built once and reused until onStop clears it.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_perfect_info_necessary)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.continu)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(R.string.exit)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                            // Leaving without completing the profile logs the user out.
                            loginOut();
                        }
                    })
                    .build();
        }
        mMaterialDialog.show();
        // The back press is always consumed, so it never leaves the screen directly; exit goes
        // through the dialog's negative button.
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent pickIntent;
        switch (v.getId()) {
            case R.id.back_image_view://后退
                onBackPressed();
                break;
            case R.id.avatar_circle_image_view:
                pickIntent = new Intent(mContext, ImageChooserActivity.class);
                pickIntent.putExtra("type",1);
                // Request 1003 sends the chooser's answer to onPickImageResult.
                startActivityForResult(pickIntent, 1003);
                break;
            case R.id.finish:
                // Trimmed first, so a name of only spaces counts as empty.
                bossName = mBossNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(bossName)) {
                    Toast.makeText(mContext, R.string.tip_nickname_empty, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Not cancelable; closed by the update reply or by an upload failure callback.
                    showProgressDialog(R.string.app_loading, false);
                    if (mCurrentSavePath != null){
                        ResUploader mResUploader = new ResUploader();
                        // The compressed path replaces mCurrentSavePath, so a later finish starts
                        // from the compressed file.
                        mCurrentSavePath = ImageResizer.compress(mContext,mCurrentSavePath);
                        // Upload runs asynchronously; mUploadCallback carries on with updateInfo
                        // or closes the dialog on failure.
                        mResUploader.uploadFile(mContext, 0, mCurrentSavePath, mUploadCallback, "avatar");
                    }else{
                        updateInfo(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                onPickImageResult(resultCode, data);
                break;
            case 1004:
                onCropImageResult(resultCode, data);
                break;
            case 1008:
                onTakePhotoResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a denial, a tip dialog is shown if PermissionUtil builds non-empty text; a grant does
        // nothing further here.
        int checkResult = PermissionUtil.checkGrantResults(grantResults);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            String tipText = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(tipText)) {
                PermissionUtil.showTipDialog(mContext, tipText);
            }
        }
    }

    private void onPickImageResult(int resultCode, Intent data) {
        // 1006 is the chooser's camera choice; RESULT_OK instead carries a picked file path under
        // the "data" extra.
        if (resultCode == 1006) {
            // Capture starts only when this check returns true; otherwise permission request 104
            // is raised and no capture starts here.
            if (PermissionUtil.checkAndRequestPermission(getActivity(),
                    Manifest.permission.CAMERA, 104)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The millisecond timestamp gives each capture its own file name.
                String fileName = "temp_camera_" + String.valueOf(System.currentTimeMillis());
                File cropFile = new File(mTempDir, fileName);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(cropFile);
                } else {
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", cropFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mCurrentPhotoPath = cropFile.getPath();
                startActivityForResult(intent, 1008);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("data");
            Uri mOriginalUri = Uri.fromFile(new File(url));
            beginCrop(mOriginalUri);
        }
    }

    private void onTakePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Skips the crop if no capture path was recorded.
            if(mCurrentPhotoPath != null){
                Uri mOriginalUri = Uri.fromFile(new File(mCurrentPhotoPath));
                beginCrop(mOriginalUri);
            }
        }
    }

    private void onCropImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Decoded down to about mAvatarWidth square for the preview instead of at full size.
            Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(mTempSavePath
                    , mAvatarWidth, mAvatarWidth);
            mAvatarImageView.setImageBitmap(bitmap);
            // Only a successful crop marks the image for upload on finish.
            mCurrentSavePath = mTempSavePath;
        } else {
            // A cancelled crop clears only the pending path; an earlier confirmed crop in
            // mCurrentSavePath stays.
            mTempSavePath = null;
        }
    }

    private void beginCrop(Uri source) {
        String filename = "temp_crop_" + String.valueOf(System.currentTimeMillis());
        File cropFile = new File(mTempDir, filename);
        // The path is stored before the crop starts so onCropImageResult can read the output file.
        mTempSavePath = cropFile.getAbsolutePath();
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri)
                .setCropType(true, false)
                .withMaxSize(Util.getPixel(mContext, R.dimen.image_crop_width), Util.getPixel(mContext,
                        R.dimen.image_crop_width))
                .start(mActivity);
    }

    private UploadCallback mUploadCallback = new UploadCallback() {
        @Override
        public void onProcess(String filePath, String key, int percent) {
        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            // Builds the avatar URL from a fixed image-host prefix and the upload key, then saves
            // it along with the name.
            avatar = "https://images.example/" + key;
            updateInfo(avatar);
        }

        @Override
        public void onFail(String filePath, String key, String extra) {
            // Both failure callbacks close the progress dialog so the user can try finishing
            // again.
            dismissProgressDialog();
            Toast.makeText(mContext, R.string.tip_pulish_design_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            dismissProgressDialog();
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and nulling here stops the dialog from outliving the screen; onBackPressed
        // rebuilds it.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }
}
