/*
 * Lists engineers in a popup. Each row shows engineer_name followed by engineer_mobile in square
 * brackets, so name A and mobile 123 yield A [123]. The caller replaces, appends or clears the
 * rows and must notify the list itself.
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

public class PopSendorAdapter extends BaseAdapter {
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;

	public PopSendorAdapter(int layout, Activity context) {
		fContext = context;
		fLayout = layout;
		fInflater = context.getLayoutInflater();
		mData = new ArrayList<TWDataInfo>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public void clearData() {
		mData.clear();
	}

	/**
	 * The parameter shadows the field, so this.mData is the adapter's own list and mData is the
	 * caller's. Null leaves the list empty.
	 */
	public void setDatas(List<TWDataInfo> mData) {
		this.mData.clear();
		if (mData != null) {
			this.mData.addAll(mData);
		}
	}

	public void addDatas(List<TWDataInfo> mData) {
		if (mData != null) {
			this.mData.addAll(mData);
		}
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PopHouseHolder holder;
		if (view == null) {
			view = fInflater.inflate(fLayout, parent, false);
			holder = new PopHouseHolder();
			holder.tv = (TextView) view.findViewById(R.id.TextView01);
			view.setTag(holder);
		} else {
			holder = (PopHouseHolder) view.getTag();
		}
		TWDataInfo info = mData.get(position);
		// Concatenates the strings directly, so a missing value shows whatever getString returns
		// for it.
		holder.tv.setText(info.getString("engineer_name") + " [" + info.getString("engineer_mobile") + "]");
		return view;
	}

	class PopHouseHolder {
		TextView tv;
	}
}
