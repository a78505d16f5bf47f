/*
 * Shows group members as an avatar and a name, using either a grid item layout (the default) or a
 * list layout chosen at construction. getView reuses a tagged ViewHolder and loads each avatar
 * through the global ImageLoader at the avatar_m_width pixel size. Names of members with role id 1
 * are drawn in the dominant colour.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 同事列表的简单适配器
 */
public class SimpleMateAdapter extends BaseAdapter {
	
	private List<GroupMember> mList;
	private Context mContext;
	private LayoutInflater inFlater;
	/**
	 * Pixel width passed to Util.getAvatarUrl so that avatars are requested at display size.
	 */
	private int avatarWidth;
	/**
	 * Chooses the row layout in getView; the two-argument constructor leaves it true.
	 */
	private boolean mIsGridView = true;
	private ImageLoader mImageLoader;

	public SimpleMateAdapter(Context context, List<GroupMember> list) {
		mContext = context;
		inFlater = LayoutInflater.from(context);
		avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
		mList = list;
		mImageLoader = ImageLoader.getInstance();
	}

	public SimpleMateAdapter(Context context, List<GroupMember> list,
			boolean isGridView) {
		mContext = context;
		inFlater = LayoutInflater.from(context);
		avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
		mList = list;
		mImageLoader = ImageLoader.getInstance();
		this.mIsGridView = isGridView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GroupMember getItem(int position) {
		// Expects a non-null list and a position within it, since neither is checked.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, which the InflateParams lint check would flag; the
			// annotation above silences it.
			convertView = inFlater.inflate(mIsGridView ? R.layout.simple_mate_list_item : R.layout
					.item_at_select_mate_list_view, null);
			viewHolder.headImageView = (CircleImageView) convertView
					.findViewById(R.id.head_image_view);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.name_text_view);
			// Captures the layout's own name colours once per view, so rows recoloured for role 1
			// can be reset when recycled.
			viewHolder.defaultNameColors = viewHolder.nameTextView.getTextColors();
			convertView.setTag(viewHolder);
		}
		GroupMember customer = mList.get(position);
		if (customer != null) {
			// A null name leaves the previous text and colour in place on a recycled row.
			if (customer.getName() != null) {
				viewHolder.nameTextView.setText(customer.getName());
				if (customer.getRoleId() == 1) {
					viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
				} else {
					viewHolder.nameTextView.setTextColor(viewHolder.defaultNameColors);
				}
			}
			mImageLoader.displayImage(Util.getAvatarUrl(customer.getAvatar(), avatarWidth),
					viewHolder.headImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView headImageView;
		TextView nameTextView;
		ColorStateList defaultNameColors;
	}

}
