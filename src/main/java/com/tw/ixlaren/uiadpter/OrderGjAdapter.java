/*
 * Shows one row per TWDataInfo record with its item category, item name and quantity. Rows are
 * recycled through convertView, with a Holder kept in the view tag. setData replaces the list and
 * addData appends to it, and neither notifies the list view. The page methods only hold a number
 * for the caller.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录适配器
 *
 */
public class OrderGjAdapter extends BaseAdapter {

    /**
     * Created in the constructor and replaced never; getView indexes it by position.
     */
    private List<TWDataInfo> lists = null;
    private Context mContext;
    private TWDataInfo info;
    private int pageNo;
    private Handler handler;

    public OrderGjAdapter(Context context) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
    }



    /**
     * Clears before adding, so null leaves the adapter empty. The list view is not notified here.
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    public void addData(ArrayList<TWDataInfo> datas) {
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    /**
     * Sets the counter to 1 and returns it; each nextPageNo call then returns one more.
     */
    public int fristPagNo() {
        pageNo = 1;
        return pageNo;
    }

    public int nextPageNo() {
        pageNo++;
        return pageNo;
    }

    public int getPagNo() {
        return pageNo;
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view =null;
        Holder holder=null;
        // New rows are inflated and their Holder stored in the tag; a recycled row reuses the
        // Holder from its tag.
        if(convertView==null){
             view = View.inflate(mContext, R.layout.order_gengjin_item, null);
             holder = new Holder();
            holder.order_cp_itemcatname = (TextView) view.findViewById(R.id.order_cp_itemcatname);
            holder.order_cp_itemname = (TextView) view.findViewById(R.id.order_cp_itemname);
            holder.order_cp_qty = (TextView) view.findViewById(R.id.order_cp_qty);
            view.setTag(holder); 
        }else{
            view=convertView;
             holder = (Holder) view.getTag();
        }


        // Overwritten for every row bound; it holds no state between calls.
        info = lists.get(position);

        String itemcatname = info.getString("itemcatname");
        holder.order_cp_itemcatname.setText(itemcatname);
        String itemname = info.getString("itemname");
        holder.order_cp_itemname.setText(itemname );
        holder.order_cp_qty.setText(info.getString("qty"));

  
        return view;
    }

    class Holder {
        public TextView order_cp_itemcatname;
        public TextView order_cp_itemname;
        public TextView order_cp_qty;

    }
}
