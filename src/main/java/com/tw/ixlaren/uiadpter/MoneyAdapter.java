/*
 * Binds money records to the my_see_money_item layout: each TWDataInfo row supplies order_no,
 * amount and account_info strings that are shown as they are. The row list is replaced by setData
 * and extended by addData, with null input ignored, and a Holder cached on each inflated view
 * avoids repeated findViewById calls. A page counter lets the caller request pages 1, 2, 3 in
 * turn. A Handler can be passed in, but nothing in this adapter sends to it.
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

import java.util.ArrayList;
import java.util.List;

public class MoneyAdapter extends BaseAdapter {

	public MoneyAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public MoneyAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

	private List<TWDataInfo> lists = null;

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
	 * 0 until fristPagNo sets 1; each nextPageNo adds one.
	 */
	private int pageNo;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a null convertView is inflated; a recycled view keeps its Holder in its tag, so its
		// three text views are just rewritten.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_see_money_item,
					null);
			holder = new Holder();
			holder.money_order = (TextView) convertView
					.findViewById(R.id.money_order);
			holder.money_je = (TextView) convertView.findViewById(R.id.money_je);
			holder.money_bz = (TextView) convertView.findViewById(R.id.money_bz);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		info = lists.get(position);
		holder.money_order.setText(info.getString("order_no"));
		// amount is shown as the raw string, with no number formatting.
		holder.money_je.setText(info.getString("amount"));
		holder.money_bz.setText(info.getString("account_info"));

		return convertView;
	}

	class Holder {
		public TextView money_order; // 订单编号
		public TextView money_je; // 金额
		public TextView money_bz;// 账户信息
		
	}

	private TWDataInfo info;
	private Context mContext;
	private Handler handler;
}
