package com.tormerix.printService;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tormerix.print.DataCollecter;
import com.tormerix.utils.GlobalTransData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the texts and images of a print job and, on doWork, turns each into printer data on
 * the print stack, ending with the stack's end marker. Where GlobalTransData's special font is on
 * (always so on a terminal without the native print library), text is drawn into a bitmap and
 * printed as one.
 */
public class PrintPrepareService {

    /** Width and height multiples of DataCollecter's ZOOM_1X1 .. ZOOM_4X3. */
    private static final int[] ZOOM_WIDE = {1, 1, 2, 2, 3, 4};
    private static final int[] ZOOM_HIGH = {1, 2, 1, 2, 2, 3};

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
        boolean specialFont = GlobalTransData.getInstance().getSpecialFont();
        for (Object[] item : items) {
            PrintParams params = (PrintParams) item[1];
            byte[] data = item[0] instanceof Bitmap ? DataCollecter.getBmpPrintData((Bitmap) item[0], params)
                    : specialFont ? DataCollecter.getBmpPrintData(textBitmap((String) item[0], params), params)
                    : DataCollecter.getTextPrintData((String) item[0], params);
            PrintStack.getInstance().add(new PrintStackBean(data));
        }
        PrintStack.getInstance().add(null);
        items.clear();
    }

    /**
     * The text in the default typeface, in the format's size (16, 24 or 32 dots, bold for the _B
     * formats) times the zoom, aligned and wrapped on a ONEPIXS wide white bitmap.
     */
    private static Bitmap textBitmap(String text, PrintParams params) {
        int high = (16 + 8 * (params.getFormat() % DataCollecter.FONT_16x16_B)) * ZOOM_HIGH[params.getZoom()];
        Paint paint = new Paint();
        paint.setTypeface(params.getFormat() >= DataCollecter.FONT_16x16_B ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextSize(high);
        paint.setTextScaleX((float) ZOOM_WIDE[params.getZoom()] / ZOOM_HIGH[params.getZoom()]);
        paint.setTextAlign(Paint.Align.values()[params.getAlign()]);
        List<String> lines = new ArrayList<>();
        do {
            int fits = Math.min(text.length(), Math.max(1, paint.breakText(text, true, DataCollecter.ONEPIXS, null)));
            lines.add(text.substring(0, fits));
            text = text.substring(fits);
        } while (!text.isEmpty());
        Bitmap bitmap = Bitmap.createBitmap(DataCollecter.ONEPIXS, high * lines.size(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), DataCollecter.ONEPIXS * params.getAlign() / 2f, high * (i + 1) - paint.descent(), paint);
        }
        return bitmap;
    }
}
