/*
 * Wraps Glide so callers can load a Bitmap, a URL or path string, or a resource id into an
 * ImageView with one call. Most methods build a RequestOptions with normal priority, default_pic
 * as placeholder, no disk caching and center cropping, then start the request through
 * Glide.with(context), which ties it to that context's lifecycle. The rounded-corner overload
 * instead takes caller-supplied placeholder and error ids, caches the processed image on disk, and
 * fades it in. loadCircle adds a circle transform and delivers the result to its own target
 * instead of handing the view to Glide.
 */
package com.fennefen.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennefen.manager.R;

/**
 * 通过glide加载图片工具类
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";

    /**
     * The parameter named url holds an in-memory Bitmap. With DiskCacheStrategy.NONE nothing is
     * written to disk, and default_pic is shown while loading and on failure.
     */
    public static void loadImage(Context context, Bitmap url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);

    }

    /**
     * The string is passed to Glide as is, so it can be a network URL or a local path. Since disk
     * caching is off, a load that misses Glide's memory cache fetches the source again.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    //显示本地图片
    public static void loadImage(Context context, int resouceId, ImageView imageView) {
        // Same options as the other overloads, but the source is a drawable or mipmap resource id.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();

        Glide.with(context)
                .load(resouceId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载网络图片带圆角
     *
     * @param context
     * @param imageView
     * @param url
     * @param defaultResId
     * @param errResId
     * @param roundingPx
     */
    public static void loadImage(Context context, ImageView imageView, String url, int defaultResId, int errResId, int roundingPx) {

        // DiskCacheStrategy.RESOURCE stores the decoded, transformed image, so a repeat load of
        // the same url with the same roundingPx can reuse the rounded result.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(defaultResId)
                .error(errResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//将处理后的图片缓存到磁盘
                .centerCrop()
                .transform(new CornersTranform(context, roundingPx));

        // The cross-fade blends from the placeholder to the loaded image instead of swapping it in
        // at once.
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }


    //显示本地图片
    public static void loadImgId(Context context, ImageView imageView, int resouceId) {
        // asBitmap decodes to a single Bitmap, so an animated resource shows only one frame.
        // Unlike the loadImage overloads, no error image is set.
        RequestOptions options = new RequestOptions()
            .priority(Priority.NORMAL)
            .placeholder(R.mipmap.default_pic)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop();

        Glide.with(context)
            .asBitmap()
            .load(resouceId)
            .apply(options)
            .into(imageView);
    }

    //显示本地图GIF片
    public static void loadGifId(Context context, ImageView imageView, int resouceId) {
        // asGif requires the resource to decode as a GIF; any other image type makes the load
        // fail.
        RequestOptions options = new RequestOptions()
            .priority(Priority.NORMAL)
            .placeholder(R.mipmap.default_pic)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop();

        Glide.with(context)
            .asGif()
            .load(resouceId)
            .apply(options)
            .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(Context context, final ImageView imageView, Bitmap bp) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .dontAnimate()
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideCircleTransform(context));

        // Only onResourceReady is overridden, so the view changes only when a finished drawable
        // arrives. Because the ImageView is not given to Glide, Glide does not size the request to
        // the view or cancel an earlier load on the same view.
        Glide.with(context)
                .load(bp)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // imageView is captured from the enclosing method, which is why it is
                        // declared final.
                        imageView.setImageDrawable(resource);
                    }
                });
    }
}
