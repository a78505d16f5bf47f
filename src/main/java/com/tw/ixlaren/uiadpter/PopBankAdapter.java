/*
 * Lists payment accounts in a popup. Each row shows plant_bank_name and acc_no behind a masked
 * prefix. Besides replacing or appending rows, it keeps a page counter and an at-bottom flag,
 * which the caller sets and reads while loading more pages. getView reads neither of them.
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

/**
 * 充值方式列表
 *
 */
public class PopBankAdapter extends BaseAdapter{
	
	
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	/**
	 * Zero until fristPagNo sets it to 1. nextPageNo and prePageNo step by one with no bounds, so
	 * prePageNo on page 1 gives 0.
	 */
	int pageNo = 0;
	boolean isBttom;
	
	public PopBankAdapter(int layout,Activity context) {
		fLayout = layout;
		fContext = context;
		fInflater = context.getLayoutInflater();
		mData = new ArrayList<TWDataInfo>();
	}

	/**
	 * Clears the list and refills it. Null or empty input leaves the list empty, and the null
	 * check on mData recreates the list if it is missing.
	 */
	public void setInfo(ArrayList<TWDataInfo> datas){
		if(mData == null){
			mData = new ArrayList<TWDataInfo>();
		}
		else{
			mData.clear();
		}
		if(datas == null||datas.size() == 0 ){
			
		}
		else{
			mData.addAll(datas);
		}
		
	}
	/**
	 * Appends without clearing. Null or empty input leaves the current rows unchanged.
	 */
	public void addInfo(ArrayList<TWDataInfo> datas){
		if(mData == null){
			mData = new ArrayList<TWDataInfo>();
		}
		if(datas == null||datas.size() == 0 ){
			
		}
		else{
			mData.addAll(datas);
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
	
	public int prePageNo(){
		pageNo--;
		return pageNo;
	}
	
	public int getPagNo(){
		return pageNo;
	}
	
	public void setisBttom(boolean isBttom){
		this.isBttom = isBttom;
	}
	public boolean getisBttom(){
		return isBttom;
	}
	
	@Override
	public int getCount() {
		return mData.size();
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
		DevlivHolder holder ;
		if(view == null){
			view = fInflater.inflate(fLayout,parent,false);
		
			holder = new DevlivHolder();
			holder.bank = (TextView) view.findViewById(R.id.tv_banksname);
			holder.number = (TextView) view.findViewById(R.id.tv_banknumbers);
			
			view.setTag(holder);
		}
		else{
			holder = (DevlivHolder) view.getTag();
		}
		TWDataInfo info  = (TWDataInfo) getItem(position);
		holder.bank.setText(info.getString("plant_bank_name"));
		// Shows three asterisk groups separated by tabs before acc_no. For example, acc_no 1234
		// displays as ****, tab, ****, tab, ****, tab, 1234.
		holder.number.setText("****\t****\t****\t"+info.getString("acc_no"));
		return view;
	}
	
	class DevlivHolder{
		public TextView bank,number;
		
	}
}
