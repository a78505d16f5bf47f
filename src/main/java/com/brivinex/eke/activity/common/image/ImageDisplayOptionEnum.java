/*
 * Enum of prebuilt image-loading option sets, one constant per kind of picture shown in the app.
 * Each constant builds its DisplayImageOptions once, when the enum class is initialized, and
 * getImageOption hands that same instance to every caller. The sets differ in three ways: the
 * placeholder shown while loading, for an empty URI and on failure; whether the image is decoded
 * at full size or subsampled; and, for one constant, a rounded-corner displayer. All constants
 * cache in memory and on disk and apply EXIF orientation.
 */
package com.brivinex.eke.activity.common.image;

import android.graphics.Bitmap;

import com.fennefen.xls.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public enum ImageDisplayOptionEnum {
	/**
	 * Large picture: a color resource shows while loading and an error drawable for empty or
	 * failed URIs; ImageScaleType.NONE decodes at full resolution, and RGB_565 stores 2 bytes per
	 * pixel with no alpha to keep that memory lower.
	 */
	DESIGN_BIG(new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.default_big_image_error)
	.showImageOnFail(R.drawable.default_big_image_error)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.build()),
	
	CHAT_SHARE_IMAGE(new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey)
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.build()),
	
	CHAT_PHOTO_IMAGE(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.build()),
	
	/**
	 * Only constant with a displayer, drawing corners with a 6-pixel radius; it sets no
	 * bitmapConfig, so the library default applies.
	 */
	ROUNDED_IMAGE(new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(6))//设置圆角
	.showImageOnLoading(com.tw.ixlaren.R.color.grey)
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.build()),
	
	ICON_IMAGE(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey)
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.build()),
	
	/**
	 * IN_SAMPLE_POWER_OF_2 decodes at a power-of-two fraction of the source size (1/2, 1/4, ...),
	 * which suits small thumbnails and the avatar and chat-more constants below.
	 */
	GOODS_THUMBNAIL(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey)
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	/**
	 * Passing null sets no drawable for the loading phase; empty or failed URIs fall back to the
	 * white default avatar.
	 */
	AVATAR_XXL(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(null)
	.showImageForEmptyUri(R.drawable.avatar_default_white)
	.showImageOnFail(R.drawable.avatar_default_white)	
	.cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	AVATAR_L(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(null)
	.showImageForEmptyUri(R.drawable.avatar_default_grey)
	.showImageOnFail(R.drawable.avatar_default_grey)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	/**
	 * Unlike the other avatar sizes, this one shows the grey default avatar while loading as well.
	 */
	AVATAR_M(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(R.drawable.avatar_default_grey)
	.showImageForEmptyUri(R.drawable.avatar_default_grey)
	.showImageOnFail(R.drawable.avatar_default_grey)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	AVATAR_S(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(null)
	.showImageForEmptyUri(R.drawable.avatar_default_grey)
	.showImageOnFail(R.drawable.avatar_default_grey)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	AVATAR_GROUP(
	new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(null)
	.showImageForEmptyUri(R.drawable.ic_group)
	.showImageOnFail(R.drawable.ic_group)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build()),
	
	CHAT_MORE(new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnLoading(com.tw.ixlaren.R.color.grey) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(com.tw.ixlaren.R.color.grey)
	.showImageOnFail(com.tw.ixlaren.R.color.grey)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.build());
	/**
	 * Set once by the constructor and shared by every caller through getImageOption.
	 */
	DisplayImageOptions value;

	private ImageDisplayOptionEnum(DisplayImageOptions option) {
		this.value = option;
	}

	/**
	 * Returns the same options object on each call, never a new one.
	 */
	public DisplayImageOptions getImageOption() {
		return value;
	}
}
