/*
 * Displays TWDataInfo records, showing each record's "name" in a dispatch_gj_item2 row, with no
 * tap handling. setData replaces the records and addData appends them. fristPagNo, nextPageNo and
 * getPagNo keep a page number that starts at 0 until fristPagNo sets it to 1.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class DispatchAdapter2 extends BaseAdapter{
	private List<TWDataInfo> lists = null;
	private Context mContext;
	private Handler handler;
	private int pageNo;
	private TWDataInfo info;
	
	public DispatchAdapter2(Context context) {
		mContext = context;
		lists = new ArrayList<TWDataInfo>();
	}
	public DispatchAdapter2(Context context,Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
	}
	/**
	 * Clears first, so a null argument leaves the list empty; the view is not refreshed here.
	 */
	public void setData(ArrayList<TWDataInfo> datas){
    	lists.clear();
    	if(datas != null)
    	{
    		lists.addAll(datas);
    	}
    }
    public void addData(ArrayList<TWDataInfo> datas){
    	if(datas != null)
    	{
    	lists.addAll(datas);
    	}
    }
    public int fristPagNo(){
    	pageNo = 1;
    	return pageNo;
    }
    public int nextPageNo(){
    	pageNo++;
    	return pageNo;
    }
    public int getPagNo(){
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
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows store their holder in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dispatch_gj_item2, null);
			 holder = new Holder();
			 holder.dispatch_name = (TextView) convertView.findViewById(R.id.tv_gj_item);
			 convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is a shared field overwritten on each bind.
		info = lists.get(position);
		holder.dispatch_name.setText(info.getString("name"));
		return convertView;
	}
	
	class Holder {
		public TextView dispatch_name;
	}
	
}
