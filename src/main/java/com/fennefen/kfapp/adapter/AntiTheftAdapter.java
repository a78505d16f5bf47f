/*
 * RecyclerView adapter that shows a list of strings as anti-theft clasp code rows, one row per
 * string, each inflated from item_rqb_antitheftclasp.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.kfapp.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AntiTheftAdapter extends RecyclerView.Adapter<AntiTheftAdapter.ItemViewHolder>{

    /**
     * The context is held through a WeakReference, so the adapter does not keep it reachable by
     * itself; onCreateViewHolder reads it with get() each time it inflates a row.
     */
    private WeakReference<Context> wr;
    private List<String> mData;

    public AntiTheftAdapter(Context context,List<String> data){
        wr = new WeakReference<Context>(context);
        mData = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get()).inflate(R.layout.item_rqb_antitheftclasp,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Numbering appears only when there are two or more codes. With three codes, position 0
        // shows "防盗扣编码1"; a single code shows the bare label.
        if (mData.size() == 1){
            holder.antiTheftTitle.setText("防盗扣编码");
        }else {
            holder.antiTheftTitle.setText("防盗扣编码" + (position + 1));
        }
        holder.antiTheftCode.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView antiTheftTitle;
        private TextView antiTheftCode;

        public ItemViewHolder(View itemView) {
            super(itemView);
            antiTheftTitle = (TextView)itemView.findViewById(R.id.anti_theft_title);
            antiTheftCode = (TextView)itemView.findViewById(R.id.anti_theft_code);
        }
    }
}
