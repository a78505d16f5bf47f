package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.print.DataCollecter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the texts and images of a print job and, on doWork, turns each into printer data on
 * the print stack, ending with the stack's end marker.
 */
public class PrintPrepareService {

    private final List<Object[]> items = new ArrayList<>();

    public synchronized void addText(String text, PrintParams params) {
        items.add(new Object[] {text, params});
    }

    public synchronized void addBitmap(Bitmap bitmap, PrintParams params) {
        items.add(new Object[] {bitmap, params});
    }

    public synchronized void clean() {
        items.clear();
    }

    public synchronized void doWork() {
        for (Object[] item : items) {
            PrintParams params = (PrintParams) item[1];
            byte[] data = item[0] instanceof Bitmap ? DataCollecter.getBmpPrintData((Bitmap) item[0], params)
                    : DataCollecter.getTextPrintData((String) item[0], params);
            PrintStack.getInstance().add(new PrintStackBean(data));
        }
        PrintStack.getInstance().add(null);
        items.clear();
    }
}
