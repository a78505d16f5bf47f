/*
 * Fills a grid with emoji cells from a list of ChatEmoji. Each cell is a square ImageView built in
 * code that shows the emoji's drawable and is tagged with its ChatEmoji.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivinex.eke.activity.common.emoji.ChatEmoji;

import java.util.List;

/**
 * One page of the emoji panel: a cell per emoji showing its picture; an emoji without a
 * character is an empty cell.
 */
public class FaceAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ChatEmoji> mData;
    private final int mSize;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        mContext = context;
        mData = list;
        // Converts 36 dp to pixels once; at a density of 2.0 this gives 72 px for each cell side.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only a newly created cell gets its layout size and
        // scale type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        ChatEmoji emoji = mData.get(position);
        // An id of 0 means the emoji has no drawable, so the image is cleared; without this, a
        // recycled cell would keep the previous emoji's picture.
        if (emoji.getId() != 0) {
            imageView.setImageResource(emoji.getId());
        } else {
            imageView.setImageDrawable(null);
        }
        // The tag is reset on every bind, so a recycled cell always points at its current emoji.
        imageView.setTag(emoji);
        return imageView;
    }
}
