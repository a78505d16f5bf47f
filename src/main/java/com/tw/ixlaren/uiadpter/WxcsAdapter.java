/*
 * Lists service-type and stage pairs from TWDataInfo maps in the wx_item layout and reuses
 * recycled rows through their Holder tag. setData and addData fill the list, and the page methods
 * only count. A tap on a row sends Handler message 101 with the row position as text.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class WxcsAdapter extends BaseAdapter {
	private List<TWDataInfo> lists = null;
	private Context mContext;
	private Handler handler;
	private TWDataInfo info;
	private int pageNo;
	/**
	 * Reads the position stored under the key R.id.ly_wx_item rather than the plain tag, which
	 * holds the Holder on the row. A tap on row 2 sends "2". It needs the Handler from the
	 * two-argument constructor.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 101;
			msg.obj = v.getTag(R.id.ly_wx_item).toString();
			handler.sendMessage(msg);
		}
	};

	/**
	 * Leaves handler unset, so taps have no Handler to reach.
	 */
	public WxcsAdapter(Context context) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public WxcsAdapter(Context context, Handler mHandler) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

	/**
	 * Clears first, so null empties the list. The caller must notify the list view afterwards.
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
	 * Resets the counter to 1; before this it is 0, and nextPageNo adds one per call.
	 */
	public int fristPagNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int nextPageNo() {
		this.pageNo++;
		return this.pageNo;
	}

	public int getPagNo() {
		return this.pageNo;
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Views are looked up only when a row is first inflated. Recycled rows give back their
		// Holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wx_item, null);
			holder = new Holder();
			holder.searvice_type = (TextView) convertView
					.findViewById(R.id.tv_fw_type);
			holder.wx = (TextView) convertView.findViewById(R.id.tv_wx_type);
			holder.ly_wx_item = (LinearLayout) convertView
					.findViewById(R.id.ly_wx_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		this.info = this.lists.get(position);
		holder.searvice_type.setText(info.getString("servicetypename"));
		holder.wx.setText(info.getString("stepname"));

		// The position must be set again on every bind, because a recycled row may now show a
		// different position.
		holder.ly_wx_item.setTag(R.id.ly_wx_item, position);
		holder.ly_wx_item.setOnClickListener(onClick);

		return convertView;
	}

	class Holder {
		public TextView searvice_type;// 服务分类
		public TextView wx;// 服务阶段
		public LinearLayout ly_wx_item;
	}

}
