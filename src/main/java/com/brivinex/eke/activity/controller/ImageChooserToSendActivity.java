/*
 * Uploads the images picked in the grid one at a time and then posts each uploaded image to a
 * group batch message. A confirm click or a camera result resets every picked item's status to 0
 * and copies the items into mSelectedList, and uploadImage starts the first pending upload. Each
 * successful upload marks its item 1 in the callback and posts a message to UIHandler, which
 * either starts the next upload or, once nothing is left at 0, sends every item at 1 through
 * sendToGroup. A send success marks its item 2, and when every item is 2 the activity opens the
 * success screen and finishes; failures show a toast and re-enable the button, or offer a retry
 * dialog.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.GroupSendFailDialog;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.storage.StorageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册多图选择Activity, 选择后，直接上传发送到群组
 */
public class ImageChooserToSendActivity extends ImageChooserActivity {

    /**
     * Message codes posted by CustomerUploadCallback to UIHandler; the token-failure code and the
     * failure code lead to the same handling.
     */
    public static final int UPLOAD_IMAGE_SUCCESS = 0;
    public static final int UPLOAD_IMAGE_TOKEN_FAIL = 1;
    public static final int UPLOAD_IMAGE_FAILED = -1;

    private ResUploader mResUploader;
    /**
     * Built lazily by showUploadProgressDialog and set back to null after every dismiss, so the
     * next call builds a fresh dialog.
     */
    private MaterialDialog mUploadProgressDialog;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper and upload results are handled there.
     */
    private UIHandler mHandler;

    // 选择的图片的url及其上传状态 (status: 0 未上传, 1 已上传, 2 已发送)
    private List<ImageItem> mSelectedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler(this);
        mResUploader = new ResUploader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_view:
                // select pictures are uploaded to the Qiniu storage, then send the URL to the group
                if (mGridviewAdapter != null) {
                    // Refreshes the temporary list from the adapter so the size check below sees
                    // the current selection.
                    mTempSelectedItemList.clear();
                    mTempSelectedItemList.addAll(mGridviewAdapter.getSelectedImageList());
                }

                if (mTempSelectedItemList != null && mTempSelectedItemList.size() >= 1) {
                    List<ImageItem> selectedList = mGridviewAdapter.getSelectedImageList();
                    if (selectedList != null && selectedList.size() > 0) {
                        // Stays disabled while uploads run; it is enabled again by
                        // upLoadImageFailView.
                        mRightTextView.setEnabled(false);
                        //init upload pic status
                        for (ImageItem imageItem : selectedList) {
                            // Resets items that kept status 1 or 2 from an earlier attempt, so
                            // uploadImage treats every picked item as pending again.
                            imageItem.status = 0;
                        }

                        // Holds the same ImageItem objects as the adapter's list, so status
                        // changes made here are also seen through the adapter.
                        mSelectedList.clear();
                        mSelectedList.addAll(selectedList);
                        // Starts only the first upload; the others are chained one by one through
                        // UIHandler.
                        uploadImage();
                    } else {
                        ToastUtil.showToast(mContext, R.string.please_select_one);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.please_select_one);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * After a failed upload the item stays at status 0 and no further upload starts; pressing the
     * button again resets every status and restarts from the first item.
     */
    private void upLoadImageFailView() {
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog = null;
        }

        mRightTextView.setEnabled(true);
        Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called through UIHandler after each successful upload. For example, with three items the
     * statuses after the first success are [1,0,0], so the next upload starts; after the third
     * success they are [1,1,1], and one message is sent per item.
     */
    private void uploadImageSuccessView() {
        if (isUploadFinish()) {
            // Send to group chat
            showUploadProgressDialog();
            for (ImageItem imageItem : mSelectedList) {
                // don't send those files failed to upload
                if (imageItem.status == 1) {
                    // Reads the dimensions from the local file at url, while the message carries
                    // the remote address stored in compressPath.
                    BitmapWidthHeigh bitmapWidthHeigh = ImageUtil.getBitmapWidthHeigh(imageItem.url);
                    Map<String, Object> contentMap = SendMsgUtils.buildPictureMsgContentMap(bitmapWidthHeigh, imageItem.compressPath);
                    sendToGroup(contentMap);
                }
            }
        } else if (!isUploadFinish()) {
            showUploadProgressDialog();
            uploadImage();
        }
    }

    private void showUploadProgressDialog() {
        if (mUploadProgressDialog == null) {
            mUploadProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }

        // If the window has no focus, the dialog is built but not shown.
        if (hasWindowFocus()) {
            mUploadProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops upload messages still queued, so none of them reaches the activity after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts at most one upload, for the first item at status 0 with a non-empty url; the break
     * keeps the uploads sequential.
     */
    private void uploadImage() {
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status != 0) {
                continue;
            }

            String mImagePath = imageItem.url;
            if (!TextUtils.isEmpty(mImagePath) && imageItem.status != 2 && imageItem.status != 1) {
                mResUploader.uploadFile(mContext, 0, mImagePath, new CustomerUploadCallback(this), imageItem.url);
                break;
            }
        }
    }

    /**
     * Marks every item whose url equals httpUrl as uploaded, with no break, so duplicate entries
     * are all updated. compressPath becomes a fixed base address followed by the server path, and
     * sendToGroup later matches on that value.
     */
    private void updateImageItemStatusByUrl(final String httpUrl, final String path) {
        if (!TextUtils.isEmpty(httpUrl)) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                ImageItem imageItem = mSelectedList.get(i);
                if (httpUrl.equals(imageItem.url)) {
                    imageItem.status = 1;
                    imageItem.compressPath = "https://cdn.example/" + path;
                }
            }
        }
    }

    /**
     * True once no item is left at status 0.
     */
    private boolean isUploadFinish() {
        boolean isFinish = true;
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status == 0) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Sends only when the launching intent carries a group_batch_message extra; otherwise it just
     * closes the dialog. It is called once per uploaded item, so several requests can be pending,
     * and each response closes the dialog.
     */
    private void sendToGroup(final Map<String, Object> contentMap) {
        if (contentMap == null || contentMap.isEmpty()) {
            return;
        }

        Intent dataIntent = getIntent();
        if (dataIntent.hasExtra("group_batch_message")) {
            // Shown again because an earlier response may already have dismissed the dialog and
            // set it to null.
            showUploadProgressDialog(); // sending, more than once
            BatchMsgInfo msgInfo = (BatchMsgInfo) dataIntent
                    .getSerializableExtra("group_batch_message");
            ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), msgInfo, contentMap, new ShareHttpUtil.OnHttpResponse() {
                @Override
                public void onResponse(HttpResponseEventMessage httpResponseEventMessage) {
                    if (mUploadProgressDialog != null) {
                        mUploadProgressDialog.dismiss();
                        mUploadProgressDialog = null;
                    }
                    // FAIL and ERROR show the server text, or a default text when it is empty, and
                    // then offer a retry for this one message only.
                    if (httpResponseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()
                            || httpResponseEventMessage.eventType == EventStatusEnum.ERROR.ordinal()) {
                        // 发送失败，提示选择重试还是退出
                        String msg = (String) httpResponseEventMessage.obj;
                        if (TextUtils.isEmpty(msg)) {
                            msg = "发送失败！";
                        }
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        sendGroupTextFail(contentMap);

                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String msg = (String) httpResponseEventMessage.obj;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        sendGroupTextFail(contentMap);

                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        // The url inside the nested content map identifies the sent image. It is
                        // matched against compressPath, and only the first match is set to 2.
                        String httpUrl = (String) ((Map) contentMap.get("content")).get("url");
                        for (ImageItem imageItem : mSelectedList) {
                            if (httpUrl.equals(imageItem.compressPath)) {
                                imageItem.status = 2;
                                break;
                            }
                        }

                        // Walks from the start and stops at the first item not yet at 2, so it
                        // navigates only when every item is 2. For example, [2,2,1] stops at index
                        // 2, while [2,2,2] reaches i == 2 == size - 1 and opens the success
                        // screen.
                        int uploadSize = mSelectedList.size();
                        for (int i = 0; i < uploadSize; i++) {
                            ImageItem imageItem = mSelectedList.get(i);
                            if (imageItem.status == 2) {
                                if (i == uploadSize - 1) {
                                    Intent intent = new Intent(mContext, SaleClientsActivity.class);
                                    intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {// 还有图片未发送
                                break;
                            }
                        }
                    }
                }
            });

        } else {
            if (mUploadProgressDialog != null) {
                mUploadProgressDialog.dismiss();
                mUploadProgressDialog = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the field to null makes showUploadProgressDialog build a new dialog after the
        // activity returns.
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog = null;
        }
    }

    /**
     * A retry resends the same content map through sendToGroup, and quitting finishes the
     * activity.
     */
    private void sendGroupTextFail(final Map<String, Object> contentMap) {
        GroupSendFailDialog groupSendFailDialog = new GroupSendFailDialog(mContext, R.style.pop_window_dialog);
        groupSendFailDialog.setSendClickListener(new GroupSendFailDialog.SendClickListener() {
            @Override
            public void sendAgainClickListener() {
                sendToGroup(contentMap);
            }

            @Override
            public void quitSendClickListener() {
                finish();
            }
        });
        groupSendFailDialog.show();
    }

    /**
     * For a camera result, the adapter's selection is replaced with the single captured file, the
     * counter is reset to 0 of mMaxCount, and the upload starts at once without a confirm click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1026: 拍照返回
        if (1026 == requestCode && resultCode == RESULT_OK) {
            if (StorageUtil.isSdcardExsit()) {
                if (mGridviewAdapter != null) {
                    mRightTextView.setText(String.format(mFormat, 0, mMaxCount));
                    List<ImageItem> selectedList = mGridviewAdapter.getSelectedImageList();
                    ImageItem singleImageItem = new ImageItem();
                    singleImageItem.url = mTempImageFile;
                    singleImageItem.thumbnailPath = mTempImageFile;

                    if (selectedList == null) {
                        // When the adapter has no list yet, this new list is installed so later
                        // getSelectedImageList calls return it.
                        selectedList = new ArrayList<>(1);
                        selectedList.add(singleImageItem);
                        mGridviewAdapter.setSelectedImageList(selectedList);
                    } else {
                        selectedList.clear();
                        selectedList.add(singleImageItem);
                    }
                    if (selectedList.size() <= 0) {
                        ToastUtil.showToast(mContext, R.string.please_select_one);
                    } else {
                        mRightTextView.setEnabled(false);
                        for (ImageItem imageItem : selectedList) {
                            imageItem.status = 0;
                        }
                        mSelectedList.clear();
                        mSelectedList.addAll(selectedList);
                        uploadImage();
                    }
                }
            } else {
                ToastUtil.showToast(mContext, R.string.can_not_save_photos);
            }
        }
    }

    /**
     * Holds the activity weakly so a pending upload does not keep it alive. onSuccess writes the
     * item's status inside the callback before it posts the message, so uploadImageSuccessView
     * already sees status 1.
     */
    protected static class CustomerUploadCallback implements UploadCallback {
        protected WeakReference<ImageChooserToSendActivity> activityWeakReference;

        public CustomerUploadCallback(ImageChooserToSendActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProcess(String filePath, String serverPath, int percent) {
        }

        @Override
        public void onSuccess(String filePath, String serverPath, String httpUrl) {
            ImageChooserToSendActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.updateImageItemStatusByUrl(httpUrl, serverPath);
                activity.mHandler.sendEmptyMessage(ImageChooserToSendActivity.UPLOAD_IMAGE_SUCCESS);
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String serverPath) {
            ImageChooserToSendActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.mHandler.sendEmptyMessage(ImageChooserToSendActivity.UPLOAD_IMAGE_TOKEN_FAIL);
            }
        }

        @Override
        public void onFail(String filePath, String serverPath, String errorMsg) {
            ImageChooserToSendActivity activity = activityWeakReference.get();
            if (activity != null) {
                Message msg = new Message();
                msg.what = ImageChooserToSendActivity.UPLOAD_IMAGE_FAILED;
                msg.obj = errorMsg;
                activity.mHandler.sendMessage(msg);
            }
        }
    }

    private static class UIHandler extends Handler {
        private WeakReference<ImageChooserToSendActivity> wrActivity;

        public UIHandler(ImageChooserToSendActivity fragment) {
            super();
            wrActivity = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops here when the activity has already been collected.
            if (wrActivity == null || wrActivity.get() == null) {
                return;
            }
            switch (msg.what) {

                case UPLOAD_IMAGE_SUCCESS:
                    wrActivity.get().uploadImageSuccessView();
                    break;

                case UPLOAD_IMAGE_TOKEN_FAIL:
                case UPLOAD_IMAGE_FAILED:
                    wrActivity.get().upLoadImageFailView();
                    break;

                default:
                    break;
            }
        }
    }

}
