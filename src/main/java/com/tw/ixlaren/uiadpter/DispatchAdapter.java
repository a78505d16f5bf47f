/*
 * Shows dispatch status records, one "dispatchstatname" per row, and turns a tap on a row's text
 * into a Handler message. getView tags each row's TextView with its position. The shared click
 * listener reads that tag and sends a message with what 1000 and the position as a string in obj
 * to the handler given at construction. setData and addData copy records in, and the page helpers
 * keep a counter for the caller.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class DispatchAdapter extends BaseAdapter {
	private List<TWDataInfo> lists = null;
	private Context mContext;
	private Handler handler;
	private int pageNo;
	private TWDataInfo info;

	/**
	 * This constructor leaves handler unset, so taps need the two-argument constructor.
	 */
	public DispatchAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public DispatchAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
	}

	/**
	 * Clears first, so null empties the list; no notifyDataSetChanged is called here.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	/**
	 * pageNo starts at 0; this sets it to 1, and each nextPageNo then adds one.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when data is replaced or appended before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the parent does not apply the root layout params of
			// dispatch_gj_item.
			convertView = View.inflate(mContext, R.layout.dispatch_gj_item,
					null);
			holder = new Holder();
			holder.dispatch_name = (TextView) convertView
					.findViewById(R.id.tv_gj_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is a field overwritten on each bind, so it only holds the last record bound.
		info = lists.get(position);
		holder.dispatch_name.setText(info.getString("dispatchstatname"));
		// The tag is refreshed on every bind, so a recycled row reports the position it now shows,
		// not the one it was created for.
		holder.dispatch_name.setTag(position);
		holder.dispatch_name.setOnClickListener(onClick);
		return convertView;
	}

	class Holder {
		public TextView dispatch_name;
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in getView becomes obj; for example, a tap on the third row sends obj
			// "2".
			if (v.getId() == R.id.tv_gj_item) {
				Message message = new Message();
				message.what = 1000;
				message.obj = v.getTag().toString();
				handler.sendMessage(message);
			}
		}
	};
}
