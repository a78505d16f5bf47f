/*
 * Shows local image files as checkable items and keeps a selection of at most three positions in a
 * SparseBooleanArray. Each map supplies a file path under the "image_id" key, and Glide loads that
 * file from disk. The checkbox listener enforces the limit, getSelectedPositions exposes the live
 * selection, and a click on a checkbox passes its tagged position to onItemCheck of the registered
 * listener.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennefen.manager.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.ItemViewHolder> implements View.OnClickListener {

    //定义一个List
    private List<HashMap<String, String>> mDatas;

    //弱引用context
    private WeakReference<Context> wr;

    //定义接口
    private RecyclerViewOnItemClickListener onItemCheckListener;

    //集合记录选中的state
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    public ShowPhotoAdapter(Context context, List<HashMap<String, String>> arrays) {
        mDatas = arrays;
        wr = new WeakReference<>(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(wr.get()).inflate(R.layout.item_image_select, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.checkBoxItem.setTag(position);

        // The map must contain "image_id", because new File throws NullPointerException for a null
        // path.
        String imageIdPath = mDatas.get(position).get("image_id");

        File file = new File(imageIdPath);

        //加载本地图片文件
        Glide.with(wr.get()).load(file).into(holder.photoItem);


        // A check is kept if the position is already selected or fewer than three are selected.
        // Otherwise the box is unchecked again, which re-enters this listener with isChecked false
        // and deletes an absent key. E.g. with 1, 4 and 7 selected, checking 9 reverts it.
        holder.checkBoxItem.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mSelectedPositions.get(position) || mSelectedPositions.size() < 3) {
                        mSelectedPositions.put(position, isChecked);
                    } else {
                        holder.checkBoxItem.setChecked(false);
                    }
                } else {
                    mSelectedPositions.delete(position);
                }
            }
        });
        holder.checkBoxItem.setOnClickListener(this);
        // The state is restored after the new listener replaces the old one, so a recycled holder
        // cannot write into another position's entry.
        holder.checkBoxItem.setChecked(mSelectedPositions.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemCheckListener != null) {
            //注意这里使用getTag方法获取数据
            onItemCheckListener.onItemCheck(v, (int) v.getTag());

        }
    }

    public SparseBooleanArray getSelectedPositions() {
        // Returns the live array, not a copy, so callers see later changes and can also modify the
        // selection.
        return mSelectedPositions;

    }

    public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener onItemClickListener) {

        this.onItemCheckListener = onItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView photoItem;
        CheckBox checkBoxItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            photoItem = itemView.findViewById(R.id.photo_item);
            checkBoxItem = itemView.findViewById(R.id.checkbox_item);
        }
    }

    /**
     * Callback contract for item interaction; this adapter calls onItemCheck when a checkbox is
     * clicked.
     */
    public interface RecyclerViewOnItemClickListener {
        void onItemCheck(View view, int position);        //单击

        boolean onItemLongClickListener(View view, int position);   //长按
    }

}
