/*
 * Glide BitmapTransformation that rounds a bitmap's corners by a fixed pixel radius. The ID string
 * plus the radius form its identity in Glide's memory and disk caches, so equal radii reuse cached
 * results.
 */
package com.fennefen.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: rounds an image's corners by the given radius in pixels.
 */
public class CornersTranform extends BitmapTransformation {

    private static final String ID = "com.fennefen.manager.utils.CornersTranform";
    private final int radius;

    /**
     * The Context is unused; only the radius is kept.
     */
    public CornersTranform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; corners are rounded on the bitmap at its own size,
        // and the pool supplies the output bitmap.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk key depend only on radius, so radius 8 gives
        // ID.hashCode()+8 and writes ID+"8" to the digest.
        return o instanceof CornersTranform && ((CornersTranform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
