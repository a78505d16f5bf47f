/*
 * Shows order rows from TWDataInfo maps in the wait_order layout and turns taps on them into
 * Handler messages. Callers fill the list with setData or addData, and keep a page number with
 * fristPagNo, nextPageNo and getPagNo; these only count and never fetch anything. getView copies
 * the map's string fields into a newly inflated row, formats the take date and shows or hides
 * badges. A tap on the row sends message 102, and a tap on the issue area sends 104. Either
 * message carries the row position as text, and the Handler's owner decides what follows.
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

public class WaitOrderAdapter extends BaseAdapter {
    private List<TWDataInfo> lists = null;
    private Context mContext;
    private Handler handler;
    private TWDataInfo info;
    private int pageNo;
    /**
     * One listener serves every row. It reads back the plain tag that getView set to the row
     * position, so a tap on row 3 sends obj "3". tv_issue and rl_issue both map to 104, so either
     * part of the issue area gives the same message. It needs the Handler from the two-argument
     * constructor.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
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

    /**
     * Leaves handler unset, so a tapped row would have no Handler to send to.
     */
    public WaitOrderAdapter(Context context) {
        this.lists = new ArrayList<TWDataInfo>();
        this.mContext = context;
    }

    public WaitOrderAdapter(Context context, Handler mHandler) {
        this.lists = new ArrayList<TWDataInfo>();
        this.mContext = context;
        this.handler = mHandler;
    }

    /**
     * Replaces the contents: the list is cleared first, so passing null empties the adapter.
     * Neither this method nor addData calls notifyDataSetChanged, so the caller must do that for
     * the list to redraw.
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    /**
     * Appends the next page after the current rows; null is ignored and the rows stay as they are.
     */
    public void addData(ArrayList<TWDataInfo> datas) {

        if (datas != null) {
            lists.addAll(datas);
        }
    }


    /**
     * The page counter is 0 until this sets it to 1, and each nextPageNo adds one. Calling
     * fristPagNo and then nextPageNo twice returns 1, 2, 3.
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

        // The list position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; a fresh row is inflated on every call, so the new Holder
        // always points into the row being returned.
        convertView = View.inflate(mContext, R.layout.wait_order, null);

        Holder holder = new Holder();

        holder.wo_num = (TextView) convertView.findViewById(R.id.wait_order_item_num);
        holder.iv_out = (TextView) convertView.findViewById(R.id.wait_order_out);
        holder.iv_fix = (TextView) convertView.findViewById(R.id.wait_order_fix);
        holder.iv_ji = (TextView) convertView.findViewById(R.id.wait_order_ji);
        holder.wo_msg1 = (TextView) convertView.findViewById(R.id.wait_order_msg1);
        holder.wo_msg2 = (TextView) convertView.findViewById(R.id.wait_order_msg2);
        holder.wo_time = (TextView) convertView.findViewById(R.id.wait_order_time);
        holder.wo_add = (TextView) convertView.findViewById(R.id.wait_order_add);
        holder.tv_cj = (TextView) convertView.findViewById(R.id.wait_order_cj);
        holder.ly_wait_item = (LinearLayout) convertView.findViewById(R.id.ly_wait_item);
        holder.rl_issue = (LinearLayout) convertView.findViewById(R.id.rl_issue);
        holder.view_unread = convertView.findViewById(R.id.view_unread);
        holder.tv_issue = (TextView) convertView.findViewById(R.id.tv_issue);
        holder.wait_order_note = (TextView) convertView.findViewById(R.id.wait_order_note);// 备注
        holder.wait_order_type = (TextView) convertView.findViewById(R.id.wait_order_type);// 系统类型
        convertView.setTag(holder);
        // The item is kept in a field, so after a redraw info holds whichever row was drawn last.
        info = lists.get(position);
        // The unread dot shows only when sitetipflag is present and equals 1. INVISIBLE rather
        // than GONE keeps the dot's space in the layout.
        if (info.containsKey("sitetipflag") && info.getInt("sitetipflag") == 1) {
            holder.view_unread.setVisibility(View.VISIBLE);
        } else {
            holder.view_unread.setVisibility(View.INVISIBLE);
        }
        // When the static TWBiz.isOffice flag is set, the whole issue area is removed with GONE,
        // so it can no longer be tapped.
        if (TWBiz.isOffice) {
            holder.rl_issue.setVisibility(View.GONE);
        } else {
            holder.rl_issue.setVisibility(View.VISIBLE);
        }
        //设置品牌名称
        holder.wo_msg1.setText(info.getString("brandname"));
        //设置产品分类
        holder.wo_msg2.setText(info.getString("itemcatname"));
        //设置订单号
        holder.wo_num.setText(info.getString("orderno"));
        //设置地址
        holder.wo_add.setText(info.getString("useraddress"));
        //设置品目
        holder.wait_order_type.setText(info.getString("itemname"));
        //设置备注
        holder.wait_order_note.setText(info.getString("remark"));
        //设置时间
        String time = info.getString("takedate");
        // takedate is read as epoch milliseconds held in a string and formatted in the device's
        // default time zone. Any failure, such as the value "abc", falls back to showing the raw
        // text unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = new Date(Long.parseLong(time));
            holder.wo_time.setText(sdf.format(data));
        } catch (Exception e) {
            holder.wo_time.setText(time);
        }

        //设置状态
        holder.tv_cj.setText(info.getString("stat"));


        // Each tappable view gets the position as its plain tag, because the shared onClick reads
        // it back with getTag().toString().
        holder.ly_wait_item.setTag(position);
        holder.ly_wait_item.setOnClickListener(onClick);

        holder.tv_issue.setTag(position);
        holder.tv_issue.setOnClickListener(onClick);

        holder.rl_issue.setTag(position);
        holder.rl_issue.setOnClickListener(onClick);
        //设置紧急
        String isurgent = info.getString("isurgent");
        // isurgent, read just above, shows the urgent badge only when it is exactly "2". inorout
        // and servicetypename each put their own text into a badge, and an empty string hides that
        // badge with GONE.
        String inorout = info.getString("inorout");
        // 服务分类
        String servicetypename = info.getString("servicetypename");

        // 紧急
        if (isurgent.equals("2")) {
            holder.iv_ji.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ji.setVisibility(View.GONE);
        }
        //设置质保状态

        if (inorout.equals("")) {
            holder.iv_out.setVisibility(View.GONE);
        } else {
            holder.iv_out.setText(inorout);
            holder.iv_out.setVisibility(View.VISIBLE);
        }
        if (servicetypename.equals("")) {
            holder.iv_fix.setVisibility(View.GONE);
        } else {
            holder.iv_fix.setText(servicetypename);
            holder.iv_fix.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Holds the views that getView finds by id. ly_wait_item, rl_issue and tv_issue also carry the
     * click listener and the position tag.
     */
    class Holder {
        // 订单列表项
        public LinearLayout ly_wait_item;
        // 报案
        public LinearLayout rl_issue;
        // 未读标识
        public View view_unread;
        public TextView tv_issue;
        public TextView wo_num;
        public TextView wo_msg1;
        public TextView wo_msg2;
        public TextView wo_time;
        public TextView iv_out;
        public TextView iv_fix;
        public TextView iv_ji;
        // 地址
        public TextView wo_add;
        // 订单状态
        public TextView tv_cj;
        public TextView wait_order_note;// 备注
        public TextView wait_order_type;// 系统类型

    }

}
