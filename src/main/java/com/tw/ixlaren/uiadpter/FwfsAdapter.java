/*
 * Lists service modes, putting each row's "servicemode" string into the TextView01 view of the
 * layout given by the caller. setData replaces the list and addData extends it, while firstNo and
 * nextPageNo track the page the caller fetches next.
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

public class FwfsAdapter extends BaseAdapter {
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	int selectIdx;
	/**
	 * 0 until firstNo sets it to 1. nextPageNo then increments it and returns it.
	 */
	int pageNo;

	public FwfsAdapter(Activity act, int layoutId) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		mData = new ArrayList<TWDataInfo>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public int firstNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	/**
	 * Appends a page. Null or empty input is ignored and the existing rows stay.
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
	 * Replaces the rows. Null or empty input leaves the list empty.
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
		// Each row reports id 0.
		return 0;
	}

	/**
	 * Both views are looked up once per inflated row and kept in its tag.
	 */
	class gzHolder {
		TextView textView;
		TextView textView3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		gzHolder holder;
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.TextView01);
			holder.textView3=(TextView) convertView.findViewById(R.id.TextView03);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}
		final TWDataInfo item = (TWDataInfo) getItem(position);
		int i = position + 1;
		holder.textView.setText(item.getString("servicemode"));
		return convertView;
	}
}
