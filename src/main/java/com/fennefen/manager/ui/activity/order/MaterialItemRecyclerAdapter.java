/*
 * Shows a list of MaterialInfoBean rows, each with the item name, its quantity and unit, and a
 * total price. The total is material cost plus service cost, summed as BigDecimal and printed with
 * two decimals. addData and removeData change the shared list and notify the RecyclerView. Each
 * view holder captures the click listener at the moment it is created.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.MaterialInfoBean;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class MaterialItemRecyclerAdapter extends RecyclerView.Adapter <MaterialItemRecyclerAdapter.ItemViewHolder> {
    /**
     * The context is held weakly; inflation in onCreateViewHolder depends on wr.get() still
     * returning it.
     */
    private WeakReference<Context> wr;
    private List<MaterialInfoBean> mDatas;
    /**
     * Always prints two fraction digits, e.g. 15.5 becomes "15.50" and 7 becomes "7.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");


    private MaterialItemRecyclerAdapter.OnItemClickListener mOnItemClickLinster;

    public MaterialItemRecyclerAdapter(Context context, List<MaterialInfoBean> datas) {
        this.wr = new WeakReference<>(context);
        this.mDatas = datas;
    }

    //添加一个元素
    public void addData(int position, MaterialInfoBean datas) {
        // Inserts at the given index, which must lie in 0..size, then redraws the whole list.
        mDatas.add(position, datas);
        notifyDataSetChanged();
    }

    //删除一个元素
    public void removeData(int position) {
        // Removes the entry first so the list and the removal notice agree. The full refresh that
        // follows rebinds the remaining rows.
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public MaterialItemRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get()).inflate(R.layout.material_item_recycler, parent, false);
        MaterialItemRecyclerAdapter.ItemViewHolder holder = new MaterialItemRecyclerAdapter.ItemViewHolder(view, mOnItemClickLinster);

        return holder;
    }

    @Override
    public void onBindViewHolder(MaterialItemRecyclerAdapter.ItemViewHolder holder, int position) {

        holder.materialName.setText(mDatas.get(position).getItemName());
        holder.materialUnit.setText("X" + mDatas.get(position).getItemQuantity() + mDatas.get(position).getItemUnit());
        // An empty or null cost is read as "0", so a row with only a service cost still gets a
        // total. Any other non-numeric text makes new BigDecimal throw NumberFormatException.
        String priceString1 = TextUtils.isEmpty(mDatas.get(position).getItemCost()) ? "0" : mDatas.get(position)
                .getItemCost();
        String priceString2 = TextUtils.isEmpty(mDatas.get(position).getServiceCost()) ? "0" : mDatas.get(position)
                .getServiceCost();
        // Example: item cost "12.5" and service cost "3" add up to 15.5, shown as "15.50".
        BigDecimal bigDecimal1 = new BigDecimal(priceString1);
        BigDecimal bigDecimal2 = new BigDecimal(priceString2);
        String priceTotal = bigDecimal1.add(bigDecimal2).toString();

        holder.materialPrice.setText(df.format(new BigDecimal(priceTotal)));
    }

    @Override
    public int getItemCount() {
        // Returns the list size in both branches; an empty list gives no rows.
        return mDatas.size() == 0 ? 0 : mDatas.size();
    }

    /**
     * This must be called before the rows are created. Holders copy the listener in their
     * constructor, so holders that already exist keep the old one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickLinster = onItemClickListener;
    }

    /**
     * Caches the three text views of a row and forwards clicks on the whole row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private OnItemClickListener onItemClickListener;
        private TextView materialName;
        private TextView materialUnit;
        private TextView materialPrice;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            this.onItemClickListener = onItemClickListener;
            materialName = (TextView) itemView.findViewById(R.id.material_name);
            materialUnit = (TextView) itemView.findViewById(R.id.material_unit_number);
            materialPrice = (TextView) itemView.findViewById(R.id.material_price);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the row has no adapter position are dropped, for example
            // during a removal.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
