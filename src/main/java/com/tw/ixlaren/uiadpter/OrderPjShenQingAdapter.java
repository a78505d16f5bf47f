/*
 * Shows parts rows for a parts request in the order_pj_item layout: name from "partsname",
 * quantity from "partsqty" and price from "partsprice". A picture link appears only when the row
 * has a "partspicurl" key. Tapping that link sends message 1011 to the Handler given at
 * construction, with the row position as a string. setData replaces the rows and addData appends
 * them without notifying the list. The page counter only tracks a number for the caller's paged
 * loading.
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

public class OrderPjShenQingAdapter extends BaseAdapter {
	
	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists = null;
	private Handler handler;
	private TWDataInfo info;

	public OrderPjShenQingAdapter(Context context,Handler mhandler) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mhandler;
	}

	public void setData(ArrayList<TWDataInfo> datas) {
		this.lists.clear();
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	/**
	 * pageNo is 0 until fristPagNo sets it to 1. nextPageNo adds one each call, and getPagNo reads
	 * the number without changing it.
	 */
	public int fristPagNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int nextPageNo() {
		this.pageNo += 1;
		return this.pageNo;
	}

	public int getPagNo() {
		return this.pageNo;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.order_pj_item, null);
			holder = new Holder();
			holder.order_pj_partsname = (TextView) convertView.findViewById(R.id.order_pj_partsname);
			holder.order_pj_partspic = (TextView) convertView.findViewById(R.id.order_pj_partspic);
			holder.order_pj_qty = (TextView) convertView.findViewById(R.id.order_pj_qty);
			holder.order_pj_price = (TextView) convertView.findViewById(R.id.order_pj_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is overwritten on every bind, so it only ever holds the row most recently drawn.
		info = lists.get(position);
		holder.order_pj_partsname.setText(info.getString("partsname"));
		String partspic = info.getString("partspicurl");
		// Only the presence of the key decides visibility, so an empty "partspicurl" still shows
		// the link.
		if (info.containsKey("partspicurl")) {
			holder.order_pj_partspic.setVisibility(View.VISIBLE);
			holder.order_pj_partspic.setText(R.string.my_order_pic);
			// The tag is set on every bind where the link is visible, so a recycled view reports
			// its current row to onClick.
			holder.order_pj_partspic.setTag(position);
			holder.order_pj_partspic.setOnClickListener(onClick);
		} else {
			holder.order_pj_partspic.setVisibility(View.GONE);
		}
		holder.order_pj_qty.setText(info.getString("partsqty"));
		holder.order_pj_price.setText(info.getString("partsprice"));
		return convertView;
	}
	
		// 报告配件信息列表的图片查看接面事件
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.order_pj_partspic) {
				Message msg = new Message();
				msg.what = 1011;
				// The position is sent as a string, for example "0" for the first row. The
				// receiver must parse it back to a number.
				msg.obj = view.getTag().toString();
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Caches a row's four views so findViewById runs only once per inflated view.
	 */
	class Holder {
		public TextView order_pj_partsname;
		public TextView order_pj_partspic;
		public TextView order_pj_qty;
		public TextView order_pj_price;
	}

}
