/*
 * Shows contact phone numbers, one TextView per row from relation_item. Tapping a number sends
 * what 1005 to the Handler given at construction, with the row position as a String. With the
 * one-argument constructor the handler is null and taps do nothing. A page counter is kept for the
 * caller's paging.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人适配器
 *
 */
public class RelationAdapter extends BaseAdapter {

	private Context mContext;
	private List<TWDataInfo> lists = null;
	private Handler handler;
	/**
	 * Holds the row most recently bound in getView and is overwritten on every bind.
	 */
	private TWDataInfo info;
	private int pageNo ;
	/**
	 * Delegates with a null handler, which onClick checks before sending.
	 */
	public RelationAdapter(Context context){
		this(context, null);
	}
	public RelationAdapter(Context context,Handler mHandler){
		lists = new ArrayList<>();
		this.mContext = context;
		this.handler = mHandler;
	}
	
	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}
	
	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}
	
	/**
	 * Sets the page to 1. nextPageNo then adds one per call with no upper bound, and before this
	 * pageNo is 0.
	 */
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
	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever rows before it are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.relation_item, null);
			holder=new Holder();
			holder.tv_relation_item=(TextView)convertView.findViewById(R.id.tv_relation_item);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		info = lists.get(position);
		holder.tv_relation_item.setText(info.getString("phone"));
		
		// The tag holds the plain position with no key. It is reset on each bind because a
		// recycled view may now show a different row.
		holder.tv_relation_item.setTag(position);
		holder.tv_relation_item.setOnClickListener(onClick);
		return convertView;
	}
	
	class Holder{
		public TextView tv_relation_item;
	}

	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Checks the handler for null, so an adapter built without one ignores taps.
			if(v.getId()==R.id.tv_relation_item && handler != null){
				Message msg = new Message();
				msg.what = 1005;
				msg.obj = v.getTag().toString();
				handler.sendMessage(msg);
			}
		}
	};
}
