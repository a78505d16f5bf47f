/*
 * Shows a full-screen camera preview with a PNG mask laid over it, lets the user swipe or tap to
 * cycle through the masks, and on capture passes the photo path and mask theme to
 * CameraPreviewActivity. Masks are read from an unpacked folder under the resource directory. If
 * that folder is missing or empty, the "path" extra is downloaded, unzipped there, and the mask
 * list is loaded through the handler. The camera is opened on a worker thread 500 ms after
 * onCreate and again in onRestart. CameraHelper then calls onCameraOpened, which starts the
 * preview and decodes the current mask, and MaskView receives mask updates only through handler
 * messages.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.camera.CameraHelper;
import com.brivinex.eke.activity.common.camera.preview.CameraSurfaceView;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.http.HttpDownLoader;
import com.brivinex.eke.activity.view.widget.MaskView;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.utils.FileUtil;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class CameraActivity extends Activity implements CameraHelper.OnCameraStateChangedListener, View.OnClickListener {
    private static final String TAG = "CameraActivity";
    /**
     * Message codes handled by CustomerHandler: draw the rectangle with the mask bitmap, draw the
     * rectangle alone, and load the mask list after unzipping.
     */
    private static final int MSG_UPDATE_MASK_BITMAP = 0;
    private static final int MSG_UPDATE_MASK = 1;
    private static final int MSG_RES_UNZIP_SUCCESS = 18;

    private Context mContext;
    private GuideAppLike mGuideApp;
    private CustomerHandler mHandler;

    private CameraSurfaceView mCameraSurfaceView = null;
    private MaskView mMaskView = null;
    private ImageButton mTakePhotoButton;
    private TextView mChangeMaskTextView, mTitleTextView;
    /**
     * Current mask, already scaled to the camera picture size; it is recycled in onDestroy.
     */
    private Bitmap mMaskBitmap;
    /**
     * Keeps the outgoing mask during switchMask so it can be recycled once a new bitmap has
     * replaced it.
     */
    private Bitmap mPreMaskBitmap;
    /**
     * Height divided by width of the preview surface, set in initViewParams, e.g. 1920/1080 ≈
     * 1.78.
     */
    private float mPreviewRate = -1f;
    /**
     * Computed lazily on the first capture by createCenterPictureRect and then reused.
     */
    private Point mRectPictureSize = null;
    private int mWidth = 0, mHeight = 0;
    /**
     * PNG files in the mask folder; stays null until the local folder or an unzipped download has
     * been read.
     */
    private List<File> mMaskFileList;
    //当前要显示的在列表中的序号
    private int mIndex = 0;
    /**
     * Full-screen rectangle handed to MaskView together with the mask; it depends on mWidth and
     * mHeight being set first.
     */
    private RectF mScreenRect;

    private HttpDownLoader mHttpDownLoader;

    //主题资源名称
    private String mThemeName, mMaskResourceFolder;
    //主题资源URL
    private String mResourceUrl;
    //客户类型
    private int mType;
    /**
     * False when there are no local masks and no download path; onCreate then finishes before
     * setting any content view.
     */
    private boolean mIsParamValid = true;
    private String mUnzipPath = Constants.RESOURCE_DIR + "mask";
    private File mUnzipPathFile = null;

    private ImageView mCustomerCameraImageView, mBackImageView;

    /**
     * Tracks which of the two first-run guide pages is showing.
     */
    private boolean mIsLastGuidePage = false;

    private Object mLockObject = new Object();

    /**
     * Kept so onDestroy can remove the delayed camera open if it has not run yet.
     */
    private Runnable mOpenCameraRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mHandler = new CustomerHandler(this);
        mUnzipPathFile = new File(mUnzipPath);
        // Screen size comes from the application object and serves as both the preview size and
        // the mask rectangle.
        mGuideApp = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
        mWidth = mGuideApp.getScreenWidth();
        mHeight = mGuideApp.getScreenHeight();
        mScreenRect = getScreenRect();

        //初始化主题资源名称，主题资源URL
        Intent intent = getIntent();

        // A non-empty unpacked mask folder is used directly, without downloading.
        if (mUnzipPathFile != null && mUnzipPathFile.exists() && mUnzipPathFile.list() != null && mUnzipPathFile.list().length > 0) {
            mMaskResourceFolder = mUnzipPathFile.getAbsolutePath();
            mMaskFileList = FileUtil.getFileList(new File(mMaskResourceFolder), ".png");
        } else {
            //本地没有蒙板资源且未传入下载地址时直接finish
            if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("path")) {
                mIsParamValid = false;
                finish();
                return;
            }
            mResourceUrl = intent.getExtras().getString("path");
            // The download runs asynchronously, so mMaskFileList is still null when getThemeIndex
            // runs below and mIndex becomes 0 until the unzip message recomputes it.
            downloadResource(mResourceUrl);
        }

        if (mIsParamValid) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("theme_name"))
                mThemeName = intent.getExtras().getString("theme_name");
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type"))
                mType = intent.getExtras().getInt("type");


            setContentView(R.layout.activity_camera);
            initializeView();
            updateView();
            // Selects the starting mask by the "theme_name" extra, defaulting to the first file.
            mIndex = getThemeIndex(mThemeName);

            //延时后在子线程中打开摄像头
            mOpenCameraRunnable = new Runnable() {
                @Override
                public void run() {
                    // The camera is opened off the main thread; CameraHelper reports back through
                    // onCameraOpened.
                    Thread cameraOpenThread = new Thread() {
                        @Override
                        public void run() {
                            CameraHelper.getInstance().openCamera(CameraActivity.this);
                        }

                    };
                    cameraOpenThread.start();
                }
            };
            // The open is posted on a view so it runs on the main thread after a 500 ms delay;
            // onDestroy removes it if the activity ends first.
            mTitleTextView.postDelayed(mOpenCameraRunnable, 500);
        }
    }

    /**
     * Decodes the mask file at index and fits it to the camera picture size with width and height
     * swapped. For a 1920x1080 picture the target is 1080x1920. A mask at least that large on both
     * sides is centre-cropped by extractThumbnail, and a smaller one goes through
     * ImageUtil.scaleImage. On success it posts MSG_UPDATE_MASK_BITMAP. A null list or an
     * out-of-range index throws, the exception is caught, and mMaskBitmap keeps its previous
     * value.
     */
    private void getMaskBitmap(final int index) {
        try {
            //初始化MaskView
            Bitmap bMap = BitmapFactory.decodeFile(mMaskFileList.get(index).getAbsolutePath());
            if (bMap != null) {
                int pictureW = CameraHelper.getInstance().getPictureWidth(mContext);
                int pictureH = CameraHelper.getInstance().getPictureHeight(mContext);
                // An unknown picture size leaves the current mask unchanged.
                if (pictureW <= 0 || pictureH <= 0)
                    return;
                //交换w/h
                mMaskBitmap = ThumbnailUtils.extractThumbnail(bMap, pictureH, pictureW);
                if (bMap.getWidth() >= pictureH && bMap.getHeight() >= pictureW) {
                    //蒙板大于目标像素的时候，直接裁剪
                    mMaskBitmap = ThumbnailUtils.extractThumbnail(bMap, pictureH, pictureW);
                } else {
                    mMaskBitmap = ImageUtil.scaleImage(bMap, pictureH, pictureW);
                }
                mHandler.sendEmptyMessage(MSG_UPDATE_MASK_BITMAP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeView() {
        //初始化相机图像Surface和拍照按钮
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        mTakePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
        mChangeMaskTextView = (TextView) findViewById(R.id.change_mask_button);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mMaskView = (MaskView) findViewById(R.id.view_mask);
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);

        // On first use the capture button is hidden behind a guide overlay until onClick stores
        // "customer_camera_guide".
        if (!SharedUtil.getBoolean(mContext, "customer_camera_guide", false)) {
            mTakePhotoButton.setVisibility(View.GONE);
            mCustomerCameraImageView = (ImageView) findViewById(R.id.customer_camera_guide_view);
            mCustomerCameraImageView.setOnClickListener(this);
            mCustomerCameraImageView.setVisibility(View.VISIBLE);
        }
    }

    //更新界面元素
    private void updateView() {
        initViewParams();
        mTitleTextView.setText(R.string.personal_page);
        mChangeMaskTextView.setText(R.string.change_mask);
        mTakePhotoButton.setOnClickListener(this);
        mChangeMaskTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        //设置左右滑动监听器
        mMaskView.setFlingSwitchListener(new MaskView.OnFlingSwitchListener() {
            @Override
            public void onFlingRight() {
                switchMask(0);
            }

            @Override
            public void onFlingLeft() {
                switchMask(1);
            }
        });
    }

    //进行蒙板切换，type是方向，0向右切换，1向左切换
    private synchronized void switchMask(int type) {
        try {
            // Saved before getMaskBitmap overwrites mMaskBitmap.
            mPreMaskBitmap = mMaskBitmap;
            if (type == 0) {
                if ((mIndex + 1) == mMaskFileList.size()) {
                    mIndex = 0;
                } else {
                    mIndex = mIndex + 1;
                }
            } else {
                if (mIndex == 0) {
                    mIndex = mMaskFileList.size() - 1;
                } else {
                    mIndex = mIndex - 1;
                }
            }

            //解析图片资源
            getMaskBitmap(mIndex);
            // The old bitmap is recycled only if a new one replaced it; when decoding bailed out,
            // both fields still point to the same live bitmap.
            if (mPreMaskBitmap != mMaskBitmap && mPreMaskBitmap != null && !mPreMaskBitmap.isRecycled()) {
                mPreMaskBitmap.recycle();
                mPreMaskBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置SurfaceView尺寸与比例
    private void initViewParams() {
        // Sizes the surface to the full screen and records the height-to-width ratio.
        ViewGroup.LayoutParams params = mCameraSurfaceView.getLayoutParams();
        Point p = new Point(mWidth, mHeight);
        params.width = p.x;
        params.height = p.y;
        mPreviewRate = (float) p.y / p.x;
        mCameraSurfaceView.setLayoutParams(params);

    }

    /**
     * Called by CameraHelper once openCamera succeeds. It starts the preview at screen size and
     * shows the current mask, or only the rectangle when no mask could be decoded, for example
     * while masks are still downloading.
     */
    @Override
    public void onCameraOpened() {
        try {
            SurfaceHolder holder = mCameraSurfaceView.getSurfaceHolder();
            CameraHelper.getInstance().startPreview(holder, mWidth, mHeight);
            getMaskBitmap(mIndex);
            if (mMaskView != null) {
                if (mMaskBitmap != null)
                    mHandler.sendEmptyMessage(MSG_UPDATE_MASK_BITMAP);
                else
                    mHandler.sendEmptyMessage(MSG_UPDATE_MASK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(TAG, "onRestart.");

        Thread cameraOpenThread = new Thread() {
            @Override
            public void run() {
                CameraHelper.getInstance().openCamera(CameraActivity.this);
            }
        };
        cameraOpenThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CameraHelper.getInstance().stopCamera();
    }

    @Override
    protected void onDestroy() {
        // Recycles both bitmaps, cancels a pending delayed open so a finished activity cannot
        // start the camera, and stops the camera.
        super.onDestroy();
        if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        if (mPreMaskBitmap != null && !mPreMaskBitmap.isRecycled()) {
            mPreMaskBitmap.recycle();
            mPreMaskBitmap = null;
        }
        if (mTitleTextView != null) {
            mTitleTextView.removeCallbacks(mOpenCameraRunnable);
        }
        CameraHelper.getInstance().stopCamera();
    }

    //主题名称查找列表，获得位置
    private int getThemeIndex(String themeName) {
        int index = 0;
        if (!TextUtils.isEmpty(themeName) && mMaskFileList != null && mMaskFileList.size() > 0) {
            for (int i = 0; i < mMaskFileList.size(); i++) {
                File themeFile = mMaskFileList.get(i);
                if (themeFile.isFile() && themeFile.getName().startsWith(themeName + ".")) {
                    index = i;
                }
            }
        }

        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.customer_camera_guide_view:
                // The first tap shows the second guide page; the second tap hides the guide, shows
                // the capture button and stores the flag so the guide is not shown again.
                if (!mIsLastGuidePage) {
                    //点击为切换引导页
                    mIsLastGuidePage = true;
                    mCustomerCameraImageView.setImageResource(R.drawable.customer_camera_guide_page_switch);
                } else {
                    //点击为消失
                    mCustomerCameraImageView.setVisibility(View.GONE);
                    mTakePhotoButton.setVisibility(View.VISIBLE);
                    SharedUtil.putBoolean(mContext, "customer_camera_guide", true);
                }
                break;
            case R.id.take_photo_button:
                // Capture is ignored until CameraHelper reports the camera ready; the current mask
                // goes with the shot.
                if (CameraHelper.getInstance().isCameraOk()) {
                    //拍照时将蒙板一并传入
                    if (mRectPictureSize == null) {
                        mRectPictureSize = createCenterPictureRect(mWidth, mHeight);
                    }
                    CameraHelper.getInstance().takePicture(mMaskBitmap, mWidth, mHeight, new CustomerOnTakePhotoListener(CameraActivity.this));
                }
                break;
            case R.id.change_mask_button:
                switchMask(0);
                break;
            default:
                break;
        }
    }

    //构造截屏框选对应的图片尺寸
    private Point createCenterPictureRect(int w, int h) {
        int wScreen = mWidth;
        int hScreen = mHeight;
        Point picturePoint = CameraHelper.getInstance().getPictureSize();
        int wSavePicture = picturePoint == null ? mWidth : picturePoint.y;
        int hSavePicture = picturePoint == null ? mHeight : picturePoint.x;
        //照片宽高与预览图宽高的比例
        float wRate = (float) wSavePicture / wScreen;
        float hRate = (float) hSavePicture / hScreen;
        int wRectPicture = (int) (w * wRate);
        int hRectPicture = (int) (h * hRate);

        return new Point(wRectPicture, hRectPicture);
    }

    //生成与当前屏幕匹配的RectF对象
    private RectF getScreenRect()
    {
        int x1 = 0;
        int y1 = 0;
        int x2 = mWidth;
        int y2 = mHeight;
        return new RectF(x1, y1, x2, y2);
    }

    /**
     * Downloads the mask resource to the resource directory under the MD5 of the URL. A URL ending
     * in ".zip", in any case, gets the ".zip" suffix and sets the flag that makes the callback
     * unzip it. An empty path does nothing.
     */
    public void downloadResource(String path) {
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(Constants.RESOURCE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (mHttpDownLoader == null) {
                mHttpDownLoader = new HttpDownLoader(mContext);
            }

            String savePath;
            boolean flag = false;
            if (path.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                savePath = Constants.RESOURCE_DIR + Md5Encryptor.getMD5(path) + ".zip";
                flag = true;
            } else {
                savePath = Constants.RESOURCE_DIR + Md5Encryptor.getMD5(path);
            }
            mHttpDownLoader.urlDownloadToFile(path, savePath, new CustomerDownloadCallback(CameraActivity.this, flag));
        }
    }

    /**
     * Holds the activity weakly so a pending download does not keep a closed screen alive.
     */
    protected static class CustomerDownloadCallback implements HttpDownLoader.IDownloadCallback {
        protected WeakReference<CameraActivity> mActivityReference;
        protected boolean mFlag;

        public CustomerDownloadCallback(CameraActivity activity, boolean flag) {
            mActivityReference = new WeakReference<>(activity);
            mFlag = flag;
        }

        @Override
        public void onDownloadSuccess(String path) {
            CameraActivity activity = mActivityReference.get();
            if (activity != null) {
                //mFlag为true时表示下载的是zip包，需要解压
                if (mFlag) {
                    boolean isException = false;
                    try {
                        File file = new File(activity.mUnzipPath);
                        FileUtil.deleteAll(file);
                        FileUtil.unZipFolder(path, activity.mUnzipPath);
                        FileUtil.writeNoMediaFile(activity.mUnzipPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isException = true;
                    }

                    if (!isException) {
                        File file = new File(path);
                        if (file != null) {
                            file.delete();
                        }
                        String resourceVersion = SharedUtil.getString(activity, "new_mask_resource_version");
                        SharedUtil.putString(activity, "mask_resource_version", resourceVersion);
                        //解压完成后加载蒙板列表
                        activity.mHandler.sendEmptyMessage(MSG_RES_UNZIP_SUCCESS);
                    }
                }
            }
        }

        @Override
        public void onDownloadFail(String path) {
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread and is the only place MaskView and the
     * loaded mask list are updated from callbacks.
     */
    protected static class CustomerHandler extends Handler {
        protected WeakReference<CameraActivity> mActivityReference;
        protected boolean mFlag;

        public CustomerHandler(CameraActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraActivity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_MASK_BITMAP:
                        activity.mMaskView.setCenterRect(activity.mScreenRect, activity.mMaskBitmap);
                        break;
                    case MSG_UPDATE_MASK:
                        activity.mMaskView.setCenterRect(activity.mScreenRect);
                        break;
                    // Reads the freshly unzipped PNGs, resolves the requested theme again and
                    // decodes that mask, which then posts MSG_UPDATE_MASK_BITMAP itself.
                    case MSG_RES_UNZIP_SUCCESS:
                        activity.mMaskResourceFolder = activity.mUnzipPathFile.getAbsolutePath();
                        activity.mMaskFileList = FileUtil.getFileList(new File(activity.mMaskResourceFolder), ".png");
                        activity.mIndex = activity.getThemeIndex(activity.mThemeName);

                        //解析图片资源
                        activity.getMaskBitmap(activity.mIndex);
                        break;
                }
            }
        }
    }

    protected static class CustomerOnTakePhotoListener implements CameraHelper.OnTakePhotoListener {
        protected WeakReference<CameraActivity> activityWeakReference;

        public CustomerOnTakePhotoListener(CameraActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTakeSuccess(String filePath) {
            try {
                CameraActivity activity = activityWeakReference.get();
                if (activity != null) {
                    //从蒙板文件名获取主题名称
                    String themeName = activity.mThemeName;
                    if (activity.mMaskFileList != null && activity.mIndex < activity.mMaskFileList.size()) {
                        themeName = activity.mMaskFileList.get(activity.mIndex).getName()
                                .replace(".png", "");
                    }
                    //跳转到预览界面
                    Intent intent = new Intent(activity.mContext, CameraPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", filePath);
                    bundle.putString("theme_name", themeName);
                    bundle.putInt("type", activity.mType);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTakeFail(String filePath) {
        }
    }
}
