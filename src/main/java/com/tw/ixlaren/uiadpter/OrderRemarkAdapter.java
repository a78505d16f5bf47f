/*
 * Lists one line of text per row, taken from each row's "remarks" value and shown in the
 * relation_item layout. setData replaces the rows and addData appends them. Neither calls
 * notifyDataSetChanged, so the caller must refresh the list afterward.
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

/**
 * 
 * @Description：作成服务结果描述的数据集的organization
 */
public class OrderRemarkAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists = null;
	private Handler handler;
	private TWDataInfo info;

	public OrderRemarkAdapter(Context context) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public OrderRemarkAdapter(Context context, Handler mHandler) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

	/**
	 * Clearing comes first, so passing null leaves the list empty.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		this.lists.clear();
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		// A null list is ignored and the current rows are kept.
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
			// Inflated with no parent, so a parent's layout parameters are not applied.
			convertView = View.inflate(mContext, R.layout.relation_item, null);
			holder = new Holder();
			holder.tv_relation_item = (TextView) convertView.findViewById(R.id.tv_relation_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is overwritten on every bind and holds only the row most recently drawn.
		info = lists.get(position);
		holder.tv_relation_item.setText(info.getString("remarks"));
		return convertView;
	}

	// 服务项目条目中的组建
	class Holder {
		public TextView tv_relation_item;
	}

}
