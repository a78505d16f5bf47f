/*
 * Lists care-order service cards, each row showing the card number, end time and card name, with a
 * background chosen from the "isget" value. A tap on a row's care_order_fw layout is forwarded to
 * the Handler given to the constructor. The layout carries its row position as a tag, and the
 * listener sends that position as text in a message with what = 0. setData replaces the items and
 * addData appends to them without refreshing the view, so callers must call notifyDataSetChanged
 * afterwards.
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
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class CareOrderFwAdapter extends BaseAdapter {
	private Context mContext;
	private Handler handler;
	private TWDataInfo info;
	private List<TWDataInfo> lists = null;
	private int pageNo;

	public CareOrderFwAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public CareOrderFwAdapter(Context context, Handler mHandler) {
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
			convertView = View.inflate(mContext, R.layout.care_order_fw_item, null);
			holder = new Holder();
			holder.tv_cardno = (TextView) convertView.findViewById(R.id.tv_cardno);
			holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			holder.tv_cardname = (TextView) convertView.findViewById(R.id.tv_cardname);
			holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
			holder.ly_care_order_fw = (LinearLayout) convertView.findViewById(R.id.care_order_fw);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is a field reused for the row being bound, so after drawing it holds the last item
		// drawn.
		this.info = lists.get(position);
		holder.tv_cardno.setText(this.info.getString("cardno"));
		holder.tv_endtime.setText(this.info.getString("endtime"));
		holder.tv_cardname.setText(this.info.getString("cardname"));
		holder.tv_product.setText(this.info.getString(""));
		// 判断关爱为正常还是不正常状态
		String choose = this.info.getString("isget");
		// "isget" must hold integer text, or Integer.parseInt throws NumberFormatException. A
		// value of 0 selects the care_order_fw background and any other value selects
		// care_order_by.
		if (Integer.parseInt(choose) == 0) {
			holder.ly_care_order_fw.setBackgroundResource(R.drawable.care_order_fw);
		} else {
			holder.ly_care_order_fw.setBackgroundResource(R.drawable.care_order_by);
		}
		// The tag and listener are set on every bind, so a recycled row reports the position it
		// now shows.
		holder.ly_care_order_fw.setTag(position);
		holder.ly_care_order_fw.setOnClickListener(onClick);
		return convertView;
	}

	class Holder {
		public TextView tv_cardno;
		public TextView tv_endtime;
		public TextView tv_cardname;
		public TextView tv_product;
		public LinearLayout ly_care_order_fw;
	}

	// 点击事件
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.care_order_fw) {
				// The Handler receives what = 0, with msg.obj holding the row position as decimal
				// text, such as "2" for the third row.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = v.getTag().toString();
				handler.sendMessage(msg);
			}
		}
	};
}
