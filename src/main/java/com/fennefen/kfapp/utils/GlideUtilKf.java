/*
 * Loads a local image path into an ImageView with Glide.
 */
package com.fennefen.kfapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 加载本地图片（不缓存，签名图会被重写）
 */
public class GlideUtilKf {

    public static void loadImage(Context context, String path, ImageView imageView) {
        // Skipping the disk and memory caches makes each load read the file again, so new content
        // at the same path shows up.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
