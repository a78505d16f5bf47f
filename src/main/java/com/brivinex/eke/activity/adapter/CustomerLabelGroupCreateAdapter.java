/*
 * Shows the customers being added to a label group, each with an avatar, a display name and a
 * delete button. Delete taps pass the row position to OnItemClickListener, and the adapter itself
 * never removes entries. A row whose CustomerVo has relateId -100 is a placeholder: it shows the
 * more_customer drawable with no name and no delete button.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomerLabelGroupCreateAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<CustomerBean> mList;
    private ImageLoader mImageLoader;
    private int mAvatarWidth;
    private OnItemClickListener mOnItemClickListener;

    public CustomerLabelGroupCreateAdapter(Context context, List<CustomerBean> list) {
        mLayoutInflater = LayoutInflater.from(context);
        // The avatar width in pixels, used to request an avatar URL sized for the view.
        mAvatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
        mList = list;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, or this throws
        // NullPointerException.
        return mList.size();
    }

    @Override
    public CustomerBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.simple_customer_list_item, null);
            holder.headImageView = (CircleImageView) convertView.findViewById(R.id.head_image_view);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            holder.deleteImageView = (ImageView) convertView.findViewById(R.id.delete_image_view);
            convertView.setTag(holder);
        }

        CustomerBean customerBean = mList.get(position);
        // A row is bound only when both the bean and its CustomerVo are present.
        if (null != customerBean && null != customerBean.getCustomerVo()) {
            CustomerVo customerVo = customerBean.getCustomerVo();
            // getRelateId is a boxed number, so it is null-checked before intValue(). Null counts
            // as an ordinary customer.
            if (null != customerVo.getRelateId() && customerVo.getRelateId().intValue() == -100) {
                holder.nameTextView.setText("");
                mImageLoader.displayImage("drawable://" + R.drawable.more_customer, holder
                        .headImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                // The placeholder hides its delete button so it cannot be removed through this
                // list.
                holder.deleteImageView.setVisibility(View.GONE);
            } else {
                String customerName = Util.getDisplayName(customerBean.getCustomerVo());
                holder.nameTextView.setText(customerName);
                mImageLoader.displayImage(Util.getAvatarUrl(customerVo.getAvatar(), mAvatarWidth),
                        holder
                                .headImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                holder.deleteImageView.setVisibility(View.VISIBLE);
                // The click listener is set again on every bind, so the captured position follows
                // view recycling. Taps are ignored while no listener is set.
                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onDeleteClick(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        /**
         * Receives the index of the tapped row in the list given to the constructor.
         */
        void onDeleteClick(int position);
    }

    class ViewHolder {
        CircleImageView headImageView;
        TextView nameTextView;
        ImageView deleteImageView;
    }
}
