/*
 * Photo file helpers. One creates a uniquely named JPEG temp file for the camera, another reads
 * the EXIF rotation of a saved photo, and a third rotates a bitmap. A caller reads the degree
 * first and then passes it to the rotation.
 */
package com.fennefen.kfapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照临时文件与照片方向处理
 */
public class FileUtils {

    /** 拍照用的临时文件：有外部存储时放在相册目录，否则放在应用缓存目录 */
    public static File createTmpFile(Context context) throws IOException {
        File dir;
        // Falls back to the cache directory when external storage is not mounted or the DCIM
        // folder cannot be created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dir.exists() && !dir.mkdirs()) {
                dir = context.getCacheDir();
            }
        } else {
            dir = context.getCacheDir();
        }
        // The timestamp goes down to the second; createTempFile adds random characters after the
        // prefix, so two shots in the same second still get different files.
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile(name, ".jpg", dir);
    }

    /** 照片的 EXIF 旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag counts as normal orientation.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations are treated as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also yields 0, so callers simply skip rotation.
            return 0;
        }
    }

    /** 按角度旋转图片 */
    public static Bitmap rotateToDegrees(Bitmap bitmap, int degree) {
        // Returns the same bitmap object when nothing needs rotating, so callers must not assume
        // they get a copy.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Creates a new bitmap with filtering on; the source bitmap is left as is and not
        // recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
