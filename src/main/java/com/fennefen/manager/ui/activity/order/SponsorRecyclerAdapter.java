/*
 * Binds order beans to rows that show the handling person, the start time, and a status icon and
 * label derived from the paper status code. Each bind sets its own anonymous listener on the row.
 * That listener captures the bound position and forwards it to the listener registered through
 * setOnItemClickListener, if one is set.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.OrderItemBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class SponsorRecyclerAdapter extends RecyclerView.Adapter<SponsorRecyclerAdapter.ItemViewHolder> {

    //定义一个List
    private List<OrderItemBean> mDatas;

    //弱引用context
    private WeakReference<Context> wr;

    //定义接口
    private OnItemClickListener onItemClickListener;

    public SponsorRecyclerAdapter(Context context, List<OrderItemBean> arrays) {
        mDatas = arrays;
        wr = new WeakReference<>(context);
    }


    @Override
    public SponsorRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(wr.get()).inflate(R.layout.order_sponsor_item, parent, false);
        return new SponsorRecyclerAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // A null or empty handler name becomes "" so the formatted disposer text never shows
        // "null".
        String donePerson;
        if (TextUtils.isEmpty(mDatas.get(position).getDonePerson())){
            donePerson = "";
        }else{
            donePerson = mDatas.get(position).getDonePerson();
        }
        holder.sponsorDisposer.setText(String.format(wr.get().getString(R.string.disposer), donePerson));
        holder.sponsorDate.setText(mDatas.get(position).getPaperStartTime());

        //"0"初始 "1"审批中 "2"派发中 "4"已结单 其余为处理中
        if ("4".equals(mDatas.get(position).getPaperStatus())) {
            holder.sponsorImage.setImageResource(R.mipmap.end_order_icon);
            holder.sponsorStatus.setText("已结单");
        } else if ("0".equals(mDatas.get(position).getPaperStatus())) {
            holder.sponsorImage.setImageResource(R.mipmap.pending_order_icon);//初始
            holder.sponsorStatus.setText("初始");
        } else if ("1".equals(mDatas.get(position).getPaperStatus())) {
            holder.sponsorImage.setImageResource(R.mipmap.pending_order_icon);//审批中
            holder.sponsorStatus.setText("审批中");
        } else if ("2".equals(mDatas.get(position).getPaperStatus())) {
            holder.sponsorImage.setImageResource(R.mipmap.pending_order_icon);//派发中
            holder.sponsorStatus.setText("派发中");
        } else {
            // Any status other than "0", "1", "2" or "4" shows the processing label, and that
            // includes null because equals is called on the literal. Only "4" gets the
            // finished-order icon.
            holder.sponsorImage.setImageResource(R.mipmap.pending_order_icon);//处理中
            holder.sponsorStatus.setText("处理中");
        }

        // A new listener is created on every bind and captures this bind's position. Clicks are
        // ignored while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the status, image, order type, date and disposer views of an inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView sponsorStatus, sponsorOrderType, sponsorDate, sponsorDisposer;
        private ImageView sponsorImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            sponsorStatus = itemView.findViewById(R.id.sponsor_item_status);
            sponsorImage = itemView.findViewById(R.id.sponsor_item_image);
            sponsorOrderType = itemView.findViewById(R.id.sponsor_order_type);
            sponsorDate = itemView.findViewById(R.id.sponsor_date);
            sponsorDisposer = itemView.findViewById(R.id.sponsor_disposer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
