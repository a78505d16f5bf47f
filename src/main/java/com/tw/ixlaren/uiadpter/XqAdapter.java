/*
 * Shows dated text entries from TWDataInfo maps in the xq_item layout, reusing recycled rows.
 * setData replaces the rows and addData appends them. getView formats each createdate as month and
 * day and shows it beside the content. No click handling is attached.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XqAdapter extends BaseAdapter {
    private List<TWDataInfo> lists = null;
    private Context mContext;
    private Handler handler;
    private TWDataInfo info;

    public XqAdapter(Context context) {
        this.lists = new ArrayList<TWDataInfo>();
        this.mContext = context;
    }

    public XqAdapter(Context context, Handler mHandler) {
        this.lists = new ArrayList<TWDataInfo>();
        this.mContext = context;
        this.handler = mHandler;
    }

    /**
     * 设置数据源
     *
     * @param datas 数据源
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        // Clearing first means a null argument empties the list. The caller must call
        // notifyDataSetChanged.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A Holder is built only for a newly inflated row; otherwise it comes back from the row's
        // tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.xq_item, null);

            holder = new Holder();

            // The ids cross the field names: xq_msg is bound to the xq_time view and receives the
            // date, while xq_time is bound to tv_xq_item and receives the content.
            holder.xq_msg = (TextView) convertView.findViewById(R.id.xq_time);
            holder.xq_time = (TextView) convertView.findViewById(R.id.tv_xq_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        info = lists.get(position);

        // createdate must be epoch milliseconds written in decimal. There is no catch here, so a
        // non-numeric value throws NumberFormatException out of getView.
        String time = info.getString("createdate");
        // The pattern keeps only a two-digit month and day, each followed by 月 or 日. The default
        // time zone is used.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date data = new Date(Long.parseLong(time));
        holder.xq_msg.setText(sdf.format(data));
        holder.xq_time.setText(info.getString("content"));


        return convertView;
    }


    class Holder {
        public TextView xq_msg;
        public TextView xq_time;


    }

}
