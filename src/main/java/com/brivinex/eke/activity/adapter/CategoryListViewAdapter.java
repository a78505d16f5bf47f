/*
 * Backs an expandable list whose groups are product category families and whose child rows are
 * either brands or categories. The number of groups comes from the family list, and group 0 is
 * special: its header still shows the first family's name, but its children come from the brand
 * list. Every other group lists the categories of its own family, each with a product count.
 * Callers mark one row as selected with setSelectPosition and setCategoryInfo, and getChildView
 * colours a row with the dominant colour only when its group, child position and id all agree with
 * that stored state.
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
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.CategoryFamily;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.SelectCategoryInfo;

import java.util.List;

/**
 * @see 商品分类条目类
 */
public class CategoryListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mLayoutInflater;

    private List<CategoryFamilyListVo> mData;
    private List<BrandListVo> mBrandData;

    private Context mContext;

    /**
     * -1 means no child row is selected; it is always set together with mGroupSelectPosition
     * through setSelectPosition.
     */
    private int mChildSelectPosition = -1;

    private int mGroupSelectPosition = -1;

    /**
     * Its id must equal the brand or category id of a row for that row to be highlighted; while
     * null, no row matches.
     */
    private SelectCategoryInfo mCategoryInfo;


    public CategoryListViewAdapter(Context context, List<CategoryFamilyListVo> data, List<BrandListVo> brandData) {
        mLayoutInflater = LayoutInflater.from(context);

        mData = data;
        mBrandData = brandData;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        // One group per family entry, including the entry at index 0 whose children are brands
        // rather than categories.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 counts brands and other groups count their family's categories; any null along
        // the way gives 0, and a null family list gives 0 even for the brand group.
        int count = 0;
        if (mData != null) {
            if (groupPosition == 0) {
                if (mBrandData != null) {
                    count = mBrandData.size();
                }
            } else {
                CategoryFamilyListVo familyCategory = mData.get(groupPosition);

                if (familyCategory != null) {
                    List<CategoryListVo> categoryList = familyCategory.getCategoryVoList();

                    if (categoryList != null) {
                        count = categoryList.size();
                    }
                }
            }
        }

        return count;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holderView;

        if (convertView != null) {
            holderView = (GroupViewHolder) convertView.getTag();
        } else {
            holderView = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_category_group_view, parent, false);

            holderView.groupNameTextView = (TextView) convertView.findViewById(R.id.group_name_text_view);
            holderView.indicatorImageView = (ImageView) convertView.findViewById(R.id.group_image_view);

            convertView.setTag(holderView);
        }

        // mData is not checked here because getGroupCount reports 0 groups when it is null, so no
        // header is requested.
        CategoryFamilyListVo familyList = mData.get(groupPosition);

        if (familyList != null) {
            CategoryFamily family = familyList.getCategoryFamily();

            if (family != null) {
                holderView.groupNameTextView.setText(family.getFamilyName());
            }
        }

        // The icon is set on every call so that a recycled header does not keep the previous
        // group's expand state.
        if (isExpanded) {
            holderView.indicatorImageView.setImageResource(R.drawable.menu_on);
        } else {
            holderView.indicatorImageView.setImageResource(R.drawable.menu_off);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holderView;

        if (convertView != null) {
            holderView = (ViewHolder) convertView.getTag();
        } else {
            holderView = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_category_detail_view, parent, false);

            holderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            holderView.countTextView = (TextView) convertView.findViewById(R.id.count_text_view);

            convertView.setTag(holderView);
        }

        // categoryId stays -1 when any link in the data chain is null, while selectId below
        // defaults to -2, so an empty row cannot match when no selection info is set.
        int categoryId = -1;

        // Brand rows hide the count and compare the brand id; for example, the brand at child 2
        // with id 7 is highlighted only after setSelectPosition(2, 0) and a category info whose id
        // is 7.
        if (groupPosition == 0) {
            if (mBrandData != null) {
                BrandListVo brandListVo = mBrandData.get(childPosition);

                if (brandListVo != null) {
                    holderView.nameTextView.setText(brandListVo.getBrandName());
                    holderView.countTextView.setVisibility(View.GONE);

                    categoryId = brandListVo.getId();
                }
            }
        } else {
            CategoryFamilyListVo familyCategory = mData.get(groupPosition);

            if (familyCategory != null) {
                List<CategoryListVo> categoryList = familyCategory.getCategoryVoList();

                if (categoryList != null) {
                    CategoryListVo categoryVo = categoryList.get(childPosition);

                    if (categoryVo != null) {
                        Category category = categoryVo.getCategory();

                        if (category != null) {
                            holderView.nameTextView.setText(category.getName());
                            holderView.countTextView.setText(String.valueOf(categoryVo.getProductCount()));
                            // Visibility is restored because a recycled row may last have shown a
                            // brand with the count hidden.
                            holderView.countTextView.setVisibility(View.VISIBLE);

                            categoryId = category.getId();
                        }
                    }
                }
            }
        }

        int selectId = -2;

        if (mCategoryInfo != null) {
            selectId = mCategoryInfo.id;
        }

        // Positions alone are not enough: if the lists change and another item moves into the
        // stored position, its id no longer equals the stored one and it stays black.
        if (mChildSelectPosition == childPosition && mGroupSelectPosition == groupPosition && categoryId == selectId) {
            holderView.nameTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
            holderView.countTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
        } else {
            // Both text views are reset to black because recycled rows keep whatever colour they
            // were last given.
            holderView.nameTextView.setTextColor(mContext.getResources().getColor(com.tw.ixlaren.R.color.black));
            holderView.countTextView.setTextColor(mContext.getResources().getColor(com.tw.ixlaren.R.color.black));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * @see 获取选中位置
     * @return
     */
    public int getSelectPosition() {
        // Returns only the child index; the group index stored alongside it has no getter here.
        return mChildSelectPosition;
    }

    /**
     * @see 设置选中具体位置
     * @param childSelectPosition       选中子类的点
     * @param groupSelectPosition       选中的组
     */
    public void setSelectPosition(int childSelectPosition, int groupSelectPosition) {
        // The argument order is child first, then group; nothing is notified here, so the
        // highlight only changes when the list next redraws its rows.
        this.mChildSelectPosition = childSelectPosition;
        this.mGroupSelectPosition = groupSelectPosition;
    }

    /**
     * @see 获取商品分类存根
     * @return
     */
    public SelectCategoryInfo getCategoryInfo() {
        return mCategoryInfo;
    }

    /**
     * @see 设置商品存根
     * @param mCategoryInfo
     */
    public void setCategoryInfo(SelectCategoryInfo mCategoryInfo) {
        // getChildView reads only the id of this object.
        this.mCategoryInfo = mCategoryInfo;
    }

    /**
     * @see  大区域中存放对象类
     */
    class GroupViewHolder {
        TextView groupNameTextView;
        ImageView indicatorImageView;
    }

    /**
     * @see 小区域存放的子类对象
     */
    class ViewHolder {
        TextView nameTextView;
        TextView countTextView;
    }
}
