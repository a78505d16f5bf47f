/*
 * Lists selectable items, showing each item's code and its type-name pair, in a caller-chosen
 * layout with recycled rows. A tap on a row sends Handler message 4010 holding the position in a
 * TWDataInfo. GetSumber collects the items whose haschoose is 1. setData and addData fill the
 * list, and the page methods only count.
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

public class XiuGaiAdapter extends BaseAdapter {
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	Handler handler;

	public XiuGaiAdapter(Activity act, int layoutId, Handler mhandler) {
		this.fInflater = act.getLayoutInflater();
		this.fContext = act;
		this.fLayout = layoutId;
		this.handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
	}

	ArrayList<TWDataInfo> mData;
	int selectIdx;
	int pageNo;

	/**
	 * Parses the position stored under R.id.xiugai_ly back to an int and puts it under "vtag", so
	 * a tap on row 5 sends vtag 5 with code 4010.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 4010;
			TWDataInfo info=new TWDataInfo();
			info.put("vtag", Integer.parseInt(v.getTag(R.id.xiugai_ly).toString()));
			msg.obj = info;
			handler.sendMessage(msg);
			
		}
	};

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	/**
	 * Clears before adding, so a null or empty list leaves nothing.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {

			return;
		}
		mData.addAll(info);
	}

	/**
	 * Skips a null or empty list and keeps the current rows.
	 */
	public void addData(List<TWDataInfo> info) {
		if (info == null || info.size() == 0) {
			return;
		}
		mData.addAll(info);
	}

	/**
	 * Returns the same item objects as mData, not copies, and sets qty to 1 on each. If haschoose
	 * is 1, 0, 1 for three items, two are returned, and those two also carry qty 1 inside the
	 * adapter.
	 */
	public ArrayList<TWDataInfo> GetSumber() {
		ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
		TWDataInfo info = new TWDataInfo();
		for (int i = 0; i < this.mData.size(); i++) {
			info = this.mData.get(i);
			if (info.getInt("haschoose") == 1) {
				info.put("qty", 1);
				infos.add(info);
			}

		}

		return infos;

	}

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
	public long getItemId(int position) {

		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gzHolder holder = null;
		// Views are found once per inflated row, and recycled rows return their holder from the
		// tag.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.TextView01);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.TextView02);
			holder.xiugai_ly = (LinearLayout) convertView
					.findViewById(R.id.xiugai_ly);

			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();

		}

		TWDataInfo item = (TWDataInfo) getItem(position);
		// The position is re-tagged on each bind, because recycled rows move between positions.
		holder.xiugai_ly.setTag(R.id.xiugai_ly, position);
		holder.xiugai_ly.setOnClickListener(onClick);
		holder.textView.setText(item.getString("itemcode"));
		// itemtype and itemname are joined with "-", so "A" and "Pump" show as "A-Pump".
		holder.textView2.setText(item.getString("itemtype") + "-"
				+ item.getString("itemname"));

		return convertView;
	}

	class gzHolder {
		TextView textView;
		TextView textView2;
		LinearLayout xiugai_ly;
	}
}
