/*
 * Drives a two-level expandable list: each group row is one CategoryFamily from the supplied list,
 * and its child rows are the Category list stored in the SparseArray under that family's id. Every
 * group and child lookup first finds the family by group position, then reads the cached child
 * list keyed by the family's getId(). A family with no entry in the cache shows no children. Row
 * views are recycled through holder objects kept in each view's tag.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.CategoryFamily;

import java.util.List;

/**
 * 所有分类adapter
 *
 */
public class ALLCategoryListViewAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mLayoutInflater;

    private final List<CategoryFamily> mAllCategoryFamily;
    /**
     * Child lists keyed by family id; a family's children appear only if this array holds a list
     * under exactly that family's getId() value.
     */
    private final SparseArray<List<Category>> mChildCategoryCache;

    /**
     * Read once in the constructor and applied to every child row on each bind.
     */
    private final int mChildTextColor;

    public ALLCategoryListViewAdapter(final Context context,
            final SparseArray<List<Category>> data, final List<CategoryFamily> allList) {
        mLayoutInflater = LayoutInflater.from(context);
        mChildCategoryCache = data;
        mAllCategoryFamily = allList;
        mChildTextColor = context.getResources().getColor(R.color.category_grey);
    }

    @Override
    public int getGroupCount() {
        return mAllCategoryFamily == null ? 0 : mAllCategoryFamily.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Stays 0 when the cache is null or holds no list for the family, so such a group expands
        // to nothing; for example, a family with id 7 mapped to a three-item list reports 3.
        int result = 0;
        if (mChildCategoryCache != null) {
            final CategoryFamily groupFamily = mAllCategoryFamily.get(groupPosition);
            if (mChildCategoryCache.get(groupFamily.getId()) != null) {
                final List<Category> children = mChildCategoryCache.get(groupFamily.getId());
                if (children != null) {
                    result = children.size();
                }
            }
        }
        return result;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return mAllCategoryFamily.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        final CategoryFamily groupFamily = mAllCategoryFamily.get(groupPosition);
        // Null is returned when the family has no list or an empty one; getChildView checks for
        // that null before setting text.
        Object result = null;
        if (mChildCategoryCache.get(groupFamily.getId()) != null) {
            final List<Category> children = mChildCategoryCache.get(groupFamily.getId());
            if (children != null && !children.isEmpty()) {
                result = children.get(childPosition);
            }
        }

        return result;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return mAllCategoryFamily.get(groupPosition).getId();
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        final CategoryFamily groupFamily = mAllCategoryFamily.get(groupPosition);
        // Falls back to 0 when no list is stored for the family; otherwise it is the Category's
        // own id rather than its position.
        long result = 0;
        if (mChildCategoryCache.get(groupFamily.getId()) != null) {
            final List<Category> children = mChildCategoryCache.get(groupFamily.getId());
            result = children.get(childPosition).getId();

        }

        return result;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from family and category getId() values, not positions, which is why they can
        // be reported as stable.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, final ViewGroup parent) {
        GroupViewHolder holder = null;
        // A non-null convertView was inflated by the branch below, so its tag always holds a
        // GroupViewHolder.
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_category_group_view, parent, false);
            holder.groupNameTextView = (TextView) convertView.findViewById(R.id.group_name_text_view);
            holder.indicatorImageView = (ImageView) convertView.findViewById(R.id.group_image_view);
            convertView.setTag(holder);
        }

        final CategoryFamily family = mAllCategoryFamily.get(groupPosition);
        holder.groupNameTextView.setText(family.getFamilyName());
        // The indicator is set on every bind because a recycled row may still show the state of
        // the group it displayed before.
        if (isExpanded) {
            holder.indicatorImageView.setImageResource(R.drawable.menu_on);
        } else {
            holder.indicatorImageView.setImageResource(R.drawable.menu_off);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_category_detail_view, parent,
                    false);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            convertView.setTag(holder);
        }
        // Going through getChild means a missing child list yields null; in that case the name
        // text is not reset, so a recycled row keeps the text it had.
        final Category category = (Category) getChild(groupPosition, childPosition);
        if (category != null) {
            holder.nameTextView.setText(category.getName());
        }
        // The color is set whether or not a category was found.
        holder.nameTextView.setTextColor(mChildTextColor);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * 一级类目ViewHolder class
     *
     */
    class GroupViewHolder {
        TextView groupNameTextView;
        ImageView indicatorImageView;
    }

    /**
     * 二级类目ViewHolder
     *
     */
    class ViewHolder {
        TextView nameTextView;
    }
}
