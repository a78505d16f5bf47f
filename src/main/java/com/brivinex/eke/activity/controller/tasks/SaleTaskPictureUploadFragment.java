/*
 * Lets the user pick up to six photos for a sales task, uploads each one in turn and then reports
 * the uploaded addresses to the server to complete the task. The picked images and a trailing
 * "add" cell live together in mSelectedList, which feeds the grid adapter. Confirm starts a loop
 * on mHandler: each message 0 either uploads the next pending image or, once none is pending,
 * sends the completion request. Each upload callback marks its item done and posts message 0
 * again. The HTTP response then broadcasts completion, opens the task web page and closes this
 * fragment.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售任务图片上传
 */
public class SaleTaskPictureUploadFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private GridView mImageGV;
    /**
     * Picked images come first and the tail "add" cell, when present, is last. The list holds at
     * most IMAGE_LIMIT_NUMBER entries, counting the tail. status 0 means not yet uploaded and
     * status 1 means uploaded, or is the tail.
     */
    private List<ImageItem> mSelectedList = new ArrayList<>();
    private QuickAdapter<ImageItem> mImageUploaderAdapter;
    private ResUploader mResUploader;
    private MaterialDialog mProgressDialog;
    /**
     * Driven by the upload callbacks and by onClick. Message 0 advances the upload loop, 2 and -1
     * end it with an error toast, and other codes (such as the progress code 1) fall to default
     * and are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 开始上传
                    // Completion is sent only when no item has status 0 and the confirm view is
                    // enabled. Otherwise the next pending image is uploaded, and its success
                    // callback posts 0 again, so images go up one at a time.
                    if (isUploadFinish() && mConfirmTv.isEnabled()) {
                        postTaskPicture();
                    } else if (!isUploadFinish()) {
                        uploadImage();
                    }
                    break;

                // Sent by onRefreshTokenFail. It closes the progress dialog so the user can press
                // confirm again.
                case 2: // 图片发送失败
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                    break;

                case -1: // 图片发送失败
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    if (mContext != null) {
                        Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private TextView mTaskImageNoTv;
    /**
     * Marks the grid's "add" cell. Its status of 1 keeps isUploadFinish from waiting on it, and
     * its empty url makes the adapter draw the placeholder and makes taps open the chooser.
     */
    private ImageItem mTailImageItem;
    private TextView mConfirmTv;
    private String mSalesTaskId;
    private String mWebUrl;

    /**
     * Caps the list size in onActivityResult; the tail cell is dropped when the picks alone fill
     * the list. updateTaskImageNoTv shows this value as the denominator.
     */
    private static final int IMAGE_LIMIT_NUMBER = 6; // 最多上传照片个数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResUploader = new ResUploader();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sale_task_picture_upload;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        ((TextView) mView.findViewById(R.id.title_text_view)).setText(R.string.sale_upload_picture_verify);
        mImageGV = (GridView) findViewById(R.id.picture_grid_view);
        mTaskImageNoTv = (TextView) findViewById(R.id.task_image_no_tv);
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);
        mConfirmTv.setOnClickListener(this);

        // task_id is sent back in the completion request and the broadcast; web_url is the page
        // opened after success. Both stay null when the extra is absent.
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra("task_id")) {
            mSalesTaskId = intent.getStringExtra("task_id");
        }
        if (intent.hasExtra("web_url")) {
            mWebUrl = intent.getStringExtra("web_url");
        }
        // Added once here, so an empty selection still shows one tappable cell.
        mTailImageItem = new ImageItem();
        mTailImageItem.status = 1;
        mTailImageItem.url = "";
        mSelectedList.add(mTailImageItem);
        // Each cell forwards taps to mGridViewClickedListener with its position, so the listener
        // indexes mSelectedList directly.
        mImageUploaderAdapter = new QuickAdapter<ImageItem>(mContext, R.layout.item_top_pictures_recycler_view, mSelectedList) {
            @Override
            protected void convert(final int position, BaseAdapterHelper helper, ImageItem imageItem) {
                ImageView imageView = helper.getView(R.id.picture_image_view);
                ImageView iconImageView = helper.getView(R.id.icon_image_view);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGridViewClickedListener.onImageViewClicked(position);
                    }
                });
                iconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGridViewClickedListener.onIconViewClicked(position);
                    }
                });

                // The delete icon is shown only for cells with a url, so the tail cell can never
                // be removed through onIconViewClicked.
                iconImageView.setVisibility(View.GONE);
                if (imageItem != null && !TextUtils.isEmpty(imageItem.url)) {

                    iconImageView.setVisibility(View.VISIBLE);
                    String url = imageItem.url;
                    // Remote http(s) urls are shown as they are. Any other url is treated as a
                    // local pick, and its thumbnailPath is shown through a file-scheme uri.
                    if (!TextUtils.isEmpty(url)
                            && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
                        url = imageItem.url;
                    } else {
                        url = ImageDownloader.Scheme.FILE.wrap(imageItem.thumbnailPath);
                    }

                    mImageLoader.displayImage(url, imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    // The tail cell shows a fixed drawable resource address as its "add" image.
                    mImageLoader.displayImage("drawable://2130838624", imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }

        };
        mImageGV.setAdapter(mImageUploaderAdapter);

    }

    @Override
    protected void updateView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.confirm_tv:
                // A size of one means only the tail cell is present, so nothing has been picked.
                if (mSelectedList.size() == 1) {
                    ToastUtil.showToast(mContext, "请先选取图片!");
                } else {

                    // The dialog is reused while it exists. Every ending path (failure messages
                    // and the HTTP response) dismisses it and sets it to null.
                    if (mProgressDialog == null) {
                        mProgressDialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.app_loading)
                                .progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .build();
                    }
                    mProgressDialog.show();
                    // Starts the upload loop on the handler instead of calling uploadImage
                    // directly, so the first step goes through the same checks as every later one.
                    mHandler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传销售任务,图片地址
     */
    private void postTaskPicture() {
        // Sends the comma-joined uploaded addresses together with the task id and login token. The
        // reply arrives in onReceiveHttpResponseEvent under the same action.
        String picUrl = formatUploadImageUrl();
        Map<String, String> params = new HashMap<>();
        params.put("salesTaskId", mSalesTaskId);
        params.put("picUrl",picUrl);

        params.put("token",mApp.getLoginBean().getToken());
        addHttpRequest(params, TaskHttpAction.SALES_COMPLETE_TASK);
    }

    /**
     * Sends a local broadcast carrying the task id under broad_intent_key. Receivers in this
     * process can use it to mark the task complete.
     */
    private void senFinishTaskMsg(){
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);//获取本地广播实例
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("com.fennonix.guide.task_complete_sales");
        bundle.putSerializable("broad_intent_key", mSalesTaskId);
        intent.putExtras(bundle);
        mLocalBroadcastManager.sendBroadcast(intent);//发送指定广播
    }
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the first chance at the event. Only events it leaves unhandled and
        // that belong to SALES_COMPLETE_TASK are processed here.
        boolean isHttpEventWasHandled = super.onReceiveHttpResponseEvent(event);
        if (!isHttpEventWasHandled && (TaskHttpAction.SALES_COMPLETE_TASK.equals(event.actionEnum))) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On success the order matters: the broadcast and the web page start happen before
            // finishFragment closes this screen.
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Toast.makeText(mContext, "上传图片成功", Toast.LENGTH_SHORT).show();
                senFinishTaskMsg();
                Intent intent = new Intent(mContext,SaleTasksActivity.class);
                intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
                intent.putExtra("data", mWebUrl);
                startActivity(intent);
                finishFragment();
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                // A NOT_ZERO reply carries the raw JSON text in obj. An empty or
                // unparsable-to-null body shows nothing, and errmsg is shown only when present.
                String result = (String) event.obj;
                JSONObject object = JSONObject.parseObject(result);
                if (object == null || object.isEmpty()) return true;
                if (object.containsKey("errmsg")) {
                    Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                }
            } else if (event.eventType == EventStatusEnum.ERROR.ordinal()) {
                Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
            }
        }
        // Always reports the event as handled, including events for other actions.
        return true;
    }

    /**
     * Returns true when no item has status 0. Items from the chooser get status 0, while the tail
     * cell and uploaded items have status 1.
     */
    private boolean isUploadFinish() {
        boolean isFinish = true;
        for (ImageItem item : mSelectedList) {
            if (item.status == 0) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Joins the compressPath of each uploaded item with commas. For example, items with A and B
     * give "A,B," and the last comma is then removed to give "A,B". The tail cell is skipped
     * because its compressPath is empty.
     */
    private String formatUploadImageUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ImageItem item : mSelectedList) {
            if (item.status == 1 && !TextUtils.isEmpty(item.compressPath)) {
                stringBuilder.append(item.compressPath).append(new String(","));
            }
        }
        // This guard keeps deleteCharAt from being called on an empty builder when nothing was
        // uploaded.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Starts at most one upload per call: the first pending item with a non-empty url. The item's
     * url goes in both as the file path and as the final argument.
     */
    private void uploadImage() {
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status == 0) {
                String imagePath = imageItem.url;
                if (!TextUtils.isEmpty(imagePath)) {
                    mResUploader.uploadFile(mContext, 0, imagePath, new CustomerUploadCallback(this), imageItem.url);
                    break;
                }
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending upload does not keep a closed fragment alive. If it
     * has been collected, the result is dropped.
     */
    protected static class CustomerUploadCallback implements UploadCallback {

        protected WeakReference<SaleTaskPictureUploadFragment> activityWeakReference;

        public CustomerUploadCallback(SaleTaskPictureUploadFragment activity) {
            activityWeakReference = new WeakReference<SaleTaskPictureUploadFragment>(activity);
        }

        @Override
        public void onSuccess(String displayImagePath, String uploadedFileUrl, String sourcePath) {
            SaleTaskPictureUploadFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.updateImageItemStatusByUrl(sourcePath, uploadedFileUrl);
                // Marks the item before posting message 0. Otherwise the loop would find the same
                // item still pending and upload it again.
                activity.mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onRefreshTokenFail(String displayImagePath, String uploadedFileUrl) {
            SaleTaskPictureUploadFragment activity = activityWeakReference.get();
            if (activity != null) {
                activity.mHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onProcess(String displayImagePath, String uploadedFileUrl, int progress) {
            SaleTaskPictureUploadFragment activity = activityWeakReference.get();
            if (activity != null) {
                // The handler has no case for code 1, so progress values are ignored.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = String.valueOf(progress);
                activity.mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFail(String displayImagePath, String uploadedFileUrl, String errMsg) {
            SaleTaskPictureUploadFragment activity = activityWeakReference.get();
            if (activity != null) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = errMsg;
                activity.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Positions match mSelectedList because the adapter binds straight to that list.
     */
    OnGridViewClickedListener mGridViewClickedListener = new OnGridViewClickedListener() {
        @Override
        public void onImageViewClicked(int position) {
            // An empty url means the tail cell was tapped. Every entry before it is passed to the
            // chooser so it can show what is already picked.
            if (TextUtils.isEmpty(mSelectedList.get(position).url)) {
                Intent intent = new Intent(mContext, ImageChooserActivity.class);
                intent.putExtra("multi_choice", true);

                if (mSelectedList != null && mSelectedList.size() > 1) {
                    int max = mSelectedList.size() - 1;
                    if (max < 0) {
                        max = 0;
                    }
                    List<ImageItem> mSelectedCacheList = new ArrayList<>();
                    for (int i = 0; i < mSelectedList.size() - 1; i++) {
                        mSelectedCacheList.add(mSelectedList.get(i));
                    }
                    intent.putExtra("data", (Serializable) mSelectedCacheList);
                }
                // The chooser receives the overall cap under "type", not the number of slots still
                // free.
                intent.putExtra("type", IMAGE_LIMIT_NUMBER);
                startActivityForResult(intent, 12243);
            } else {
                // Tapping a picked image opens the pager with only that one url, while passing the
                // grid position as the index.
                ArrayList<String> imgUrl = new ArrayList<>();
                imgUrl.add(mSelectedList.get(position).url);
                imageBrower(position, imgUrl);
            }
        }

        @Override
        public void onIconViewClicked(int position) {
            // Removal is by url, so the first entry with that url is removed.
            ImageItem item = mSelectedList.get(position);
            removeImageItemByUrl(item.url);
            mImageUploaderAdapter.notifyDataSetChanged();

            // Puts the tail back after deleting from a full list. For example, six picks and no
            // tail become five picks, the last item has a url, so the tail is added and the list
            // holds six entries again.
            if (mSelectedList.size() == IMAGE_LIMIT_NUMBER - 1) {
                ImageItem imageItem = mSelectedList.get(mSelectedList.size() - 1);
                if (imageItem != null && !TextUtils.isEmpty(imageItem.url)) {
                    mSelectedList.add(mTailImageItem);
                }
            }
            updateTaskImageNoTv();
        }
    };

    public interface OnGridViewClickedListener {
        void onImageViewClicked(int position);
        void onIconViewClicked(int position);
    }

    /**
     * Shows the count of picked images against the limit. One is subtracted for the tail cell when
     * it is present, and the result is clamped at 0.
     */
    public void updateTaskImageNoTv() {

        // For example, three picks plus the tail give size 4 and the text "3/6"; six picks with no
        // tail give "6/6".
        int max = mSelectedList.contains(mTailImageItem) ? mSelectedList.size() - 1 : mSelectedList.size();
        if (max < 0) {
            max = 0;
        }
        String number = max + "/" + IMAGE_LIMIT_NUMBER;
        mTaskImageNoTv.setText(number);
    }

    /**
     * Empty urls are ignored, which also protects the tail cell. Only the first match is removed.
     */
    private void removeImageItemByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int indexofRemove = -1; // indexof需要删除的以前的图片
            for (int i = 0; i < mSelectedList.size(); i++) {
                ImageItem imageItem = mSelectedList.get(i);
                if (url.equals(imageItem.url)) {
                    indexofRemove = i;
                    break;
                }
            }

            if (indexofRemove != -1) {
                mSelectedList.remove(indexofRemove);
            }
        }
    }

    /**
     * The pager is started from mContext rather than through the fragment, so no result comes
     * back.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Matches on url, not on position. Every item whose url equals sourcePath is marked uploaded,
     * and its final address is built by joining the uploaded key onto a fixed host prefix.
     */
    private void updateImageItemStatusByUrl(String sourcePath, String uploadedFileUrl) {
        if (!TextUtils.isEmpty(sourcePath)) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                ImageItem imageItem = mSelectedList.get(i);
                if (sourcePath.equals(imageItem.url)) {
                    imageItem.status = 1;
                    imageItem.compressPath = "https://cdn.upload.example/" + uploadedFileUrl;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12243 is the request code used when the tail cell opens the chooser.
        if (requestCode == 12243
                && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            List<ImageItem> selectedList = (List<ImageItem>) extras.getSerializable("data");
            if (selectedList != null && selectedList.size() >= 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    boolean isExist = false;
                    ImageItem imageItem = selectedList.get(i);
                    // An item counts as a duplicate when its url equals that of any current entry,
                    // so an image picked again is not added twice.
                    for (int j = 0; j < mSelectedList.size(); j++) {
                        ImageItem innerItem = mSelectedList.get(j);
                        if (imageItem.url.equals(innerItem.url)) {
                            isExist = true;
                        }
                    }

                    // New picks are added at the front with status 0, which keeps the tail last
                    // and queues them for the upload loop.
                    if (!isExist) {
                        imageItem.status = 0;
                        mSelectedList.add(0, imageItem);
                        int size = mSelectedList.size();
                        // Over the cap, the last entry is dropped. While the tail is present, that
                        // last entry is the tail. For example, five picks plus the tail plus one
                        // new pick gives 7 entries, and removing the tail leaves six picks.
                        if (size > IMAGE_LIMIT_NUMBER) {
                            mSelectedList.remove(size - 1); // 超出上限时移除末尾一项
                        }
                    }
                }

                mImageUploaderAdapter.notifyDataSetChanged();
                updateTaskImageNoTv();
            }
        }
    }
}
