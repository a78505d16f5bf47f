package com.tormerix.aidl;

/**
 * Hears a print job: started, finished, or failed with a code and text.
 */
public interface OnPrinterListener {
    void onStart();

    void onFinish();

    void onError(int code, String message);
}
