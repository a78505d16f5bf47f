/*
 * Shows the parts rows of a work-order service report: name, quantity and price, plus a picture
 * link only when the row has a "partspic" key. setData replaces the rows and addData appends them;
 * neither notifies the list. Tapping the picture link sends message 1003 to the Handler given at
 * construction, with the row position as a string. The page counter methods only track a page
 * number for the caller's paged loading.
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
 * 工单服务报告中的配件信息的适配器
 */
public class OrderPjAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists = null;
	private TWDataInfo info;
	private Handler handler;

	public OrderPjAdapter(Context context, Handler mhandler) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mhandler;
	}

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
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			convertView = View.inflate(mContext, R.layout.order_pj_item, null);
			holder = new Holder();
			holder.order_pj_partsname = (TextView) convertView
					.findViewById(R.id.order_pj_partsname);
			holder.order_pj_partspic = (TextView) convertView
					.findViewById(R.id.order_pj_partspic);
			holder.order_pj_qty = (TextView) convertView
					.findViewById(R.id.order_pj_qty);
			holder.order_pj_price = (TextView) convertView
					.findViewById(R.id.order_pj_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is overwritten on every bind, so it only ever holds the row most recently drawn.
		info = lists.get(position);
		holder.order_pj_partsname.setText(info.getString("partsname"));
		String partspic = info.getString("partspic");
		// Only the presence of the key matters: a row whose "partspic" exists but is empty still
		// shows the link.
		if (info.containsKey("partspic")) {
			holder.order_pj_partspic.setVisibility(View.VISIBLE);
			holder.order_pj_partspic.setText(R.string.my_order_pic);
			// The shared onClick reads this tag to identify the row. The tag is reset on every
			// bind where the link is visible, so a recycled view never reports an old position.
			holder.order_pj_partspic.setTag(position);
			holder.order_pj_partspic.setOnClickListener(onClick);
		} else {
			holder.order_pj_partspic.setVisibility(View.GONE);
		}
		holder.order_pj_qty.setText(info.getString("qty"));
		holder.order_pj_price.setText(info.getString("price"));
		return convertView;
	}

	// 报告配件信息列表的图片查看接面事件
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the picture view is given this listener.
			if (view.getId() == R.id.order_pj_partspic) {
				Message msg = new Message();
				msg.what = 1003;
				// The position travels as a string, for example "2" for the third row, so the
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
