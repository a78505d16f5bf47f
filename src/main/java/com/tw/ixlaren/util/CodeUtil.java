/*
 * Encodes text as a QR matrix with zxing and copies it pixel by pixel into an ARGB_8888 bitmap of
 * the requested size, using the two given colours for set and unset modules; any failure returns
 * null.
 */
package com.tw.ixlaren.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/** QR code bitmaps (the order's pay code), drawn with zxing. */
public class CodeUtil {
	public static Bitmap createQRCodeBitmap(String content, int width, int height, String charset,
			String errorLevel, String margin, int colorBlack, int colorWhite) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, charset);
			hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
			hints.put(EncodeHintType.MARGIN, margin);
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are in row-major order: pixel (x, y) sits at index y * width + x, the
					// layout createBitmap expects.
					pixels[y * width + x] = m.get(x, y) ? colorBlack : colorWhite;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
	}
}
