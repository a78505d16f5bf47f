/*
 * Shows one row per ExpressAddressBean, with its code and name and a nested RecyclerView of that
 * entry's status steps built by ExpressRlStatusAdapter. A tap on highlighted text in a step passes
 * from the inner adapter to the listener set by setOnSpanListener. That listener can change at any
 * time, because the relay reads the field only when clicked.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ExpressAddressBean;
import com.brivinex.eke.activity.model.vo.ExpressStatusBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;

import java.util.ArrayList;

/**
 * 类描述 ：物流信息
 */
public class ExpressListAdapter extends RecyclerView.Adapter<ExpressListAdapter.ExpressItemView> {
    /**
     * Held by reference. getItemCount treats null as empty.
     */
    private ArrayList<ExpressAddressBean> mData;
    private Context mContext;
    public OnClickableSpanListener onClickableSpanListener = null;

    public ExpressListAdapter(ArrayList<ExpressAddressBean> data, Context context) {

        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ExpressItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_expresslist, parent, false);
        return new ExpressItemView(view);
    }

    @Override
    public void onBindViewHolder(ExpressItemView holder, int position) {
        // A null entry, or a null code or name, clears the text that the recycled holder already
        // showed.
        if (mData.get(position) != null) {
            if (mData.get(position).getExpressCode() != null) {
                holder.express_code_text_view.setText(mData.get(position).getExpressCode());
            } else {
                holder.express_code_text_view.setText("");
            }
            if (mData.get(position).getNormal_name() != null) {
                holder.express_name_text_view.setText(mData.get(position).getNormal_name());
            } else {
                holder.express_name_text_view.setText("");
            }

            // The contents are copied into a new ArrayList, the type ExpressRlStatusAdapter's
            // constructor takes. Later changes to the bean's own list therefore do not reach the
            // inner adapter.
            ArrayList<ExpressStatusBean> beanlist = new ArrayList<ExpressStatusBean>();
            beanlist.addAll(mData.get(position).getContents());

            // A new layout manager and inner adapter are set on every bind, replacing what the
            // recycled holder showed. Fixed size tells the inner list that its own size does not
            // depend on its adapter's contents.
            holder.rl_express_itemview.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rl_express_itemview.setHasFixedSize(true);
            ExpressRlStatusAdapter expressRlStatusAdapter = new ExpressRlStatusAdapter(mContext, beanlist);
            // Passes a span tap outward only if a listener is set when the tap happens.
            expressRlStatusAdapter.setOnClickableSpanListener(new NoLineClickableSpan.OnClickableSpanListener() {
                @Override
                public void onClick(View view, String text) {
                    if (onClickableSpanListener != null) {
                        onClickableSpanListener.onSpanListener(view, text);
                    }
                }
            });
            holder.rl_express_itemview.setAdapter(expressRlStatusAdapter);
        } else {
            holder.express_code_text_view.setText("");
            holder.express_name_text_view.setText("");
            // Removing the inner adapter empties the nested list left over from a previous row.
            holder.rl_express_itemview.setAdapter(null);
        }

    }

    public void setOnSpanListener(OnClickableSpanListener onClickableSpanListener) {
        this.onClickableSpanListener = onClickableSpanListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = 0;
        if (mData != null) {
            count = mData.size();
        }
        return count;
    }

    public interface OnClickableSpanListener {
        void onSpanListener(View view, String text);
    }

    /**
     * Holds the row's text views and the nested status list looked up from item_expresslist.
     */
    public static class ExpressItemView extends RecyclerView.ViewHolder {
        private TextView payment_way_text_view;
        private TextView express_name_text_view;
        public TextView express_code_text_view;
        public RecyclerView rl_express_itemview;


        public ExpressItemView(View itemView) {
            super(itemView);
            payment_way_text_view = (TextView) itemView.findViewById(R.id.payment_way_text_view);
            express_name_text_view = (TextView) itemView.findViewById(R.id.express_name_text_view);
            express_code_text_view = (TextView) itemView.findViewById(R.id.express_code_text_view);
            rl_express_itemview = (RecyclerView) itemView.findViewById(R.id.rl_express_itemview);

        }
    }
}
