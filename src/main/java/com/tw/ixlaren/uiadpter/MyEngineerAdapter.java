/*
 * Lists engineers with a name, mobile, address and availability badge, and sends the tapped row's
 * position to the activity's Handler as message 0. The loaders pair up in opposite ways: setInfo
 * and addData clear and refill the list, while addInfo and setData append, and only setInfo and
 * addInfo record the resulting size in sizeData. getView inflates a new row on every call instead
 * of reusing convertView, then fills it from keys such as engineer_name and engineer_stat. The
 * page counter starts at 0 and the caller advances it through getFristPageNo and getNextPageNo.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
 * 我的工程师
 */
public class MyEngineerAdapter extends BaseAdapter {

	ArrayList<TWDataInfo> 	mData;
	LayoutInflater 			fInflater;
	Context					fContext;
	Handler                 mHandler;
	int 					fLayout;
	/**
	 * Row count after the last setInfo or addInfo; setData and addData leave it unchanged.
	 */
	int                     sizeData;
	int                     pageNo = 0   ;
	
	public MyEngineerAdapter(int layout, Activity act, Handler mainHandler) {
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
	
	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			mData.addAll(datas);
		}
	}
	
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
			// what is 0 here, while the other adapters send 101, so the receiving Handler must
			// match on 0.
			msg.what  = 0;
			msg.obj   = v.getTag().toString();
			mHandler.sendMessage(msg);
		}
	};
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		String      str  ;
		shopViewHolder holder;
		
		View   view ;
		// convertView is ignored, so each call does a full inflate and view lookup.
		view = fInflater.inflate(fLayout, parent, false);
		holder = new shopViewHolder();
		holder.name     = (TextView)view.findViewById(R.id.engineer_name);
		holder.mobile   = (TextView)view.findViewById(R.id.engineer_mobile);
		holder.state    = (TextView)view.findViewById(R.id.engineer_state);
		holder.addre    = (TextView)view.findViewById(R.id.engineer_addre);
		holder.layout   = (LinearLayout)view.findViewById(R.id.ly_item_engineer);
		view.setTag(holder);
		
		TWDataInfo  item ;
		
		item = mData.get(position);
		str  = item.getString("engineer_name");
		// Names longer than 15 characters are cut and marked: a 20-character name shows its first
		// 15 characters followed by "...". str must be non-null, since length() is called before
		// nvlString.
		if(str.length() > 15) {
			str = str.substring(0,15);
			
			holder.name.setText(TWUtil.nvlString(str)+"...");
		}else {
			
			holder.name.setText(TWUtil.nvlString(str));
		}
		
		str  = item.getString("engineer_mobile");
		// Mobile numbers are cut to 11 characters with no ellipsis; a 13-character value keeps its
		// first 11.
		if(str.length() > 11) {
            str = str.substring(0,11);
		}
		holder.mobile.setText(TWUtil.nvlString(str));
		
		str = item.getString("engineer_address");
		holder.addre.setText(TWUtil.nvlString(str));
		
		// engineer_stat 0 shows the available text in green on the engineer_item_state background;
		// any other value shows the unavailable text in red on engineer_item_stop.
		if(item.getInt("engineer_stat")==0) {
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_can));
			holder.state.setTextColor(Color.parseColor("#42DC61"));
			holder.state.setBackgroundResource(R.drawable.engineer_item_state);
		}else{
			holder.state.setTextColor(Color.parseColor("#FE786B"));
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_canot));
			holder.state.setBackgroundResource(R.drawable.engineer_item_stop);
			
		}
		
		// The row container carries its position so onClick can report which engineer was tapped.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(onClick);
		
		return view;
	}

	class shopViewHolder {
		
	    public    TextView       name   ;      
	    public    TextView       mobile ; 
	    public    TextView       state  ;   
	    public    TextView       addre  ;  
	    public    LinearLayout   layout ;  
	}
}
