package com.tormerix.services;

import android.content.Context;
import android.graphics.Bitmap;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.printService.PrintJsonFactory;
import com.tormerix.printService.PrintParams;
import com.tormerix.printService.PrintService;

/**
 * The printer binder of the POS service: prints a JSON receipt (with its bitmaps) through
 * PrintService, in the chosen font, feeding the given number of lines after it.
 */
public class PrinterBinder extends BaseService {

    private String font;
    private int bottomFeedLines;

    public PrinterBinder(Context context) {
        androidContext = context;
    }

    public void setPrintFont(String font) {
        this.font = font;
    }

    public void printBottomFeedLine(int lines) {
        bottomFeedLines = lines;
    }

    public void print(String json, Bitmap[] bitmaps, OnPrinterListener listener) throws Exception {
        validateNull(json, "json");
        PrintService service = PrintService.getInstance();
        service.cleanCache();
        new PrintJsonFactory(json, bitmaps).AddToPrintService(new PrintParams(1, 0, 10));
        for (int i = 0; i < bottomFeedLines; i++) {
            service.addTextToCurCache(" ");
        }
        service.print(listener);
    }
}
