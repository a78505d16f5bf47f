/*
 * Shows project sale entries as rows with name, developer, organisation, centre, market sign date
 * and record time. Each row has four tap targets: the whole row and three text views for delete,
 * remove history and remove intent. All four report to the same OnItemClickListener with the
 * current adapter position, so the listener tells the actions apart by the view it receives, for
 * example by its id. The listener is handed to each holder at creation, so it must be set before
 * rows are created.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.ProSaleItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleAddAdapter extends BaseAdapter<ProSaleItemBean> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared by all holders; it formats record times in the device's default time zone and locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SaleAddAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_add_sale_layout,
                parent, false);
        // The listener held right now is captured; one set later reaches only holders created
        // after that.
        MyViewHolder vh = new MyViewHolder(v, mOnItemClickListener);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((MyViewHolder) holder).bind(getDataSet().get(position));
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemNameTv, itemDeveloperTv, compNameTv, itemAreaTv, dealDateTv, recordTimeTv;

        public MyViewHolder(View itemView, final OnItemClickListener onClickListener) {
            super(itemView);

            itemNameTv = itemView.findViewById(R.id.add_item_name);
            itemDeveloperTv = itemView.findViewById(R.id.add_item_developer);
            compNameTv = itemView.findViewById(R.id.add_comp_name);
            itemAreaTv = itemView.findViewById(R.id.add_item_area);
            dealDateTv = itemView.findViewById(R.id.add_deal_date);
            recordTimeTv = itemView.findViewById(R.id.add_record_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions are read at tap time; a holder reporting NO_POSITION, such as one
                    // whose item was just removed, is ignored.
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });

            // Delivers the same callback as the row click; only the view argument differs, and the
            // two handlers below follow the same pattern.
            itemView.findViewById(R.id.delete_item_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });

            itemView.findViewById(R.id.remove_history_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });

            itemView.findViewById(R.id.remove_intent_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(ProSaleItemBean bean) {
            itemNameTv.setText(bean.getProjectName());
            itemDeveloperTv.setText(bean.getDeveloper());
            compNameTv.setText(bean.getOrgName());
            itemAreaTv.setText(bean.getCenterName());
            // An empty or null market sign date is replaced with the fixed placeholder "暂无".
            dealDateTv.setText(TextUtils.isEmpty(bean.getMarketSignDate()) ? "暂无" :
                    bean.getMarketSignDate());
            // createTime is parsed as milliseconds since the epoch; a null or non-numeric value
            // makes Long.parseLong throw NumberFormatException during binding.
            recordTimeTv.setText(sdf.format(new Date(Long.parseLong(bean.getCreateTime()))));
        }
    }
}
