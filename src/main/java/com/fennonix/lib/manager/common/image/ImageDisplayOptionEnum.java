/*
 * Four presets of Universal Image Loader display options, each built once when the enum loads and
 * handed out as the same instance by getImageOption. All of them decode to RGB_565, which uses two
 * bytes per pixel and has no alpha. All subsample by powers of two and cache in memory. All show
 * ic_error while loading and ic_empty for an empty URI or a failed load. MICRO_KIND and
 * ROUND_MICRO_KIND also cache on disk and apply EXIF orientation, and ROUND_MICRO_KIND draws
 * through CircleBitmapDisplayer. MINI_KIND and KIND carry identical settings.
 */
package com.fennonix.lib.manager.common.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.R;

/**
 * 图片显示各种模式
 */
public enum ImageDisplayOptionEnum {
    MICRO_KIND(new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ic_error)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build()),

    ROUND_MICRO_KIND(new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ic_error)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new CircleBitmapDisplayer())
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build()),


    MINI_KIND(new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ic_error)  //加载过程中显示的图片
            .showImageForEmptyUri(R.drawable.ic_empty)  //url为空的时候显示的图片
            .showImageOnFail(R.drawable.ic_empty) //加载出错的时候显示的图片
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build()),

    KIND(new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ic_error)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build());

    /**
     * Not final and package-visible, so code in this package can replace the options object that a
     * constant returns.
     */
    DisplayImageOptions value;

    ImageDisplayOptionEnum(DisplayImageOptions imageOption) {
        value = imageOption;
    }

    /**
     * 获取Image配置
     */
    public DisplayImageOptions getImageOption() {
        return value;
    }
}
