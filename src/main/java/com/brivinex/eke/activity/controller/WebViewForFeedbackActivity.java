/*
 * Hosts a feedback web page and uploads the pictures the page asks for. A "takePic" call from the
 * page opens a multi-choice image chooser, and the chosen images are then uploaded strictly one
 * after another. Each upload's callback shows the picture on the page, moves mCurrentUpLoadIndex
 * on and starts the next upload. Progress and failure text go through mHandler to dealMessage.
 * While mCurrentMode is 1, the back key is ignored.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.HybridInterface;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewForFeedbackActivity extends BaseWebViewActivity<GuideAppLike> {
    /**
     * Holds the latest takePic request under the key "takePic"; a new request replaces the earlier
     * one.
     */
    private Map<String, HybridInterface> mInterfaceParams = new HashMap<>();
    /**
     * Prefix of the progress text, loaded in initializeData and read in dealMessage.
     */
    private String uploadString;
    /**
     * Images returned by the chooser; mCurrentUpLoadIndex points into this list at the image being
     * uploaded.
     */
    private List<ImageItem> selectedImageItem;
    /**
     * Zero-based index of the current upload; the text shown to the user adds one to it.
     */
    private int mCurrentUpLoadIndex;
    /**
     * Created on the first chooser result and reused for every later batch.
     */
    private ResUploader mResUploader;
    private LinearLayout mUpLoadProgressBar;



    /**
     * Set to 1 when a batch starts and back to 0 when it ends or cannot go on; onBackPressed reads
     * it.
     */
    private int mCurrentMode;
    private TextView mUpLoadProgressTextView;
    /**
     * Message codes handled by dealMessage; for a failure, arg1 carries the index of the image
     * that failed.
     */
    private final int MSG_IMAGE_UPLOAD_PROGRESS = 6;
    private final int MSG_IMAGE_UPLOAD_FAIL = 7;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_webview_for_feedback;
    }

    @Override
    protected void initializeData() {
         // Must be loaded before any progress message reaches dealMessage, or the prefix text is
         // null.
         uploadString=getString(R.string.upload_image_progress);
    }

    @Override
    protected void initializeView() {
         mUpLoadProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
         mUpLoadProgressTextView = (TextView) findViewById(R.id.progress_text_view);
    }

    @Override
    protected void updateView() {
        // The current token and sales id are appended as query parameters on each updateView call.
        mWebView.loadUrl("https://mall.shop.example//sales/salesFeedback.htm?token=" + mApp.getToken() + "&salesId=" + Util.getMySalesId(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Override
    protected void dealMessage(Message msg) {

        switch (msg.what) {
            case MSG_IMAGE_UPLOAD_PROGRESS:
                // Example: the second of three images at 40 percent gives the prefix followed by
                // "2/3 40%".
                mUpLoadProgressTextView.setText(uploadString+ (mCurrentUpLoadIndex + 1) + "/" + selectedImageItem.size() + " " + msg.arg1 + "%");
                break;
            case MSG_IMAGE_UPLOAD_FAIL:
                // arg1 is the zero-based index, so a failure on the first image reports image 1.
                mUpLoadProgressTextView.setText(String.format(getString(R.string.upload_image_failure), msg.arg1 + 1));
                break;
        }
    }

    @Override
    protected void onJsPromptHandle(HybridInterface hybridInterface) {
        if (hybridInterface != null) {
            try {
                String methodName = hybridInterface.getName();
                // The request is stored and the chooser is opened with request code 1003, which
                // onActivityResult checks for.
                if ("takePic".endsWith(methodName)) {
                    mInterfaceParams.put("takePic", hybridInterface);
                    Intent intent = new Intent(mContext, ImageChooserActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("multi_choice", true);
                    startActivityForResult(intent, 1003);
                }else if ("returnSales".endsWith(methodName)) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    @Override
    protected Object getHtmlObject() {
        // Returns null: this screen supplies no object of its own for the page.
        return null;
    }

    @Override
    protected boolean autoHandleTitle() {
        return true;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {

    }

    @Override
    protected String shouldOverrideUrlLoading(WebView view, String url) {
        // Returns the URL unchanged.
        return url;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1003 starts uploads; a cancelled chooser changes nothing.
        if(requestCode == 1003 && resultCode == Activity.RESULT_OK){
            // The chooser must put a serializable List<ImageItem> under "data".
            selectedImageItem=(List<ImageItem>)data.getSerializableExtra("data");
            if (selectedImageItem != null && selectedImageItem.size() > 0) {
                // The progress view is shown, the index reset to 0 and the mode set to 1 before
                // the first upload, so back is blocked and the callbacks count from the first
                // image.
                AnimateUtil.show(mUpLoadProgressBar);

                mCurrentUpLoadIndex = 0;
                mCurrentMode = 1;
                if (mResUploader == null) {
                    mResUploader = new ResUploader();
                }

                // Only the first image is started here; the callbacks start each following image.
                upLoadImage(selectedImageItem.get(0).url);
            }
        }

    }
    /**
     * 上传图片
     * @param imagePath 需要上传图片地址
     */
    private void upLoadImage(String imagePath) {
        // The compressed copy is uploaded, not the original image.
        String compressPath =ImageResizer.compress(mContext,imagePath);//已经压缩好的文件地址
        // With no usable SD card the batch stops here: a toast is shown, the mode goes back to 0
        // and the progress view is hidden, so no later image is tried.
        if(FileUtil.isCanUseSdcard()){
            // Each upload gets a new callback that holds the activity only weakly.
            mResUploader.uploadFile(mContext, 0,
                    new File(compressPath), new CustomerUploadCallback(this), null);
        }else {
            ToastUtil.showToast(this,R.string.no_have_sdcard);
            mCurrentMode = 0;
            AnimateUtil.hide(mUpLoadProgressBar);
        }

    }
    /**
     * Back is ignored from the start of a batch until its last callback or an SD-card stop sets
     * mCurrentMode to 0.
     */
    @Override
    public void onBackPressed() {
        //正在上传禁止返回
        if(mCurrentMode == 1){
            return;
        }
        super.onBackPressed();
    }


    /**
     * Static, holding only a WeakReference, so a pending upload does not keep a closed activity
     * alive. Once the activity is gone, every callback does nothing and no further images are
     * uploaded. The callbacks read and change the activity's fields directly.
     */
    protected static class CustomerUploadCallback implements UploadCallback {
        protected WeakReference<WebViewForFeedbackActivity> activityWeakReference;
        public CustomerUploadCallback(WebViewForFeedbackActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(String uploadKey, String fileName, String state) {
            WebViewForFeedbackActivity activity = activityWeakReference.get();
            if (activity != null) {
                // The returned file name is passed to the page's page.showPic function so the page
                // can show the uploaded picture.
                String jsStr = "javascript:page.showPic('"+fileName+"');" ;
                activity.evaluateJavascript(jsStr);

                // The next image starts while the index is below size - 1. Example with 3 images:
                // after index 0 and index 1 the next upload starts; after index 2 the else branch
                // ends the batch.
                if (activity.selectedImageItem != null && activity.selectedImageItem.size() >= 0
                        && activity.mCurrentUpLoadIndex < activity.selectedImageItem.size() - 1) {
                    activity.mCurrentUpLoadIndex ++;
                    activity.upLoadImage(activity.selectedImageItem.get(activity.mCurrentUpLoadIndex).url);
                } else {
                    // End of batch: back is allowed again and the progress view is hidden.
                    activity.mCurrentMode = 0;
                    AnimateUtil.hide(activity.mUpLoadProgressBar);
                }

            }
        }

        @Override
        public void onRefreshTokenFail(String uploadKey, String fileName) {
            WebViewForFeedbackActivity activity = activityWeakReference.get();
            if (activity != null) {
                // A failure is reported with the failing index, and the batch still goes on to the
                // next image, so one failure does not stop the rest.
                Message message = activity.mHandler.obtainMessage(activity.MSG_IMAGE_UPLOAD_FAIL);
                message.arg1 = activity.mCurrentUpLoadIndex;
                activity.mHandler.sendMessage(message);
                if (activity.selectedImageItem != null && activity.selectedImageItem.size() >= 0
                        && activity.mCurrentUpLoadIndex < activity.selectedImageItem.size() - 1) {
                    activity.mCurrentUpLoadIndex ++;
                    activity.upLoadImage(activity.selectedImageItem.get(activity.mCurrentUpLoadIndex).url);
                } else {
                    activity.mCurrentMode = 0;
                    AnimateUtil.hide(activity.mUpLoadProgressBar);
                }
            }
        }

        @Override
        public void onProcess(String uploadKey, String fileName, int progress) {
            WebViewForFeedbackActivity activity = activityWeakReference.get();
            if (activity != null) {
                // The percentage travels in arg1; dealMessage puts it into the progress text.
                Message message = activity.mHandler.obtainMessage(activity.MSG_IMAGE_UPLOAD_PROGRESS);
                message.arg1 = progress;
                activity.mHandler.sendMessage(message);
            }
        }

        @Override
        public void onFail(String uploadKey, String fileName, String state) {
            WebViewForFeedbackActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Handled the same way as onRefreshTokenFail: report the index, then go on or end
                // the batch.
                Message message = activity.mHandler.obtainMessage(activity.MSG_IMAGE_UPLOAD_FAIL);
                message.arg1 = activity.mCurrentUpLoadIndex;
                activity.mHandler.sendMessage(message);
                if (activity.selectedImageItem != null && activity.selectedImageItem.size() >= 0
                        && activity.mCurrentUpLoadIndex < activity.selectedImageItem.size() - 1) {
                    activity.mCurrentUpLoadIndex ++;
                    activity.upLoadImage(activity.selectedImageItem.get(activity.mCurrentUpLoadIndex).url);
                } else {
                    activity.mCurrentMode = 0;
                    AnimateUtil.hide(activity.mUpLoadProgressBar);
                }
            }
        }
    }
}
