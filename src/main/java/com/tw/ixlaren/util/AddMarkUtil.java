/*
 * Draws a line of text onto a mutable ARGB_8888 copy of a bitmap, leaving the source unchanged. It
 * also saves bitmaps at quality 80 in a chosen format.
 */
package com.tw.ixlaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.FileOutputStream;

/** Writes a watermark (time, place) on a photo and saves it. */
public class AddMarkUtil {
	/** size, paddingLeft and paddingBottom are in dp. */
	public static Bitmap drawTextToLeftBottom(Context ctx, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingBottom) {
		float d = ctx.getResources().getDisplayMetrics().density;
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(size * d);
		// The y value is the text's baseline, so descenders may reach below it; with density 2 and
		// paddingBottom 10, the baseline sits 20 px above the bottom edge.
		new Canvas(out).drawText(text, paddingLeft * d, out.getHeight() - paddingBottom * d, paint);
		return out;
	}

	public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(format, 80, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (recycle) {
				bitmap.recycle();
			}
		}
	}
}
