/*
 * Lists one text row per TWDataInfo record, showing its returnname. A tap on that text becomes a
 * message (what = 1002, obj = the row position as a String) for the Handler given to the
 * two-argument constructor. Rows are recycled through convertView, with a Holder in the view tag.
 * setData replaces the list and addData appends, neither notifying the list view; the page methods
 * track a number for the caller.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
public class OrderLxAdapter extends BaseAdapter {

    /**
     * Created by both constructors; setData and getCount use this list.
     */
    private List<TWDataInfo> lists = null;
    private Context mContext;
    private TWDataInfo info;
    private int pageNo;
    /**
     * Only the two-argument constructor assigns it, and onClick sends through it.
     */
    private Handler handler;

    public OrderLxAdapter(Context context) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
    }


    public OrderLxAdapter(Context context, Handler mHandler) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
        handler = mHandler;
    }

    public void setData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    /**
     * Appends another page after the current rows; null adds nothing.
     */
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
        View view =null;
        Holder holder=null;
        // Only new rows are inflated; a recycled row brings its Holder back from the tag.
        if(convertView==null){
             view = View.inflate(mContext, R.layout.dispatch_gj_item, null);
             holder = new Holder();
             holder.dispatch_name = (TextView) view.findViewById(R.id.tv_gj_item);

            view.setTag(holder);
        }else{
            view= convertView;
             holder = (Holder) view.getTag();
        }


        info = lists.get(position);

        holder.dispatch_name.setText( info.getString("returnname"));
         
        // The position tag is rewritten on every bind, so a recycled row reports the position it
        // currently shows; position 5 is sent as "5".
        holder.dispatch_name.setTag(Integer.valueOf(position));
         holder.dispatch_name.setOnClickListener(onClick);
        return view;
    }

    class Holder {
        public TextView dispatch_name;



    }
    /**
     * Reacts only to the tv_gj_item view; a tap on any other view sends nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_gj_item) {
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = v.getTag().toString();
                handler.sendMessage(msg);
            }
        }
    };

}
