/*
 * Shows each service type's "servicetypename" in the TextView01 of the supplied row layout,
 * reusing rows through a tagged holder. setData clears the rows and then copies only a non-null,
 * non-empty list; addData appends under the same check. Neither redraws the list. firstNo and
 * nextPageNo keep a page counter that starts at 0.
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

public class ServiceTypeAdapter extends BaseAdapter {
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	int selectIdx;
	int pageNo;
	public ServiceTypeAdapter (Activity act, int itemLayoutResId){
    	fInflater = act.getLayoutInflater();
    	fContext = act;
    	fLayout = itemLayoutResId;
    	mData = new ArrayList<TWDataInfo>();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Resetting to 1 means the next nextPageNo call returns 2.
	 */
	public int firstNo() 
	{
		pageNo = 1;
		return pageNo;
	}
	public int nextPageNo() {
		pageNo++;
		return pageNo;
    }
	
	public void addData(List<TWDataInfo> datas) {
		if (datas != null && datas.size() != 0) {
			mData.addAll(datas);
		}
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public void setData(List<TWDataInfo> datas) {
		mData.clear();
		if(datas!=null&&datas.size() != 0){
			mData.addAll(datas);
		}
		
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gzHolder holder;
		
		if(convertView==null){
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.TextView01);
			convertView.setTag(holder);
		}else{
			holder = (gzHolder)convertView.getTag();
		}
			TWDataInfo data = (TWDataInfo)getItem(position);
			position++;
			holder.textView.setText(data.getString("servicetypename"));
		return convertView;
	}
	
	class gzHolder{
		TextView textView;
	}
}
