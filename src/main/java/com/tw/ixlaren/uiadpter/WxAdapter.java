/*
 * Lists service steps in a caller-chosen layout, putting a one-based number before each, and
 * reuses recycled rows through gzHolder. setData replaces the rows and addData appends them.
 * firstNo and nextPageNo only keep a page count. No click handling is attached.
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

public class WxAdapter extends BaseAdapter {
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;

	/**
	 * The layout must contain TextView01, TextView02, TextView03 and tv_04, all of which getView
	 * casts to TextView.
	 */
	public WxAdapter(Activity act, int layoutId) {
		this.fInflater = act.getLayoutInflater();
		this.fContext = act;
		this.fLayout = layoutId;
		mData = new ArrayList<TWDataInfo>();
	}

	ArrayList<TWDataInfo> mData;
	int selectIdx;
	int pageNo;

	@Override
	public int getCount() {

		return mData.size();
	}

	public int firstNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int nextPageNo() {
		this.pageNo++;
		return this.pageNo;
	}

	/**
	 * A null or empty list is ignored and the existing rows are kept.
	 */
	public void addData(List<TWDataInfo> info) {
		if (info == null || info.size() == 0) {
			return;
		}
		mData.addAll(info);
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	/**
	 * Clears first, so a null or empty list leaves the adapter empty.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {

			return;
		}
		mData.addAll(info);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gzHolder holder = null;
		// A holder is built only when a row is inflated; recycled rows hand back the one stored in
		// their tag.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.TextView01);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.TextView02);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.TextView03);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_04);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();

		}

		TWDataInfo item = (TWDataInfo) getItem(position);
		// Numbering is one-based: position 0 shows "1、" and position 4 shows "5、".
		int xh = position + 1;
		holder.tv.setText(xh + "、");
		holder.textView.setText(item.getString("servicetypename"));
		holder.textView2.setText(item.getString("servicestepname"));

		return convertView;
	}

	class gzHolder {
		TextView textView;
		TextView textView2;
		TextView textView3;
		TextView tv;
	}
}
