/*
 * Wraps the legacy android.hardware.Camera API as a singleton. openCamera picks a device,
 * startPreview binds a SurfaceHolder and applies sizes through initializeCamera, and takePicture
 * hands a JPEG to mRectJpegPictureCallback, which rotates it, draws the mask over it, saves it and
 * reports the file path. mCamera, mParams and mIsPreviewing are shared by these steps, so the
 * calls must run in the order openCamera, startPreview, takePicture. stopCamera frees the device
 * and drops the singleton through release.
 */
package com.brivinex.eke.activity.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.brivinex.eke.activity.common.utils.CamParaUtil;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.fennonix.lib.manager.common.utils.ExifUtil;
import com.fennonix.lib.manager.common.utils.FileUtil;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;

/**
 * 本相机启动器支持前后摄像头
 *
 */
public final class CameraHelper {

	private static final String TAG = "CameraActivity";
	/**
	 * Cleared by release, so after stopCamera getInstance builds a fresh helper unless the caller
	 * restores it, as switchCamera does.
	 */
	private static CameraHelper sInstance;

	private Camera mCamera;
	private Camera.Parameters mParams;
	private boolean mIsPreviewing = false;
	private int mSaveWidth = 0;
	private int mSaveHeight = 0;
	private Bitmap mMaskBitmap = null;
	/**
	 * Index of the last device passed to openCamera, -1 until then; read by isFrontCamera and
	 * switchCamera.
	 */
	private int mCameraIndex = -1;
	private OnTakePhotoListener mOnTakePhotoListener;

	private CameraHelper() {
	}

	/**
	 * 查找前摄像头
	 * 
	 * @return 前摄像头的索引, 没有获取到返回 -1
	 */
	private int getFontCameraIndex() {
		// Returns the first front-facing index in enumeration order, so with two front cameras the
		// lower index wins.
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 查找后摄像头
	 * 
	 * @return 后摄像头的索引, 没有获取到返回 -1
	 */
	private int getBackCameraIndex() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取实例
	 */
	public static synchronized CameraHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CameraHelper();
		}
		return sInstance;
	}

	/**
	 * 判定是否可以预览
	 * 
	 * @return 是否可以预览, true, 可以预览; false, 不能预览
	 */
	public boolean isCameraOk() {
		// True only once initializeCamera has started preview and nothing has stopped it; an open
		// camera that is not previewing reports false.
		return mCamera != null && mIsPreviewing;
	}

	/**
	 * 打开摄像机
	 */
	public void openCamera(OnCameraStateChangedListener callback) {
		// Front is preferred and back is used only when no front camera exists; with neither,
		// nothing opens and the callback never fires.
		int cameraIndex = getFontCameraIndex();
		if (cameraIndex == -1) {
			cameraIndex = getBackCameraIndex();
		}

		openCamera(callback, cameraIndex);
	}

	/**
	 * 打开摄像机
	 */
	private void openCamera(OnCameraStateChangedListener callback, int cameraIndex) {
		if (cameraIndex != -1) {
			try {
				// The index is stored before Camera.open, so if opening throws, mCameraIndex names
				// the failed device while mCamera is null and the callback is skipped.
				mCameraIndex = cameraIndex;
				mCamera = Camera.open(cameraIndex);
				callback.onCameraOpened();
			} catch (Exception e) {
				mCamera = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换摄像机
	 * 
	 * @param callback
	 */
	public void switchCamera(OnCameraStateChangedListener callback) {
		if (mCameraIndex == -1) {
			return;
		}

		// From the back camera it switches to the front; from any other index it switches to the
		// back. If the target side is missing, the current camera stays open.
		int backCameraIndex = getBackCameraIndex();
		if (backCameraIndex == mCameraIndex) {
			int fontCameraIndex = getFontCameraIndex();
			if (fontCameraIndex != -1) {
				// stopCamera also calls release, which clears sInstance, so it is set back to this
				// helper.
				stopCamera();
				sInstance = this;
				openCamera(callback, fontCameraIndex);
			}
		} else {
			if (backCameraIndex != -1) {
				stopCamera();
				sInstance = this;
				openCamera(callback, backCameraIndex);
			}
		}
	}

	/**
	 * 开始预览
	 */
	public void startPreview(SurfaceHolder holder, int width, int height) {
		if (mCamera == null) {
			return;
		}

		// Works as a toggle: a call while previewing stops the preview instead of restarting it,
		// and the surface is bound only on the starting path.
		if (mIsPreviewing) {
			mCamera.stopPreview();
			mIsPreviewing = false;
		} else {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				// After a failed bind mCamera becomes null, so initializeCamera below does nothing
				// and mIsPreviewing stays false.
				mCamera.release();
				mCamera = null;
				e.printStackTrace();
			}

			initializeCamera(width, height);
		}
	}

	/**
	 * 关闭摄像机
	 */
	public void stopCamera() {
		try {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mIsPreviewing = false;
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		release();
	}

	/**
	 * 拍照接口
	 * 
	 * @param bitmap
	 *            缓存有mask的bitmap
	 * @param width
	 *            照片的目标宽度
	 * @param height
	 *            照片的目标高度
	 * @param listener
	 *            拍照结果的回调
	 */
	public void takePicture(Bitmap bitmap, int width, int height, OnTakePhotoListener listener) {
		mSaveWidth = width;
		mSaveHeight = height;
		mOnTakePhotoListener = listener;
		mMaskBitmap = bitmap;
		// Without a running preview the request is dropped and the listener is never called.
		if (mIsPreviewing && mCamera != null) {
			mCamera.takePicture(mShutterCallback, null, mRectJpegPictureCallback);
		}
	}

	/**
	 * 获取摄像头的TargetPicture尺寸
	 */
	public Point getPictureSize() {
		if (mParams == null) {
			return null;
		}

		Camera.Size size = mParams.getPictureSize();
		return new Point(size.width, size.height);
	}

	/**
	 * 获取摄像头照片宽度
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public int getPictureWidth(Context context) {
		if (mParams == null) {
			// Before any preview has set mParams, the last width stored in shared preferences is
			// returned; positive widths read later are stored for that case.
			return SharedUtil.getInt(context.getApplicationContext(), "camera_screen_width");
		} else {
			int width = mParams.getPictureSize().width;
			if (width > 0) {
				SharedUtil.putInt(context.getApplicationContext(), "camera_screen_width", width);
			}
			return width;
		}
	}

	/**
	 * 获取摄像头照片高度
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public int getPictureHeight(Context context) {
		if (mParams == null) {
			return SharedUtil.getInt(context.getApplicationContext(), "camera_screen_height");
		} else {
			int height = mParams.getPictureSize().height;
			if (height > 0) {
				SharedUtil.putInt(context.getApplicationContext(), "camera_screen_height", height);
			}
			return height;
		}
	}

	/**
	 * 初始化摄像机参数
	 */
	private void initializeCamera(int width, int height) {
		// Sizes are compared in landscape order, e.g. a 1080 by 1920 surface is passed on as 1920
		// by 1080.
		if (width < height) {
			int temp = width;
			width = height;
			height = temp;
		}

		if (mCamera != null) {
			// The display turns 270 degrees for models whose name contains Nexus 6 and 90 degrees
			// for all others.
			if (PhoneUtil.getPhoneModel().contains("Nexus 6")) {
				mCamera.setDisplayOrientation(270);
			} else {
				mCamera.setDisplayOrientation(90);
			}
			mParams = mCamera.getParameters();
			// 设置PreviewSize和PictureSize
			Camera.Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(
					mParams.getSupportedPictureSizes(), width, height, 640);
			mParams.setPictureSize(pictureSize.width, pictureSize.height);
			Camera.Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
					mParams.getSupportedPreviewSizes(), width, height, 640);
			mParams.setPreviewSize(previewSize.width, previewSize.height);

			mParams.setPictureFormat(ImageFormat.JPEG);
			if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			mCamera.setParameters(mParams);
			mCamera.startPreview();
			mIsPreviewing = true;
			// Read again after setParameters so getPictureSize and the width and height getters
			// report the values the camera now holds.
			mParams = mCamera.getParameters(); // 重新get一次
		}
	}

	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	private Camera.PictureCallback mRectJpegPictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap b = null;
			// Preview stops once JPEG data arrives; if decoding yields no bitmap, the else branch
			// restarts it so another shot can be taken.
			if (null != data) {
				b = BitmapFactory.decodeByteArray(data, 0, data.length);
				mCamera.stopPreview();
				mIsPreviewing = false;
			}

			if (b != null) {
				Bitmap rotateScaleBitmap;
				// Front shots are turned by a negative angle chosen from the phone model, or from
				// the EXIF orientation for one model; back shots are turned by 90 degrees.
				if (isFrontCamera()) {
					String phoneModel = PhoneUtil.getPhoneModel();
					if ("M040".endsWith(phoneModel)) {
						// 优先将对应型号写成特殊的逻辑
						int degree = ExifUtil.getOrientation(data);
						rotateScaleBitmap = ImageUtil.getRotateScaleBitmap(b, -degree, 0);
					} else if ("Nexus 6".endsWith(phoneModel)) {
						rotateScaleBitmap = ImageUtil.getRotateScaleBitmap(b, -270, 0);
					} else {
						rotateScaleBitmap = ImageUtil.getRotateScaleBitmap(b, -90, 0);
					}
				} else {
					rotateScaleBitmap = ImageUtil.getRotateScaleBitmap(b, 90, -1);
				}

				// The canvas takes the mask's size and both bitmaps are drawn at the origin, so
				// any part of the rotated photo beyond the mask's width or height is cut off, and
				// the mask is painted on top.
				Bitmap destBitmap = Bitmap.createBitmap(mMaskBitmap.getWidth(), mMaskBitmap.getHeight(),
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(destBitmap);
				canvas.drawBitmap(rotateScaleBitmap, 0, 0, null);
				canvas.drawBitmap(mMaskBitmap, 0, 0, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				String path = FileUtil.saveBitmap(destBitmap);
				if (!b.isRecycled()) {
					b.recycle();
				}
				if (!rotateScaleBitmap.isRecycled()) {
					rotateScaleBitmap.recycle();
				}
				if (!destBitmap.isRecycled()) {
					destBitmap.recycle();
				}

				if (mOnTakePhotoListener != null) {
					mOnTakePhotoListener.onTakeSuccess(path);
				}
			} else {
				mCamera.startPreview();
				mIsPreviewing = true;
			}
		}
	};

	/**
	 * 摄像头状态改变时的回调
	 * 
	 */
	public interface OnCameraStateChangedListener {
		void onCameraOpened();
	}

	/**
	 * 拍照回调
	 * 
	 */
	public interface OnTakePhotoListener {
		void onTakeSuccess(String s);

		void onTakeFail(String s);
	}

	/**
	 * 朝向前方的摄像头视为前摄像头
	 */
	private boolean isFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Reads the facing of mCameraIndex on each call, so it follows the last openCamera even if
		// that open failed.
		Camera.getCameraInfo(mCameraIndex, info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void release() {
		// Clears the listener and singleton but not the camera, which stopCamera releases before
		// calling this.
		mOnTakePhotoListener = null;
		sInstance = null;
	}
}
