/*
 * Backs a popup list of named records, one name TextView per row, using the layout id passed in.
 * setDatas, addDatas and removeData change the rows. A page counter starts at 1 with getFirstNo
 * and advances with nextPage, and GetName looks up a record's tname by its id.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

public class PopTypeAdapter extends BaseAdapter {
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	int selectIdx ;
	int totalPage;
	int pageNo ;
	Handler mHandler;
	int imgHeight;
	String mainUrl;
	int statue = 0;
	
	public PopTypeAdapter(Activity context,int layout) {
		fInflater = context.getLayoutInflater();
		fContext = context;
		fLayout = layout;
		mData = new ArrayList<TWDataInfo>();
		
	}

	public void setDatas(ArrayList<TWDataInfo> datas) {
		mData.clear();
		if (datas != null) {
			mData.addAll(datas);
		}
	}

	public void addDatas(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			mData.addAll(datas);
		}
	}

	/**
	 * which must be in range, or ArrayList throws IndexOutOfBoundsException. The caller must
	 * refresh the list afterwards.
	 */
	public void removeData(int which) {
		mData.remove(which);
	}

	/**
	 * Resets pageNo to 1, and nextPage then yields 2, 3 and so on. Before this is called pageNo is
	 * 0, so nextPage would return 1.
	 */
	public int getFirstNo() {
		pageNo = 1;
		return pageNo;
	}
	public int nextPage() {
		pageNo ++;
		return pageNo;
	}

	/**
	 * Scans in order and returns the tname of the first row whose id matches, or null if none
	 * does. The row label in getView comes from name, not tname.
	 */
	public String GetName(int id) {
		String name = null;
		for (int i = 0; i < mData.size(); i++) {
			TWDataInfo info = mData.get(i);
			if (info.getInt("id") == id) {
				name = info.getString("tname");
				break;
			}
		}
		return name;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int postition) {
	    
		return mData.get(postition);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postition, View view, ViewGroup parent) {
		
		HomeHolder holder;
	
		// Inflates and caches the holder only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			view = fInflater.inflate(fLayout, parent, false);
			holder = new HomeHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_names);
			view.setTag(holder);
		} else {
			holder = (HomeHolder) view.getTag();
		}
		TWDataInfo info = this.mData.get(postition);
		holder.name.setText(info.getString("name"));
		return view;
	}

	class HomeHolder {
		TextView name;
	}
}
