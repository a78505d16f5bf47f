/*
 * Fills a list with order remarks, each row showing the remarker's name, formatted creation time,
 * avatar and remark text. getView reuses convertView when it is supplied, finding the child views
 * only once and keeping them in a ViewHolder stored as the view's tag.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class OrderMemoListAdapter extends BaseAdapter {

    private List<OrderRemarkVo> mList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    /**
     * The image loader is supplied by the caller, and all avatar loading in this adapter goes
     * through it.
     */
    public OrderMemoListAdapter(Context context, List<OrderRemarkVo> list, ImageLoader imageLoader){
        mInflater = LayoutInflater.from(context);
        mList = list;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public OrderRemarkVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder view;
        if(convertView != null){
            // A recycled view already carries the ViewHolder set as its tag when it was first
            // inflated below, so no findViewById runs for it.
            view = (ViewHolder)convertView.getTag();
        }else{
            view = new ViewHolder();
            // Inflated without a parent, which is why the InflateParams lint is suppressed. The
            // list attaches the view itself.
            convertView = mInflater.inflate(R.layout.item_order_memo_list_view, null);

            view.nameTextView = (TextView)convertView.findViewById(R.id.name_text_view);
            view.timeTextView = (TextView)convertView.findViewById(R.id.time_text_view);
            view.contentTextView = (TextView)convertView.findViewById(R.id.content_text_view);
            view.headImageView = (ImageView)convertView.findViewById(R.id.head_image_view);

            convertView.setTag(view);
        }

        OrderRemarkVo remark = mList.get(position);
        if(remark != null) {

            view.nameTextView.setText(remark.getRemarkPersonName());
            view.timeTextView.setText(TimeUtil.format(remark.getGmtCreate()));

            // The avatar URL is passed without display options, so the loader's own defaults
            // apply.
            mImageLoader.displayImage(remark.getRemarkPersonAvatar(), view.headImageView);

            view.contentTextView.setText(remark.getRemarkContent());
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        TextView timeTextView;
        TextView contentTextView;
        ImageView headImageView;
    }
}
