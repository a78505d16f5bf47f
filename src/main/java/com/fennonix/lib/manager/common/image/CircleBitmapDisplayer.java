package com.fennonix.lib.manager.common.image;

/**
 * Shows a loaded image cut to a circle: Universal Image Loader's circle displayer.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
