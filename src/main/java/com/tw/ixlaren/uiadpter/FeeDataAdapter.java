/*
 * Shows a list of name/price pairs, putting each row's "key" and "value" strings into the two text
 * views of the fee_data_item layout. setData replaces the rows and addData appends a further page,
 * while firstNo and nextPageNo keep the number of the page the caller requests next. Neither
 * loader refreshes the view, so the caller triggers the redraw after loading.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class FeeDataAdapter extends BaseAdapter {
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	/**
	 * Stays 0 until firstNo sets it to 1, and nextPageNo then adds one per call.
	 */
	int pageNo;

	public FeeDataAdapter(Activity act) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		mData = new ArrayList<TWDataInfo>();
	}
	
	public int firstNo(){
		pageNo=1;
		return pageNo;
	}
	
	public int nextPageNo(){
		pageNo++;
		return pageNo;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	class gzHolder {
		TextView tv_name;
		TextView tv_price;
	}

	/**
	 * Replaces all rows. Null or empty input clears the list.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {
			return;
		}
		mData.addAll(info);
	}
	
	/**
	 * Appends below the current rows for the next page. Null or empty input leaves the rows as
	 * they are.
	 */
	public void addData(List<TWDataInfo> info) {
		if (info == null || info.size() == 0) {
			return;
		}
		mData.addAll(info);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final gzHolder holder;
		if (convertView == null) {
			convertView = fInflater.inflate(R.layout.fee_data_item, parent, false);
			holder = new gzHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}
		final TWDataInfo info = mData.get(position);	
		holder.tv_name.setText(info.getString("key"));
		holder.tv_price.setText(info.getString("value"));
		return convertView;
	}
}
