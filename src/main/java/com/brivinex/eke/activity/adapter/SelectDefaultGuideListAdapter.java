/*
 * Shows a list of SalesStatus entries, each with avatar, name, phone and a checkbox icon driven by
 * its status. Tapping a row sets that entry's status to 1 and passes the entry and its position to
 * the registered OnItemClickListener. The adapter does not redraw the checkbox on a tap; the new
 * icon appears only when the list next binds that row, and no other entry's status is changed
 * here.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SelectDefaultGuideListAdapter extends BaseAdapter {
    /**
     * Image Loader
     */
    private final ImageLoader mImageLoader;
    /**
     * Display Image Options
     */
    private final DisplayImageOptions mGoodsListOptions;
    /**
     * Layout Inflater
     */
    private final LayoutInflater mLayoutInflater;
    //图片下载后提供的宽度
    private int mImageWidth = 0;

    /**
     * List
     */
    private List<SalesStatus> mList;

    /**
     * Constructor
     */
    public SelectDefaultGuideListAdapter(Context context, List<SalesStatus> list,
                                        ImageLoader imageLoader) {
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mImageLoader = imageLoader;
        // Rows show placeholder drawables while loading, on failure and for an empty URI. Images
        // are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no alpha) and
        // scaled to fill the view exactly.
        this.mGoodsListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // The large image height dimension, in pixels, is the width requested for the resized
        // avatar URL.
        mImageWidth = Util.getPixel(context, R.dimen.large_image_height);
    }


    /**
     * Because this always reports not empty, an attached list view never switches to its empty
     * view, even with zero entries.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SalesStatus getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is read first and captured as final so the click listener below acts on this
        // row's entry.
        final SalesStatus salesStatus = mList.get(position);
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_select_default_guide_list, parent, false);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.header_image_view);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            holder.phoneTextView = (TextView) convertView.findViewById(R.id.phone_text_view);
            holder.statusImageView = (ImageView) convertView.findViewById(R.id.status_image_view);

            convertView.setTag(holder);
        }
        // 每次绑定都重设监听，使复用的视图对应当前条目
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry makes the click do nothing.
                if (salesStatus == null) {
                    return;
                }
                // Status 1 is what getView draws as the checked box; the change is made on the
                // entry object held in the list, so it persists across rebinding.
                salesStatus.setStatus(1);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(salesStatus,position);
                }
            }
        });
        if(salesStatus != null){
            String headerUrl = salesStatus.getAvatar();
            // An empty avatar URL shows the empty-URI placeholder instead of a resized avatar.
            if (!TextUtils.isEmpty(headerUrl)) {
                // Non-empty avatars are requested through the resized URL at mImageWidth pixels.
                this.mImageLoader.displayImage(Util.getQiniuImageUrl(headerUrl, mImageWidth), holder.headerImageView, mGoodsListOptions);
            } else {
                this.mImageLoader.displayImage(headerUrl, holder.headerImageView, mGoodsListOptions);
            }

            // set data
            holder.nameTextView.setText(TextUtils.isEmpty(salesStatus.getName()) ? "" : salesStatus.getName());
            holder.phoneTextView.setText(TextUtils.isEmpty(salesStatus.getPhone()) ? "" : salesStatus.getPhone());
            // Status 0 draws the outline box; any other value draws the checked box.
            if(salesStatus.getStatus() == 0){
                holder.statusImageView.setImageResource(R.drawable.ic_toggle_check_box_outline);
            }else{
                holder.statusImageView.setImageResource(R.drawable.ic_toggle_check_box);
            }
        }else{
            this.mImageLoader.displayImage("drawable://2130838345", holder.headerImageView, mGoodsListOptions);
        }

        return convertView;
    }
/**
 * 定义单项 Item点击监听事件
 */
private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Passing null stops click notifications, but a tap still sets the entry's status.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped entry after its status has been set to 1, along with its row position.
     */
    public interface OnItemClickListener{
        void onItemClicked(SalesStatus salesStatus, int position);
    }



    /**
     * 创建视图对象
     */
    static class ViewHolder {
        private ImageView headerImageView;
        private TextView nameTextView;
        private TextView phoneTextView;
        private ImageView statusImageView;

    }
}
