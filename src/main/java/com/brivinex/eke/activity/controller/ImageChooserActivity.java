/*
 * Lets the user pick images from the device in a grid, one at a time or several up to a limit, and
 * returns the choice to the calling activity as result extras. Once storage read permission is
 * held, onResume starts a background task that loads every image and the album bucket map, marks
 * items whose ids were passed in as already selected, and then posts a message to a main-thread
 * handler that builds the grid adapter. Selection changes from the adapter come back through a
 * listener that copies them into a bottom preview strip and the title-bar counter. Tapping the
 * title opens a bucket popup that swaps the grid content. The first grid cell is a camera entry,
 * and the captured file's path is kept across instance-state saves so the camera result can still
 * be used after the activity is recreated.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ImageChooseBottomPreviewAdapter;
import com.brivinex.eke.activity.adapter.ImageGridviewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AlbumHelper;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.model.vo.ImageBucket;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.widget.CustomPopupListViewDialog;
import com.brivinex.eke.activity.view.widget.ProgressDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.utils.CameraUtil;
import com.fennonix.lib.manager.common.utils.FileUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.storage.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the bucket-selection callback so the album popup opened from the title can report
 * which bucket the user picked.
 */
public class ImageChooserActivity extends BaseTitleActivity<GuideAppLike> implements
        CustomPopupListViewDialog.OnBucketSelectedListener {

    /**
     * Bundle key under which the pending camera output path is saved and restored.
     */
    public static final String IMAGE_FILE_PATH = "camera_image_file_path";
    /**
     * Message code the handler receives once background loading has finished.
     */
    private final int MSG_READ_IMAGE_OK = 1;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private GridView mScrollGridView;
    /**
     * Items from the loaded list whose ids match the preselected ids, given to the grid adapter as
     * its initial selection; stays null when no ids were passed in.
     */
    private List<ImageItem> mSelectedItemList;
    /**
     * Ids of items passed in through the "data" extra, each mapped to true; it is used only as a
     * membership set.
     */
    private Map<String, Boolean> mSavedItemIdMap;
    private TextView mSelectedTextView;
    private ProgressDialog mProgressDialog;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mBottomPreviewAdapter;
    /**
     * Copy of the adapter's current selection that backs the bottom preview list; it is cleared
     * and refilled rather than replaced, so the preview adapter keeps seeing the same list object.
     */
    protected List<ImageItem> mTempSelectedItemList = new ArrayList<ImageItem>();
    protected ImageGridviewAdapter mGridviewAdapter;
    /**
     * Path the camera was told to write to; set in openCamera and read when the camera result
     * arrives.
     */
    protected String mTempImageFile;
    /**
     * Full image list; it starts empty, and onResume loads images only while it is still empty.
     */
    private List<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    // 选择的最大张数，为-1表示不限制
    protected int mMaxCount = -1;
    // 多选/单选模式
    private boolean mIsMulti = false;
    // 数据类型
    private int mDataType = 0;
    /**
     * Index of the bucket chosen last, passed back to the popup so it can mark the current bucket.
     */
    private int mBucketPosition = 0;
    /**
     * Right-button text; the two %s slots take the selected count and mMaxCount, so 2 selected
     * with a limit of 9 reads (2/9).
     */
    protected String mFormat = "下一步 (%s/%s)";
    /**
     * Buckets keyed by name, filled on the background thread and handed to the album popup.
     */
    private LinkedHashMap<String, ImageBucket> mImageBucketMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Only the pending camera path is taken from the restored bundle before it is cleared.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(IMAGE_FILE_PATH)) {
                mTempImageFile = savedInstanceState.getString(IMAGE_FILE_PATH);
            }
            savedInstanceState.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission is checked again on every resume. Without it, a tip dialog is shown
        // instead of loading, and once images are loaded a later resume does not reload them.
        if (PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 是否已获取图片
            if (mImageItemList.isEmpty()) {
                new ImageAysncTask().execute();
            }
        } else {
            // Two line separators put one blank line between the storage tip and the general deny
            // tip.
            String denyTip = getString(R.string.DENY_STORAGE_TIP) + System.getProperty("line.separator")
                + System.getProperty("line.separator") + getString(R.string.DENY_TIP);
            PermissionUtil.showTipDialog(mContext, denyTip);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty path is saved, so a bundle without the key leaves mTempImageFile null
        // after restore.
        if (!TextUtils.isEmpty(mTempImageFile)) {
            outState.putString(IMAGE_FILE_PATH, mTempImageFile);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.image_chooser_activity;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "type" extra sets mMaxCount; when it is absent the limit stays -1, meaning no
            // limit.
            if (intent.hasExtra("type")) {
                mMaxCount = intent.getIntExtra("type", -1);
            }
            if (intent.hasExtra("multi_choice")) {
                mIsMulti = intent.getBooleanExtra("multi_choice", false);
            }
            if (intent.hasExtra("data_type")) {
                mDataType = intent.getIntExtra("data_type", 0);
            }
            // Preselected items that have an id are remembered so they can be marked after
            // loading. Each item without an id, such as a camera photo built in onActivityResult,
            // uses up one slot of a set limit: a limit of 9 with two id-less items leaves 7.
            if (intent.hasExtra("data")) {
                List<ImageItem> savedImageItem = (List<ImageItem>) intent
                        .getSerializableExtra("data");
                if (savedImageItem != null && savedImageItem.size() > 0) {
                    mSavedItemIdMap = new HashMap<>();
                    for (ImageItem imageItem : savedImageItem) {
                        if (imageItem.id != null) {
                            mSavedItemIdMap.put(imageItem.id, true);
                        } else {
                            if (mMaxCount != -1)
                                mMaxCount -= 1;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initializeView() {
        mScrollGridView = (GridView) findViewById(R.id.menu_grid_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.image_preview_recycler_view);
        mSelectedTextView = (TextView) findViewById(R.id.preview_text_view);
    }

    /**
     * Direction 0 shows a down arrow and any other value an up arrow. The bounds must be set by
     * hand because setCompoundDrawables draws with the drawable's bounds as they already are.
     */
    private void setTitleRightDrawable(int direction) {
        Drawable drawable;
        if (direction == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_white);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_up_white);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.all_picture));
        setTitleRightDrawable(0);
        mTitleTextView.setOnClickListener(this);
        // The load task reuses this dialog if it still exists and creates its own otherwise.
        mProgressDialog = new ProgressDialog(this, getResources().getString(R.string.app_loading));
        mRightTextView.setOnClickListener(this);
        mRightTextView.setText(String.format(mFormat, 0, mMaxCount));
        //未限定张数时，隐藏确定选择
        if (mMaxCount == -1)
            mRightTextView.setVisibility(View.GONE);
        else
            mRightTextView.setVisibility(View.VISIBLE);

        //初始化选中图片预览
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The preview adapter shares mTempSelectedItemList, so refilling that list and calling
        // notifyDataSetChanged updates the strip.
        mBottomPreviewAdapter = new ImageChooseBottomPreviewAdapter(mContext, mImageLoader, mTempSelectedItemList);
        mRecyclerView.setAdapter(mBottomPreviewAdapter);
        // The label shows how many items are in the preview list, which is zero at this point.
        mSelectedTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf(mTempSelectedItemList.size())));
        mSelectedTextView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Shows progress, reads images and buckets on a worker thread, then hands grid setup to
     * mHandler.
     */
    class ImageAysncTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute sets the dialog to null, so a second run builds a new one here.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext, getString(R.string.app_loading));
            }
            mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The helper's list replaces the existing contents in place rather than assigning a
            // new list.
            List<ImageItem> imageItemList = AlbumHelper.getHelper(mContext).getImageList();
            mImageItemList.clear();
            mImageItemList.addAll(imageItemList);
            boolean isAddNullItem = false;
            // 添加一个空对象到list首项,作为拍照按钮
            if (mImageItemList == null && mImageItemList.size() == 0) {
                isAddNullItem = true;
                mImageItemList = new ArrayList<ImageItem>();
            } else if (mImageItemList.size() == 0) {
                isAddNullItem = true;
            } else if (!TextUtils.isEmpty(mImageItemList.get(0).thumbnailPath)) {
                isAddNullItem = true;
            }
            if (isAddNullItem) {
                ImageItem imageItem = new ImageItem();
                mImageItemList.add(0, imageItem);
            }
            // 获取每个目录下的图片信息
            mImageBucketMap = AlbumHelper.getHelper(mContext).getImageBucketMap();
            // Each loaded item whose id is in mSavedItemIdMap gets status 1 and joins
            // mSelectedItemList. The camera cell has a null id, and since only non-null ids were
            // stored, it never matches.
            if (mImageItemList != null && mSavedItemIdMap != null && mSavedItemIdMap.size() > 0) {
                mSelectedItemList = new ArrayList<ImageItem>();
                for (ImageItem imageItem : mImageItemList) {
                    if (mSavedItemIdMap.get(imageItem.id) != null) {
                        imageItem.status = 1;
                        mSelectedItemList.add(imageItem);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // All grid and title updates happen in the handler's MSG_READ_IMAGE_OK case.
            mHandler.sendEmptyMessage(MSG_READ_IMAGE_OK);
        }
    }

    /**
     * Created with no Looper while the activity is being constructed, so handleMessage runs on the
     * thread that built the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_IMAGE_OK:
                    // 0为多选模式，1为单选模式
                    int mode = 0;
                    // Single mode is used only when multi-choice is off and the limit is 1 or less
                    // (which includes -1). With multi off and a limit of 9, mode stays 0.
                    if (!mIsMulti && mMaxCount <= 1)
                        mode = 1;

                    // The adapter is built once; a later message only updates its selection,
                    // listener and limit.
                    if (null == mGridviewAdapter)
                        mGridviewAdapter = new ImageGridviewAdapter(mContext,
                                mImageItemList, mode, mImageLoader);

                    mGridviewAdapter.setSelectedImageList(mSelectedItemList);
                    mGridviewAdapter.setOnItemSelected(mOnSelectListener);
                    if (mMaxCount != -1)
                        mGridviewAdapter.setMaxCount(mMaxCount);
                    mScrollGridView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
                    mScrollGridView.setAdapter(mGridviewAdapter);
                    mGridviewAdapter.notifyDataSetChanged();
                    // The counter starts from the preselected items: two preselected with a limit
                    // of 7 shows (2/7).
                    mRightTextView.setText(String.format(mFormat, mGridviewAdapter.getSelectedImageList().size(), mMaxCount));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * For type 0, the adapter's selection is returned under "data" with RESULT_OK, and an empty or
     * null selection gives RESULT_CANCELED; both mDataType branches do the same. Any other type
     * cancels. In every case the activity finishes.
     */
    private void setResultInfo(int type) {
        if (type == 0) {
            if (mDataType == 0) {
                List<ImageItem> selectedItemList = mGridviewAdapter
                        .getSelectedImageList();
                if (selectedItemList != null && selectedItemList.size() > 0) {
                    for (ImageItem item : selectedItemList) {
                        // Status is reset to 0 before the list is serialized, so the caller never
                        // gets the selected mark (1) set during loading.
                        item.status = 0;
                    }
                    Intent data = new Intent();
                    data.putExtra("data", (Serializable) selectedItemList);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            } else {
                List<ImageItem> selectedItemList = mGridviewAdapter
                        .getSelectedImageList();
                if (selectedItemList != null && selectedItemList.size() > 0) {
                    for (ImageItem item : selectedItemList) {
                        item.status = 0;
                    }
                    Intent data = new Intent();
                    data.putExtra("data", (Serializable) selectedItemList);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            }

        } else {

            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels through setResultInfo and returns true to consume the key; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            setResultInfo(1);
        } else  {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    private ImageGridviewAdapter.OnSelectListener mOnSelectListener = new ImageGridviewAdapter.OnSelectListener() {

        @Override
        public void onFillSelected() {
            // The hint text is formatted with mMaxCount and shown as a toast.
            String formatTips = getString(R.string.max_image_size_hint);
            String tips = String.format(formatTips, mMaxCount);
            ToastUtil.showToast(mContext, tips);
        }

        @Override
        public void onClick(String imagePath, int position) {
            // position为0表示拍照
            if (position == 0) {
                if (!mIsMulti) {
                    ImageChooserActivity.this.setResult(1006);
                    ImageChooserActivity.this.finish();
                } else {
                    openCamera();
                }

            } else {
                // Any other cell with a path returns at once: the path goes under "data" as a
                // String, while setResultInfo puts a list under the same key.
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("data", imagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void onSelectImage() {
            // The preview list is refilled from the adapter, then the label, counter and preview
            // strip are updated to the new count.
            if (mGridviewAdapter.getSelectedImageList() != null) {
                mTempSelectedItemList.clear();
                mTempSelectedItemList.addAll(mGridviewAdapter.getSelectedImageList());
                mSelectedTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf(mTempSelectedItemList.size())));
                mRightTextView.setText(String.format(mFormat, mTempSelectedItemList.size(), mMaxCount));
                mBottomPreviewAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onBucketSelected(ImageBucket imageBucket, int bucketPosition) {
        // The arrow is turned back down even when no bucket is returned.
        setTitleRightDrawable(0);
        if (imageBucket != null) {
            mBucketPosition = bucketPosition;
            mTitleTextView.setText(imageBucket.bucketName);
            // The bucket's list is copied so that inserting the camera cell does not change the
            // list stored in mImageBucketMap.
            List<ImageItem> imageList = new ArrayList<ImageItem>();
            imageList.addAll(imageBucket.imageList);
            // 添加一个空对象到list首项,作为拍照按钮
            boolean isAddNullItem = false;
            // Same rule as in the loader: the camera cell is added when the list is empty or its
            // first item has a thumbnail path.
            if (imageList != null) {
                if (imageList.size() == 0) {
                    isAddNullItem = true;
                } else if (!TextUtils.isEmpty(imageList.get(0).thumbnailPath)) {
                    isAddNullItem = true;
                }
            }
            if (isAddNullItem) {
                ImageItem firstitem = new ImageItem();
                imageList.add(0, firstitem);
            }
            // The grid shows the bucket's images through refreshData.
            mGridviewAdapter.refreshData(imageList);
        }
    }

    // 图片浏览
    protected void imageBrower(int position, ArrayList<String> pathList) {
        // Opens the pager on the given list of paths, starting at the given index.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", pathList);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon cancels the same way as the back key.
            case R.id.back_image_view:
                setResultInfo(1);
                break;
            case R.id.title_text_view:
                // The arrow points up while the popup is open, and the dismiss listener turns it
                // back down. The popup gets the bucket map, the current position and this activity
                // as its listener.
                setTitleRightDrawable(1);
                CustomPopupListViewDialog listViewDialog = new CustomPopupListViewDialog(mContext);
                listViewDialog.setImageList(mImageBucketMap);
                listViewDialog.setBucketPosition(mBucketPosition);
                listViewDialog.setOnBucketSelectedListener(this);
                listViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setTitleRightDrawable(0);
                    }
                });
                listViewDialog.show();
                break;
            case R.id.right_text_view:
                // The adapter's current selection is copied first. With nothing selected, a toast
                // asks for at least one image; otherwise the selection is returned through
                // setResultInfo(0).
                if (null != mGridviewAdapter) {
                    mTempSelectedItemList.clear();
                    mTempSelectedItemList.addAll(mGridviewAdapter.getSelectedImageList());
                }
                if (null == mTempSelectedItemList || mTempSelectedItemList.size() < 1) {
                    ToastUtil.showToast(mContext, R.string.please_select_one);
                } else {
                    setResultInfo(0);
                }
                break;
            case R.id.preview_text_view:
                // The preview opens the pager on the url of every selected item, starting at the
                // first.
                if (mTempSelectedItemList != null && mTempSelectedItemList.size() > 0) {
                    ArrayList<String> imgUrl = new ArrayList<>();
                    for (ImageItem imageItem : mTempSelectedItemList) {
                        imgUrl.add(imageItem.url);
                    }
                    imageBrower(0, imgUrl);
                }
                break;
        }
    }

    // 拍照获取图片
    private void openCamera() {
        // The camera opens only if permission is already held. Otherwise a request is made with
        // code 104, and onRequestPermissionsResult does not open the camera after the answer.
        if (PermissionUtil.checkAndRequestPermission(this, Manifest.permission.CAMERA, 104)) {
            // The file name is the capture time in yyyyMMdd_HHmmss form plus .jpg, inside a folder
            // named after the sales id under the temp picture directory.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                    .format(new Date());
            String folderId = String.valueOf(mApp.getSalesId());
            String folderPath = BaseConstants.APP_PICTURE_TEMP_DIR + folderId + File.separator;
            FileUtil.makeFolders(folderPath);

            File imageFile = new File(folderPath, timeStamp + ".jpg");
            // The path is stored before the camera starts, so onActivityResult and
            // onSaveInstanceState can use it.
            mTempImageFile = imageFile.getPath();
            Uri uri;
            // Below Android N a file Uri is passed. From N on, giving a file Uri to another app
            // throws FileUriExposedException, so a provider Uri with authority package name plus
            // ".provider" is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(imageFile);
            } else {
                uri = FileProvider.getUriForFile(mContext, getApplication().getPackageName() + ".provider", imageFile);//通过FileProvider创建一个content类型的Uri
            }
            // Request code 1026 is the one onActivityResult checks for.
            CameraUtil.openCamera(this,
                    1026, uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera results are handled. The photo becomes an id-less item whose url
        // and thumbnail both hold the temp path.
        if (1026 == requestCode
                && resultCode == Activity.RESULT_OK) {
            // Without storage, a toast is shown and the activity stays open.
            if (StorageUtil.isSdcardExsit()) {
                // With a grid, the photo is added to the existing selection and everything is
                // returned together. Without a grid, only the photo is returned, as a one-item
                // list under "data".
                if (null != mGridviewAdapter) {
                    List<ImageItem> selectedImageList = mGridviewAdapter.getSelectedImageList();
                    ImageItem imageItem = new ImageItem();
                    imageItem.url = mTempImageFile;
                    imageItem.thumbnailPath = mTempImageFile;
                    // If the adapter has no selection list, a new one holding just the photo is
                    // given to it before the result is built.
                    if (null == selectedImageList) {
                        selectedImageList = new ArrayList<>(1);
                        selectedImageList.add(imageItem);
                        mGridviewAdapter.setSelectedImageList(selectedImageList);
                    } else {
                        selectedImageList.add(imageItem);
                    }
                    setResultInfo(0);
                } else {
                    ImageItem imageItem = new ImageItem();
                    imageItem.url = mTempImageFile;
                    imageItem.thumbnailPath = mTempImageFile;
                    List<ImageItem> selectedImageList = new ArrayList<>(1);
                    selectedImageList.add(imageItem);
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) selectedImageList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtil.showToast(mContext, R.string.can_not_save_photos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A tip dialog is shown only when permission is denied and the deny text is not empty; a
        // grant leads to nothing further here.
        int permissionResult = PermissionUtil.checkGrantResults(grantResults);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            String permissionDenyTip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(permissionDenyTip)) {
                PermissionUtil.showTipDialog(mContext, permissionDenyTip);
            }
        }
    }
}
