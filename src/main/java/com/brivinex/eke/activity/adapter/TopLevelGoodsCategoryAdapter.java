/*
 * Supplies an AdapterView with top-level category families, one row per CategoryFamilyCountListVo
 * showing the family name and, when positive, a count. Rows use the view-holder pattern: each
 * inflated view keeps its ViewHolder as tag and is reused through convertView. A click listener
 * can be stored through setOnItemClickListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.CategoryFamilyCountListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;

import java.util.List;

public class TopLevelGoodsCategoryAdapter extends BaseAdapter {

    @Override
    public boolean isEmpty() {
        return false;
    }

    public interface OnItemClickListener {
        /**
         * Callback for when an item has been clicked.
         *
         * @param itemVO   the clicked item's data.
         * @param position The position of the item clicked.
         */
        void onItemClicked(CategoryFamilyListVo itemVO, int position);
    }

    static class ViewHolder {
        private TextView nameTextView;
        private TextView numTextView;
    }

    private List<CategoryFamilyCountListVo> mList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public TopLevelGoodsCategoryAdapter(Context context, List<CategoryFamilyCountListVo> list) {
        this.mList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CategoryFamilyCountListVo getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag. A new row is inflated and given
        // one, so findViewById runs once per row view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_top_level_goods_list, parent, false);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.category_name);
            holder.numTextView = (TextView) convertView.findViewById(R.id.selected_num);
            convertView.setTag(holder);
        }
        CategoryFamilyCountListVo listVo = mList.get(position);
        // Both texts are hidden first, so a recycled row shows nothing stale. The name comes back
        // only when there is a category family, and the count only when it is above zero: a count
        // of 3 shows "3", while 0 stays hidden.
        holder.nameTextView.setVisibility(View.GONE);
        holder.numTextView.setVisibility(View.GONE);
        if(listVo != null && listVo.getCategoryFamily() != null){
            holder.nameTextView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(listVo.getCategoryFamily().getFamilyName());
            if(listVo.getCount() > 0){
                holder.numTextView.setVisibility(View.VISIBLE);
                holder.numTextView.setText(listVo.getCount()+"");
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
         mOnItemClickListener = onItemClickListener;
    }
}
