/*
 * Shows a paged list of TWDataInfo items, each row displaying the item's "finishtypename" in
 * TextView01 of the layout passed to the constructor. setData replaces the items and addData
 * appends to them, but neither refreshes the view, so callers must call notifyDataSetChanged
 * afterwards. The page counter is driven by firstNo and nextPageNo.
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

public class CLAdapter extends BaseAdapter {

	LayoutInflater fInflater;
    Context fContext;
    int fLayout;
    ArrayList<TWDataInfo> mData;
    int selectIdx;
    public CLAdapter(Activity act, int layoutId) {
    	fInflater = act.getLayoutInflater();
		fContext = act;
    	fLayout = layoutId;
    	// -1 stands for no selected row.
    	selectIdx = -1;
    	mData = new ArrayList<TWDataInfo>();
    }
    
    int pageNo;
    public int firstNo(){
    	pageNo = 1;
    	return pageNo;
    }
    public int nextPageNo(){
    	pageNo++;
    	return pageNo;
    }
    
    public void setSelectIdx(int idx){
    	selectIdx = idx;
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
	 * Clears the list first, so a null or empty argument leaves the adapter empty.
	 */
	public void setData(List<TWDataInfo> info){
		mData.clear();
		if(info == null || info.size() == 0){
    		return;
    	}
		mData.addAll(info);
	}
	
	public void addData(List<TWDataInfo> info){
		// A null or empty argument leaves the current items unchanged.
		if(info == null || info.size() == 0){
    		return;
    	}
		mData.addAll(info);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gzHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the layout's own row
			// parameters without adding the row to the list view here.
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.TextView01);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}
		TWDataInfo item = (TWDataInfo) getItem(position);
		holder.textView.setText(item.getString("finishtypename"));
		return convertView;
	}

	class gzHolder {
		TextView textView;
	}

}
