/*
 * Shows one material as a list with one row per comma-separated preview URL, and lets the user
 * save a row's image to the device gallery. The item arrives as a serializable "data" extra.
 * initializeData splits it into per-image copies and builds the adapter, and updateView attaches
 * that adapter to the layout found in initializeView. A download loads the bitmap through the
 * image loader and writes it under a timestamp name in the temp picture directory. The outcome
 * goes to a handler on the main thread, which either registers the file with the media store or
 * shows a failure toast.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.OnScanImageCompletedListener;
import com.brivinex.eke.activity.common.utils.ImageTools;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.model.vo.MaterielInfoVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 物料详情页面
 */
public class ShareMaterielDetailActivity extends
        BaseTitleActivity<GuideAppLike> {

    /**
     * Message codes sent from the download callback to GoodsDetailHandler. In both cases obj
     * carries the expected file path, but only the success case reads it.
     */
    public static final int DOWNLOAD_IMAGE_SUCCESS = 1;
    public static final int DOWNLOAD_IMAGE_FAILED = 2;

    /**
     * One entry per preview URL. Each is a new object that copies the source item's name and
     * status and holds a single URL in its preview field.
     */
    private List<MaterielInfoVo> mMaterielList;
    private RefreshNestedListViewLayout mRefreshNestedLayout;
    private QuickAdapter<MaterielInfoVo> mQuickAdapter;
    private MaterielInfoVo mMaterielInfo;
    /**
     * Holds the activity only weakly, so messages that arrive after the activity has been
     * collected are dropped.
     */
    private GoodsDetailHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_materiel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any download callback calls obtainMessage on it.
        mHandler = new GoodsDetailHandler(this);
    }

    @Override
    protected void initializeData() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mMaterielInfo = (MaterielInfoVo) intent.getExtras().getSerializable("data");
        }

        // For example, "a.jpg,b.jpg" gives two rows and a string with no comma gives one.
        // String.split drops trailing empty pieces, so "a.jpg," also gives one row.
        String[] imageUrl = mMaterielInfo.getPreviewJson().split(",");

        mMaterielList = new ArrayList<MaterielInfoVo>();
        for (int i = 0; i < imageUrl.length; i++) {
            MaterielInfoVo materielInfoVo = new MaterielInfoVo();
            materielInfoVo.setName(mMaterielInfo.getName());
            materielInfoVo.setStatus(mMaterielInfo.getStatus());
            materielInfoVo.setPreviewJson(imageUrl[i]);

            mMaterielList.add(materielInfoVo);
        }

        // Binds each row: it shows the name, loads the single URL into the image view, and wires
        // the download button.
        mQuickAdapter = new QuickAdapter<MaterielInfoVo>(this,
                R.layout.item_materiel_detail_activity, mMaterielList) {
            @Override
            protected void convert(final int position, BaseAdapterHelper helper, final MaterielInfoVo materielInfo) {
                helper.setText(R.id.activity_materiel_name, materielInfo.getName());
                ImageView materielImageView = (ImageView) helper.getView(R.id.activity_materiel_image);
                mImageLoader.displayImage(materielInfo.getPreviewJson(), materielImageView);
                // Only status 2 shows the download button; any other status hides it.
                if (materielInfo.getStatus() == 2) {
                    helper.setVisibility(R.id.activity_materiel_download, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.activity_materiel_download, View.GONE);
                }
                helper.setOnClickListener(R.id.activity_materiel_download, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] permissionArrays = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA};
                        // Nothing is downloaded on this click unless the check returns true; 101
                        // is the request code handed to it.
                        if (PermissionUtil.checkAndRequestPermissions((Activity)
                                mContext, permissionArrays, 101)) {
                            downloadImage(materielInfo.getPreviewJson());
                            // On KitKat and later, this requests a scan of the public Pictures
                            // directory and sends a scan broadcast for the external storage root.
                            // Older versions get a media-mounted broadcast for the root instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                String[] file = {Environment.getExternalStoragePublicDirectory(Environment
                                        .DIRECTORY_PICTURES).getAbsolutePath()};
                                MediaScannerConnection.scanFile(mContext
                                        .getApplicationContext(), file, null, new
                                        OnScanImageCompletedListener());
                                Intent mediaScanIntent = new Intent
                                        (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            } else {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                        }
                    }
                });
            }
        };

    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id
                .refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("物料名称");
        //给mRefreshNestedLayout设置adapter
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent("暂无物料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    /**
     * 下载图片到相册
     */
    private void downloadImage(String imageUri) {
        // loadImage fetches the image asynchronously. The save and the handler message both happen
        // in the completion callback, not here.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(imageUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The current time in milliseconds becomes the file name, so a value T is saved as
                // T.jpg in the temp directory.
                String photoName = String.valueOf(System.currentTimeMillis());
                BitmapWidthHeigh result = ImageTools.saveBitmapToSdCard(loadedImage, Constants
                        .STORE_PICTURE_TEMP_DIR, photoName);
                // The path handed to the handler is the temp directory, then the name, then
                // ".jpg".
                final String path = Constants.STORE_PICTURE_TEMP_DIR + photoName + ".jpg";

                Message msg = mHandler.obtainMessage();
                msg.obj = path;
                // A null result from saveBitmapToSdCard counts as failure, and the handler then
                // shows a toast instead of touching the gallery.
                if (result != null) {
                    msg.what = DOWNLOAD_IMAGE_SUCCESS;
                } else {
                    msg.what = DOWNLOAD_IMAGE_FAILED;
                }
                msg.sendToTarget();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }


    /**
     * 添加图片数据库到系统的数据库中
     *
     * @param filePath 本地图片真实地址
     */
    public void addImageToGallery(String filePath) {
        // Does nothing when mContext is null. Otherwise it inserts a row into the external images
        // table that points at the file, with the current time as the date taken and a JPEG MIME
        // type. The toast is shown before the insert.
        if (mContext != null) {
            ToastUtil.showToast(mContext, "物料图片已下载至相册");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, filePath);
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Static, and it reaches the activity only through a weak reference, so queued messages do not
     * keep a finished activity alive.
     */
    private static class GoodsDetailHandler extends Handler {
        private WeakReference<ShareMaterielDetailActivity> mActivity;

        public GoodsDetailHandler(ShareMaterielDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is ignored once the activity has been collected.
            if (mActivity.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_IMAGE_SUCCESS:
                        String filePath = (String) msg.obj;
                        // An empty path skips the gallery insert silently, with no toast.
                        if (!TextUtils.isEmpty(filePath)) {
                            mActivity.get().addImageToGallery(filePath);
                        }
                        break;
                    case DOWNLOAD_IMAGE_FAILED:
                        ToastUtil.showToast(mActivity.get().mContext, "物料图片下载失败");
                        break;
                }
            }
        }
    }

}
