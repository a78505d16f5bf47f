/*
 * Shows an about screen with the app's version name and relays upload results back to that screen.
 * Upload events reach CustomerUploadCallback, which turns each one into a Message carrying a
 * status code and posts it to UIHandler; the handler then calls the success or failure view update
 * on the activity. Both the callback and the handler hold the activity only through weak
 * references, so events that arrive after the activity is collected are dropped. mUIHandler is
 * created in onCreate, and the callbacks read it directly when they post.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.PhoneUtil;

import java.lang.ref.WeakReference;

public class AboutActivity extends BaseTitleActivity<GuideAppLike> {
    private ResUploader mResUploader;

    private TextView mVersionTextView;
    private ImageView mFennonixLogoIv;
    private ImageView mHaiyoumeiLogoTv;
    private RelativeLayout mFennonixLayout;
    private RelativeLayout mHaiyoumeiLayout;

    /**
     * Built in onCreate with the default Handler constructor, so it runs on the looper of the
     * thread that creates it and applies every posted result there.
     */
    private UIHandler mUIHandler;

    /**
     * Set to true only by the success path; the failure path leaves any earlier value in place.
     */
    private boolean mIsUploadSuccess = false;

    private MaterialDialog mUploadDialog;
    private MaterialDialog mProgressDialog;

    /**
     * Status codes shared by the sender (CustomerUploadCallback) and the receiver (UIHandler);
     * they only need to be distinct from each other.
     */
    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_ING = 1;
    private static final int UPLOAD_FAIL = -1;
    private static final int UPLOAD_TOKEN_FAIL = 2;


    private String version;

    /**
     * Receives the status messages and dispatches them to the activity's view updates, holding the
     * activity weakly.
     */
    private static class UIHandler extends Handler {
        private WeakReference<AboutActivity> wrActivity;

        public UIHandler(AboutActivity activity) {
            wrActivity = new WeakReference<AboutActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be gone, in which case the message is discarded without
            // touching any views.
            if (wrActivity == null || wrActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    wrActivity.get().uploadSuccessUpdateViews();
                    break;
                case UPLOAD_FAIL:
                // Token failure and ordinary failure share one view update; UPLOAD_ING lands in
                // default and changes nothing.
                case UPLOAD_TOKEN_FAIL:
                    wrActivity.get().uploadFailUpdateViews();
                default:
                    break;
            }
        }
    }

    /**
     * Dismisses the progress dialog and nulls it, so a later result finds null and skips the
     * dismiss; then records success and re-enables both logo views.
     */
    private void uploadSuccessUpdateViews() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mContext != null) {
            Toast.makeText(mContext, "上传日志成功", Toast.LENGTH_SHORT).show();
        }
        mIsUploadSuccess = true;
        mFennonixLogoIv.setEnabled(true);
        mHaiyoumeiLogoTv.setEnabled(true);
    }

    /**
     * Same dialog and logo handling as the success path, but mIsUploadSuccess keeps its previous
     * value.
     */
    private void uploadFailUpdateViews() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mContext != null) {
            Toast.makeText(mContext, "上传日志失败", Toast.LENGTH_SHORT).show();
        }
        mFennonixLogoIv.setEnabled(true);
        mHaiyoumeiLogoTv.setEnabled(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResUploader = new ResUploader();
        mUIHandler = new UIHandler(this);
    }

    @Override
    protected void initializeData() {
        // Stored here so updateView can insert it into the about_version format string.
        version = PhoneUtil.getVersionName(mContext);
    }

    @Override
    protected void initializeView() {
        mVersionTextView = (TextView) findViewById(R.id.version_text_view);
        mFennonixLogoIv = (ImageView) findViewById(R.id.fennonix_logo_iv);
        mHaiyoumeiLogoTv = (ImageView) findViewById(R.id.haiyoumei_logo_iv);
        mFennonixLayout = (RelativeLayout) findViewById(R.id.fennonix_relative_layout);
        mHaiyoumeiLayout = (RelativeLayout) findViewById(R.id.haiyoumei_relative_layout);
        mFennonixLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("关于我们");
        mVersionTextView.setText(String.format(getResources().getString(R.string.about_version), version));
    }

    /**
     * Only the back image finishes the screen; clicks on any other id fall to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog if it is still showing and drops the reference, so a restarted
        // screen never sees a stale dialog.
        if (mUploadDialog != null) {
            if (mUploadDialog.isShowing()) {
                mUploadDialog.dismiss();
            }
            mUploadDialog = null;
        }
    }

    /**
     * Maps each upload event to a status message for UIHandler, skipping the post once the
     * activity has been collected.
     */
    protected static class CustomerUploadCallback implements UploadCallback {
        protected WeakReference<AboutActivity> activityWeakReference;

        public CustomerUploadCallback(AboutActivity activity) {
            activityWeakReference = new WeakReference<AboutActivity>(activity);
        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            AboutActivity activity = activityWeakReference.get();
            if (activity != null) {
                // obtainMessage sets mUIHandler as the target, so sendToTarget queues the message
                // on the handler's looper instead of running it on the calling thread.
                Message message = activity.mUIHandler.obtainMessage(UPLOAD_SUCCESS);
                message.sendToTarget();
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            AboutActivity activity = activityWeakReference.get();
            if (activity != null) {
                Message message = activity.mUIHandler.obtainMessage(UPLOAD_TOKEN_FAIL);
                message.sendToTarget();
            }
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {
            AboutActivity activity = activityWeakReference.get();
            if (activity != null) {
                Message message = activity.mUIHandler.obtainMessage(UPLOAD_ING);
                // For example, 42 percent travels as "42", but UIHandler never reads obj for
                // UPLOAD_ING.
                message.obj = String.valueOf(percent);
                message.sendToTarget();
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            AboutActivity activity = activityWeakReference.get();
            if (activity != null) {
                Message message = activity.mUIHandler.obtainMessage(UPLOAD_FAIL);
                // The error text rides in obj, while uploadFailUpdateViews shows the same fixed
                // toast whatever it says.
                message.obj = error;
                message.sendToTarget();
            }
        }
    }
}
