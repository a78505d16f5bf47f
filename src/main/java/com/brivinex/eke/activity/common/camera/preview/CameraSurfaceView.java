package com.brivinex.eke.activity.common.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera screen's preview surface; CameraHelper draws the camera preview into its holder.
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(android.graphics.PixelFormat.TRANSPARENT);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
