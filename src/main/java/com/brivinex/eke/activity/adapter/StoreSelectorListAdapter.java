/*
 * Lists stores in a RecyclerView, one text row per store, and reports the store behind a tapped
 * row to a listener registered through setGrabItemClickListener. Only view type 0 exists, so every
 * row is created and bound by the same branch.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.BossStoreVo;

import java.util.List;

public class StoreSelectorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BossStoreVo> mData;
    private LayoutInflater mLayoutInflater;
    private OnStoreItemClickedListener mItemClickListener;

    public StoreSelectorListAdapter(Context context, List<BossStoreVo> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public static class StoreItemView extends RecyclerView.ViewHolder {
        private TextView nameTv;

        public StoreItemView(View itemView) {
            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.name_text_view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, which keeps onCreateViewHolder and onBindViewHolder on their store-row
        // branches.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_store_list_selector, parent, false);
            StoreItemView holder = new StoreItemView(view);
            // One click listener is attached per created row. It looks up the holder's position at
            // tap time, so after inserts or removals it still returns the store now shown in that
            // row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row has no current slot in the data, such as while it
                    // is being removed, and the tap is then ignored. The listener is read on each
                    // tap, so it can be set after rows already exist.
                    if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemClickListener.onStoreItemClicked(v, mData.get(holder.getAdapterPosition()));
                    }
                }
            });

            return holder;
        } else {
            // Not reached, because getItemViewType returns 0 for every position.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            BossStoreVo bossStoreVo = mData.get(position);

            StoreItemView storeItemView = (StoreItemView) holder;
            bindViewValue(storeItemView, bossStoreVo);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    public void setGrabItemClickListener(OnStoreItemClickedListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void bindViewValue(StoreItemView storeItemView, BossStoreVo bossStoreVo) {
        storeItemView.nameTv.setText(bossStoreVo.getStoreName());
    }

    public interface OnStoreItemClickedListener {
        void onStoreItemClicked(View v, BossStoreVo bossStoreVo);
    }

}
