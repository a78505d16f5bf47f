/*
 * Backs a list view with TWDataInfo records, showing each record's "batchtypename" in one TextView
 * per row. Callers replace or append records with setDatas and addDatas, keep a page counter with
 * getFirstNo and nextPage, and look up a record's "tname" by its "id" with GetName. The adapter
 * copies records into its own list, and none of its mutators call notifyDataSetChanged, so callers
 * must refresh the view themselves.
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

public class DialogClearSubjectAdapter extends BaseAdapter{
	int pageNo;
	int statue = 0;
	LayoutInflater fInflater;
	ArrayList<TWDataInfo> mData;
	Handler mHandler;
	Context fContext;
	int fLayout;
	String mainUrl;
	int imgHeight;
	int selectIdx;
	int totalPage;
	
	/**
	 * The row layout id must contain a view with id tv_names, because getView casts that view to
	 * TextView.
	 */
	public DialogClearSubjectAdapter(Activity act,int mLayout) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = mLayout;
		mData = new ArrayList<TWDataInfo>();
	}
	
	/**
	 * Clears first, so a null argument leaves the adapter empty.
	 */
	public void setDatas(ArrayList<TWDataInfo> kit){
        mData.clear();
        if(kit != null){
        	mData.addAll(kit);
        }
    }
    public void addDatas(ArrayList<TWDataInfo> kit){
        if(kit != null){
        	mData.addAll(kit);
        }
    }
    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list.
     */
    public void removeData(int postion){
    	mData.remove(postion);
    }
    /**
     * pageNo starts at 0, so nextPage called before this returns 1; after this, nextPage returns
     * 2, 3 and so on.
     */
    public int getFirstNo(){
    	pageNo = 1;
    	return pageNo;
    }
    public int nextPage(){
    	pageNo ++;
    	return pageNo;
    }
    
    /**
     * Linear scan for the first record whose "id" equals id; returns its "tname", or null when no
     * record matches or the list is empty.
     */
    public String GetName(int id){
    	String name = null;
		for(int i=0;i<mData.size();i++){
			if(mData.get(i).getInt("id") == id){
				name = mData.get(i).getString("tname");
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
		// Every row reports id 0, so the list has no distinct item ids.
		return 0;
	}

	@Override
	public View getView(int postition, View convertView, ViewGroup parent) {
		HomeHolder holder = null;
		// A recycled row already carries its holder in its tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new HomeHolder();
			holder.name = (TextView)convertView.findViewById(R.id.tv_names);
			convertView.setTag(holder);
		}else {
			holder = (HomeHolder)convertView.getTag();
		}
		TWDataInfo item = mData.get(postition);
		holder.name.setText(item.getString("batchtypename"));
		return convertView;
	}
	class HomeHolder{
		TextView name;
	}

}
