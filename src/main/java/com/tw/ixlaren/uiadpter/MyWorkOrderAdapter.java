/*
 * Binds a list of TWDataInfo work-order records to rows of the wait_order layout and reports row
 * taps to a Handler supplied by the caller. The caller fills the list with setData (replace) or
 * addData (append) and tracks paging with fristPagNo and nextPageNo. Neither data method calls
 * notifyDataSetChanged, so the list view shows changes only after the caller notifies it. getView
 * fills each row from keyed fields of the record and tags the clickable views with the row
 * position. The shared onClick listener turns a tap into a message: 102 for the row body, 104 for
 * the issue controls.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  我的工单适配器
 *
 */
public class MyWorkOrderAdapter extends BaseAdapter{

    /**
     * Created by both constructors; getCount, setData and addData all use this list.
     */
    private List<TWDataInfo> lists = null;
    private Context mContext;
    /**
     * Scratch reference to the record last bound in getView; every call overwrites it, so it
     * carries nothing from one row to the next.
     */
    private TWDataInfo info;
    /**
     * Page counter kept for the caller. It is 0 until fristPagNo sets it to 1, and each nextPageNo
     * call then raises it by one (1, 2, 3, ...).
     */
    private int pageNo;
    /**
     * Target of the click messages; only the two-argument constructor assigns it.
     */
    private Handler handler;
    public MyWorkOrderAdapter(Context context) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
    }


    public MyWorkOrderAdapter(Context context, Handler mHandler) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
        handler = mHandler;
    }

    /**
     * Replaces the rows: the list is cleared first, so passing null leaves the adapter empty.
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    /**
     * Appends another page after the existing rows; null adds nothing.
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
        // Each call inflates a new row and builds a new Holder; convertView is not reused, so the
        // tag set below is never read back here.
        View view = View.inflate(mContext, R.layout.wait_order, null);
        Holder holder = new Holder();
        holder.wo_num = (TextView) view.findViewById(R.id.wait_order_item_num);

        holder.iv_out = (TextView) view.findViewById(R.id.wait_order_out);
        holder.iv_fix = (TextView) view.findViewById(R.id.wait_order_fix);
        holder.iv_ji = (TextView) view.findViewById(R.id.wait_order_ji);

        holder.wo_msg1 = (TextView) view.findViewById(R.id.wait_order_msg1);
        holder.wo_msg2 = (TextView) view.findViewById(R.id.wait_order_msg2);
        holder.wo_time = (TextView) view.findViewById(R.id.wait_order_time);
        holder.wo_add = (TextView) view.findViewById(R.id.wait_order_add);
        holder.tv_cj = (TextView) view.findViewById(R.id.wait_order_cj);
        holder.tv_issue = (TextView) view.findViewById(R.id.tv_issue);
        holder.ly_wait_item = (LinearLayout) view.findViewById(R.id.ly_wait_item);
        holder.rl_issue = (LinearLayout) view.findViewById(R.id.rl_issue);
        holder.view_unread = view.findViewById(R.id.view_unread);

        holder.wait_order_note = (TextView) view.findViewById(R.id.wait_order_note);
        holder.wait_order_type = (TextView) view.findViewById(R.id.wait_order_type);
        view.setTag(holder);
        info = lists.get(position);
        // The unread marker shows only when sitetipflag exists and equals 1. A missing key or any
        // other value hides it with INVISIBLE, which keeps its space in the row.
        if (info.containsKey("sitetipflag") && info.getInt("sitetipflag") == 1) {
            holder.view_unread.setVisibility(View.VISIBLE);
        } else {
            holder.view_unread.setVisibility(View.INVISIBLE);
        }

        // In office mode, read from the static TWBiz.isOffice, the issue area is removed with
        // GONE, so the row offers no issue control to tap.
        if (TWBiz.isOffice) {
            holder.rl_issue.setVisibility(View.GONE);
        } else {
            holder.rl_issue.setVisibility(View.VISIBLE);

        }
        holder.wo_msg1.setText(info.getString("brandname"));
        holder.wo_msg2.setText(info.getString("itemcatname"));
        holder.wo_num.setText(info.getString("orderno"));
        holder.wo_add.setText(info.getString("useraddress"));
        holder.wait_order_type.setText(info.getString("itemname"));
        holder.wait_order_note.setText(info.getString("remark"));

        // takedate is read as milliseconds since the epoch. A value that is not a decimal long,
        // such as "abc", makes parseLong throw; the catch then leaves the time blank.
        String time = info.getString("takedate");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = new Date(Long.parseLong(time));
            holder.wo_time.setText(sdf.format(data));
        }catch (Exception e){
            holder.wo_time.setText("");
        }
        holder.tv_cj.setText(info.getString("stat"));

        // All three clickable views carry the row position as an Integer tag. onClick sends it on
        // as a string, so position 3 arrives as "3".
        holder.ly_wait_item.setTag(Integer.valueOf(position));
        holder.ly_wait_item.setOnClickListener(onClick);

        holder.tv_issue.setTag(Integer.valueOf(position));
        holder.tv_issue.setOnClickListener(onClick);

        holder.rl_issue.setTag(Integer.valueOf(position));
        holder.rl_issue.setOnClickListener(onClick);
        String isurgent = info.getString("isurgent");
        String inorout = info.getString("inorout");
        String servicetypename = info.getString("servicetypename");
        // Only an isurgent of exactly "2" shows the urgent badge; any other value removes it.
        if(isurgent.equals("2")){
            holder.iv_ji.setVisibility(View.VISIBLE);
        }else{
            holder.iv_ji.setVisibility(View.GONE);
        }
        // The in/out and service-type badges show the record's raw text and are removed when that
        // text is empty.
        if(inorout.equals("")){
            holder.iv_out.setVisibility(View.GONE);
        }else{
            holder.iv_out.setText(inorout);
            holder.iv_out.setVisibility(View.VISIBLE);
        }

        if(servicetypename.equals("")){
            holder.iv_fix.setVisibility(View.GONE);
        }else{
            holder.iv_fix.setText(servicetypename);
            holder.iv_fix.setVisibility(View.VISIBLE);
        }

        return view;
    }
    /**
     * Dispatches on view id. The row body sends what = 102, and the issue text or its container
     * sends 104; both put the tagged position, as a String, in obj.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ly_wait_item) {
                Message msg = new Message();
                msg.what = 102;
                msg.obj = v.getTag().toString();
                handler.sendMessage(msg);
            } else if (v.getId() == R.id.tv_issue || v.getId() == R.id.rl_issue) {
                Message msg = new Message();
                msg.what = 104;
                msg.obj = v.getTag().toString();
                handler.sendMessage(msg);
            }
        }
    };

    class Holder {
        public TextView wo_num;
        public TextView wo_msg1;
        public TextView wo_msg2;
        public TextView wo_time;
        public TextView wo_add;
        public TextView iv_out;
        public TextView iv_fix;
        public TextView tv_cj;
        public TextView tv_issue;
        public LinearLayout ly_wait_item;
        public LinearLayout rl_issue;
        public View view_unread;
        public TextView wait_order_note;
        public TextView wait_order_type;
        public TextView iv_ji;//紧急
    }

}
