/*
 * Fills a MyGridView with name/value cells and evens out the heights of paired cells after layout.
 * getView binds each record's "name" and "value" and keeps bookkeeping in view tags: tv_name holds
 * the adapter position and tv_info holds the cell view. A layout listener added when a cell is
 * inflated reads those tags on each global layout pass to match heights.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.control.wheelview.MyGridView;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

public class GD_InfoAdapter extends BaseAdapter{
	Context context;
	/**
	 * Grid whose children the height-matching listener looks up by child index.
	 */
	MyGridView mGV;
	ArrayList<TWDataInfo> lists;
	public GD_InfoAdapter(Context context,MyGridView gv){
		this.context=context;
		mGV=gv;
		lists=new ArrayList<TWDataInfo>();
	}
	/**
	 * Replaces the cells. Null clears them.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if(datas!=null)
		{
		lists.addAll(datas);
		}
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
		return 0;
	}
	class ViewHolder{
		ViewHolder(){
			
		}
		TextView tv_name;
		TextView tv_info;
		// Makes each odd cell and the cell to its left the same height once laid out.
		public void update(){
			// Registered once per cell when it is inflated. getView rewrites both tags on each
			// rebind, so the listener always reads the cell's current position.
			tv_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					int position = (Integer)tv_name.getTag();
					// Only odd positions act, each one comparing itself with grid child position −
					// 1. Position 0 and even positions are left for their partner to adjust.
					if(position>0&&position%2==1){
						View v =(View)tv_info.getTag();
						int height=v.getHeight();
						View view =mGV.getChildAt(position-1);
						int lastheight=view.getHeight();
						// For example, a cell of 120 px with a child of 90 px gives the child a
						// fixed 120. A cell of 80 px would instead be set to 90. Equal heights
						// change nothing.
						if(height>lastheight){
							android.widget.AbsListView.LayoutParams params =new android.widget.AbsListView.LayoutParams(
									AbsListView.LayoutParams.WRAP_CONTENT, height);
							view.setLayoutParams(params);
						}else if(height<lastheight){
							android.widget.AbsListView.LayoutParams params =new android.widget.AbsListView.LayoutParams(
									AbsListView.LayoutParams.WRAP_CONTENT, lastheight);
							v.setLayoutParams(params);
						}
					}
				}
			});
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.gd_info_item,null);
			holder.tv_info=(TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
			holder.update();
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TWDataInfo info=lists.get(position);
		holder.tv_name.setText(info.getString("name"));
		holder.tv_info.setText(info.getString("value"));
		holder.tv_info.setTag(convertView);
		holder.tv_name.setTag(Integer.valueOf(position));
		// A cell given a fixed height for an earlier row would keep that height when recycled, so
		// it is reset to WRAP_CONTENT before the next layout.
		ViewGroup.LayoutParams lp=convertView.getLayoutParams();
		if(lp!=null&&lp.height!=AbsListView.LayoutParams.WRAP_CONTENT){
			lp.height=AbsListView.LayoutParams.WRAP_CONTENT;
			convertView.setLayoutParams(lp);
		}
		int height=convertView.getHeight();
		return convertView;
	}

}
