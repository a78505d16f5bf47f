/*
 * Shows follow-up records as rows of a date and a remark, taking each row's bean from
 * getDataSet(). Each holder is an inner class so that bind can use the adapter's date format.
 * Clicks on a row go to a listener that the holder keeps from when it is created. Set the listener
 * before rows are built.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.FollowItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FollowItemAdapter extends BaseAdapter<FollowItemBean> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Date only; the creation time is shown without a time of day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public FollowItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_follow_layout, parent, false);
        // The listener is copied into the holder here, so setOnItemClickListener must be called
        // before rows are created to affect them.
        return new MyViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder)holder).bind(getDataSet().get(position));
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int pos);
    }

    /**
     * Not static, so bind can reach the enclosing adapter's sdf.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView followTimeTv, followRemarkTv;

        public MyViewHolder(View itemView, final OnItemClickListener onClickListener) {
            super(itemView);
            this.followTimeTv = (TextView) itemView.findViewById(R.id.follow_time);
            this.followRemarkTv = (TextView) itemView.findViewById(R.id.follow_remark);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row's
                        // item is gone by the time the click is handled, so the listener may
                        // receive -1.
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(FollowItemBean bean) {
            // createTime must be epoch milliseconds as a string; a null or non-numeric value makes
            // parseLong throw.
            followTimeTv.setText(sdf.format(new Date(Long.parseLong(bean.getCreateTime()))));
            followRemarkTv.setText(bean.getProgressRemark());
        }
    }
}
