package com.brivinex.eke.activity.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;

/**
 * Image URLs on the Qiniu CDN (its imageView2 thumbnail parameters) and bitmap helpers.
 */
public class ImageUtil {

    public static boolean isWebImage(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The thumbnail URL: modes 0..5 are Qiniu's imageView2 modes (width, and height when above 0);
     * 6 crops to width x height; 7 fits the width, as a progressive JPEG. Local paths and URLs
     * that already carry parameters stay as they are.
     */
    public static String getQiniuImageUrl(String url, int width, int height, short mode) {
        if (!isWebImage(url) || url.contains("?")) {
            return url;
        }
        switch (mode) {
            case 6:
                return url + "?imageView2/1/w/" + width + "/h/" + (height > 0 ? height : width);
            case 7:
                return url + "?imageView2/5/w/" + width + "/format/jpg/interlace/1/q/45";
            default:
                return url + "?imageView2/" + mode + "/w/" + width + (height > 0 ? "/h/" + height : "");
        }
    }

    /** A square avatar of the size: cropped to it, or fitted inside it. */
    public static String getAvatarUrl(String url, int size, boolean needCrop) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return getQiniuImageUrl(url, size, size, (short) (needCrop ? 1 : 2));
    }

    /** The picture's size, read from the file's header only. */
    public static BitmapWidthHeigh getBitmapWidthHeigh(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapWidthHeigh result = new BitmapWidthHeigh();
        result.setPhotoWidth(options.outWidth);
        result.setPhotoHeigh(options.outHeight);
        return result;
    }

    /** The bitmap turned by the degrees and, for a scale above 0, scaled by it. */
    public static Bitmap getRotateScaleBitmap(Bitmap bitmap, int degrees, float scale) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (scale > 0) {
            matrix.postScale(scale, scale);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleImage(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
