/*
 * Shows sale-intent records in a RecyclerView list, one row per ProSaleItemBean taken from the
 * base adapter's data set. onCreateViewHolder inflates a row and hands it the listener held at
 * that moment, and onBindViewHolder fills the row by position. Taps on the row, its remark text
 * and its remove and delete buttons all go to the same listener with the tapped view and the row's
 * current adapter position. For that reason setOnItemClickListener must be called before rows are
 * created if they are to receive taps.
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

public class SaleIntentAdapter extends BaseAdapter<ProSaleItemBean> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Formats the creation time shown in each row. For example, a createTime of "0" becomes
     * "1970-01-01 00:00:00" when the device time zone is UTC.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM");

    public SaleIntentAdapter(Context context){
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_intent_sale_layout,parent,false);
        // The listener is copied into the holder here, so replacing it later does not reach
        // holders that were already created.
        return new MyViewHolder(v,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder)holder).bind(getDataSet().get(position));
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.mOnItemClickListener = clickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView itemNameTv,itemDevelopTv,itemRecordTimeTv,itemExpectDateTv,intentRemarkTv,
            deleteTv,removeTv;

        public MyViewHolder(View itemView, final OnItemClickListener onClickListener){
            super(itemView);
            itemNameTv = (TextView)itemView.findViewById(R.id.intent_item_name);
            itemDevelopTv = (TextView)itemView.findViewById(R.id.intent_devel_name);
            itemExpectDateTv = (TextView)itemView.findViewById(R.id.intent_expect_date);
            itemRecordTimeTv = (TextView)itemView.findViewById(R.id.intent_record_time);
            intentRemarkTv = (TextView)itemView.findViewById(R.id.intent_remark);
            removeTv = (TextView)itemView.findViewById(R.id.remove_history_btn);
            deleteTv = (TextView)itemView.findViewById(R.id.delete_history_btn);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or its
                    // data is waiting for a layout pass. Skipping the call in that case avoids
                    // reporting an index that does not match the data set.
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onClickListener.onItemClicked(view,getAdapterPosition());
                    }
                }
            });
            removeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onClickListener.onItemClicked(view,getAdapterPosition());
                    }
                }
            });
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onClickListener.onItemClicked(view,getAdapterPosition());
                    }
                }
            });
            intentRemarkTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onClickListener.onItemClicked(view,getAdapterPosition());
                    }
                }
            });
        }
        /**
         * Plan date and remark fall back to fixed placeholder text when they are null or empty.
         * createTime must be a decimal millisecond count, because Long.parseLong throws
         * NumberFormatException for anything else.
         */
        public void bind(ProSaleItemBean bean){
            itemNameTv.setText(bean.getProjectName());
            itemDevelopTv.setText(bean.getDeveloper());
            itemExpectDateTv.setText(TextUtils.isEmpty(bean.getPlanSignDate()) ? "暂无" : bean.getPlanSignDate());
            itemRecordTimeTv.setText(sdf.format(new Date(Long.parseLong(bean.getCreateTime()))));
            intentRemarkTv.setText(TextUtils.isEmpty(bean.getProgressRemark()) ? "暂无跟进记录" : bean.getProgressRemark());
        }
    }
    /**
     * Receives the clicked view, so the caller can tell the row apart from its remark, remove and
     * delete views by which view it gets.
     */
    public interface  OnItemClickListener{
        void onItemClicked(View view, int position);
    }
}
