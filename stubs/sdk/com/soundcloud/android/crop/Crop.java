package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the image-crop library fork the mall uses (stubs/; the served android-crop has
 * another API): the builder the profile screens call. start() opens CropImageActivity for
 * request code 1004, the code the callers' onActivityResult reads as the crop result.
 */
public class Crop {

    static final int REQUEST_CROP = 1004;
    static final int RESULT_ERROR = 404;

    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_SQUARE = "square";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    /** square: the crop keeps the centre square of the picture; oval: a round mask (not drawn here). */
    public Crop setCropType(boolean square, boolean oval) {
        cropIntent.putExtra(EXTRA_SQUARE, square);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        return new Intent(cropIntent).setClass(context, CropImageActivity.class);
    }
}
