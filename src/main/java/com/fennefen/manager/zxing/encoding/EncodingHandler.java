package com.fennefen.manager.zxing.encoding;

import android.graphics.Bitmap;

import com.fennefen.utils.QRCodeGenerator;
import com.google.zxing.WriterException;

/**
 * Square QR code bitmaps for the payment and staff-code screens.
 */
public class EncodingHandler {

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        return new QRCodeGenerator().generate_QR(content, size, size);
    }
}
