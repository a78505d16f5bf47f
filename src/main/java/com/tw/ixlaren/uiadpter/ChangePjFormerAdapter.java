/*
 * Shows parts as read-only rows of code, name, model and short name, each with a change button.
 * Rows come in through setData or addData as the caller's own objects and are drawn without being
 * modified. Tapping the button sends that row to the caller's Handler as message 201, and the
 * screen that owns the Handler decides what follows. Page numbers are kept here only for the
 * caller.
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
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class ChangePjFormerAdapter extends BaseAdapter {
	Context fContext;
	int fLayout, pageNo, selectIdx;
	LayoutInflater fInflater;
	DisplayImageOptions options;
	Handler handler;
	ImageLoader imageLoader;
	ArrayList<TWDataInfo> mData;

	public ChangePjFormerAdapter(Activity act, int layoutId,
			Handler mhandler, DisplayImageOptions options, ImageLoader imageLoader) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
		this.options = options;
		this.imageLoader = imageLoader;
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
	 * Replaces all rows; null or empty input leaves the list empty. Redrawing is left to the
	 * caller.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (null != info && info.size() != 0) {
			mData.addAll(info);
		}
	}

	/**
	 * Appends rows without clearing, so a further page can follow setData.
	 */
	public void addData(List<TWDataInfo> info) {
		if (null != info && info.size() != 0) {
			mData.addAll(info);
		}
	}

	/**
	 * Resets paging to 1 and returns it; nextPageNo then counts up from there.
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
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final gzHolder holder;

		// Only new rows are inflated; recycled rows reuse the holder kept in the view's tag.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder(convertView);
			holder.tv_Encode = (TextView) convertView.findViewById(R.id.tv_Encode);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			holder.tv_suitable_model = (TextView) convertView.findViewById(R.id.tv_suitable_model);
			holder.tv_change_click = (TextView) convertView.findViewById(R.id.tv_change_click);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		TWDataInfo info = (TWDataInfo) getItem(position);

		holder.tv_Encode.setText(info.getString("partscode"));
		holder.tv_name.setText(info.getString("partsname"));
		holder.tv_model.setText(info.getString("partsversion"));
		holder.tv_suitable_model.setText(info.getString("partshortname"));

		// The position is stored under the button's id, and the listener reads it back from the
		// view, so it always gets the row the view shows now.
		holder.tv_change_click.setTag(R.id.tv_change_click, position);

		// A new listener is attached on each bind. It wraps the row in a Message with what 201 and
		// obj set to the TWDataInfo, and sends it to the Handler given at construction, so that
		// Handler must not be null.
		holder.tv_change_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				int position = (Integer) v.getTag(R.id.tv_change_click);
				msg.what = 201;
				msg.obj = getItem(position);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	class gzHolder{
		TextView tv_Encode;
		TextView tv_name;
		TextView tv_model;
		TextView tv_suitable_model;
		TextView tv_change_click;
		public gzHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}
	
	
}
