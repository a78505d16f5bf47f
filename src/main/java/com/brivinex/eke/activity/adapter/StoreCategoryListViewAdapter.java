/*
 * Shows store categories as a two-level expandable list. Each group is a category family whose
 * header shows the family name and an expand/collapse icon, and each child row shows one category
 * name. Both levels read from the list given to the constructor, so counts and rows follow
 * whatever that list holds when the list lays out. Each nested value is null-checked: a missing
 * family, child list or category gives zero children, or leaves the row's text untouched, instead
 * of throwing.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;

import java.util.List;

public class StoreCategoryListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * The outer list gives one group per entry, and each entry's category list gives that group's
	 * children.
	 */
	private List<CategoryFamilyListVo> mData;
	private final LayoutInflater mLayoutInflater;
	private final int mChildTextColor;

	public StoreCategoryListViewAdapter(Context context,
										List<CategoryFamilyListVo> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
		// Resolved once here so every child row reuses the same colour instead of looking it up on
		// each bind.
		mChildTextColor = context.getResources().getColor(R.color.category_grey);
	}

	@Override
	public int getGroupCount() {
		// A null list shows as an empty list instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Stays 0 when the list, the family entry or its category list is null; a family holding
		// three categories reports 3.
		int childrenCount = 0;
		if (mData != null) {
			CategoryFamilyListVo categoryFamilyListVo = mData.get(groupPosition);
			if (categoryFamilyListVo != null) {
				List<CategoryListVo> categoryListVos = categoryFamilyListVo.getCategoryVoList();
				if (categoryListVos != null) {
					childrenCount = categoryListVos.size();
				}
			}
		}

		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Recycled headers carry their holder in the view tag, so the view lookups below run only
		// when a header is first inflated.
		if (convertView != null) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			groupViewHolder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_category_group_view, parent, false);
			groupViewHolder.groupNameTextView = (TextView) convertView
					.findViewById(R.id.group_name_text_view);
			groupViewHolder.indicatorImageView = (ImageView) convertView
					.findViewById(R.id.group_image_view);

			convertView.setTag(groupViewHolder);
		}

		CategoryFamilyListVo categoryFamilyListVo = mData.get(groupPosition);
		if (categoryFamilyListVo != null) {
			CategoryFamily categoryFamily = categoryFamilyListVo.getCategoryFamily();
			if (categoryFamily != null) {
				groupViewHolder.groupNameTextView.setText(categoryFamily.getFamilyName());
			}
		}
		

		// The icon is reset on every bind from the current expanded state, since a recycled header
		// may come from a group in the other state.
		if (isExpanded) {
			groupViewHolder.indicatorImageView
					.setImageResource(R.drawable.menu_on);
		} else {
			groupViewHolder.indicatorImageView
					.setImageResource(R.drawable.menu_off);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child rows reuse their holder through the view tag in the same way as group headers.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_category_detail_view, parent, false);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.name_text_view);
			convertView.setTag(viewHolder);
		}
		CategoryFamilyListVo categoryFamilyListVo = mData.get(groupPosition);
		if (categoryFamilyListVo != null) {
			List<CategoryListVo> categoryListVos = categoryFamilyListVo.getCategoryVoList();
			if (categoryListVos != null) {
				// childPosition stays in range as long as getChildrenCount reported this same
				// list's size.
				CategoryListVo categoryListVo = categoryListVos.get(childPosition);
				if (categoryListVo != null) {
					Category category = categoryListVo.getCategory();
					if (category != null) {
						viewHolder.nameTextView
								.setText(category.getName());
						// The grey colour is applied each time a name is bound.
						viewHolder.nameTextView.setTextColor(mChildTextColor);
					}
				}
			}
		}


		return convertView;
	}

	/**
	 * Returning true lets child rows receive click events from the expandable list.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView nameTextView;
	}

	class GroupViewHolder {
		TextView groupNameTextView;
		ImageView indicatorImageView;
	}
}
