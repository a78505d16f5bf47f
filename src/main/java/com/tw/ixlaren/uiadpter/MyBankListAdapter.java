/*
 * Lists bank cards by name: each row shows the bank_name of one TWDataInfo in the layout given to
 * the constructor, with a holder cached on each inflated view. setData is the only way to change
 * rows and always clears first, so null or empty input leaves an empty list.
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

/**
 * 我的银行卡信息
 */

public class MyBankListAdapter extends BaseAdapter {

	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;

	public MyBankListAdapter(Activity act, int layout) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layout;
		mData = new ArrayList<TWDataInfo>();
	}

	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {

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
		// All rows report id 0, so the position must identify a card.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder;

		if (convertView == null) {
			// attachToRoot is false so the list view, not the inflater, adds the row.
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new AreaHolder();
			holder.mybank_name = (TextView) convertView
					.findViewById(R.id.mybank_name);

			convertView.setTag(holder);

		} else {
			holder = (AreaHolder) convertView.getTag();
		}

		TWDataInfo info = mData.get(position);
		holder.mybank_name.setText(info.getString("bank_name"));

		return convertView;
	}

	class AreaHolder {
		TextView mybank_name;

	}

}
