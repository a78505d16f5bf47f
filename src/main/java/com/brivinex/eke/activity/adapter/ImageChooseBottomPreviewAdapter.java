/*
 * Shows each chosen ImageItem as a square thumbnail in a RecyclerView. Every item view is built in
 * code, and each thumbnail file is loaded through the ImageLoader that the caller supplies.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivinex.eke.activity.model.vo.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * The image chooser's bottom strip: a thumbnail of each picture chosen so far.
 */
public class ImageChooseBottomPreviewAdapter extends RecyclerView.Adapter<ImageChooseBottomPreviewAdapter.ViewHolder> {

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private final List<ImageItem> mList;
    private final int mSize;

    public ImageChooseBottomPreviewAdapter(Context context, ImageLoader imageLoader, List<ImageItem> list) {
        mContext = context;
        mImageLoader = imageLoader;
        mList = list;
        // Thumbnail side of 56 dp, converted to pixels; at a density of 3.0 that is 168 px.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(mSize, mSize);
        // Each side gets a margin of one eighth of the thumbnail side: 168 / 8 = 21 px, so
        // neighbouring thumbnails sit 42 px apart.
        lp.setMargins(mSize / 8, mSize / 8, mSize / 8, mSize / 8);
        imageView.setLayoutParams(lp);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(mList.get(position).thumbnailPath), holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the item's ImageView, so binding needs no view lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
