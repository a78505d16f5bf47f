/*
 * Feeds a list view with area rows: setData replaces an internal copy of the rows, and getView
 * shows each row's area_name value in the addrname text view of the layout given to the
 * constructor.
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

public class AreaAdapter extends BaseAdapter {

	Context fContext;
	LayoutInflater fInflater;
	int fLayout;
	ArrayList<TWDataInfo> mData;

	public AreaAdapter(Activity act, int layout) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layout;
		mData = new ArrayList<TWDataInfo>();
	}

	/**
	 * Clears first, so null or an empty list leaves no rows; it does not call
	 * notifyDataSetChanged, so the list view changes only when the caller triggers a redraw.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();

		if (info == null || info.size() == 0) {
			return;
		} else {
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder;
		View view = convertView;
		// A null convertView means there is nothing to recycle, so the holder is built once and
		// kept as the view's tag for later reuse.
		if (view == null) {
			view = fInflater.inflate(this.fLayout, parent, false);
			holder = new AreaHolder();
			holder.addrname = (TextView) view.findViewById(R.id.addrname);
			view.setTag(holder);
		} else {
			holder = (AreaHolder) view.getTag();
		}
		final TWDataInfo info = this.mData.get(position);
		holder.addrname.setText(info.getString("area_name"));
		return view;
	}

	class AreaHolder {
		TextView addrname;
	}
}
