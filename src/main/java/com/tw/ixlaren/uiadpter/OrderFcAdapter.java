/*
 * Lists material lines (name, quantity, amount) from TWDataInfo records. Taps on each line's
 * delete icon are forwarded to an OnChildItemClick listener together with the row position. Rows
 * are recycled through convertView, with a Holder kept in the view tag. setData replaces the list
 * and notifies the view, whereas addData appends without notifying; the page methods only track a
 * number for the caller.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.OnChildItemClick;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅材适配器
 *
 */
public class OrderFcAdapter extends BaseAdapter {

    private List<TWDataInfo> lists = null;
    private Context mContext;
    private TWDataInfo info;
    private int pageNo;
    private Handler handler;
	/**
	 * Optional: while it is null, getView attaches no click handler to the delete icon.
	 */
	private OnChildItemClick listener;//子View 单击事件监听器
    public OrderFcAdapter(Context context) {
        lists = new ArrayList<TWDataInfo>();
        mContext = context;
    }



    /**
     * Passing null empties the rows.
     */
    public void setData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without notifyDataSetChanged, so the new rows appear only after the caller notifies
     * the list view.
     */
    public void addData(ArrayList<TWDataInfo> datas) {
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    /**
     * Resets the page counter to 1 and returns it; nextPageNo then yields 2, 3 and so on.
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
        Holder holder =null;
        // A recycled row already carries its Holder in the tag, so only new rows are inflated and
        // have their views looked up.
        if(convertView==null){
            view= View.inflate(mContext, R.layout.order_fc_item, null);
             holder = new Holder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            holder.iv_fc_del = (ImageView) view.findViewById(R.id.iv_fc_del);
            view.setTag(holder);
        }else{
            view= convertView;
        holder = (Holder) view.getTag();
        }

        info = lists.get(position);
        holder.tv_name.setText(info.getString("materialname"));
        holder.tv_num.setText(info.getString("qty"));
        holder.tv_amount.setText(info.getString("amount"));

        // A new click handler is set on every bind, so a recycled icon reports the position it
        // currently shows. The listener field is read when the icon is tapped, not when the row is
        // bound.
        if (listener != null)
        {
        	holder.iv_fc_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.Onclick(v,position);
                }
            });
        }
      
        return view;
    }

    class Holder {
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_amount;
        public ImageView iv_fc_del;

    }
    
    
    /**
     * Applies only to rows bound after this call; rows already on screen keep their earlier
     * handler or none.
     */
    public void setOnChildItemClick(OnChildItemClick listener)
    {
        this.listener = listener;
    }
}
