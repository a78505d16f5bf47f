/*
 * Turns text into QR or CODE-128 bitmaps, each module black or white, through one encoder, render,
 * and can save either as an uncompressed 24-bit BMP under DIR. The Bitmap methods return null when
 * encoding fails, and the file methods turn that null into an IOException.
 */
package com.tormerix.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * QR codes and CODE-128 barcodes for the printer, as bitmaps or as BMP files in the print
 * service's sign folder.
 */
public class QRUtil {

    private static final String DIR = "/sdcard/com.android.cuppos_aidl/sign/sign/";

    private static Bitmap render(String content, BarcodeFormat format, int width, int height) {
        try {
            // The bitmap is sized from the matrix, not from the width and height passed in.
            BitMatrix m = new MultiFormatWriter().encode(content, format, width, height);
            Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            return null;
        }
    }

    public static Bitmap createQRCode(String content, int size) {
        return render(content, BarcodeFormat.QR_CODE, size, size);
    }

    public static Bitmap getBarcodeBMP(String content, int width, int height) {
        return render(content, BarcodeFormat.CODE_128, width, height);
    }

    public static void getRQWriteFile(String content, int size, String name) throws IOException {
        writeBmp(createQRCode(content, size), name);
    }

    public static void getBarcodeWriteFile(String content, int width, int height, String name) throws IOException {
        writeBmp(getBarcodeBMP(content, width, height), name);
    }

    /** Writes a 24-bit BMP. */
    private static void writeBmp(Bitmap bmp, String name) throws IOException {
        if (bmp == null) {
            throw new IOException("nothing to write for " + name);
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Each BMP row is padded to a multiple of 4 bytes: width 5 gives 15 bytes, and (15 + 3) &
        // ~3 = 16. The padding stays zero because line is never written past 3 * w.
        int row = (w * 3 + 3) & ~3;
        File file = new File(DIR + name);
        // If the folder cannot be made, opening the stream below throws FileNotFoundException,
        // which is an IOException.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[] {'B', 'M'});
            // DataOutputStream writes big-endian, so each field is byte-reversed into BMP's
            // little-endian order; the file size is the 54-byte header plus the pixel data.
            out.writeInt(Integer.reverseBytes(54 + row * h));
            out.writeInt(0);
            out.writeInt(Integer.reverseBytes(54));
            out.writeInt(Integer.reverseBytes(40));
            out.writeInt(Integer.reverseBytes(w));
            // A positive height marks the rows as stored bottom-up, which is why the loop below
            // starts at h - 1.
            out.writeInt(Integer.reverseBytes(h));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 24));
            // Compression 0 means none; after the image size, the two resolution fields and the
            // two palette counts are left at 0.
            out.writeInt(0);
            out.writeInt(Integer.reverseBytes(row * h));
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            byte[] line = new byte[row];
            for (int y = h - 1; y >= 0; y--) {
                for (int x = 0; x < w; x++) {
                    int c = bmp.getPixel(x, y);
                    // Pixels go out in blue, green, red order, and alpha is dropped.
                    line[3 * x] = (byte) Color.blue(c);
                    line[3 * x + 1] = (byte) Color.green(c);
                    line[3 * x + 2] = (byte) Color.red(c);
                }
                out.write(line);
            }
        }
    }
}
