package com.tormerix.zxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera scan screen that ScanBinder starts. This terminal build has no camera scanner, so
 * the screen closes at once and no barcode result is broadcast (the scan is taken as cancelled).
 */
public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
