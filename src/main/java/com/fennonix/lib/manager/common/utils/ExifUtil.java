/*
 * Reads the EXIF orientation tag from JPEG bytes held in memory and turns it into a rotation in
 * degrees, using 0 when nothing applies.
 */
package com.fennonix.lib.manager.common.utils;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExifUtil {

    /** The rotation in degrees (0, 90, 180, 270) that the JPEG's EXIF orientation asks for. */
    public static int getOrientation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            // A missing tag counts as normal. Mirrored and transverse orientations also give 0,
            // and data that cannot be read is caught below and gives 0 as well.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
