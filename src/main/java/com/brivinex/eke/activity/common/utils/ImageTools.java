/*
 * Writes a bitmap to folder/name.jpg as a quality-100 JPEG, creating the folder first. It then
 * reports the bitmap's pixel size for the caller to keep with the file.
 */
package com.brivinex.eke.activity.common.utils;

import android.graphics.Bitmap;

import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    /** Saves the bitmap as folder/name.jpg; its size, or null if it could not be written. */
    public static BitmapWidthHeigh saveBitmapToSdCard(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(folder);
        // If the folder can't be made, opening the file below fails with an IOException and the
        // method returns null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The size comes from the bitmap in memory, not from the written file.
        BitmapWidthHeigh result = new BitmapWidthHeigh();
        result.setPhotoWidth(bitmap.getWidth());
        result.setPhotoHeigh(bitmap.getHeight());
        return result;
    }
}
