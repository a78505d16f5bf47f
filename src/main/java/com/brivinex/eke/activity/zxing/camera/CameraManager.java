package com.brivinex.eke.activity.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one back camera the scanner screens share: opens it onto their preview surface, and hands
 * preview frames and auto-focus results to a handler as the given messages.
 */
public final class CameraManager {

    private static CameraManager sCameraManager;

    private final Context mContext;

    /** The open camera, or null when the driver is closed. */
    public Camera camera;

    private boolean mPreviewing;

    private CameraManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            FlashlightManager.turnLightOff(camera);
            camera.release();
            camera = null;
            mPreviewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !mPreviewing) {
            camera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && mPreviewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            mPreviewing = false;
        }
    }

    /** The next preview frame goes to the handler as {@code message} (obj = data, arg1/arg2 = size). */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && mPreviewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once; the handler gets {@code message} when the camera is done. */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && mPreviewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(message, 1500);
                }
            });
        }
    }
}
