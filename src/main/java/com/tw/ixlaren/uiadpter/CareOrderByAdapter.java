/*
 * Lists care-order items, each row showing a serial id, item name, price and a status label chosen
 * from "isget". Taps on a row's status label are forwarded to the Handler given to the
 * constructor. Each status view carries its row position as its tag, and the shared listener sends
 * that position as text in a message with what = 100. setData replaces the items and addData
 * appends to them without refreshing the view, so callers must call notifyDataSetChanged
 * afterwards.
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

public class CareOrderByAdapter extends BaseAdapter {
	private Context mContext;
	private Handler handler;
	private TWDataInfo info;
	private List<TWDataInfo> lists = null;
	private int pageNo;

	public CareOrderByAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public CareOrderByAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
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

	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo = pageNo + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.care_order_by, null);
			holder = new Holder();
			holder.care_order_xh = (TextView) convertView.findViewById(R.id.care_order_by_xh);
			holder.care_order_msg = (TextView) convertView.findViewById(R.id.care_order_by_msg);
			holder.care_order_money = (TextView) convertView.findViewById(R.id.care_order_by_money);
			holder.care_order_yes = (TextView) convertView.findViewById(R.id.care_order_by_yes);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is a field reused for the row being bound, so after drawing it holds the last item
		// drawn.
		this.info = lists.get(position);
		holder.care_order_xh.setText(this.info.getString("careid"));
		// 改变行的背景色
		if ((position + 1) % 2 == 0) {
			// Reached for odd positions: position 1 gives 2 % 2 = 0 and takes keep_order_xh1,
			// while position 0 gives 1 % 2 = 1 and falls through to keep_order_xh2.
			holder.care_order_xh.setBackgroundResource(R.drawable.keep_order_xh1);
		} else {
			holder.care_order_xh.setBackgroundResource(R.drawable.keep_order_xh2);
		}
		holder.care_order_msg.setText(this.info.getString("careitemname"));
		holder.care_order_money.setText(this.info.getString("price"));
		// 判断关爱为正常还是不正常状态
		String choose = this.info.getString("isget");
		// "isget" must hold integer text, or Integer.parseInt throws NumberFormatException. A
		// value of 0 shows care_bill8 and any other number shows care_bill9.
		if (Integer.parseInt(choose) == 0) {
			holder.care_order_yes.setText(R.string.care_bill8);
		} else {
			holder.care_order_yes.setText(R.string.care_bill9);
		}
		// The tag is set again on every bind, so a recycled view reports the position it now
		// shows, not the one it was created for.
		holder.care_order_yes.setTag(position);
		holder.care_order_yes.setOnClickListener(onClick);
		return convertView;
	}

	class Holder {
		public TextView care_order_xh;
		public TextView care_order_msg;
		public TextView care_order_money;
		public TextView care_order_yes;
	}

	// 点击事件
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.care_order_by_yes) {
				Message msg = new Message();
				// The Handler receives what = 100, with msg.obj holding the row position as
				// decimal text, such as "3" for the fourth row.
				msg.what = 100;
				msg.obj = v.getTag().toString();
				handler.sendMessage(msg);
			}
		}
	};

}
