/*
 * Lists follow-up records, each row showing a title, operator, time and free text taken from the
 * record's "title", "operatey", "createdate" and "content" fields. Rows come from setData, which
 * replaces the whole list. getView binds one record to the layout passed in by the caller and
 * reuses the cached AreaHolder when the list recycles a view.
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

public class FollowAdapter extends BaseAdapter {

	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;

	public FollowAdapter(Activity act, int layoutId) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		mData = new ArrayList<TWDataInfo>();
	}

	/**
	 * Replaces all rows with the given list. The list must not be null, because addAll throws
	 * NullPointerException on null.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		mData.addAll(info);
	}

	class AreaHolder {
		TextView title;
		TextView content;
		TextView people;
		TextView time;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder;
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new AreaHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_nr);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		final TWDataInfo info = mData.get(position);
		// The three prefixes are looked up on every bind and joined directly to the values, so any
		// spacing or colon between label and value has to come from the string resources.
		String titleLabel = fContext.getResources().getString(R.string.follow_te01);
		String operatorLabel = fContext.getResources().getString(R.string.follow_te02);
		String timeLabel = fContext.getResources().getString(R.string.follow_te03);
		holder.title.setText(titleLabel + info.getString("title"));
		holder.people.setText(operatorLabel + info.getString("operatey"));
		holder.time.setText(timeLabel + info.getString("createdate"));
		holder.content.setText(info.getString("content"));
		return convertView;
	}
}
