/*
 * Lists engineers from TWDataInfo records, filling name, mobile, address and an availability label
 * into rows of the layout passed to the constructor. The loading methods come in pairs with
 * opposite effects. setInfo and addData replace the list, while addInfo and setData append to it.
 * Only setInfo and addInfo refresh sizeData. Page helpers keep a counter that starts at 0, and
 * each row's LinearLayout is tagged with its position.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.util.ArrayList;

public class EngineerListAdapter extends BaseAdapter {
    ArrayList<TWDataInfo> mData;
    int fLayout;
    int pageNo=0;
    int sizeData;
    LayoutInflater fInflater;
    Context fContext;
    Handler mHandler;
	
	/**
	 * Layout must contain engineer_name, engineer_mobile, engineer_state, engineer_addre and
	 * ly_item_engineer, since getView casts each of them.
	 */
	public EngineerListAdapter(int Layout,Activity act,Handler handle) {
		fLayout = Layout;
		fContext = act;
		fInflater = act.getLayoutInflater();
		mData = new ArrayList<TWDataInfo>();
		mHandler = handle;
		sizeData = 0;
	}
	/**
	 * Replaces the list; sizeData follows mData.size(), for example 5 after five records, or 0
	 * after null.
	 */
	public void setInfo(ArrayList<TWDataInfo> infos){
		mData.clear();
        if(infos != null){
        	mData.addAll(infos);
        }
        sizeData = mData.size();
	}
	/**
	 * Appends; with 5 records stored and 3 passed, sizeData becomes 8.
	 */
	public void addInfo(ArrayList<TWDataInfo> infos){
        if(infos != null){
        	mData.addAll(infos);
        }
        sizeData = mData.size();
	}
	public int getFristPageNo(){
    	pageNo = 1;
    	return pageNo;
    }
    public int getNextPageNo(){
    	pageNo++;
    	return pageNo;
    }
    public int getPagNo(){
    	return pageNo;
    }
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Appends without clearing and leaves sizeData unchanged.
	 */
	public void setData(ArrayList<TWDataInfo> datas){
    	if(datas != null)
    	{
    	mData.addAll(datas);
    	}
    }
    /**
     * Clears and then copies, so this replaces the list; sizeData is left unchanged.
     */
    public void addData(ArrayList<TWDataInfo> datas){
    	mData.clear();
    	if(datas != null)
    	{
    	mData.addAll(datas);
    	}
    }

	@Override
	public Object getItem(int positon) {
		return mData.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		shopViewHolder holder = null;
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			 holder = new shopViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.engineer_name);
			holder.mobile = (TextView)convertView.findViewById(R.id.engineer_mobile);
			holder.state = (TextView)convertView.findViewById(R.id.engineer_state);
			holder.addre = (TextView)convertView.findViewById(R.id.engineer_addre);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.ly_item_engineer);
			convertView.setTag(holder);
		}else {
			holder = (shopViewHolder)convertView.getTag();
		}
		TWDataInfo item = mData.get(position);

		holder.name.setText(TWUtil.nvlString(item.getString("engineer_name")));
		holder.mobile.setText(TWUtil.nvlString(item.getString("engineer_mobile")));
		holder.addre.setText(TWUtil.nvlString(item.getString("engineer_address")));
		if(item.getInt("engineer_stat") == 0){  // 0-工程师可用，其他-不可用
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_can));
		}else{
			holder.state.setText(fContext.getResources().getString(R.string.server_engineer_canot));
		}
		
		// The position tag is reset on each bind, so code reading ly_item_engineer's tag gets the
		// record index the row currently shows.
		holder.layout.setTag(position);
		return convertView;
	}
	class shopViewHolder{
		public TextView name;
		public TextView mobile;
		public TextView state;
		public LinearLayout layout;
		public TextView addre;
	}
}
