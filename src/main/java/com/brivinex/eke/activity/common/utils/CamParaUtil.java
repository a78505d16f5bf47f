package com.brivinex.eke.activity.common.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's picture and preview sizes for the view.
 */
public class CamParaUtil {
    private static final CamParaUtil sInstance = new CamParaUtil();

    public static CamParaUtil getInstance() {
        return sInstance;
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, int width, int height, int minWidth) {
        return pick(sizes, width, height, minWidth);
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, int width, int height, int minWidth) {
        return pick(sizes, width, height, minWidth);
    }

    /**
     * The smallest size at least minWidth wide (sizes are landscape) whose ratio is closest to the
     * view's; the largest size if none is wide enough.
     */
    private Camera.Size pick(List<Camera.Size> sizes, int width, int height, int minWidth) {
        float ratio = Math.max(width, height) / (float) Math.max(1, Math.min(width, height));
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width > largest.width) {
                largest = size;
            }
            if (size.width < minWidth) {
                continue;
            }
            float diff = Math.abs(size.width / (float) size.height - ratio);
            if (best == null) {
                best = size;
                continue;
            }
            float bestDiff = Math.abs(best.width / (float) best.height - ratio);
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width < best.width)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }
}
