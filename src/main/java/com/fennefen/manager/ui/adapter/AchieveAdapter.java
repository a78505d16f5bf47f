/*
 * Shows a list of order records as rows, one order per row. onBindViewHolder fills each row from
 * format strings with the order's fields. The status value set through updateStatus picks whether
 * the cancel-time line is shown and which amount text is used. The order type picks which amount
 * field that text shows. Clicks on a whole row go to a listener, which each holder keeps from the
 * moment the adapter creates it. Inflating and binding both use a Context held only through a weak
 * reference.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.utils.GlideUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AchieveAdapter extends RecyclerView.Adapter<AchieveAdapter.ItemViewHolder> {

    /**
     * Only a weak reference is held, so inflating and binding depend on the context still being
     * reachable each time wr.get() is called.
     */
    private WeakReference<Context> wr;
    private List<AchieveOrderBean> mData;// 数据
    private OnItemClickListener onItemClickListener; // 点击监听
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A value of 0 selects the cancel layout in onBindViewHolder; any other value, including this
     * default of 1, selects the other layout.
     */
    private int mStatus = 1;

    public AchieveAdapter(Context context) {
        wr = new WeakReference<Context>(context);
        mData = new ArrayList<AchieveOrderBean>();
    }

    /**
     * The list is stored as given and not copied, so a later updateDatas clears and refills the
     * caller's own list.
     */
    public AchieveAdapter(Context context, List<AchieveOrderBean> list){
        wr = new WeakReference<Context>(context);
        mData = list;
    }

    // 更新状态
    public void updateStatus(int status) {
        mStatus = status;
    }

    /**
     * Replaces the contents in place and sends no change notification, so the caller must notify
     * the adapter afterwards for visible rows to update. A null argument makes addAll throw.
     */
    public void updateDatas(List<AchieveOrderBean> datas) {
        if (mData != null) {
            mData.clear();
        }
        mData.addAll(datas);
    }

    /**
     * Each holder copies the listener when onCreateViewHolder builds it, so a listener set later
     * reaches only rows created after that call.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get())
                .inflate(R.layout.item_achieve_list,parent,false);
        return new ItemViewHolder(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Every text line is built from a string resource template plus one or more of the order's
        // fields for this position.
        holder.orderNumTv.setText(String.format(wr.get().getString(R.string.achivev_order_num),mData.get(position).getCode()));
        holder.orderStatusTv.setText(mData.get(position).getStatusName());
        holder.goodNameTv.setText(mData.get(position).getProductName());
        holder.goodPriceTv.setText(String.format(wr.get().getString(R.string.money_value),mData.get(position).getPrice()));
        holder.goodNumTv.setText(String.format(wr.get().getString(R.string.achivev_good_num),mData.get(position).getShoppingCount()));
        holder.orderTimeTv.setText(String.format(wr.get().getString(R.string.achivev_order_time),mData.get(position).getCreateTime()));
        // This template takes two arguments, the shopping count and then the payment.
        holder.orderInfoTv.setText(String.format(wr.get().getString(R.string.achivev_order_info),mData.get(position).getShoppingCount(),mData.get(position).getPayment()));
        holder.cancelTimeTv.setText(String.format(wr.get().getString(R.string.achivev_order_cancel_time),mData.get(position).getUpdateTime()));
        // Status 0 shows the cancel time and uses the cancel template; any other status hides that
        // line with GONE, so it takes no space, and uses the other template.
        if (mStatus == 0) {
            holder.cancelTimeTv.setVisibility(View.VISIBLE);
            // Orders whose type equals this literal show getMoney(); all other orders show
            // getTotalDetuct(). Math.abs drops the sign, so -30 is shown as 30, and the
            // empty-string concatenation turns the number into the %s argument.
            if ("单品爆破".equals(mData.get(position).getOrderType())) {
                holder.expectAmountTv.setText(String.format(wr.get().getString(R.string.achivev_cancel_expect),Math.abs(mData.get(position).getMoney()) + ""));
            } else {
                holder.expectAmountTv.setText(String.format(wr.get().getString(R.string.achivev_cancel_expect),Math.abs(mData.get(position).getTotalDetuct()) + ""));
            }
        } else {
            holder.cancelTimeTv.setVisibility(View.GONE);
            if ("单品爆破".equals(mData.get(position).getOrderType())) {
                holder.expectAmountTv.setText(String.format(wr.get().getString(R.string.achivev_anti_expect), Math.abs(mData.get(position).getMoney()) + ""));
            } else {
                holder.expectAmountTv.setText(String.format(wr.get().getString(R.string.achivev_anti_expect),Math.abs(mData.get(position).getTotalDetuct()) + ""));
            }
        }
        // The product picture is loaded from its URL into this row's image view through
        // GlideUtils.
        GlideUtils.loadImage(wr.get(),mData.get(position).getProductPicUrl(),holder.goodImageView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener{
        void onClick(View view, int position);
    }

    /**
     * Holds the row's views, found once by id, and forwards a click anywhere on the row together
     * with the holder's position.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener onItemClickListener;
        TextView orderNumTv, orderStatusTv, goodNameTv, goodPriceTv, goodNumTv, orderTimeTv, orderInfoTv;
        TextView cancelTimeTv,expectAmountTv;
        ImageView goodImageView;

        public ItemViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            orderNumTv = (TextView) itemView.findViewById(R.id.achieve_order_num);
            orderStatusTv = (TextView) itemView.findViewById(R.id.achieve_order_status);
            goodNameTv = (TextView) itemView.findViewById(R.id.achieve_good_name);
            goodPriceTv = (TextView) itemView.findViewById(R.id.achieve_good_price);
            goodNumTv = (TextView) itemView.findViewById(R.id.achieve_good_num);
            orderTimeTv = (TextView) itemView.findViewById(R.id.achieve_order_time);
            orderInfoTv = (TextView) itemView.findViewById(R.id.achieve_order_info);
            cancelTimeTv = (TextView) itemView.findViewById(R.id.achieve_cancel_time);
            expectAmountTv = (TextView) itemView.findViewById(R.id.achieve_expect_amount);
            goodImageView = (ImageView) itemView.findViewById(R.id.achieve_good_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v,getPosition());
            }
        }
    }
}
