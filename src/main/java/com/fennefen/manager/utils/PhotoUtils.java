package com.fennefen.manager.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to help you take photos from Camera and cropped them.
 * <pre>
 * Usage:
 * 1. To capture an image from camera
 *   a. add permission android.permission.CAMERA
 *   b. Intent intent = PhotoUtils.actionCapture(context);
 *      startActivityForResult(intent, 100);
 *   c. Uri imageUri = PhotoUtils.capturedImage(context, state, resultCode, data);
 *      // imageUri is the Uri of captured image. For more details, please refer to
 *      // the code below.
 *
 * 2. To corp an image
 *   a. add permission android.permission.WRITE_EXTERNAL_STORAGE
 *      to allow app write to the external storage.
 *   b. Intent intent = PhotoUtils.actionCrop(context, srcUri, 150);
 *      startActivityForResult(intent, 200);
 *   c. Uri imageUri = PhotoUtils.croppedImage(context, state, resultCode, data);
 *      // imageUri is the Uri of cropped image. For more details, please refer to
 *      // the code below.
 * </pre>
 */
public class PhotoUtils {
    // The following definition is used to identify the base path for images.
    private static final String BASE_DIR = "/gas";

    /**
     * 进入系统相册选取图片
     * @return intent 用户相册选择图片
     */
    public static Intent actionPickImage() {
        // Returns an intent that lets the user pick from the shared external image store; the
        // chosen Uri comes back in the result intent's data.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     *  @param context
     *  @return 返回新生成的图片文件
     */
    public static File generateImageFile(Context context, String suffix) {
        // The "images" directory itself is not created here; generateDatedFile creates it before
        // naming the file.
        File path = fromPublicPath(context, "images");//generate the path for saving images.
        //generate a dated image file under the path.
        return generateDatedFile(path, suffix, false, false);
    }

    /**
     * 通过此方法可获取得到拍摄后的图片Uri
     * 需要在 {@link Activity#onActivityResult(int, int, Intent)} 中对其进行操作
     *
     * @param context
     * @return  拍照工具调用界面
     * @throws IOException
     */
    public static Intent actionCapture(Context context) throws IOException {
        //generate a Uri including a new dated image file
        //under the public images directory.
        File image = generateImageFile(context, ".jpg");
        /**
         * To take a photo from {@link android.provider.MediaStore}.
         * The output of the captured image with this intent are specified by the path and the name of temporary file.
         * put the extra to include the path of the temporary file to store the captured image data.
         */
        return Capture.actionCaptureImage(Uri.fromFile(image));
    }

    /**
     * Retrieves the Uri of a captured image with camera. This method should be called in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     * 通过requestCode,resultCode等信息来判断成功后是否显示选择的图片
     *
     *
     * @param context
     * @param state
     * @param resultCode the result code eventually be passed to
     *            {@link Activity#onActivityResult(int, int, Intent)}
     * @param intent the action Intent
     * @return
     */
    public static Uri capturedImage(Context context, RequestState state, int resultCode, Intent intent) {
        // The output Uri is read back from the stored request intent, not from the result intent,
        // so the caller must keep the intent from actionCapture in state (and save it with onSave)
        // before starting the camera.
        return Capture.getCapturedImage(context, state.getRequestIntent(), resultCode, intent);
    }

    /**
     * Square crop: a 1:1 aspect ratio with the same width and height, e.g. size 150 gives a
     * 150x150 output.
     */
    public static Intent actionCrop(Context context, Uri corpFrom, int size) {
        return actionCrop(context, corpFrom, 1, 1, size, size);
    }

    /**
     * To corp an image from {@link android.provider.MediaStore.Images.Media#EXTERNAL_CONTENT_URI} or other
     * images store URI with a specified aspect ratio and the output size.
     *
     * @param context
     * @param corpFrom the original image to be cropped.
     * @param aspectX  aspect ratio of X
     * @param aspectY  aspect ratio of Y
     * @param outputX  output width in pixel.
     * @param outputY  output height in pixel.
     * @return  all of the intent actions
     */
    public static Intent actionCrop(Context context, Uri corpFrom, int aspectX, int aspectY, int outputX, int outputY) {
        return Crop.actionCropImage(context, corpFrom, aspectX, aspectY, outputX, outputY);
    }

    /**
     * As with capture, the crop target Uri comes from the saved request intent, so state must hold
     * the intent that actionCrop returned.
     */
    public static Uri croppedImage(Context context, RequestState state, int resultCode, Intent intent) {
        return Crop.getCroppedImage(context, state.getRequestIntent(), resultCode, intent);
    }

    /**
     * Keeps the launching intent, its arguments and request code so a result can still be matched
     * after the activity is recreated. A request code of -1 means no request is pending.
     */
    public static class RequestState {
        public static final String SAVED_ACTIVITY_REQUEST_STATE = "app:saved-activity-request-state";
        private static final String KEY_REQUEST_INTENT = "app:ars:request-intent";
        private static final String KEY_REQUEST_ARGS = "app:ars:request-args";
        private static final String KEY_REQUEST_CODE = "app:ars:request-code";

        private Intent requestIntent;
        private Bundle requestArgs;
        private int requestCode = -1;

        public Intent getRequestIntent() {
            return requestIntent;
        }

        public Bundle getRequestArgs() {
            return requestArgs;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestState(Intent intent, Bundle args, int requestCode) {
            this.requestIntent = intent;
            this.requestArgs = args;
            this.requestCode = requestCode;
        }

        /**
         * A null bundle, or one without the nested state bundle, leaves the current fields
         * unchanged.
         */
        public void onLoad(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                Bundle bundle = savedInstanceState.getBundle(SAVED_ACTIVITY_REQUEST_STATE);
                if (bundle != null) {
                    requestIntent = bundle.getParcelable(KEY_REQUEST_INTENT);
                    requestArgs = bundle.getBundle(KEY_REQUEST_ARGS);
                    requestCode = bundle.getInt(KEY_REQUEST_CODE, -1);
                }
            }
        }

        /**
         * All three values go under one nested bundle keyed by SAVED_ACTIVITY_REQUEST_STATE, the
         * key onLoad reads.
         */
        public void onSave(Bundle bundle) {
            Bundle outBundle = new Bundle(3);
            outBundle.putParcelable(KEY_REQUEST_INTENT, requestIntent);
            outBundle.putBundle(KEY_REQUEST_ARGS, requestArgs);
            outBundle.putInt(KEY_REQUEST_CODE, requestCode);
            bundle.putBundle(SAVED_ACTIVITY_REQUEST_STATE, outBundle);
        }

    }

    private static class Capture {

        private static Intent actionCaptureImage(Uri outputUri) {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            return it;
        }

        /**
         * Returns null on any result other than RESULT_OK.
         */
        private static Uri getCapturedImage(Context context, Intent action, int result, Intent data) {
            if (result != Activity.RESULT_OK) {
                return null;
            }
            //to retrieve the extra data including the URI of captured image from the action intent before.
            Uri output = action.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            //to retrieve the file under the directory according to the captured image Uri.
            File file = null;
            // Only file-scheme Uris can be checked on disk; any other scheme is returned without
            // checking.
            if (output != null && "file".equals(output.getScheme())) {
                file = new File(output.getPath());
            }

            // an empty file means nothing was captured
            return file != null && file.length() == 0 ? null : output;
        }
    }

    private static class Crop {
        private static final String ACTION_CROP = "com.android.camera.action.CROP";
        private static final String MIME_TYPE = "image/*";
        private static final String RETURN_DATA = "return-data";

        /**
         * A null source image falls back to the whole external image store as the crop input.
         */
        private static Intent actionCropImage(Context context, Uri sampleImage, int aspectX, int aspectY, int outputX, int outputY) {
            Intent it = new Intent(ACTION_CROP).setType(MIME_TYPE);
            if (sampleImage != null) {
                //call the standard crop action intent (the user device may not support it)
                it.setDataAndType(sampleImage, MIME_TYPE);
            } else {
                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MIME_TYPE);
            }
            it.putExtra("crop", "true");//cropping mode;
            //indicate aspect of desired crop
            it.putExtra("aspectX", aspectX);
            it.putExtra("aspectY", aspectY);
            //indicate output X and Y
            it.putExtra("outputX", outputX);
            it.putExtra("outputY", outputY);
            it.putExtra("noFaceDetection", true);
            it.putExtra("scale", true);
            it.putExtra("scaleUpIfNeeded", true);
            it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Each call reserves a new dated file name for the cropped output; the file is not
            // created here.
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtils.generateImageFile(context, ".jpg")));
            // With return-data false the cropper writes to EXTRA_OUTPUT instead of returning a
            // bitmap in the result intent.
            it.putExtra(RETURN_DATA, false);
            return it;
        }

        private static Uri getCroppedImage(Context context, Intent action, int result, Intent data) {
            if (result != Activity.RESULT_OK || action == null) {
                return null;
            }
            Uri output = null;
            boolean returnData = action.getBooleanExtra(RETURN_DATA, false);
            // If the request asked for returned data but no result intent arrived, nothing can be
            // recovered and null is returned.
            if (!returnData || data != null) {
                //to retrieve the Uri that will be passed to the action
                output = action.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output == null) {
                    //to retrieve the extra thumbnail data.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        try {
                            File file = PhotoUtils.generateImageFile(context, ".jpg");//returns a new dated image file.
                            if (PhotoUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 80)) {
                                output = Uri.fromFile(file);
                            }
                        } finally {
                            // The bitmap is recycled whether or not the save worked, so callers
                            // only get the file Uri, never the bitmap.
                            bitmap.recycle();
                        }
                    }
                }
            }
            return output;
        }
    }

    /**
     * @return File 根据给定的路径generate the resource path
     */
    public static File fromFilesDir(Context context, String path) {
        // Strips one leading separator so the path stays relative to the root, e.g. "/gas" becomes
        // "gas".
        if (path != null && path.startsWith(File.separator)) {
            path = path.substring(File.separator.length());
        }
        // Root order: the external files dir if it exists or can be created, then the internal
        // files dir, then the original external value.
        File rootDir = context.getExternalFilesDir(null);
        File rollback = rootDir;
        if (rootDir != null && !rootDir.isDirectory() && !rootDir.mkdirs() && !rootDir.isDirectory()) {
            rootDir = null;
        }
        if (rootDir == null) {
            rootDir = context.getFilesDir();
        }
        if (rootDir == null) {
            rootDir = rollback;
        }
        // A null path returns the root directory itself.
        if (path != null) {
            rootDir = new File(rootDir, path);
        }
        return rootDir;
    }

    /**
     * 优先获取外部存储路径/gas/<i>path</i>,如果不存在,再使用内部存储路径.
     * @return 外部或内部目录或这个目录的子目录
     */
    public static File fromPublicPath(Context context, String path) {
        // The preferred base is the shared external storage path plus BASE_DIR; when that cannot
        // be used, the same string is placed under the app's files directory.
        String sdPath = Environment.getExternalStorageDirectory().toString()+BASE_DIR;
        String state = Environment.getExternalStorageState();
        File result = null;
        File sdRootDir = null;
        boolean exist = false;
        // External storage is used only when it is mounted and the base directory exists or can be
        // created.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //sdcard
            sdRootDir = new File(sdPath);
            exist = ensureDirsExist(sdRootDir);
            if (exist) {
                if (path == null) {                     //generate パス
                    result = sdRootDir;
                } else {
                    result = new File(sdRootDir, path);  //generate サブパス
                    // Only the parent of the result is created, so the result path itself may not
                    // exist yet.
                    ensureDirsExist(result.getParentFile());
                }
            }
        }
        // Reached when storage is not mounted or the external directory could not be created.
        if (!exist) {
            //app files directory
            sdRootDir = fromFilesDir(context,sdPath);
            ensureDirsExist(sdRootDir);
            if (path == null) {
                result = sdRootDir;
            } else {
                result = new File(sdRootDir, path);  //generate サブパス
                ensureDirsExist(result.getParentFile());
            }
        }
        return result;

    }

    /**
     *
     * @param suffix 后缀名
     * @return 新的日期文件
     */
    public static File generateDatedFile(File dir, String suffix, boolean dir2, boolean createFile) {
        ensureDirsExist(dir);
        //format the date part of temp image name from current time and suffix.
        SimpleDateFormat file_format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String dateName = file_format.format(new Date());
        File file = null;
        // dir2 adds a month folder named by the first six characters of the date name (yyyyMM),
        // e.g. "yyyyMMdd_HHmmss" gives "yyyyMM".
        if (dir2) {             //生成2级目录
            String monthDir = dateName.substring(0, 6);
            file = generateDatedFile(new File(dir, monthDir), suffix, false, false);
        } else {            //生成1级目录
            // Without createFile the name is only built, not created, and two calls within the
            // same second return the same path.
            file = new File(dir, dateName + suffix);
            if (createFile) {
                int extra = -1;
                try {
                    // On a clash within the same second the names go dateName-1, dateName-2 and so
                    // on, each followed by the suffix.
                    while (!file.createNewFile()) {  //在生成文件
                        file = new File(dir, dateName + extra + suffix);
                        extra--;
                    }
                } catch (IOException e) {
                    // keep the last candidate file
                }
            }
        }
        return file;
    }

    /**
     * to make sure the directories represented by the abstract {@code dirs} exist.
     *
     * @return whether the directories represented by the abstract {@code dirs} exists
     * or are successfully created.
     */
    public static boolean ensureDirsExist(File dirs) {
        // Returns false when the path exists as a plain file or cannot be created.
        return dirs.isDirectory() || dirs.mkdirs() || dirs.isDirectory(); // because of the concurrence, though mkdirs() failed, the directory may be created by other thread.
    }

    public static boolean saveBitmap(File out, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        boolean result = false;
        //to save the bitmap to the file specified by out
        FileOutputStream fos = null;
        try {
            // Creates the parent directories first so that opening the stream does not fail on a
            // missing folder.
            ensureDirsExist(out.getParentFile());
            fos = new FileOutputStream(out);
            result = true;
        } catch (FileNotFoundException e) {
            return result;
        }
        try {
            result = bitmap.compress(format, quality, fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    result = false;
                }
            }
        }
        // When compressing or closing fails, the partly written file is deleted so no truncated
        // image is left behind.
        if (!result)
            out.delete();
        return result;
    }

    public static boolean saveBitmap(ContentResolver resolver, Uri uri,
                                     Bitmap bitmap, Bitmap.CompressFormat format,
                                     int quality) {
        boolean result = false;
        //to save the bitmap to the content specified by uri
        OutputStream out = null;
        try {
            // A FileNotFoundException from the resolver returns false before anything is written.
            out = resolver.openOutputStream(uri);
            result = true;
        } catch (FileNotFoundException e) {
            return result;
        }
        try {
            result = bitmap.compress(format, quality, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    result = false;
                }
            }
        }
        // When compressing or closing fails, the partly written entry is deleted through the
        // resolver.
        if (!result)
            resolver.delete(uri, null, null);
        return result;
    }
}
