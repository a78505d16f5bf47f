/*
 * Shows a list of companies, one "companyname" text per row, from TWDataInfo rows passed to
 * setData. The caller picks the row layout, which must contain a mybank_name TextView.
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

public class CompanyListAdapter extends BaseAdapter {
	Context fContext;
	int fLayout;
	LayoutInflater fInflater;
	ArrayList<TWDataInfo> mData;

	public CompanyListAdapter(Activity act, int layoutId) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		mData = new ArrayList<TWDataInfo>();
	}

	/**
	 * Replaces all rows; null or empty input leaves the list empty. The caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (null != info && info.size() != 0) {
			mData.addAll(info);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		AreaHolder holder;

		// Only a new row is inflated; a recycled row reuses the holder in its tag.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new AreaHolder();
			holder.mybank_name = (TextView) convertView.findViewById(R.id.mybank_name);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		// Only the company name is shown; every other key in the row is ignored.
		TWDataInfo info = mData.get(position);
		holder.mybank_name.setText(info.getString("companyname"));

		return convertView;
	}

	class AreaHolder {
		TextView mybank_name;
	}
}
