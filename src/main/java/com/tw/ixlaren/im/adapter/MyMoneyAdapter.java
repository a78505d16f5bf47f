/*
 * Shows a list of money records, one row per TWDataInfo with its order number, account info,
 * amount and a status label. Rows are loaded by setData or addData and bound in getView, which
 * recycles row views through a Holder in the view tag.
 */
package com.tw.ixlaren.im.adapter;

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

public class MyMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists;
	private TWDataInfo info = null;
	private Handler handler;

	public MyMoneyAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
	}

	public MyMoneyAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Appends to the rows already held; null is ignored.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	/**
	 * Clears the current rows first, so null leaves the list empty.
	 */
	public void addData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * pageNo is 0 until this sets it to 1; next and pre step it by one with no bounds.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	public int prePageNo() {
		pageNo--;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// Holder from their tag.
		if (convertView == null) {

			convertView = View
					.inflate(mContext, R.layout.mymoney_view_item, null);

			holder = new Holder();
			holder.orderid = (TextView) convertView
					.findViewById(R.id.mymoney_torderid);
			holder.cardnum = (TextView) convertView
					.findViewById(R.id.mymoney_cardnum);
			holder.money = (TextView) convertView
					.findViewById(R.id.mymoney_money);
			holder.state = (TextView) convertView
					.findViewById(R.id.mymoney_state);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		info = lists.get(position);

		holder.orderid.setText(info.getString("order_no"));
		holder.cardnum.setText(info.getString("account_info"));
		// Prefixes the amount with the U+FFE5 currency sign.
		holder.money.setText("\uffe5" + info.getString("amount"));
		String[] pay = mContext.getResources().getStringArray(R.array.pay);
		// stat codes 1 to 4 pick entries 0 to 3 of the pay string array, so stat 2 shows pay[1].
		// Any other code leaves the state text untouched, so a recycled row keeps the label of the
		// row it showed before.
		int st = info.getInt("stat");
		switch (st) {
		case 1:
			holder.state.setText(pay[0]);
			break;
		case 2:
			holder.state.setText(pay[1]);
			break;
		case 3:
			holder.state.setText(pay[2]);
			break;
		case 4:
			holder.state.setText(pay[3]);
			break;

		}

		return convertView;
	}

	class Holder {
		public TextView orderid, cardnum, money, state;

	}

}
