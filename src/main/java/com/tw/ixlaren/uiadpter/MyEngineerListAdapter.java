/*
 * Lists engineers for selection: each row shows name, mobile and address passed through
 * TWUtil.nvlString plus a status text from engineer_stat, and a tap on the row container sends
 * message 101 with the row position to the activity's Handler. Rows are reused through a holder
 * stored as the view's tag. setInfo and addData replace the list while addInfo and setData append,
 * and only setInfo and addInfo update sizeData. The caller drives paging with getFristPageNo and
 * getNextPageNo and reads the current page with getPagNo.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.util.ArrayList;

/**
 * 工程师列表
 */

public class MyEngineerListAdapter extends BaseAdapter {

	ArrayList<TWDataInfo> 	mData;
	LayoutInflater 			fInflater;
	Context					fContext;
	Handler                 mHandler;
	int 					fLayout;
	int                     sizeData;
	/**
	 * 0 means no page has been requested yet; getFristPageNo sets 1 and each getNextPageNo adds
	 * one.
	 */
	int                     pageNo = 0   ;
	
	public MyEngineerListAdapter(int layout, Activity act, Handler mainHandler) {
		fLayout = layout;
		fContext= act;
		fInflater = act.getLayoutInflater();
	    mData     = new ArrayList<TWDataInfo>();
	    mHandler  = mainHandler;
	    sizeData  = 0 ;

	}
	
	public void setInfo(ArrayList<TWDataInfo> infos) {
		mData.clear();
		if (infos != null) {
			mData.addAll(infos);
		}
	    sizeData   = mData.size();	
	}
	
	public void addInfo(ArrayList<TWDataInfo> infos) {
		if (infos != null) {
			mData.addAll(infos);
		}
	    sizeData   = mData.size();		
	}	
	
	public int getFristPageNo() {
		pageNo=1;
		return pageNo;
	}
	
	public int getNextPageNo() {
		pageNo=pageNo+1;
		return pageNo;
	}
	public int getPagNo() {
		return pageNo;
	}

	public int getCount() {
		int     size ;
		
		size = mData.size();
		return size;
	}
	
	/**
	 * Appends to the current rows; addData below is the one that clears first.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			mData.addAll(datas);
		}
	}
	
	/**
	 * Clears and then refills, without updating sizeData.
	 */
	public void addData(ArrayList<TWDataInfo> infos) {
		mData.clear();
		if (infos != null) {
			mData.addAll(infos);
		}
	}

	public Object getItem(int positon) {
		return mData.get(positon);
	}

	public long getItemId(int position) {
		return position;
	}
	
	OnClickListener  onClick =  new OnClickListener() {

		public void onClick(View v) {
			Message   msg ;
			
			msg = new Message();;
			// obj carries the position string, and the Handler given to the constructor must be
			// non-null.
			msg.what  = 101;
			msg.obj   = v.getTag().toString();
			mHandler.sendMessage(msg);
		}
	};
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		String      str  ;
		shopViewHolder holder;
		
		// Only a null convertView is inflated; a recycled row's holder comes from its tag, and
		// every field is rewritten below, including the status text.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new shopViewHolder();
			holder.name     = (TextView)convertView.findViewById(R.id.engineer_name);
			holder.mobile   = (TextView)convertView.findViewById(R.id.engineer_mobile);
			holder.state    = (TextView)convertView.findViewById(R.id.engineer_state);
			holder.addre    = (TextView)convertView.findViewById(R.id.engineer_addre);
			holder.layout   = (LinearLayout) convertView.findViewById(R.id.ly_item_engineer);
			
			convertView.setTag(holder);
		} else {
			holder = (shopViewHolder) convertView.getTag();
		}
		
		TWDataInfo  item ;
		
		item = mData.get(position);
		str  = item.getString("engineer_name");
		holder.name.setText(TWUtil.nvlString(str));
		
		str  = item.getString("engineer_mobile");
		holder.mobile.setText(TWUtil.nvlString(str));
		
		str = item.getString("engineer_address");
		holder.addre.setText(TWUtil.nvlString(str));
		
		// Status is text only: 0 shows the available string and any other value the unavailable
		// string, and no colors are set, so rows keep whatever the layout defines.
		if(item.getInt("engineer_stat")==0) {
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_can));
		}else{
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_canot));
		}
		
		// Rewritten on each bind so a recycled container reports its current position, e.g. "2"
		// for the third row, through onClick.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(onClick);
		
		return convertView;
	}

	class shopViewHolder {
		
	    public    TextView       name   ;      
	    public    TextView       mobile ; 
	    public    TextView       state  ;   
	    public    TextView       addre  ;    
	    public    LinearLayout   layout ;
	}
}
