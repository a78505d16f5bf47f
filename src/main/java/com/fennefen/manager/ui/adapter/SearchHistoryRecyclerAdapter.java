/*
 * Shows search-history customers in a RecyclerView, each row with a combined customer code and a
 * name. The list comes from the constructor or from setData. Clicks on a row go to the listener
 * together with that row's position.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.SearchBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchHistoryRecyclerAdapter.ItemViewHolder>{
    private WeakReference<Context> wr;
    private List<SearchBean> data;
    private SearchHistoryRecyclerAdapter.OnItemClickListener onItemClickListener;



    //设置item点击
    public  void setOnItemClickListener(SearchHistoryRecyclerAdapter.OnItemClickListener onItemClickListener){
        // Affects only holders created after this call, since each holder copies the listener when
        // it is built.
        this.onItemClickListener=onItemClickListener;
    }

    public SearchHistoryRecyclerAdapter(Context context, List<SearchBean> data) {
        wr = new WeakReference<>(context);
        this.data = data;
    }



    //加载数据
    public void setData(List<SearchBean> data) {
        // Only swaps the reference. The caller must notify the adapter, for example with
        // notifyDataSetChanged, before the rows are rebuilt.
        this.data = data;

    }


    // 自定义ItemViewHolder继承RecyclerView.ViewHolder
    //添加泛型后复写的方法参数可以改变

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView searchCustCode;
        TextView searchCustName;
        /**
         * Per-holder copy taken when the holder is created. It stays null if no listener had been
         * set by then, and clicks are ignored in that case.
         */
        private OnItemClickListener onItemClickListener;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            searchCustCode = (TextView) itemView.findViewById(R.id.search_history_custcode);
            searchCustName = (TextView) itemView.findViewById(R.id.search_history_custname);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }

        }


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
        return new ItemViewHolder(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        //将数据与控件绑定
        holder.searchCustCode.setText(data.get(position).getFrontCode()+data.get(position).getBackCode());
        holder.searchCustName.setText(data.get(position).getCustName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and data is never indexed.
        return data==null ? 0:data.size();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int postion);


    }

}
