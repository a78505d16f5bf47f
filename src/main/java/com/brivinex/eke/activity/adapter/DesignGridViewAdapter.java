/*
 * Lays out design images as square grid cells whose side is one third of the width passed in. Each
 * cell's container and image view are sized to that side. The image URL is requested at the same
 * size and loaded through Universal Image Loader. A load is skipped when the image view's tag
 * already holds the same URL.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 效果图表格适配器
 */
public class DesignGridViewAdapter extends BaseAdapter {
    private ImageLoader mImageLoader;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mDefaultOptions;
    private int mDefaultHeight;
    private List<DesignImageInfo> mPicArray;

    public DesignGridViewAdapter(Context context, ImageLoader imageLoader,
                                 List<DesignImageInfo> picArray,
                                 int width) {
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
        // Uses one placeholder for loading, empty URI and failure, and caches in memory and on
        // disk. RGB_565 takes two bytes per pixel, and EXACTLY_STRETCHED scales the bitmap to the
        // view size.
        mDefaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Uses integer division: a width of 1080 gives 360 px cells, and 1000 gives 333.
        mDefaultHeight = width / 3;
        this.mPicArray = picArray;
    }

    @Override
    public int getCount() {
        return null == mPicArray ? 0 : mPicArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so rows cannot be read back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.design_inner_item_view, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Inflating with the parent and attachToRoot false gives the root layout params, so this
        // call is not null.
        android.view.ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.height = mDefaultHeight;
        convertView.setLayoutParams(layoutParams);

        // The image view is made a square of the same side as the cell.
        android.view.ViewGroup.LayoutParams viewParams = viewHolder.innerIv.getLayoutParams();
        viewParams.height = mDefaultHeight;
        viewParams.width = mDefaultHeight;

        // The image is requested at the cell's size, so the download matches the displayed size.
        String url = ImageUtil.getQiniuImageUrl(mPicArray.get(position).getUrl(), mDefaultHeight, mDefaultHeight,
                (short) 6);
        // The URL is kept on the image view's own tag, separate from the holder on the row.
        // Rebinding a recycled cell to the same URL therefore skips a reload.
        if (viewHolder.innerIv.getTag() == null
                || !viewHolder.innerIv.getTag().equals(url)) {
            mImageLoader.displayImage(url, viewHolder.innerIv, mDefaultOptions);
            viewHolder.innerIv.setTag(url);
        }

        return convertView;
    }

    /**
     * Looks up the image view once per inflated cell.
     */
    private static class ViewHolder {
        private ImageView innerIv;

        public ViewHolder(View parent) {
            innerIv = (ImageView) parent.findViewById(R.id.inner_image_view);
        }
    }
}
