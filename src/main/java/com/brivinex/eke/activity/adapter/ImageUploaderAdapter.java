/*
 * Shows the pictures of an ImageItem list as a grid of square 80 dp cells. Each cell is built in
 * code as a FrameLayout holding the picture and a small delete icon in its top-right corner. An
 * item with an empty url is shown as an add cell with no icon. Taps on the picture and on the icon
 * are passed to the listener with the cell's position, if a listener is set.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivinex.eke.activity.model.vo.ImageItem;
import com.fennefen.xls.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * The picture grid of a design post: each picture with a delete icon in its corner; the item
 * with no url is the "add picture" cell. Taps go to the OnImageUploaderListener.
 */
public class ImageUploaderAdapter extends BaseAdapter {

    /**
     * Both calls receive the tapped cell's position; onIconViewClicked can come only from a
     * visible corner icon, which add cells hide.
     */
    public interface OnImageUploaderListener {
        void onImageViewClicked(int position);

        void onIconViewClicked(int position);
    }

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private final List<ImageItem> mList;
    private final int mCellSize;
    private OnImageUploaderListener mListener;

    public ImageUploaderAdapter(Context context, ImageLoader imageLoader, List<ImageItem> list) {
        mContext = context;
        mImageLoader = imageLoader;
        mList = list;
        // Cell side in pixels; the icon takes a quarter of it, so at a density of 2.0 a 160 px
        // cell has a 40 px icon.
        mCellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    public void setOnImageUploaderListener(OnImageUploaderListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is expected to be a FrameLayout built below, with the picture at child 0
        // and the icon at child 1. The child lookups after this step rely on that order.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(mCellSize, mCellSize));
            ImageView iconView = new ImageView(mContext);
            iconView.setImageResource(R.drawable.ic_design_delete);
            cell.addView(iconView, new FrameLayout.LayoutParams(mCellSize / 4, mCellSize / 4, Gravity.RIGHT | Gravity.TOP));
        }
        ImageView imageView = (ImageView) cell.getChildAt(0);
        ImageView iconView = (ImageView) cell.getChildAt(1);
        ImageItem item = mList.get(position);
        // TextUtils.isEmpty treats both a null url and an empty url as the add cell.
        if (TextUtils.isEmpty(item.url)) {
            imageView.setImageResource(R.drawable.ic_add);
            iconView.setVisibility(View.GONE);
        } else {
            String url = item.url.contains("://") ? item.url : ImageDownloader.Scheme.FILE.wrap(item.url);
            mImageLoader.displayImage(url, imageView);
            iconView.setVisibility(View.VISIBLE);
        }
        // Click listeners are set again on every bind because the captured position changes when a
        // cell is recycled. The listener field is read at tap time, so a listener set later still
        // takes effect.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageViewClicked(position);
                }
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onIconViewClicked(position);
                }
            }
        });
        return cell;
    }
}
