/*
 * Binds TWDataInfo records to rows of a layout chosen by the caller and reports row taps to the
 * caller's Handler. The fields a row shows depend on the static NotifyListActivity.is_sort, read
 * at bind time. A value of 0 gives the announcement form (author, create date, content); any other
 * value gives the work-order message form. setInfo and addData replace the list, while addInfo and
 * setData append to it; only setInfo and addInfo record the new size in sizeData. Str2Data formats
 * timestamps, and each tap sends message 4 carrying the row position.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.ui.NotifyListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotifyListAdapter extends BaseAdapter {
    int fLayout;                  // 单条记录的布局ID
    Context fContext;             // 引用ListView的context
    LayoutInflater fInflater;

    ArrayList<TWDataInfo> mData; //数据列表
    Handler mHandler;

    public NotifyListAdapter(int layoutId, Activity act, Handler mainHandler) {
        fLayout = layoutId;
        fContext = act;
        fInflater = act.getLayoutInflater();
        mData = new ArrayList<TWDataInfo>();
        mHandler = mainHandler;
        this.sizeData = 0;
    }

    /**
     * Page counter for the caller. It is 0 until getFristPageNo sets it to 1, and each
     * getNextPageNo call then adds one.
     */
    int pageNo = 0;
    /**
     * Row count as of the last setInfo or addInfo call; RemoveData, setData and addData leave it
     * unchanged.
     */
    int sizeData;

    public void setInfo(ArrayList<TWDataInfo> infos) {
        mData.clear();
        if (infos != null) {
            mData.addAll(infos);
        }
        sizeData = mData.size();
    }

    public void addInfo(ArrayList<TWDataInfo> infos) {
        if (infos != null) {
            mData.addAll(infos);
        }
        sizeData = mData.size();
    }



    public int getFristPageNo() {
        pageNo = 1;
        return pageNo;
    }

    public int getNextPageNo() {
        pageNo++;
        return pageNo;
    }

    public int getPagNo() {
        return pageNo;
    }


    /**
     * Removes by index without notifying the list view; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void RemoveData(int positon) {
        mData.remove(positon);
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    /**
     * Appends to the current rows; unlike setInfo, it does not clear the list first.
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        if (datas != null) {
            mData.addAll(datas);
        }
    }

    /**
     * Replaces the list with infos, or empties it when infos is null.
     */
    public void addData(ArrayList<TWDataInfo> infos) {
        mData.clear();
        if (infos != null) {
            mData.addAll(infos);
        }
    }

    @Override
    public Object getItem(int positon) {
        return mData.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row per call. The parent supplies the layout parameters, but the row is
        // not attached to it; convertView is not reused.
        View view = fInflater.inflate(fLayout, parent, false);
        shopViewHolder holder = new shopViewHolder();
        holder.title = (TextView) view.findViewById(R.id.notify_title_tx);
        holder.time = (TextView) view.findViewById(R.id.notify_time_tx);
        holder.cotent = (TextView) view.findViewById(R.id.notify_cotent_tx);
        holder.notify_ly = (LinearLayout) view.findViewById(R.id.notify_ly);
        holder.iv_is_sort = (ImageView) view.findViewById(R.id.iv_is_sort);
        view.setTag(holder);
        TWDataInfo item = mData.get(position);

        // is_sort is read on every bind, so each row takes the form that matches the flag's value
        // at the moment that row was bound.
        if(NotifyListActivity.is_sort==0) {//公告区
        holder.iv_is_sort.setBackgroundResource(R.drawable.icon_tongzhi);

        holder.title.setText(item.getString("create_by"));
            holder.time.setText(Str2Data(item.getString("create_date")));
            holder.cotent.setText(item.getString("content"));
            // Only the presence of is_read is tested, not its value; any row carrying the key is
            // drawn entirely in red_text.
            if (item.containsKey("is_read")) {
                holder.title.setTextColor(fContext.getResources().getColor(R.color.red_text));
                holder.time.setTextColor(fContext.getResources().getColor(R.color.red_text));
                holder.cotent.setTextColor(fContext.getResources().getColor(R.color.red_text));
            }
        }
        else
        {
            holder.iv_is_sort.setBackgroundResource(R.drawable.xiaoxi_icon_kefu);
            // The message form labels the title with the order number and formats createtime
            // instead of create_date.
            holder.title.setText("工单号："+item.getString("orderno"));
            holder.time.setText(Str2Data(item.getString("createtime")));
            holder.cotent.setText(item.getString("tipcontent"));
        }
        holder.notify_ly.setTag(Integer.valueOf(position));
        holder.notify_ly.setOnClickListener(onClick);
        return view;
    }

    class shopViewHolder {
        public TextView title;
        public TextView time;
        public TextView cotent;
        public LinearLayout notify_ly;
        public ImageView iv_is_sort;

    }

    /**
     * 转换日期
     *
     * @param stm 时间戳
     */
    public String Str2Data(String stm) {

        // s stays null when stm does not parse as a long, so a malformed timestamp such as "abc"
        // yields null instead of a date string.
        String s = null;
        try {
            Long t = Long.parseLong(stm);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = new Date(t);
            s = format.format(d1);
        } catch (Exception e) {
        }

        return s;

    }

    /**
     * Every tap sends what = 4, whatever the view. obj holds the Integer position tag itself, not
     * a string.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message message = new Message();
            message.what = 4;
            message.obj = v.getTag();
            mHandler.sendMessage(message);

        }
    };

}
