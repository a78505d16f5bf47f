/*
 * Callbacks a capture screen supplies: decoded-result handling, viewfinder redraw, and access to
 * its Handler and ViewfinderView.
 */
package com.brivinex.eke.activity.zxing.camera;

import android.graphics.Bitmap;
import android.os.Handler;

import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.Result;

public interface ZxingCaptureInterface {

    void handleDecode(Result result, Bitmap barcode);

    void drawViewfinder();

    Handler getHandler();

    ViewfinderView getViewfinderView();

}
