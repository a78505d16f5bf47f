/*
 * Lists engineers from TWDataInfo records, showing engineer_name and engineer_mobile. A tap on a
 * row is reported to the Handler passed to the two-argument constructor as what = 1001, with the
 * position as a String. Each getView call inflates a new order_master_item view. setData replaces
 * the list and addData appends, and neither notifies the list view; the pageNo methods only keep a
 * counter for the caller.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程师列表适配器
 *
 */
public class OrderMasterAdpater extends BaseAdapter {

    /**
     * Created by both constructors; setData and getCount use this list.
     */
    private List<TWDataInfo> lists = null;
    private Context mContext;
    /**
     * Scratch reference to the record last bound; getView overwrites it on every call.
     */
    private TWDataInfo info;
    private int pageNo;
    /**
     * Only the two-argument constructor assigns it; onClick sends through it.
     */
    private Handler handler;
    public OrderMasterAdpater(Context context) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
    }


    public OrderMasterAdpater(Context context, Handler mHandler) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
        handler = mHandler;
    }

    /**
     * Clears first, so null leaves no rows. The list view shows the change only after the caller
     * notifies it.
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
        // A new row is inflated on every call; convertView is not reused.
        View view = View.inflate(mContext, R.layout.order_master_item, null);
        Holder holder = new Holder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_order_master_item_name);
        holder.tv_msg = (TextView) view.findViewById(R.id.tv_order_master_item_msg);
        holder.lv_item = (LinearLayout) view.findViewById(R.id.lv_order_master_item);
        view.setTag(holder);
        info = lists.get(position);
        holder.tv_name.setText(info.getString("engineer_name"));
        holder.tv_msg.setText(info.getString("engineer_mobile"));


            // The row container carries its position as an Integer tag, which onClick turns into a
            // string; position 0 is sent as "0".
            holder.lv_item.setTag(Integer.valueOf(position));
            holder.lv_item.setOnClickListener(onClick);



        return view;
    }
    /**
     * Only taps on the row container (lv_order_master_item) send a message.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lv_order_master_item) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = v.getTag().toString();
                handler.sendMessage(msg);
            }
        }
    };
    class Holder {
        public TextView tv_name;
        public TextView tv_msg;
        public LinearLayout lv_item;
        public ImageView iv_go;

    }

}
