/*
 * Shows item categories as checkboxes whose checked state is kept in each TWDataInfo as the string
 * "1" or "0" under "checked". getSelectIdx turns that state into a comma-joined id list.
 * setCompanyitemcatsize chooses which rows are shown: rows whose "company_id" is the literal
 * string "null" appear only when the flag is false, and all others appear only when it is true.
 * setData clears the rows and copies only a non-null, non-empty list, without redrawing.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceclasAdapter extends BaseAdapter {
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	/**
	 * Read on every getView, so a change takes effect only when the rows are next bound.
	 */
	boolean itemvis;
	public ServiceclasAdapter (Activity act, int itemLayoutResId){
    	fInflater = act.getLayoutInflater();
    	fContext = act;
    	fLayout = itemLayoutResId;
    	mData = new ArrayList<TWDataInfo>();
    	itemvis =false;
	}	
	@Override
	public int getCount() {
		return mData.size();
	}		
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	//设置是否是公司
	public void setCompanyitemcatsize(boolean itemcat)
	{
		this.itemvis = itemcat;
	}
	public void setData(List<TWDataInfo> datas) {
		mData.clear();
		if(datas!=null && datas.size() != 0){
			mData.addAll(datas);
		}		
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The checkbox tag holds the row position as a String, which is parsed here to find the item
	 * to update.
	 */
	CompoundButton.OnCheckedChangeListener onChecked=new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			TWDataInfo info = mData.get(Integer.parseInt(buttonView.getTag().toString()));
			if(isChecked)
			{
				info.put("checked", "1");
			}else{
				info.put("checked", "0");
			}
		}
	};
	
	/**
	 * Joins the "item_cat_id" of checked rows in list order, so checked ids 3 and 7 give "3,7",
	 * and no checked rows give "".
	 */
	public String getSelectIdx() {
		String service = "";
		for(TWDataInfo data:mData)
		{
			if("1".equals(data.getString("checked"))){
				if(service.length()!=0)service +=",";
				service +=data.getString("item_cat_id");
				
			}
		}
		return service;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		gzHolder holder;
		if(convertView==null){
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.item_service_ly = (LinearLayout)convertView.findViewById(R.id.item_service_ly);
			holder.cb = (CheckBox)convertView.findViewById(R.id.cb_wan);
			convertView.setTag(holder);
		}else{
			holder = (gzHolder)convertView.getTag();
		}
		// The tag is updated before setChecked, so a change callback fired for a recycled checkbox
		// writes to the row now being bound and not to the row it showed before.
		holder.cb.setTag(String.valueOf(position));
			TWDataInfo data = (TWDataInfo)getItem(position);
			holder.cb.setText(data.getString("item_cat_name"));
			if("1".equals(data.getString("checked"))){
				holder.cb.setChecked(true);
			}else{
				holder.cb.setChecked(false);
			}
			holder.cb.setOnCheckedChangeListener(onChecked);
			
			//判断是公司还是个人
			String company_id = data.getString("company_id");
			 // For example, with the flag true a row whose company_id is "12" is hidden, and a row
			 // whose company_id is "null" is shown.
			 if(itemvis == true)//公司
			 {
				 if(!company_id.equals("null"))
				 {
					 holder.item_service_ly.setVisibility(View.GONE);
				 }
				 else
				 {
					 holder.item_service_ly.setVisibility(View.VISIBLE);
				 }
			 }else{
				 if(company_id.equals("null"))
				 {
					 holder.item_service_ly.setVisibility(View.GONE);
				 }
				 else
				 {
					 holder.item_service_ly.setVisibility(View.VISIBLE);
				 }
			 }
		return convertView;
	}
	
	class gzHolder{
		CheckBox cb;
		LinearLayout item_service_ly;
	}
}
