/*
 * Shows share actions, one row each with an icon, a description and an unread marker. For activity
 * and coupon actions the marker is shown when SharedUtil.getNewIndex returns true. That call is
 * read under a per-action key and the sales id given at construction. Other actions always hide
 * the marker.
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
import com.brivinex.eke.activity.common.Enum.ShareActionEnum;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.util.List;

public class ShareCentreAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<ShareItem> mList;

    /**
     * Sales id passed to the unread-flag lookup for every row.
     */
    private long mSalesId;

    public ShareCentreAdapter(Context mContext, List<ShareItem> list, long salesId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mSalesId = salesId;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ShareItem getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is out of range.
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout parameters on the item's root are not applied
            // here.
            convertView = mInflater.inflate(R.layout.item_share_centre, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
            viewHolder.unreadImageView = (ImageView) convertView.findViewById(R.id.unread_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, so position must be within mList; a null element leaves the
        // recycled row's earlier content in place.
        ShareItem shareItem = mList.get(position);
        if (shareItem != null) {
            viewHolder.imageView.setImageResource(shareItem.getIcon());
            viewHolder.titleTextView.setText(shareItem.getDesc());
            // Stays false for actions other than activity and coupon, which hides the marker.
            boolean activityIndex = false;
            if(shareItem.getAction() == ShareActionEnum.SHARE_ACTIVITY) {
                activityIndex = SharedUtil.getNewIndex(mContext, "new_activity_index", mSalesId);
            } else if(shareItem.getAction() == ShareActionEnum.SHARE_COUPON) {
                activityIndex = SharedUtil.getNewIndex(mContext, "new_coupon_index", mSalesId);
            }
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's marker state.
            if(activityIndex) {
                viewHolder.unreadImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unreadImageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;

        private TextView titleTextView;
        
        private ImageView unreadImageView;
    }

}
