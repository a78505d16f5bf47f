/*
 * Stamps a text watermark into the bottom-right corner of a copy of a photo. It also renames
 * uploaded photo files so later passes skip them.
 */
package com.fennefen.kfapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.util.Map;

/**
 * 照片水印与已上传照片的改名
 */
public class PhotoWaterUtils {

    /** 在图片右下角画文字；size、paddingRight、paddingBottom 以 dp 计 */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        // The text bounds give the pixel width used to right-align the text.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getConfig() can be null, so ARGB_8888 is used for the copy in that case.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        // Drawing goes onto a mutable copy, so the passed bitmap is left unchanged and may even be
        // immutable.
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // x leaves room for the text width plus the right padding; y is the baseline, so
        // descenders such as g or p can reach below the bottom padding line.
        canvas.drawText(text, result.getWidth() - bounds.width() - paddingRight * density,
                result.getHeight() - paddingBottom * density, paint);
        return result;
    }

    /** 上传成功的照片在扩展名前加上 Config.loadFlag，之后不再上传；改名后的文件时间记为上传时间（服务器按上传当天的日期存放照片） */
    public static void modifyPicName(Map<String, File> map) {
        for (File file : map.values()) {
            String name = file.getName();
            // Names that already carry the flag are skipped, so repeated calls do not add it
            // twice.
            if (name.contains(Config.loadFlag)) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            // "a.jpg" becomes "a_load.jpg", and a name without a dot such as "a" becomes "a_load".
            String newName = dot < 0 ? name + Config.loadFlag : name.substring(0, dot) + Config.loadFlag + name.substring(dot);
            File loaded = new File(file.getParentFile(), newName);
            // A failed rename leaves the file and its time unchanged; the map is not updated with
            // the new file.
            if (file.renameTo(loaded)) {
                loaded.setLastModified(System.currentTimeMillis());
            }
        }
    }
}
