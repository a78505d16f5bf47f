/*
 * Adapts a list of TWDataInfo records to rows inflated from a layout the caller supplies. Each row
 * shows the record's returnname in the view with id TextView01. A tap on that text goes to the
 * Handler as a message with code 4011. Its obj is a new TWDataInfo that holds the row position
 * under vtag.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class TuiDanAdapter extends BaseAdapter {

	LayoutInflater fInflater;

	Context fContext;

	int fLayout;

	Handler handler;

	ArrayList<TWDataInfo> mData;
	int selectIdx, pageNo;

	public TuiDanAdapter (Activity act, int layout, Handler mhandler) {
		fInflater = act.getLayoutInflater();
		this.fContext = act;
		this.fLayout = layout;
		this.handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Copies the given records after clearing. Null or empty input leaves the adapter empty, and
	 * no change notification is sent here.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info != null && info.size() != 0) {
			mData.addAll(info);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		gzHolder holder;

		if (convertView == null) {
			// Inflates against parent without attaching, so the layout's own parameters apply and
			// the ListView adds the row itself.
			convertView = fInflater.inflate(fLayout, parent, false);

			holder = new gzHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.TextView01);

			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		TWDataInfo item = (TWDataInfo) getItem(position);

		// The click listener reads this position tag back as the vtag value.
		holder.textView.setTag(position);
		holder.textView.setOnClickListener(onClick);
		holder.textView.setText(item.getString("returnname"));

		return convertView;
	}

	class gzHolder {
		LinearLayout peijian_ly;
		TextView textView;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 4011;
			TWDataInfo info = new TWDataInfo();
			info.put("vtag", v.getTag().toString());
			msg.obj = info;
			handler.sendMessage(msg);
		}
	};
}
