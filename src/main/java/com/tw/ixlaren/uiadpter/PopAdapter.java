/*
 * Feeds a popup list whose rows show each record's servicetypename. Rows are inflated from the
 * layout id given to the constructor, and that layout must contain TextView01 and ImageView01.
 * setDatas replaces the rows, addDatas appends and clearData empties. None of them notify the
 * list, so the caller must.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends BaseAdapter {
	DisplayImageOptions options;
	ImageLoader imageLoader;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	String URl;
	public PopAdapter(int layout, Activity context) {
		fContext = context;
		fLayout = layout;
		fInflater = context.getLayoutInflater();
		mData = new ArrayList<TWDataInfo>();
	}
	/**
	 * Stores an image loader, display options and a URL on the adapter for later use.
	 */
	public void SetImag(ImageLoader imageLoader2,DisplayImageOptions options2,String URl2){
		imageLoader = imageLoader2;
		options = options2;
		URl = URl2;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	public void clearData(){
		mData.clear();
	}
	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen. Null gives an empty list.
	 */
	public void setDatas(List<TWDataInfo> mData) {
		this.mData.clear();
		if (mData != null) {
			this.mData.addAll(mData);
		}
	}
	public void addDatas(List<TWDataInfo> mData) {
		if (mData != null) {
			this.mData.addAll(mData);
		}
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PopHolder holder ;
		if (view == null) {
			// Passes the parent with attachToRoot false: layout params come from the parent, but
			// the ListView itself attaches the row.
			view = fInflater.inflate(fLayout, parent, false);
			holder = new PopHolder();
			holder.tv = (TextView) view.findViewById(R.id.TextView01);
			holder.iv1 = (ImageView) view.findViewById(R.id.ImageView01);
			view.setTag(holder);
		} else {
			holder = (PopHolder) view.getTag();
		}
		TWDataInfo info = mData.get(position);
		holder.tv.setText(info.getString("servicetypename"));
		return view;
	}

	class PopHolder {
		ImageView iv1;
		TextView tv;
	}
}
