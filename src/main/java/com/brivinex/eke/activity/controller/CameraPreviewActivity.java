/*
 * Shows the captured photo from the "data" extra and lets the user either retake it, going back to
 * CameraActivity with the same theme, or confirm it. Confirming uploads the file behind a progress
 * dialog. On success the upload key is formatted into a profile URL and passed through the
 * main-thread handler to EasyWebViewActivity, which replaces this screen. A failed upload shows a
 * toast and closes the dialog, and a failed token refresh only closes it.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class CameraPreviewActivity extends Activity implements View.OnClickListener {
    private static final int MSG_SHOW_PROFILE = 0;

    private static final String TAG = "CameraPreviewActivity";

    private Context mContext;
    private ImageView mPreviewImageView, mBackImageView;
    private TextView mReTakePhotoButton, mOkButton, mTitleTextView;
    private String mImagePath, mThemeName;
    private int mType;
    private MaterialDialog mProgressDialog;
    /**
     * Five placeholders: base address, page path, theme, uploaded photo key and sales id.
     */
    private String mWebUrlFormat = "%s%s?theme=%s&photo=%s&salesId=%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeData must run before updateView so mImagePath is set when the image is loaded,
        // and the layout must be set before findViewById.
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_camera);
        initializeData();
        initializeView();
        updateView();
    }

    private void initializeData() {
        // Missing extras leave the path and theme null and the type 0.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data"))
            mImagePath = intent.getExtras().getString("data");
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("theme_name"))
            mThemeName = intent.getExtras().getString("theme_name");
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type"))
            mType = intent.getExtras().getInt("type");
    }

    private void initializeView() {
        mReTakePhotoButton = (TextView) findViewById(R.id.re_take_photo_button);
        mOkButton = (TextView) findViewById(R.id.ok_button);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mPreviewImageView = (ImageView) findViewById(R.id.preview_image_view);
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
    }

    private void updateView() {
        mTitleTextView.setText(R.string.personal_page);
        mReTakePhotoButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        // The local path is wrapped in the file scheme that ImageLoader expects.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mImagePath), mPreviewImageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive its window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                startCameraActivity();
                break;
            case R.id.re_take_photo_button:
                startCameraActivity();
                break;
            case R.id.ok_button:
                // The dialog is built once and reused if the user confirms again after a failure.
                if (mProgressDialog == null) {
                    mProgressDialog = new MaterialDialog.Builder(mContext)
                            .title(R.string.waiting_hint)
                            .content(R.string.app_loading)
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .build();
                }
                mProgressDialog.show();

                //上传图片
                ResUploader uploader = new ResUploader();
                // The application context is used for the upload; the callback reaches this
                // activity only through a weak reference.
                uploader.uploadFile(mContext.getApplicationContext(), 0, new File(mImagePath), new CustomerUploadCallback(this), "camera");
                break;
            default:
                break;
        }
    }

    /**
     * Only the theme is passed back, not "path" or "type". CameraActivity therefore opens only if
     * masks are already unpacked locally, and its type starts at 0.
     */
    private void startCameraActivity() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("theme_name", mThemeName);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Created on the main thread. It stores "create_sales_page", opens the web page whose URL
     * arrives in message.obj with the current type, and closes this screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_SHOW_PROFILE:
                    SharedUtil.putBoolean(mContext, "create_sales_page", true);

                    Intent intent = new Intent(mContext, EasyWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", (String) message.obj);
                    bundle.putInt("type", mType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity weakly so an upload still running does not keep a closed screen alive.
     */
    protected static class CustomerUploadCallback implements UploadCallback {
        protected WeakReference<CameraPreviewActivity> activityWeakReference;

        public CustomerUploadCallback(CameraPreviewActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {

        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            Logger.d(TAG, "UploadCallback->onSuccess, key : " + key);
            CameraPreviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (activity.mProgressDialog != null) {
                    activity.mProgressDialog.dismiss();
                }

                Message message = activity.mHandler.obtainMessage(MSG_SHOW_PROFILE);
                String turnUrl = String.format(activity.mWebUrlFormat, "http://mall.example/", "/sales/salesProfile.htm", activity.mThemeName, key, Long.valueOf(Util.getMySalesId(activity.mContext)));
                message.obj = turnUrl;
                activity.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            CameraPreviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                ToastUtil.showToast(activity, R.string.upload_image_fail);
                if (activity.mProgressDialog != null) {
                    activity.mProgressDialog.dismiss();
                }
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            CameraPreviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (activity.mProgressDialog != null) {
                    activity.mProgressDialog.dismiss();
                }
            }
        }
    }
}
