/*
 * Receives a print job's callbacks. The job's start starts the timer the caller passed in. The
 * job's finish does nothing. An error is shown as a short toast carrying the printer's message.
 */
package com.fennefen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.utils.TimerCountTools;

/**
 * The POS printer's answer to a receipt job: a failure is shown to the user as a toast.
 */
public class PrinterListener implements OnPrinterListener {

    private final Context context;
    private final TimerCountTools timeTools;

    public PrinterListener(Context context, TimerCountTools timeTools) {
        this.context = context;
        this.timeTools = timeTools;
    }

    @Override
    public void onStart() {
        timeTools.start();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int code, final String message) {
        // The callback's thread is not assumed, so the toast is posted to the main looper, where
        // Toast needs a Looper to run. The error code is ignored; only the message is shown, after
        // the fixed prefix.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "打印失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
