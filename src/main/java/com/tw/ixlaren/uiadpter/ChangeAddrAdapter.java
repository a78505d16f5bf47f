/*
 * Lists area names, showing each TWDataInfo item's "area_name" in an item_addr1 row. A page
 * counter, set to 1 by fristPagNo, moves forward with nextPageNo and back with prePageNo. Neither
 * setData nor addData refreshes the view, so callers must call notifyDataSetChanged after them.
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

public class ChangeAddrAdapter extends BaseAdapter {
	private Context mContext;
	private Handler handler;
	private List<TWDataInfo> lists;
	private TWDataInfo info;
	private int pageNo;

	public ChangeAddrAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}
	public ChangeAddrAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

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
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo = pageNo + 1;
		return pageNo;
	}
	/**
	 * Decrements with no lower bound: from 1 it returns 0, and from 0 (before fristPagNo) it
	 * returns -1.
	 */
	public int prePageNo() {
		pageNo = pageNo - 1;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Each row is inflated once and its Holder is cached in the view tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_addr1, null);
			holder = new Holder();
			holder.addr = (TextView) convertView.findViewById(R.id.addrname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		this.info = lists.get(position);
		holder.addr.setText(this.info.getString("area_name"));

		return convertView;
	}

	class Holder {
		public TextView addr;
	}

}
