/*
 * Lists service capability categories, showing each record's "itemcatmame" string in the
 * fw_nl_item layout. setDatas replaces the backing list and addDatas appends to it. fristPagNo,
 * nextPageNo and getPagNo keep the page number the caller fetches next.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class FwPowerAdapter extends BaseAdapter {
	Context context;
	ArrayList<TWDataInfo> list;
	Handler handler;
	DisplayImageOptions options;
	/**
	 * 0 until fristPagNo sets it to 1. Each nextPageNo call adds one and returns the new value.
	 */
	int pageNo=0;
	int isedit=0;
	public FwPowerAdapter(Context context){
		this.context=context;
		list=new ArrayList<TWDataInfo>();
	}
	public FwPowerAdapter(Context context,Handler handler){
		this.context=context;
		list=new ArrayList<TWDataInfo>();
		this.handler=handler;
	}
	/**
	 * Stores the handler and image options as given. The shorter constructors leave the fields
	 * they omit null.
	 */
	public FwPowerAdapter(Context context,Handler handler,DisplayImageOptions options) {
		this.options=options;
		this.handler=handler;
		this.context=context;
		list=new ArrayList<TWDataInfo>();
	}
	public int fristPagNo(){
		pageNo=1;
		return pageNo;
	}
	/**
	 * Clears the rows first, so a null argument leaves the list empty.
	 */
	public void setDatas(List<TWDataInfo> datas){
		list.clear();		
		if(datas!=null){
			list.addAll(datas);
		}
	}
	/**
	 * Adds the next page after the existing rows. Null adds nothing.
	 */
	public void addDatas(List<TWDataInfo> datas){
		if(datas!=null){
			list.addAll(datas);
		}
	}	
	public int nextPageNo(){
		pageNo+=1;
		return pageNo;
	}
	public int getPagNo() {
		return pageNo;
	}
	public int setEdit(int edit){
		isedit=edit;
		return edit;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	class ViewHolder{
		TextView tv_nl;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			// Inflated without a parent view, so the list assigns the row's layout params.
			convertView=View.inflate(context, R.layout.fw_nl_item, null);
			holder.tv_nl=(TextView)convertView.findViewById(R.id.tv_nl);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TWDataInfo info=list.get(position);
		holder.tv_nl.setText(info.getString("itemcatmame"));
		return convertView;
	}
}
