/*
 * Turns a camera's torch on or off by rewriting its flash mode.
 */
package com.brivinex.eke.activity.zxing.camera;

import android.hardware.Camera;

/**
 * Switches the camera's torch for scanning in the dark.
 */
public final class FlashlightManager {

    private FlashlightManager() {
    }

    public static void turnLightOn(Camera camera) {
        setFlash(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static void turnLightOff(Camera camera) {
        setFlash(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Reads the camera's current parameters, changes only the flash mode and writes them back. A
     * null camera is ignored.
     */
    private static void setFlash(Camera camera, String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
