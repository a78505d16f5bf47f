/*
 * Completes a sales user's profile: nickname, real name and an optional new avatar. The fields are
 * prefilled from the stored SalesBean. Tapping the avatar opens ImageChooserActivity, which either
 * returns a picked file path or asks for the camera. The chosen or captured image goes to the crop
 * screen, and a successful crop becomes the pending avatar in mCurrentSavePath. On finish, the
 * pending avatar is compressed and uploaded first, and its callback then sends UPDATE_SALES_INFO;
 * with no new image the update is sent at once. Back presses are intercepted by a dialog whose
 * exit option logs the user out.
 */
package com.brivinex.eke.activity.view.fragment.SalesStore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SalesPerfectInfoFragment extends BaseTitleActivityFragment<GuideAppLike> {

    private CircleImageView mAvatarImageView;
    private EditText mNicknameEditText, mRealnameEditText;
    private Button mFinishButton;
    private int mType;
    private SalesBean mSalesBean;

    /**
     * Pixel size that the cropped image is decoded to for the on-screen preview.
     */
    private int mAvatarWidth;
    /**
     * Holds the temporary camera and crop files, which are named with a timestamp.
     */
    private File mTempDir;
    /**
     * Output file of the crop in progress; it becomes mCurrentSavePath only if the crop succeeds.
     */
    private String mTempSavePath;
    /**
     * File the camera writes to, kept because the camera result returns no path of its own.
     */
    private String mCurrentPhotoPath;
    /**
     * Accepted cropped avatar waiting for upload; null means the finish click sends no avatar.
     */
    private String mCurrentSavePath;

    /**
     * nickname and realname are captured at the finish click and read later by updateInfo, which
     * may run after the asynchronous upload completes.
     */
    private String nickname, realname, avatar;
    private MaterialDialog mMaterialDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_perfect_info;
    }

    @Override
    protected void initializeView(LayoutInflater mInflater) {
        mAvatarImageView = (CircleImageView) mView.findViewById(R.id.avatar_circle_image_view);
        mNicknameEditText = (EditText) mView.findViewById(R.id.nickname_edit_text);
        mRealnameEditText = (EditText) mView.findViewById(R.id.realname_edit_text);
        mFinishButton = (Button) mView.findViewById(R.id.finish);
    }

    @Override
    protected void initializeData() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Defaults to 0 when the argument is absent; it is forwarded in the update request
            // bundle.
            mType = mBundle.getInt("type", 0);
        }
        mSalesBean=Util.getSalesBean(mContext);
        mTempDir = new File(BaseConstants.APP_PICTURE_TEMP_DIR);
        // The directory is created up front so the camera and crop output files can be written
        // into it.
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_xxl_width);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(this.getResources().getString(R.string.perfect_info));

        // Prefills the form from the stored profile; the camera icon stands in whenever there is
        // no avatar to show.
        if (mSalesBean!=null&&mSalesBean.getSales()!=null) {
            Sales mSales=mSalesBean.getSales();
            if (mSales.getAvatar()!=null) {
                // The placeholder stays visible until the remote avatar loads.
                mAvatarImageView.setImageResource(R.drawable.ic_default_avatar);
                String url = Util.getAvatarUrl(mSales.getAvatar(), Util.getPixel(mContext, R.dimen.avatar_xxl_width), false);
                mImageLoader.displayImage(url, mAvatarImageView);
            }else{
                mAvatarImageView.setImageResource(R.drawable.ic_camera_white);
            }
            if (!TextUtils.isEmpty(mSales.getName())) {
                mNicknameEditText.setText(mSales.getName());
            }
            if(!TextUtils.isEmpty(mSales.getRealName())) {
                mRealnameEditText.setText(mSales.getRealName());
            }
        }else{
            mAvatarImageView.setImageResource(R.drawable.ic_camera_white);
        }
        mAvatarImageView.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
    }

    private void loginOut() {
        BaseEventMessage mEventMessage = new BaseEventMessage();
        // Sends no HTTP request; it asks the host to run its "onUserExit" method by name.
        mEventMessage.setMethodName("onUserExit");
        onFragmentRequest(mEventMessage);
    }

    private void updateInfo(String avatar) {
        BaseEventMessage mEventMessage = new BaseEventMessage();
        Map<String, String> params = new HashMap<>();
        params.put("name", nickname);
        params.put("realName", realname);
        // The "avatar" key is left out entirely when no new image was uploaded.
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        params.put("token", mApp.getToken());
        mEventMessage.setHttpRequestParams(params);

        Bundle mBundle = new Bundle();
        mBundle.putInt("type", mType);
        mEventMessage.setBundle(mBundle);

        mEventMessage.setActionEnum(UserHttpAction.UPDATE_SALES_INFO);
        onFragmentRequest(mEventMessage);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage mMessage) {
        if (UserHttpAction.UPDATE_SALES_INFO.equals(mMessage.actionEnum)) {
            dismissProgressDialog();
            // Only failures get a toast here; success needs no action in this class.
            if (mMessage.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, mMessage, R.string.tip_perfect_info_fail);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The dialog is built once and reused; onStop discards it, so the next back press builds a
        // new one.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog.Builder(mContext).content(R.string.tip_perfect_info_necessary)
                    .cancelable(true).positiveColorRes(R.color.dominant_color).positiveText(R.string.continu)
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
                            loginOut();
                        }
                    }).build();
        }
        mMaterialDialog.show();
        // Reports the back press as handled after showing the dialog; leaving this screen goes
        // through the dialog's exit option and loginOut.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The title bar's back icon goes through the same confirmation dialog.
                onBackPressed();
                break;
            case R.id.avatar_circle_image_view:
                Intent mIntent = new Intent(mContext, ImageChooserActivity.class);
                // The chooser is started with type 1, and its result comes back under request code
                // 1003.
                mIntent.putExtra("type", 1);
                startActivityForResult(mIntent, 1003);
                break;
            case R.id.finish:
                nickname = mNicknameEditText.getText().toString().trim();
                realname = mRealnameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(mContext, R.string.tip_nickname_empty, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(realname)) {
                    Toast.makeText(mContext, R.string.tip_realname_empty, Toast.LENGTH_LONG).show();
                }else {
                    // The dialog is not cancelable. It closes on upload failure, or in
                    // onActivityResult once the UPDATE_SALES_INFO response arrives.
                    showProgressDialog(R.string.app_loading, false);

                    if (mCurrentSavePath != null) {
                        ResUploader mResUploader = new ResUploader();
                        // mCurrentSavePath is replaced by the compressed file's path, so the
                        // compressed copy is what gets uploaded.
                        mCurrentSavePath = ImageResizer.compress(mContext, mCurrentSavePath);
                        // Runs asynchronously; mUploadCallback carries the flow on to updateInfo
                        // or ends it with an error toast.
                        mResUploader.uploadFile(mContext, 0, mCurrentSavePath, mUploadCallback, "avatar");
                    } else {
                        updateInfo(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private UploadCallback mUploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(String imagePath, String key, String save_name) {
            // The stored avatar value is a fixed base address followed by the key returned by the
            // upload.
            avatar = "https://images.example/" + key;
            updateInfo(avatar);
        }

        @Override
        public void onProcess(String key, String save_name, int process) {

        }

        @Override
        public void onFail(String imagePath, String key, String response) {
            dismissProgressDialog();
            Toast.makeText(mContext, R.string.tip_pulish_design_fail,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRefreshTokenFail(String imagePath, String key) {
            dismissProgressDialog();
            Toast.makeText(mContext, R.string.tip_upload_picture_fail,
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the chooser result, 1004 the crop and 1008 the camera capture; any other request
        // code is ignored.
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

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A nonzero result means at least one permission was refused, and the tip dialog is shown
        // only if there is tip text. The camera capture is not restarted from here.
        if (PermissionUtil.checkGrantResults(grantResults) != 0) {
            String keynote = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(keynote)) {
                PermissionUtil.showTipDialog(mContext, keynote);
            }
        }
    }

    private void onPickImageResult(int resultCode, Intent data) {
        // Result code 1006 from the chooser means the user asked for the camera rather than
        // picking a file.
        if (resultCode == 1006) {
            // Capture starts only when the permission check returns true; the outcome of a request
            // made under code 104 arrives in onRequestPermissionsResult.
            if (PermissionUtil.checkAndRequestPermission(getActivity(), Manifest.permission.CAMERA, 104)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = "temp_camera_" + String.valueOf(System.currentTimeMillis());
                File imgFile = new File(mTempDir, fileName);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(imgFile);
                } else {
                    uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", imgFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The path is remembered because the camera writes to EXTRA_OUTPUT and
                // onTakePhotoResult has to find that file again.
                mCurrentPhotoPath = imgFile.getPath();
                startActivityForResult(takePictureIntent, 1008);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // On success, the chooser returns the picked file's path in the "data" extra.
            String path = data.getStringExtra("data");
            Uri mOriginalUri = Uri.fromFile(new File(path));
            beginCrop(mOriginalUri);
        }
    }

    private void onTakePhotoResult(int resultCode, Intent data) {
        // Cropping starts only if the capture succeeded and the output path is known.
        if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
            Uri mOriginalUri = Uri.fromFile(new File(mCurrentPhotoPath));
            beginCrop(mOriginalUri);
        }
    }

    private void onCropImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // mCurrentSavePath is updated only on success, so a cancelled crop keeps the
            // previously accepted avatar.
            Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(mTempSavePath, mAvatarWidth, mAvatarWidth);
            mAvatarImageView.setImageBitmap(bitmap);
            mCurrentSavePath = mTempSavePath;
        } else {
            // A cancelled or failed crop drops its pending output path.
            mTempSavePath = null;
        }
    }

    private void beginCrop(Uri mOriginalUri) {
        String fileName = "temp_crop_" + String.valueOf(System.currentTimeMillis());
        File cropFile = new File(mTempDir, fileName);
        // The path is stored before the crop starts so onCropImageResult can read the file from
        // it.
        mTempSavePath = cropFile.getAbsolutePath();
        Uri outputUri = Uri.fromFile(cropFile);
        // Both output dimensions are capped at the pixel size of image_crop_width, and the crop is
        // started on the host activity.
        new Crop(mOriginalUri).output(outputUri).setCropType(true, false).withMaxSize(Util.getPixel(mContext, R.dimen.image_crop_width), Util.getPixel(mContext, R.dimen.image_crop_width)).start(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped when the fragment stops, so it is not left attached
        // to a window that is no longer visible.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }
}
