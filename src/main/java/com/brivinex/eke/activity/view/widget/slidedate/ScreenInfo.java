/*
 * Reads the default display's metrics once, in the constructor, and keeps the width and height in
 * pixels and the density scale; later display changes do not reach this object.
 */
package com.brivinex.eke.activity.view.widget.slidedate;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen, for sizing the date wheels.
 */
public class ScreenInfo {

    private final int width;
    private final int height;
    private final float density;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        density = metric.density;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }
}
