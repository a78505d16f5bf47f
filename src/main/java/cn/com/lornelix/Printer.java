package cn.com.lornelix;

import android.content.Context;

/**
 * The terminal's thermal printer, over PosManager's printer natives; mCallBack hears when a print
 * job ends.
 */
public class Printer {

    public interface PrinterCallBack {
        void onFinsh();

        void onError(int status);
    }

    private final Context mContext;
    public PrinterCallBack mCallBack;

    Printer(Context context) {
        mContext = context;
    }

    public int open() {
        return PosManager.create().printerOpen();
    }

    public int close() {
        return PosManager.create().printerClose();
    }
}
