/*
 * Lists fault names: each row shows the faultname value of one TWDataInfo, inflated from the
 * layout the activity passes in and cached in a gzHolder on the row view. setData clears and
 * refills the rows and addData appends; a null or empty input leaves the list cleared or unchanged
 * respectively.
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

public class GzAdapter extends BaseAdapter {
	
	ArrayList<TWDataInfo> 	mData;
	LayoutInflater 		fInflater;
	Context				fContext;
	int 				fLayout;
	int 				selectIdx;
	/**
	 * Starts at 0; firstNo sets it to 1 and nextPageNo returns 2, 3 and so on, and since there is
	 * no getter the caller keeps the returned value.
	 */
	int 				pageNo;
	
	public GzAdapter(Activity act, int layout) {
		fInflater = act.getLayoutInflater();
		fContext  = act;
		fLayout   = layout; 
		selectIdx = -1;
		mData = new ArrayList<TWDataInfo>();
	}
	
	public int firstNo() {
		pageNo = 1;
		return pageNo;
	}
	public int nextPageNo() {
		pageNo = pageNo +1;
		return pageNo;		
	}
	
	public void setSelectIdx(int idx) {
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
	
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {

		} else {
			mData.addAll(info);
		}
	}
	public void addData(List<TWDataInfo> info) {
		if (info == null || info.size() == 0) {

		} else {
			mData.addAll(info);
		}
	}

	@Override
    public long getItemId(int arg0) {
	    // Every row reports id 0, so ids cannot tell rows apart and positions must be used
	    // instead.
	    return 0;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {	    
		gzHolder holder;

	    TWDataInfo itemInfo ;
		
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false applies the row layout's own
			// layout params without adding the row to the list.
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.textView  = (TextView) convertView.findViewById(R.id.TextView01);
			
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}
		
		itemInfo = (TWDataInfo)getItem(position);
		
		holder.textView.setText(itemInfo.getString("faultname"));
		return convertView;
    }

	class gzHolder {
		TextView 		textView;
	}
	
}
