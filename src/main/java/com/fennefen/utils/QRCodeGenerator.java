/*
 * Turns text into a QR bitmap. zxing encodes the text into a bit matrix of the requested size,
 * then each cell is copied as black or white into an ARGB_8888 bitmap. An encoding failure reaches
 * the caller as WriterException.
 */
package com.fennefen.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a QR code bitmap (zxing) for the printed receipts.
 */
public class QRCodeGenerator {

    public Bitmap generate_QR(String content, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        // Pixels are stored row by row. For a width of 200, the pixel at x=3, y=2 lands at index
        // 2*200+3 = 403, which matches the stride of width given to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
