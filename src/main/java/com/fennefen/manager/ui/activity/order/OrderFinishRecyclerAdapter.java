/*
 * Binds a list of order beans to rows of order_finish_item, and each row shows a joined address, a
 * status label picked from the paper status code, and the paper type name. The adapter keeps the
 * caller's list by reference, so a caller that changes that list must notify the adapter itself.
 * The context is held weakly and is used only to get a LayoutInflater when a row is created. A
 * click on any row is passed with its position to the listener given through
 * setOnItemClickListener, if one is set.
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
import com.fennefen.manager.model.OrderItemBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderFinishRecyclerAdapter extends RecyclerView.Adapter<OrderFinishRecyclerAdapter.ItemViewHolder> {

    private List<OrderItemBean> mDatas;
    private OnItemClickListener onItemClickListener;
    /**
     * Held weakly so that the adapter alone does not keep the context reachable.
     */
    private WeakReference<Context> wr;

    public OrderFinishRecyclerAdapter(Context context, List<OrderItemBean> arrays) {
        this.mDatas = arrays;
        this.wr = new WeakReference<Context>(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and passing parent
        // still lets the row layout's own layout params apply.
        View itemView = LayoutInflater.from(wr.get()).inflate(R.layout.order_finish_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Each address part that is null or empty becomes "", so the text never shows the word
        // null. The parts are joined with no separator in the order area, street, village,
        // address. For example, area "A", street null, village "V" and addr "12" give "AV12".
        String custArea;
        if (TextUtils.isEmpty(mDatas.get(position).getCustArea())) {
            custArea = "";
        } else {
            custArea = mDatas.get(position).getCustArea();
        }
        String custStreet;
        if (TextUtils.isEmpty(mDatas.get(position).getCustStreet())) {
            custStreet = "";
        } else {
            custStreet = mDatas.get(position).getCustStreet();
        }
        String custVillage;
        if (TextUtils.isEmpty(mDatas.get(position).getCustVillage())) {
            custVillage = "";
        } else {
            custVillage = mDatas.get(position).getCustVillage();
        }
        String custAddr;
        if (TextUtils.isEmpty(mDatas.get(position).getCustAddr())) {
            custAddr = "";
        } else {
            custAddr = mDatas.get(position).getCustAddr();
        }
        holder.orderAddr.setText(custArea + custStreet + custVillage + custAddr);
        // Status codes "1" to "4" map to labels. Any other value, null included, clears the text.
        String paperStatus = mDatas.get(position).getPaperStatus();
        if ("4".equals(paperStatus)) {
            holder.orderStatus.setText("已结单");
        } else if ("1".equals(paperStatus)) {
            holder.orderStatus.setText("审批中");
        } else if ("2".equals(paperStatus)) {
            holder.orderStatus.setText("派发中");
        } else if ("3".equals(paperStatus)) {
            holder.orderStatus.setText("处理中");
        } else {
            holder.orderStatus.setText("");
        }
        holder.orderTypeTv.setText(mDatas.get(position).getPaperTypeName());
        // A new listener is set on every bind and replaces the one left from the view's earlier
        // position. The captured position is the adapter position at the time of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before any listener is set are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mDatas must be non-null. The adapter never replaces it, so the count follows changes
        // made to the caller's list.
        return mDatas.size();
    }

    /**
     * Finds the three text views once for each inflated row, so later binds skip findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView orderAddr;         // 地址内容
        private TextView orderTypeTv;        //工单类型
        private TextView orderStatus;        //工单状态

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.orderAddr = (TextView) itemView.findViewById(R.id.order_address);
            this.orderTypeTv = (TextView) itemView.findViewById(R.id.order_type);
            this.orderStatus = (TextView) itemView.findViewById(R.id.order_status);
        }
    }

    /**
     * This can be called after the adapter is attached. Each click reads the field at click time,
     * so the newest listener is the one used.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
