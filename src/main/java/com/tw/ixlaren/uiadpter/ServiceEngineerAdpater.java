/*
 * Lists service engineers by name and mobile number from TWDataInfo items, inflating
 * order_master_item for each row. A tap on a row posts a Message with what 212 and the row
 * position as a String to the Handler passed to the Activity constructor. Paging is a plain
 * counter: fristPagNo sets it to 1 and nextPageNo increments it. setData and addData change the
 * list without redrawing, so callers must call notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

public class ServiceEngineerAdpater extends BaseAdapter {
	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists = null;
	/**
	 * Holds the item most recently bound in getView.
	 */
	private TWDataInfo info ;
	
	private Handler handler;
	LayoutInflater fInflater;
	public ServiceEngineerAdpater(Activity act,Handler mHandler){
		lists =  new ArrayList<TWDataInfo>();
		fInflater = act.getLayoutInflater();
		mContext = act;
		handler = mHandler;
	}
	
	/**
	 * The handler stays null here, so clicks need the other constructor.
	 */
	public ServiceEngineerAdpater(Context context) {
		super();
		lists =  new ArrayList<TWDataInfo>();
		fInflater = LayoutInflater.from(context);
		this.mContext = context;
		
	}
	/**
	 * A null argument leaves the list empty; no redraw happens here.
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

	public int fristPagNo()
	{
		pageNo = 1;
		return pageNo;
	}
	
	public int nextPageNo()
	{
		pageNo++;
		return pageNo;
	}
	
	public int getPagNo()
	{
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
        // convertView is ignored, so every call inflates and looks up a fresh row.
        View view_row = fInflater.inflate(R.layout.order_master_item, parent,false);  
        Holder holder = new Holder();
        holder.tv_name = (TextView) view_row.findViewById(R.id.tv_order_master_item_name);
        holder.tv_msg= (TextView) view_row.findViewById(R.id.tv_order_master_item_msg);
        holder.lv_item = (LinearLayout)view_row.findViewById(R.id.lv_order_master_item);
        view_row.setTag(holder);
		info = lists.get(position);
		holder.tv_name.setText(info.getString("engineer_name"));
		holder.tv_msg.setText(info.getString("engineer_mobile"));
		
		// The Integer position set here reaches onClick as a String, for example "3".
		holder.lv_item.setTag(position);
		holder.lv_item.setOnClickListener(onClick);		
		return view_row;
	}
	View.OnClickListener onClick=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Message msg1 = new Message();
			msg1.what = 212;
			// Receivers of message 212 get the position as text and must parse it back to an int.
			msg1.obj = v.getTag().toString();
			handler.sendMessage(msg1);
		}
	};
	class Holder{
		public LinearLayout lv_item;
        public TextView tv_name;
        public TextView tv_msg;
        public ImageView iv_go;
    }
}
